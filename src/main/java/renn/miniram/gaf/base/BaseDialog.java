/*
 * Dialog base whose constructors pass straight to Dialog and which adds the LogInterface methods,
 * each forwarding to LogUtils. The one-argument forms tag messages with the runtime class's simple
 * name, so subclasses such as ProgressDialogAnim log under their own name.
 */
package renn.miniram.gaf.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseDialog extends Dialog implements LogInterface{

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Protected, so only subclasses can build a dialog with a cancel flag and listener.
	 */
	protected BaseDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BaseDialog(Context context) {
		super(context);
	}

	@Override
	public void LOG(String msg) {
		LogUtils.d(this.getClass().getSimpleName(), msg);
	}
	
	@Override
	public void LOGE(String msg) {
		LogUtils.e(this.getClass().getSimpleName(), msg);
	}

	@Override
	public void LOGV(String category, String msg) {
		LogUtils.v(category, msg);
	}

	@Override
	public void LOGD(String category, String msg) {
		LogUtils.d(category, msg);
	}

	@Override
	public void LOGI(String category, String msg) {
		LogUtils.i(category, msg);
	}

	@Override
	public void LOGW(String category, String msg) {
		LogUtils.w(category, msg);
	}

	@Override
	public void LOGE(String category, String msg) {
		LogUtils.e(category, msg);
	}
}
