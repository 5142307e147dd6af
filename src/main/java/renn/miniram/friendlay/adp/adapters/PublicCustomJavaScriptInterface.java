/*
 * A bridge that page scripts call by name for a PublicCustomAdapter. An image error reports
 * failure straight away. A successful image load posts a PublicCustomResultTask to the config
 * handler, so the result is handled on that handler's thread.
 */
package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import renn.miniram.friendlay.util.L;

public final class PublicCustomJavaScriptInterface {
	
	final PublicCustomAdapter adapter;

	public PublicCustomJavaScriptInterface(PublicCustomAdapter publicCustomAdapter) {
		adapter = publicCustomAdapter;
	}
	
	@JavascriptInterface
	public final void adsmogoImageOnError(){
		// Both callbacks set isImageLoading before reporting.
		adapter.isImageLoading=true;
		L.e("AdsMOGO SDK", "image err");
		adapter.notifyAdResult(false,adapter.webView);
	}
	
	@JavascriptInterface
	public final void adsmogoImageOnload(){
		adapter.isImageLoading=true;
		Handler handler = adapter.configInterface.getHandler();
		// With no handler, a successful load reports nothing from here.
		if (handler != null) {
			handler.post(new PublicCustomResultTask(adapter));
		}
	}

}
