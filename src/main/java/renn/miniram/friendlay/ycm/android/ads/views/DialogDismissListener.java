/*
 * Dismisses the video dialog player when the attached view is clicked, and does nothing if the
 * dialog is not showing.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	
	private AdVideoDialogPlayer player;
	
	DialogDismissListener(AdVideoDialogPlayer player){
		this.player = player;
	}
	
    @Override
	public final void onClick(final View view) {
		if (player.isShowing()) {
			player.dismiss();
		}
	}
}
