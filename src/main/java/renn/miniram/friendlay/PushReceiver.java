package renn.miniram.friendlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.Arrays;

import renn.miniram.friendlay.api.Login;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;

/**
 * Receives the push service's broadcasts: the client id that the server addresses pushes to
 * (sent at login and with the member info), and messages "type,alert,match_no,chat_no", which go
 * to AppAliveCheckService, or to MessagePopupActivity while the screen is off.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String cid = intent.getStringExtra("clientid");
		if (cid != null) {
			Login.cid = cid;
			Config.put("REG_ID", cid);
		}
		String payload = intent.getStringExtra("payload");
		if (TextUtils.isEmpty(payload)) return;

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm.isScreenOn()) {
			Intent service = new Intent(context, AppAliveCheckService.class);
			service.setData(Uri.parse(payload));
			context.startService(service);
		} else {
			String[] part = Arrays.copyOf(payload.split(","), 4);
			Intent popup = new Intent(context, MessagePopupActivity.class);
			popup.putExtra("type", part[0]);
			popup.putExtra("alert", part[1]);
			popup.putExtra("match_no", part[2]);
			popup.putExtra("chat_no", part[3]);
			// the app is not running: OK goes through the intro
			if (!Common.isAppLive) popup.putExtra("call_intro", "1");
			popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(popup);
		}
	}
}
