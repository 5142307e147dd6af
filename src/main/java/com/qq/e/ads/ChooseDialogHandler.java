/*
 * Shows a dialog that lets the user download the app, view its detail page, or cancel. The choice
 * is forwarded as a synthetic link to the handler registered under /appdownload or /choosebroswer
 * in the controller's listener map. Below API 8 the download item is left out, so item indexes
 * shift and the click listener interprets them by API level.
 */
package com.qq.e.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;
import com.qq.e.util.LocationDeviceInfo;

/**
 * 弹出下载/详情选择对话框
 * 
 *
 */
public final class ChooseDialogHandler implements UrlHandler {
	
	private String title;
	
	private String detailUrl;
	
    private String downloadUrl;
	
	private AdController adView;

	@Override
	public final void handle(Uri uri, final AdBase adBase, WebView webView) {
		
		title = uri.getQueryParameter("title");
		String detail=uri.getQueryParameter("detailurl");
		String download = uri.getQueryParameter("downloadurl");

		// Needs both a title and a detail url; the download url is not checked.
		if(AppDownloadHandler.DownloadTask.isNotEmpty(title)&&AppDownloadHandler.DownloadTask.isNotEmpty(detail)){
			this.detailUrl = detail;
			this.downloadUrl = download;
			this.adView = (AdController)adBase;
			
			// The listener reads the fields through this reference at click time, so a later
			// handle call on the same instance changes what an open dialog acts on.
			final ChooseDialogHandler handler = this;
			
			String [] items;
			if(LocationDeviceInfo.sdkVersion<8){
				items = new String[]{"详情","取消"};
			}else {
				items = new String[]{"下载","详情","取消"};
			}
			new AlertDialog.Builder(adBase.getContext2())
			.setTitle(title)
			.setItems(items, new android.content.DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On API 8 and above, index 0 is download and 1 is details; below 8, index 0
					// is details and 1 is cancel, which does nothing.
					if(which==0){
						if(LocationDeviceInfo.sdkVersion < 8){//打开浏览器查看详情
							Uri luri = Uri.parse("gdtmsg://adsdk.example/a?url="+Uri.encode(handler.detailUrl));
							// Throws if no handler is registered under this key, since get then
							// returns null.
							UrlHandler oHandler = handler.adView.getListeners().get("/choosebroswer");
							oHandler.handle(luri, handler.adView, null);
						}else{ //下载
							try{
								// pkgname comes from the original link; any exception while
								// building or handling the download link is discarded.
								String uriStr = "gdtmsg://adsdk.example/download?url="+Uri.encode(handler.downloadUrl)+"&apptitle="+Uri.encode(handler.title)+"&pkgname="+Uri.encode(uri.getQueryParameter("pkgname"));
								Uri luri = Uri.parse(uriStr);
								UrlHandler oHandler = handler.adView.getListeners().get("/appdownload");
								oHandler.handle(luri, handler.adView, null);
							}catch(Exception e){
								
							}
						}
					}else if(which==1){
						if(LocationDeviceInfo.sdkVersion >= 8){ //打开浏览器查看详情
							Uri luri = Uri.parse("gdtmsg://adsdk.example/a?url="+Uri.encode(handler.detailUrl));
							UrlHandler oHandler = handler.adView.getListeners().get("/choosebroswer");
							oHandler.handle(luri, handler.adView, null);
						}
					}
				}
			}).show();
			
		}
	}

}
