/*
 * Background thread that requests each show-beacon URL from the adapter's ad data in order; a null
 * list sends nothing.
 */
package renn.miniram.friendlay.adp.adapters;

final class BeaconThread extends Thread
{
	private ApiWebViewClient owner;

	BeaconThread(ApiWebViewClient webViewClient)
	{
		this.owner = webViewClient;
	}

	@Override
	public final void run()
	{
		String[] urlList = this.owner.adapter.adData.getShowbeaconurl();
		if (urlList != null)
		{
		    for (String url : urlList)
		    {
		    	this.owner.adapter.requestUrl(url);
		    }
		}
	}
}
