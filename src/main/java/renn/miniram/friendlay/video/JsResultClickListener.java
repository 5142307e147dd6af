/*
 * Dialog button listener that confirms the held JsResult, so the page's blocked alert() call
 * returns and its script resumes.
 */
package renn.miniram.friendlay.video;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultClickListener implements DialogInterface.OnClickListener {

	private JsResult result;

	JsResultClickListener(WebViewChromeClient webViewChromeClient, JsResult result) {
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
