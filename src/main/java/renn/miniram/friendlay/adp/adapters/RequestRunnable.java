/*
 * Runnable that, when run, calls FXrXaXcXtXaXlAdapter.requestAd for the held adapter with the
 * ration's key.
 */
package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.model.obj.Ration;

final class RequestRunnable implements Runnable{
	private FXrXaXcXtXaXlAdapter adapter;

	private Ration ration;

	public RequestRunnable(FXrXaXcXtXaXlAdapter adapter,Ration ration){
		this.adapter=adapter;
		this.ration=ration;
	}
	public final void run() {
		FXrXaXcXtXaXlAdapter.requestAd(adapter,ration.key);
	}
	
}
