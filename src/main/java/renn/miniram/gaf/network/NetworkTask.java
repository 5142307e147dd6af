/*
 * Runs an INetworkResource request on a new thread and reports the outcome through a Handler on
 * the thread that called execute(). The worker calls onPreExecute, picks one HttpUtils call,
 * stores any non-empty response and posts RESULT_OK or RESULT_FAIL. The handler then invokes the
 * optional listener and last of all onPostExecute.
 */
package renn.miniram.gaf.network;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import renn.miniram.friendlay.api.GetRecent;

public class NetworkTask{
	static public final int RESULT_OK = 0;
	static public final int RESULT_FAIL = 1;
			
	static public void execute(INetworkResource request){
		new Thread(new ExecuteRunnable(request, null)).start();
	}
	
	static public void execute(INetworkResource request, final INetworkListener callback){
		
		
		new Thread(new ExecuteRunnable(request, callback)).start();
	}
	
	/**
	 * Built inside execute(), so as a Handler it binds to the calling thread's Looper; execute()
	 * must therefore be called from a thread that has one.
	 */
	private static class ExecuteRunnable extends Handler implements Runnable{
		private INetworkResource resource;
		private INetworkListener callback;
		
		private ExecuteRunnable(INetworkResource resource, INetworkListener callback){
			this.resource = resource;
			this.callback = callback;
		}
		
		@Override
		public void run() {
			
			String response = null;
			resource.onPreExecute();
			// A non-empty multipart path takes precedence over the GetRecent check.
			if(!TextUtils.isEmpty(resource.getMultipartContentPath())){
				response = HttpUtils.multipartGet(resource);
			}else if(resource instanceof GetRecent){
				response = HttpUtils.getRecent(resource);
			}else{
				response = HttpUtils.get(resource);	
			}
        	
        	
			// A null or empty response counts as failure and leaves the resource's content unset.
			if(!TextUtils.isEmpty(response)){
				resource.setResponseContent(response);	
				Message.obtain(this, RESULT_OK).sendToTarget();
			}else{
				Message.obtain(this, RESULT_FAIL).sendToTarget();
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(callback != null){
				switch(msg.what){
					case RESULT_OK:
						callback.onResponse(resource);
						break;
					case RESULT_FAIL:
						callback.onFailed(resource);						
						break;        			
	    		}	
			}
			// Runs after the listener, and also when no listener was given.
			resource.onPostExecute();
		}
	}
}
