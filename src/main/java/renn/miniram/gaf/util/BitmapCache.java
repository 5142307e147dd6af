/*
 * Holds bitmaps in one static map keyed by string and recycles a bitmap whenever its entry is
 * replaced or removed. Helpers also resize a bitmap and save one as JPEG.
 */
package renn.miniram.gaf.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

import renn.miniram.gaf.base.LogUtils;

public class BitmapCache {
	private static final HashMap<String, Bitmap> sCache = new HashMap<String, Bitmap>();
	
	/**
	 * The old bitmap under the key is recycled first, so no other code may still draw it.
	 */
	public static void put(String key, Bitmap val){
		if(has(key)) remove(key);
		sCache.put(key, val);
	}
	
	public static Bitmap get(String key){
		 return sCache.get(key);
	}
	
	public static boolean has(String key){
		return sCache.containsKey(key);
	}
	
	public static void remove(String key){
		recycle(key);
		sCache.remove(key);
	}
	
	/**
	 * Recycles every stored bitmap before the map is cleared.
	 */
	public static void removeAll(){
		Iterator<String> iter = sCache.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			recycle(key);
		}
		
		sCache.clear();
	}
	
	private static void recycle(String key){
		try{
			Bitmap bmp = get(key);
			if(bmp != null) bmp.recycle();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * The source bitmap is recycled in every case; when scaling throws, the result is null.
	 */
	public static Bitmap reSizeBitMap(Bitmap bm, int width, int height) {
		Bitmap map = null;
		
		try{
			map = Bitmap.createScaledBitmap(bm, width, height, true);
		}catch(Exception ex){
			
		}
		
		bm.recycle();
		LogUtils.v("bitmap", "map bitmap: "+map);
		return map;
	}
	
	public static boolean writeBitmapToFile(Bitmap bitmap, String filename) throws IOException, FileNotFoundException {
	    OutputStream out = null;
	    try {
	        // FileOutputStream truncates any existing file; output uses an 8192-byte buffer and
	        // JPEG quality 70, and the stream is closed even when compress throws.
	        out = new BufferedOutputStream(new FileOutputStream(filename), 8192);
	        return bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
	    } finally {
	        if (out != null) {
	            out.close();
	        }
	    }
	}
}
