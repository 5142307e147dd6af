package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;

/** Cancel of the interstitial's download question. */
final class DialogCancelListener2 implements DialogInterface.OnClickListener {
	DialogCancelListener2(PublicCustomInterstitialAdapter adapter) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
