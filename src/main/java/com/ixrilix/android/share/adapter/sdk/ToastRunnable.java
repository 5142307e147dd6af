/*
 * Runnable that shows its message as a short ShareToast on the mail adapter's activity; the image
 * download and timeout tasks post it to the handler.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.widget.Toast;

import com.ixrilix.android.share.ui.ShareToast;

class ToastRunnable implements Runnable {

	final MailAdapter mailAdapter;
	String message;
	
	public ToastRunnable(MailAdapter a,String m)
	{
		this.mailAdapter = a;
		this.message = m;
	}
	
	@Override
	public void run() {
		ShareToast.show(message,mailAdapter.acticity, Toast.LENGTH_SHORT,false);
	}
	
}
