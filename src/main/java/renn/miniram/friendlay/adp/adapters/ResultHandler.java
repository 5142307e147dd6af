/*
 * Handler that reports a successful interstitial request for every message. For s2s entities of
 * type 1027 or 2027 with a non-empty ad id, it first copies that id into the ration's nid.
 */
package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class ResultHandler extends Handler {
	private FriendlayItlAdapter adapter;

	ResultHandler(FriendlayItlAdapter adapter) {
		this.adapter = adapter;
	}

	public final void handleMessage(Message m) {
		super.handleMessage(m);
		if (!TextUtils.isEmpty(adapter.s2sEntity.getAdid())&&(
				adapter.s2sEntity.getType()==1027
				||adapter.s2sEntity.getType()==2027))
			adapter.getRation().nid= adapter.s2sEntity.getAdid();
		adapter.sendInterstitialRequestResult(true);
	}
}
