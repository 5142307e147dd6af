/*
 * Runs a WorkRunnable on its own looper thread. start launches the thread, builds a Handler on its
 * looper and sends one message whose handling posts the runnable; postRunable posts it again
 * later.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class AdHandlerThread extends HandlerThread implements Handler.Callback{
	private Handler mHandler;
	private WorkRunnable workThread;
	RunContent runContent;
	
	public AdHandlerThread(){
		super("AdHandlerThread");
	}

	@Override
	public boolean handleMessage(Message msg) {
		mHandler.post(workThread);
		return false;
	}
	
	public void postRunable(){
		mHandler.post(workThread);
	}
	
	public void postRunable(long sec){
		// Sleeps on the calling thread, not the looper thread, for sec seconds (2 gives 2000 ms)
		// before posting; an interrupt is printed and the post still happens.
		try {
			Thread.sleep(sec * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mHandler.post(workThread);
	}
	
	public void setRunContent(RunContent runContent){
		this.runContent = runContent;
	}

	@Override
	public void start() {
		super.start();
		// super.start must come first, since getLooper waits for the started thread's looper;
		// calling postRunable before start finds mHandler null.
		mHandler = new Handler(getLooper(), this);
		workThread = new WorkRunnable(this);
		Message msg = new Message();
		msg.what = 999;
		mHandler.sendMessage(msg);
	}
}
