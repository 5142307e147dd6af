/*
 * Confirms the pending JavaScript alert when its dialog button is clicked, which lets the page's
 * blocked alert call return.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultConfirmListener implements DialogInterface.OnClickListener {
	
	private JsResult result;
	
	JsResultConfirmListener(AdChromeClient adChromeClient,JsResult result){
		this.result = result;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		result.confirm();
	}
}
