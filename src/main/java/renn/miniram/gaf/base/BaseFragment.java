/*
 * Fragment counterpart to BaseActivity's dialog helpers. It lazily creates progress dialogs bound
 * to the host activity, reuses them, and wraps show and dismiss so exceptions are printed and
 * swallowed. It also offers alert helpers and Mobclick page tracking. It keeps no activity
 * registry and does not implement LogInterface.
 */
package renn.miniram.gaf.base;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import renn.miniram.friendlay.R;

public class BaseFragment extends Fragment{


	private ProgressDialog mProgressDialog;
	
	private android.app.ProgressDialog mCProgressDlg;
	private ProgressDialogAnim mProgressAnimDialog;
	
	private ProgressBar2 mProgress2;

	
	
	/**
	 * UI 입력을 막기위한 화면을 반환한다.
	 *
	 */
	public ProgressDialog getProgressDialog() {
		if (mProgressDialog == null) {
			// getActivity() is read on the first call, so that call needs an attached fragment.
			// The dialog then keeps that activity as its context.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
		}
		
		return mProgressDialog;
	}

	public ProgressDialogAnim getProgressAnimDialog() {
		if (mProgressAnimDialog == null) {
			mProgressAnimDialog = new ProgressDialogAnim(getActivity());
			mProgressAnimDialog.setCancelable(false);
		}
		return mProgressAnimDialog;
	}
	
	public android.app.ProgressDialog getCustomProgressDialog() {
		if (mCProgressDlg == null) {
			mCProgressDlg = new android.app.ProgressDialog(getActivity(),android.R.style.Theme_Holo_Light_Dialog);		
			mCProgressDlg.setMessage(this.getResources().getString(R.string.now_logging));
			
			mCProgressDlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			
			mCProgressDlg.setIndeterminate(true);
			// Unlike BaseActivity's version, this dialog is cancelable, so the user can back out
			// of it.
			mCProgressDlg.setCancelable(true);
		}
		
		return mCProgressDlg;
		
	}
	
	
	
	
	
	public ProgressBar2 getProgressDialog2() {
		if (mProgress2 == null) {
			mProgress2 = new ProgressBar2(getActivity());
			mProgress2.setCancelable(false);
		}
		
		return mProgress2;
	}
	
	public void showUiHoldDlg() {
		try {
				getProgressDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissUiHoldDlg() {
		try {
				getProgressDialog().dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showCustomDlg() {
		try {
				getCustomProgressDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissCustomDlg() {
		try {
				getCustomProgressDialog().dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public void showDialog() {
		try {
			if (Build.VERSION.SDK_INT > 10) {
				getCustomProgressDialog().show();
			} else {
				getProgressDialog().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissDialog() {
		try {
			
			if (Build.VERSION.SDK_INT > 10) {
				getCustomProgressDialog().dismiss();
			} else {
				getProgressDialog().dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void showDialog2() {
		try {
			getProgressDialog2().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissDialog2() {
		try {
			getProgressDialog2().dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


		
	public void showUiHoldAnimDlg() {
		try {
			if (Build.VERSION.SDK_INT > 10) {
				getProgressAnimDialog().show();
			} else {
				getProgressDialog().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissUiHoldAnimDlg() {
		try {
			if (Build.VERSION.SDK_INT > 10) {
				// Calls dismiss directly, whereas BaseActivity goes through closeDlg, which does
				// the same.
				getProgressAnimDialog().dismiss();
			} else {
				getProgressDialog().dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Checks the same dialog that showDialog picks for the API level. Calling it creates that
	 * dialog if absent, so it also needs an attached fragment.
	 */
	public boolean isShowDlg() {
		boolean r = false;
		
		if (Build.VERSION.SDK_INT > 10) {
			r = getCustomProgressDialog().isShowing();
		} else {
			r = getProgressDialog().isShowing();
		}
		
		return r;
	}
	
	
	public void showAlert(int msgResId) {
		showAlert(getString(msgResId));
	}
	public void showAlert(String msg) {
		try {
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.setMessage(msg);
			alertDialog.setPositiveButton(android.R.string.ok, null);			
			alertDialog.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	public void onPause() {
		super.onPause();
		// Every subclass reports the same fixed page name. onPageEnd here pairs with onPageStart
		// in onResume.
		MobclickAgent.onPageEnd("MainScreen"); //통계를 위한 페이지 이름 입력 
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); //통계를 위한 페이지 이름 입력 
	}

	
	
	
	
	
	
}
