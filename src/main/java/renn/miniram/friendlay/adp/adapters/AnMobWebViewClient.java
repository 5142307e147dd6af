/*
 * WebView client that, once a page finishes loading, tells the adapter the ad loaded and, if a
 * banner exists, sends its show log with the ad's sid and adid.
 */
package renn.miniram.friendlay.adp.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AnMobWebViewClient extends WebViewClient
{
	private AnMobAPIAdapter adapter;

	private AnMobWebViewClient(AnMobAPIAdapter adapter)
	{
		this.adapter = adapter;
	}

	AnMobWebViewClient(AnMobAPIAdapter adapter, byte marker)
	{
		this(adapter);
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		AnMobAPIAdapter.notifyAdLoaded(this.adapter, true, view);
		if (this.adapter.banner != null)
		{
			this.adapter.banner.sendShowlog(this.adapter.alreTro.sid, this.adapter.alreTro.adid, "");
		}
	}
}
