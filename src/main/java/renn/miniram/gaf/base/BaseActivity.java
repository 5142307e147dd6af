/*
 * Base class for the app's activities. On create, each instance registers itself in a static map
 * from class name to a stack of live instances, and on destroy it removes itself. The static
 * finder and the kill methods use that map to reach open activities. It also sets
 * Common.isAppLive, reports resume and pause to MobclickAgent, and lazily builds and reuses
 * several blocking progress dialogs, picking one by API level. The show, dismiss and alert helpers
 * print and swallow exceptions, and the LOG methods forward to LogUtils.
 */
package renn.miniram.gaf.base;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;
import java.util.Stack;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.common.Common;

public class BaseActivity extends FragmentActivity implements LogInterface{


	
	private ProgressDialog mProgressDialog;
	
	
	/**
	 * Shared by all instances and holds each class name's stack of live instances. It stays null
	 * until the first BaseActivity is constructed, so the static findActivity needs that to have
	 * happened.
	 */
	public static Hashtable<String, Stack<BaseActivity>> activityMap = null;

	private android.app.ProgressDialog mCProgressDlg;
	private ProgressDialogAnim mProgressAnimDialog;


	public BaseActivity() {
		
		if (activityMap == null) {
			activityMap = new Hashtable<String, Stack<BaseActivity>>();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initalize(this);
        Common.isAppLive = true;
        
        // Keyed by the runtime class name, so a subclass registers under its own name. For
        // example, two open instances of one subclass share a single stack of size 2.
        registerActivity(getClass().getName());		
    }
	
	@Override
	protected void onDestroy() {
		unregisterActivity(getClass().getName());
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause below, so the analytics session for this activity opens on resume
		// and closes on pause.
		MobclickAgent.onResume(this);		

			
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);		
	}

		
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}

	/**
	 * 같은 이름을 가진 엑티비티를 벡터에 저장한다.
	 *
	 */
	private void registerActivity(String name) {
		
		
		// Reuses the class's existing stack or starts a new one. The put stores a new stack and is
		// harmless for an existing one.
		Stack<BaseActivity> stack = activityMap.get(name);
		
		if (stack == null) {
			stack = new Stack<BaseActivity>();
		}
		stack.push(this);

		// 벡터를 넣는다.
		activityMap.put(name, stack);
		
	}	
	
	/**
	 * 같은 이름을 가진 엑티비티를 벡터에서 삭제한다.
	 *
	 */
	private void unregisterActivity(String name) {
		Stack<BaseActivity> stack = activityMap.get(name);
		
		if (stack != null) {
			for(BaseActivity act: stack) {
				// Matches this exact instance and returns straight after the one removal, so the
				// loop never advances over a stack it has just changed. An emptied stack's key is
				// dropped, so findActivities then returns null rather than an empty stack.
				if (this.equals(act)) {
					stack.remove(act);
					
					if (stack.size() == 0) {
						activityMap.remove(getClass().getName());
					}
					return;
				}
			}
		}
		
	}	
	
	/**
	 * 
	 * 같은 클래스 이름을 가진 엑티비티를 찾는다.
	 * 
	 * @param className
	 */
	public Stack<BaseActivity> findActivities(String className) {
		
		// Returns the live stack itself, or null when no instance of that class is registered.
		return activityMap.get(className); 
	}	
	
	/**
	 * 
	 * 엑티비티를 찾는다.
	 * 
	 * @param clazz
	 */
	public static BaseActivity findActivity(Class<?> clazz) {
		
		Stack<BaseActivity> stack = activityMap.get(clazz.getName());		
		
		if (stack != null) {
			// A Stack iterates from the bottom up, so this returns the earliest registered
			// instance of exactly that class. It returns null when there is none.
			for (BaseActivity act : stack) {
				if (act.getClass().equals(clazz)) {
					return act;
				}
			}
		}
		
		return null;
	}	
	
	/**
	 * 모든 엑티비티 종료
	 *
	 */
	public void killAllActivities() {
		
		for (String key : activityMap.keySet()) {
			Stack<BaseActivity> stack = activityMap.get(key);
			
			if (stack != null) {
				for (BaseActivity act : stack) {
					act.finish();					
				}
				
			}
			
		}
		
		// Marks the app dead, then kills this process right after asking every registered activity
		// to finish.
		Common.isAppLive = false;
		LogUtils.vv("GCM", "프로세스 킬");
   	    android.os.Process.killProcess(android.os.Process.myPid());	  
		
	}	

	/**
	 * 주어진 클래스를 제외한 모든 엑티비티 종료
	 *
	 */
	public void killAllActivities(Class<?> clazz) {
		
		for (String key : activityMap.keySet()) {
			Stack<BaseActivity> stack = activityMap.get(key);
			
			if (stack != null) {
				for (BaseActivity act : stack) {
					// Only instances whose exact class equals clazz are kept, so subclasses of
					// clazz are finished too. Unlike the no-argument form, this one neither kills
					// the process nor clears isAppLive.
					if (!act.getClass().equals(clazz)) {
						act.finish();	
						LogUtils.vv("log1", "삭제할 액티비티가 잇어서 삭제했다");
					}
				}
				
			}
			
		}
		
	}	
	
	
	/**
	 * UI 입력을 막기위한 화면을 반환한다.
	 *
	 */
	public ProgressDialog getProgressDialog() {
		// Built once per activity as this package's ProgressDialog, not
		// android.app.ProgressDialog. It is non-cancelable so it blocks input.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
		}
		
		return mProgressDialog;
	}
	
	private ProgressDialogEmpty mProgressEmpty;

	public ProgressDialogEmpty getProgressEmpty() {
		if (mProgressEmpty == null) {
			mProgressEmpty = new ProgressDialogEmpty(this);
			mProgressEmpty.setCancelable(false);
		}
		return mProgressEmpty;
	}

	public android.app.ProgressDialog getCustomProgressDialog() {
		if (mCProgressDlg == null) {
			mCProgressDlg = new android.app.ProgressDialog(this, android.R.style.Theme_Holo_Light_Dialog);		
			mCProgressDlg.setMessage(getResources().getString(R.string.now_logging));

			// ColorDrawable(0) is a fully transparent color, so only the dialog's own content
			// shows over the screen.
			mCProgressDlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			
			mCProgressDlg.setIndeterminate(true);
			mCProgressDlg.setCancelable(false);
		}
		
		return mCProgressDlg;
		
	}

	public ProgressDialogAnim getProgressAnimDialog() {
		if (mProgressAnimDialog == null) {
			mProgressAnimDialog = new ProgressDialogAnim(this);
			mProgressAnimDialog.setCancelable(false);
		}
		return mProgressAnimDialog;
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
			// API level 11 and up, where the Holo theme exists, gets the themed dialog; older
			// levels get the package dialog. dismissDialog repeats the same test so it closes the
			// one that was shown.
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
				// closeDlg only calls dismiss.
				getProgressAnimDialog().closeDlg();
			} else {
				getProgressDialog().dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	
	public void showDlgEmpty() {
		try {
			getProgressEmpty().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissDlgEmpty() {
		try {
			getProgressEmpty().dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 경고창을 띄운다.
	 * 
	 * @param msgResId
	 */
	public void showAlert(int msgResId) {
		showAlert(getString(msgResId));
	}
	public void showAlert(String msg) {
		try {
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.setMessage(msg);
			// A null listener means OK just closes the alert.
			alertDialog.setPositiveButton(android.R.string.ok, null);			
			alertDialog.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//--------------
	// LOG
	//--------------
	public void LOG(String msg) {
		// Tags with the runtime class's simple name. Output appears only when LogUtils.is_debug is
		// true.
		LogUtils.d(this.getClass().getSimpleName(), msg);
	}
	
	public void LOGE(String msg) {
		LogUtils.e(this.getClass().getSimpleName(), msg);
	}

	public void LOGV(String category, String msg) {
		LogUtils.v(category, msg);
	}

	public void LOGD(String category, String msg) {
		LogUtils.d(category, msg);
	}

	public void LOGI(String category, String msg) {
		LogUtils.i(category, msg);
	}

	public void LOGW(String category, String msg) {
		LogUtils.w(category, msg);
	}

	public void LOGE(String category, String msg) {
		LogUtils.e(category, msg);
	}
	
}
