/*
 * Runs when the user confirms a download. It starts UpdateService with the clicked link, the app
 * id from appKeys[0] and the ad's request and ad ids, then reports the click. If the service
 * cannot be started, it opens the link through a plain view intent instead.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.util.L;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener{
	private AduuWebViewClient parent;
	private String clickUrl;
	
	ConfirmDownloadListener(AduuWebViewClient parent,String clickContent){
		this.parent=parent;
		clickUrl =clickContent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
			// The guard needs appKeys to hold at least two entries and ad data to exist; otherwise
			// confirming does nothing, not even a click report.
			if(parent.adapter.appKeys!=null 
					&& parent.adapter.appKeys.length>1 
					&& parent.adapter.adData!=null){
				try{
					Intent i = new Intent(parent.adapter.context,UpdateService.class);
					i.putExtra("mogo_title", "APK");
					i.putExtra("mogo_link", clickUrl);
					i.putExtra("isAduu", true);
					i.putExtra("uuid", parent.adapter.appKeys[0]);
					i.putExtra("reqid", parent.adapter.adData.getReqid());
					i.putExtra("adid", parent.adapter.adData.getAdid());
					parent.adapter.context.startService(i);
				}catch(Exception e){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri itemUrl = Uri.parse(clickUrl);
					intent.setData(itemUrl);
					parent.adapter.context.startActivity(intent);	
				}
				parent.adapter.notifyClick();
			}
		}catch(Exception e){
			L.e("AdsMOGO SDK", "adsmogo not UpdateService");
		}
	}
}
