/*
 * Shares content by email: startShare either downloads the image first on a background thread or
 * posts doMail directly. doMail builds a send intent with subject and body and, for image shares,
 * attaches the cached image file, then opens a chooser. The image passes through one fixed file
 * under external storage, which ImageDownloadTask writes and getImgUri reads back.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrilix.android.share.adapter.IxrilixBaseAdapter;
import com.ixrilix.android.share.ui.ShareDialog;
import com.ixrilix.android.share.ui.ShareToast;

import java.io.File;
import java.util.HashMap;

public class MailAdapter extends IxrilixBaseAdapter{
	
	ShareDialog userEditDialog = null;
	/**
	 * ImageDownloadTask passes this directory and IMAGE_NAME to saveBitmap, and getImgUri joins
	 * the same two, so both must stay in step.
	 */
	public static final String  IMAGE_PATH = Environment.getExternalStorageDirectory()+"/ixrilix_sina_cache/";
	public static final String IMAGE_NAME = "mail_share_img.jpg";
	/**
	 * Set by ImageDownloadTask once decoding succeeds; ImageTimeoutTask treats null as not yet
	 * downloaded.
	 */
	Bitmap mBitmap = null;
	
	public MailAdapter(Activity activity, HashMap snsInfoMap)
	{
		super(activity,snsInfoMap);
	}
	
	@Override
	public void startShare()
	{
		if (snsInfoMap == null)
		{
			sendShareFinish(false, "7", "snsInfoMap is null");
			return;
		}
		if (isHasImg())
		{
			ShareToast.show("正在读取图片...",acticity, Toast.LENGTH_LONG, true);
			String uri = (String)snsInfoMap.get("url");
			Thread implicitThread = new Thread(new ImageDownloadTask(this,uri));
			implicitThread.start();
		}else
		{
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					doMail();
				}
			});
		}
	}
	
	final void doMail()
	{
		Uri uri = Uri.parse("mailto:");   
		Intent intent = new Intent(Intent.ACTION_SEND, uri);   
		intent.putExtra(Intent.EXTRA_TEXT, getText());   
		intent.putExtra(Intent.EXTRA_SUBJECT, (String)snsInfoMap.get("title"));   
		if (isHasImg())
		{
			intent.putExtra(Intent.EXTRA_STREAM, getImgUri());
		}
		intent.setType("message/rfc822");
		acticity.startActivity(Intent.createChooser(intent, "请选择Email客户端软件"));  
	}
	
	
	private Uri getImgUri()
	{
		Uri uri = null;
		try{
			File iconFile = new File(IMAGE_PATH + IMAGE_NAME);
		    uri = Uri.fromFile(iconFile);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return uri;
	}
	
	private String getText()
	{
		// The body is the title, then the text or an empty string, then the url; for example title
		// "A", no text and url "u" give "Au".
		String text = TextUtils.isEmpty((String)snsInfoMap.get("text"))?"":(String)snsInfoMap.get("text");
		return isHasImg()? ((String)snsInfoMap.get("title")+text+(String)snsInfoMap.get("url")):((String)snsInfoMap.get("title")+text+(String)snsInfoMap.get("url"));
	}
	
	/**
	 * An absent "type" counts as no image.
	 */
	private boolean isHasImg() {
		return "img".equals(snsInfoMap.get("type"));
	}
    
}
