/*
 * Requests each non-empty URL in order on its own thread, skipping empty or null entries; count
 * bounds the loop and must not exceed urls.length.
 */
package renn.miniram.friendlay.adp.adapters;

import android.text.TextUtils;

final class ApiUrlThread extends Thread{
	private AXdXwXoApiAdapter adapter;
	private int count;
	private String[] urls;
	ApiUrlThread(AXdXwXoApiAdapter parent,int count,String urls[]){
		adapter=parent;
		this.count=count;
		this.urls=urls;
	}
	@Override
	public void run() {
		for(int i=0;i<count;i++){
			if(!TextUtils.isEmpty(urls[i])){
				adapter.requestUrl(urls[i]);
			}
		}
	}
}
