/*
 * Shows the crash toast from a new thread that prepares and runs its own looper, because a Toast
 * needs a looper on the thread that shows it.
 */
package renn.miniram.friendlay.util;

import android.os.Looper;
import android.widget.Toast;

final class  CrashToastThread extends Thread {
	private CrashHandler crashHandler;
	
	CrashToastThread(CrashHandler ch) {
		crashHandler = ch;
	}
	@Override
	public final void run() {
		Looper.prepare();
		Toast.makeText(crashHandler.context, "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT).show();
		// loop never returns, so this thread lasts until the process is killed.
		Looper.loop();
	}
}
