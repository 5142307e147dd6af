/*
 * Finishes an MRAID expand once the expanded web view has loaded. It marks the expanded view's
 * MRAID state as expanded and fires the state change. It then either updates an ExpandWebDialog
 * that is already showing or creates and shows a new one around the view, and finally asks the
 * handler to update orientation.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.app.Activity;

import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

final class ExpandLoadedListener implements AdWebViewLoadedListener {

	private ExpandCreativeRunnable expander;

	ExpandLoadedListener(ExpandCreativeRunnable expander){
		this.expander = expander;
	}

	@Override
	public final void onWebViewLoadFinished() {
		try {
			// A dialog needs a live Activity. Any other context, or a finishing one, throws into
			// the catch, so no dialog is shown and the state is left unchanged.
			if (expander.owner.handler.mContext instanceof Activity) {
				if(((Activity) expander.owner.handler.mContext).isFinishing()) {
					LogUtil.addErrorLog("mcontext instanceof Activity is finishing");
					throw new Exception("mcontext instanceof Activity is finishing");
				}
			}else {
				LogUtil.addErrorLog("context must instanceof Activity");
				throw new Exception("context must instanceof Activity");
			}
			expander.owner.handler.expandedAdView.getMraidInterface().setState(EnumUtil.STATES.expanded);
			expander.owner.handler.expandedAdView.getMraidInterface().fireStateChangeEvent(EnumUtil.STATES.expanded);	

			// Reusing a dialog that is still showing avoids stacking a second one over it.
			if((expander.owner.handler.exPandDialog !=null)&&expander.owner.handler.exPandDialog.isShowing()){
				expander.owner.handler.exPandDialog.setDialogOptions(expander.owner.dialogOptions);
			}else {				
				expander.owner.handler.exPandDialog = new ExpandWebDialog(expander.owner.handler.mContext, expander.owner.handler.expandedAdView, expander.owner.dialogOptions);

				expander.owner.handler.exPandDialog.setDialogOptions(expander.owner.dialogOptions);
				expander.owner.handler.exPandDialog.show();
			}


			expander.owner.handler.updateOrientation();

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
