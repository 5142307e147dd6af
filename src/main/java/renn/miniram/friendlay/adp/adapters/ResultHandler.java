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
		if (!TextUtils.isEmpty(adapter.adInfo.getAdid())&&(
				adapter.adInfo.getType()==1027
				||adapter.adInfo.getType()==2027))
			adapter.getRation().nid= adapter.adInfo.getAdid();
		adapter.sendInterstitialRequestResult(true);
	}
}
