package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;

/** Cancel of the interstitial's download question. */
final class PublicCustomInterstitialDialogCancel implements DialogInterface.OnClickListener {
	PublicCustomInterstitialDialogCancel(PublicCustomInterstitialAdapter adapter) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
