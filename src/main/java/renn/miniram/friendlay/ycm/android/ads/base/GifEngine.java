/*
 * Decodes GIF bytes through GifReader into a list of AdBitmap frames, then hands them out one at a
 * time as a repeating cycle. CreateGifImage fills the frames, getImage returns the current frame
 * and nextFrame advances it, wrapping to the first. Clone copies every frame together with the
 * current position, and dispose recycles the bitmaps and empties the list.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

import java.util.Vector;

/**
 * Holds the frames of a Gif image and iterates over them.
 */
public class GifEngine {

	/**
	 * Holds AdBitmap elements in decode order; index points at the current frame.
	 */
	private Vector frames = null;
	private int index = 0;
	private int gWidth;
	private int gHeight;

	private GifEngine() {
		frames = new Vector(1);
		index = 0;
	}

	/**
	 * Returns null only when setup or release throws. A per-frame decode error stops the loop but
	 * keeps the frames decoded so far, and frames with zero width or height are skipped.
	 */
	public static GifEngine CreateGifImage(byte[] source) {
		GifEngine gifImage = null;
		try {
			gifImage = new GifEngine();
			GifReader reader = new GifReader(source);

			gifImage.gWidth = reader.screenWidth;
			gifImage.gHeight = reader.screenHeight;

			while (reader.hasRemaining()) {

				try {
					AdBitmap bitmap = reader.decodeFrame();
					if(bitmap!=null && bitmap.getBitmap().getWidth()>0 && bitmap.getBitmap().getHeight()>0)
						gifImage.addImage(bitmap);
					
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

				reader.nextFrame();
			}

			reader.release();
		} catch (Exception e) {
			e.printStackTrace();
			gifImage = null;
		}
		return gifImage;
	}

	/**
	 * Each frame is copied with AdBitmap.clone, and the copy starts at the same index as the
	 * source.
	 */
	public GifEngine Clone(){
		GifEngine gifEngine = new GifEngine();
		AdBitmap adBitmap;
		for(int i=0; i<this.frames.size(); i++){
			adBitmap = (AdBitmap)this.frames.get(i);
			gifEngine.frames.add(adBitmap.clone());
		}
		gifEngine.gWidth = this.gWidth;
		gifEngine.gHeight = this.gHeight;
		gifEngine.index = this.index;
		
		return gifEngine;
	}
	
	public void addImage(AdBitmap image) {
		frames.addElement(image);
	}

	/**
	 * The bitmaps are recycled before the list is cleared; afterwards size() is 0, so getImage
	 * returns null.
	 */
	public void dispose(){
		try {
			if(frames!=null && frames.size()>0){
				for(int i=0; i<frames.size(); i++){
					AdBitmap adBitmap = (AdBitmap) frames.get(i);
					adBitmap.getBitmap().recycle();
				}
			}
			frames.clear();
		} catch (Exception e) {
		}
	}
	
	public int getHeight() {
		return gHeight;
	}

	/**
	 * The size check covers both an empty decode and an engine after dispose.
	 */
	public AdBitmap getImage() {
		if (this.size() == 0) {
			return null;
		}
		AdBitmap frame = (AdBitmap) frames.elementAt(index);
		return frame;
	}

	/**
	 * Returns this Gif image's width.
	 *
	 * @return this Gif image's width.
	 */
	public int getWidth() {
		return gWidth;
	}

	/**
	 * With 3 frames the index goes 0, 1, 2, 0; with no frames it stays 0.
	 */
	public void nextFrame(){
		if (index + 1 < this.size()) {
			index++;
		} else
			index = 0;
	}
	/**
	 * Returns the number of frames this Gif image contains.
	 *
	 * @return this Gif image's number of frames.
	 */
	public int size() {
		return frames.size();
	}
}
