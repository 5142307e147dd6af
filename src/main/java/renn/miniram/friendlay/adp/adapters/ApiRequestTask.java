/*
 * Defers an ad request: when run, it calls AXdXwXoApiAdapter.requestAd with the adapter and the
 * key string of the stored Ration.
 */
package renn.miniram.friendlay.adp.adapters;

import renn.miniram.friendlay.model.obj.Ration;

final class ApiRequestTask implements Runnable {
	private AXdXwXoApiAdapter adapter;
	private Ration key ;
	public ApiRequestTask(AXdXwXoApiAdapter parent,Ration key){
		this.adapter=parent;
		this.key=key;
	}
	@Override
	public void run() {
		AXdXwXoApiAdapter.requestAd(adapter, key.key);
	}
}
