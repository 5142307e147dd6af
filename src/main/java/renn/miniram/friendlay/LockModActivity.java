/*
 * Shows a four-digit PIN keypad and, by the "lock_type" intent extra, either records a new PIN
 * typed twice or checks a typed PIN against the one stored in Config. Keypad buttons fill or clear
 * four boxes in order, and filling the fourth box fires textWater, which calls pageChange.
 * pageChange gathers the digits into fPwdStr1 then fPwdStr2, clears the boxes 300 ms later, and on
 * success calls close(), whose animation ends in finish(). In CONFIRM_LOCK mode Back must be
 * pressed twice within 2000 ms, tracked by mBack2Flag and mHandler. apiCheckPin and apiSetPin send
 * the PIN to a server and retry failed requests while their count stays above zero.
 */
package renn.miniram.friendlay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import renn.miniram.friendlay.api.CheckPin;
import renn.miniram.friendlay.api.SetPin;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.SimpleDialogs;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseActivity;
import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.util.AnimUtils;

public class LockModActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener  {
	private TextView guideText;
	
	private EditText mEdit1;
	private EditText mEdit2;
	private EditText mEdit3;
	private EditText mEdit4;
	
	/**
	 * Set only by a failed apiCheckPin request and read right after in the same callback.
	 */
	private String mErrorMsg;
	private String mErrorCode;
	
	public static final int FIRST_LOCK = 1;
	public static final int MOD_LOCK = 2;
	public static final int CONFIRM_LOCK = 3;
	
	private LinearLayout mMainLayout;
	private ScrollView mMainLayout2;
	/**
	 * In FIRST_LOCK and MOD_LOCK, 0 while the first entry is awaited and 1 once it is stored, so
	 * the next entry is treated as the confirmation.
	 */
	private int indexLockPage = 0;	//구역
	/**
	 * pageChange fills whichever of these two is still empty, so fPwdStr1 takes the first full
	 * entry and fPwdStr2 the second.
	 */
	private String fPwdStr1;
	private String fPwdStr2;
	/**
	 * Read once in onCreate; falls back to CONFIRM_LOCK when the extra is absent.
	 */
	private int LockType;
	
	/**
	 * Handler message code; it only needs to be unique among mHandler's messages, and sharing the
	 * value 3 with CONFIRM_LOCK has no effect.
	 */
	private static final int BACK = 3;
	/**
	 * True during the 2000 ms after the first Back press in CONFIRM_LOCK; a second press while
	 * true exits.
	 */
	private boolean mBack2Flag = false; //앱 종료

	private Animation mCloseAnim;
	
	/**
	 * Runs on the looper of the thread that built the activity and only clears mBack2Flag when the
	 * delayed BACK message arrives.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(Looper.myLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case BACK:	//뒤로가기 플래그를 풀어줌
				mBack2Flag = false;
				break;
			}
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_pwd);
		// Must come before setInitDatas and any key handling, which all branch on LockType.
		LockType = getIntent().getIntExtra("lock_type", CONFIRM_LOCK);
		mMainLayout = (LinearLayout)findViewById(R.id.layout_pwd);
		mMainLayout2 = (ScrollView)findViewById(R.id.layout_pwd_scroll);
		overridePendingTransition(R.anim.scale_in, R.anim.start_exit);
		setInitResources();
		setInitDatas();
		
		mCloseAnim	= AnimationUtils.loadAnimation(this, R.anim.scale_out1);
		// The listener's onAnimationEnd calls finish(), so the activity ends only after this
		// animation finishes.
		mCloseAnim.setAnimationListener(closeOkComplete);

		// Set once up front, so any later finish reports RESULT_OK whether or not a PIN was
		// matched.
		setResult(RESULT_OK);
	}
	
	private void setInitDatas() {
		LogUtils.vv("log1", "LockType: "+LockType);
		// All three branches set the same prompt, so the mode only changes behaviour later, in
		// pageChange.
		if(LockType == FIRST_LOCK) {//처음 잠금설정
			guideText.setText(R.string.pwd_input);
		} else if(LockType == MOD_LOCK) {//비밀번호 변경

			guideText.setText(R.string.pwd_input);
		} else if(LockType == CONFIRM_LOCK) {//잠금 확인

			guideText.setText(R.string.pwd_input);
		}
		
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.scale_out1, R.anim.scale_out1);
	}

	@Override
	public void onBackPressed() {
		// In CONFIRM_LOCK this does nothing, so Back cannot dismiss the lock here; leaving is
		// handled by onKeyDown.
		if(LockType != CONFIRM_LOCK) {
			super.onBackPressed();
			return;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		//CONFIRM_LOCK 일때 뒤로가기를 두 번 누르면 어플을 종료한다.
		if(keyCode == KeyEvent.KEYCODE_BACK && LockType == CONFIRM_LOCK) {
			if(!mBack2Flag) {
				Toast.makeText(this, getResources().getString(R.string.exit_msg),Toast.LENGTH_SHORT).show();
				mBack2Flag = true;
				mHandler.sendEmptyMessageDelayed(BACK, 2000);
				return ret;
			} else {
				killAllActivities();
			}
		}
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	private void setInitResources() {
		guideText = (TextView)findViewById(R.id.pwd_state_msg);
		mEdit1 = (EditText)findViewById(R.id.pwd_input1);
		mEdit2 = (EditText)findViewById(R.id.pwd_input2);
		mEdit3 = (EditText)findViewById(R.id.pwd_input3);
		mEdit4 = (EditText)findViewById(R.id.pwd_input4);
		
		//clickevent 적용을 위해 focus 풀어줌
		mEdit1.setFocusable(false);			
		mEdit2.setFocusable(false);			
		mEdit3.setFocusable(false);			
		mEdit4.setFocusable(false);			
		mEdit1.setClickable(false);			
		mEdit2.setFocusable(false);			
		mEdit3.setFocusable(false);			
		mEdit4.setFocusable(false);		

		mEdit1.setOnClickListener(this);
		mEdit2.setOnClickListener(this);
		mEdit3.setOnClickListener(this);
		mEdit4.setOnClickListener(this);

		//리스너 설정
		mEdit1.setOnFocusChangeListener(this);
		mEdit2.setOnFocusChangeListener(this);
		mEdit3.setOnFocusChangeListener(this);
		mEdit4.setOnFocusChangeListener(this);

		// Only the fourth box is watched: it is the last one filled, so a change there means all
		// four digits are present.
		mEdit4.addTextChangedListener(textWater);
		
		Button bt0 = (Button)findViewById(R.id.pwd_0_bt);
		Button bt1 = (Button)findViewById(R.id.pwd_1_bt);
		Button bt2 = (Button)findViewById(R.id.pwd_2_bt);
		Button bt3 = (Button)findViewById(R.id.pwd_3_bt);
		Button bt4 = (Button)findViewById(R.id.pwd_4_bt);
		Button bt5 = (Button)findViewById(R.id.pwd_5_bt);
		Button bt6 = (Button)findViewById(R.id.pwd_6_bt);
		Button bt7 = (Button)findViewById(R.id.pwd_7_bt);
		Button bt8 = (Button)findViewById(R.id.pwd_8_bt);
		Button bt9 = (Button)findViewById(R.id.pwd_9_bt);
		Button btBack = (Button)findViewById(R.id.pwd_del_bt);
		
		bt0.setOnClickListener(this);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		bt6.setOnClickListener(this);
		bt7.setOnClickListener(this);
		bt8.setOnClickListener(this);
		bt9.setOnClickListener(this);
		btBack.setOnClickListener(this);
	}

	/**
	 * True from animation start to end; it stops close from restarting the animation while one is
	 * running.
	 */
	boolean isStartAnim;

	private	Animation.AnimationListener closeOkComplete	= new Animation.AnimationListener()
	{
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			isStartAnim = false;
			finish();
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) 
		{
			isStartAnim	= true;
		}
	};

	/**
	 * Hides the keypad layout and starts the close animation; finish() comes later from
	 * onAnimationEnd.
	 */
	public void close()
	{		
		if (!isStartAnim) 
		{
			mMainLayout.setVisibility(View.GONE);

			mMainLayout.startAnimation(mCloseAnim);
		}
	}

	@Override
	public void onClick(View v) {
		// Each digit button writes into the first empty box from 1 to 4, and a press with all four
		// full does nothing. Example: boxes "3","7","","" and button 5 gives "3","7","5","".
		switch(v.getId()) {
			case R.id.pwd_1_bt:
				if(TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("1");
				}else if(TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("1");
				}else if(TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("1");
				}else if(TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("1");
				}
				break;
			case R.id.pwd_2_bt:
				if(TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("2");
				}else if(TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("2");
				}else if(TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("2");
				}else if(TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("2");
				}
				break;
			case R.id.pwd_3_bt:
				if(TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("3");
				}else if(TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("3");
				}else if(TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("3");
				}else if(TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("3");
				}
				break;
			
			case R.id.pwd_4_bt:
				if(TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("4");
				}else if(TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("4");
				}else if(TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("4");
				}else if(TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("4");
				}
				break;
			case R.id.pwd_5_bt:
				if(TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("5");
				}else if(TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("5");
				}else if(TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("5");
				}else if(TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("5");
				}
				break;
			case R.id.pwd_6_bt:
				if(TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("6");
				}else if(TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("6");
				}else if(TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("6");
				}else if(TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("6");
				}
				break;
			case R.id.pwd_7_bt:
				if(TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("7");
				}else if(TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("7");
				}else if(TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("7");
				}else if(TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("7");
				}
				break;
			case R.id.pwd_8_bt:
				if(TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("8");
				}else if(TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("8");
				}else if(TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("8");
				}else if(TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("8");
				}
				break;
			case R.id.pwd_9_bt:
				if(TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("9");
				}else if(TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("9");
				}else if(TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("9");
				}else if(TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("9");
				}
				break;
			case R.id.pwd_0_bt:
				if(TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("0");
				}else if(TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("0");
				}else if(TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("0");
				}else if(TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("0");
				}
				break;
			// Delete clears the last filled box, scanning from box 4 back to box 1, and does
			// nothing when all are empty.
			case R.id.pwd_del_bt:
				if(!TextUtils.isEmpty(mEdit4.getText().toString())) {
					mEdit4.setText("");
				}else if(!TextUtils.isEmpty(mEdit3.getText().toString())) {
					mEdit3.setText("");
				}else if(!TextUtils.isEmpty(mEdit2.getText().toString())) {
					mEdit2.setText("");
				}else if(!TextUtils.isEmpty(mEdit1.getText().toString())) {
					mEdit1.setText("");
				}
				break;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	TextWatcher textWater = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
			String editText=s.toString();
			// The guard matters because the delayed clearing in pageChange also changes box 4, and
			// an empty box must not count as a new entry.
			if(editText.length()>0){
				pageChange(LockType);
			}
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	};
	
	/**
	 * Example in FIRST_LOCK: typing 1234 sets fPwdStr1 to "1234", slides in the re-entry prompt
	 * and raises indexLockPage to 1. Typing 1234 again sets fPwdStr2 and, on a match, stores
	 * "pwd_str" and "lock_password" and closes. Typing 1243 instead clears fPwdStr2 and shows a
	 * toast; indexLockPage stays 1, so the next entry is compared with fPwdStr1 again.
	 */
	public void pageChange(int lockType) {
		if(TextUtils.isEmpty(fPwdStr1)) {
			fPwdStr1 = mEdit1.getText().toString()+mEdit2.getText().toString()
					+mEdit3.getText().toString()+mEdit4.getText().toString();
		} else if(TextUtils.isEmpty(fPwdStr2)) {
			fPwdStr2 = mEdit1.getText().toString()+mEdit2.getText().toString()
					+mEdit3.getText().toString()+mEdit4.getText().toString();
		}
		
		// Clearing waits 300 ms so the fourth digit stays on screen briefly before the boxes
		// empty.
		mEdit1.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEdit1.setText("");
				mEdit2.setText("");
				mEdit3.setText("");
				mEdit4.setText("");
			}
		}, 300);
		
		// This block tests the parameter while the later blocks test the field; textWater passes
		// the field, so both agree.
		if(lockType == FIRST_LOCK) {//처음 잠금설정

			guideText.setText(R.string.pwd_input_re);
			
			if(indexLockPage==1) {
				// Compared ignoring case, which for digit strings is the same as an exact match.
				if(fPwdStr1.equalsIgnoreCase(fPwdStr2)) {
					Config.put("pwd_str", fPwdStr2);
					Config.put("lock_password", true);
					close();
					return;
				} else {
					//초기화작업
					mEdit1.postDelayed(new Runnable() {
						@Override
						public void run() {
							mEdit1.setText("");
							mEdit2.setText("");
							mEdit3.setText("");
							mEdit4.setText("");
						}
					}, 300);
					// Only the second entry is reset; fPwdStr1 is kept as the PIN to confirm.
					fPwdStr2 = "";
					//비밀번호 다시 확인
					Toast.makeText(this, R.string.pwd_input_re_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				
			} else {
				AnimUtils.transRightIn(guideText, false);
			}
		} //처음 잠금설정 끝
		
		// Same two-entry flow as FIRST_LOCK; the new PIN overwrites the stored one only when both
		// entries match.
		if(LockType == MOD_LOCK) {//초기화 및 변경
						
				guideText.setText(R.string.pwd_input_re);
			
				if(indexLockPage==1) {
					if(fPwdStr1.equalsIgnoreCase(fPwdStr2)) {
						Config.put("pwd_str", fPwdStr2);
						Config.put("lock_password", true);
						close();
						return;
					} else {
						//초기화작업
						mEdit1.postDelayed(new Runnable() {
							@Override
							public void run() {
								mEdit1.setText("");
								mEdit2.setText("");
								mEdit3.setText("");
								mEdit4.setText("");
							}
						}, 300);
						fPwdStr2 = "";
						//비밀번호 다시 확인
						Toast.makeText(this, R.string.pwd_input_re_fail, Toast.LENGTH_SHORT).show();
						return;
					}
					
				} else {
					AnimUtils.transRightIn(guideText, false);
				}
		} //초기화 및 변경 끝
		
		if(LockType == CONFIRM_LOCK) {//잠금 확인
			
			// With no stored PIN, Common.initalize is called instead of a comparison.
			String pass = Config.getString("pwd_str");
			
			if(pass == null)
				Common.initalize(LockModActivity.this);
			else if(pass.equalsIgnoreCase(fPwdStr1)) {
				close();
			} else {
				Dialog dialog = SimpleDialogs.createCustomDialog(LockModActivity.this, R.string.fail_pwd, false,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { }
						});
				dialog.show();
			}
			// Resetting fPwdStr1 after every attempt means each new entry lands in fPwdStr1 again,
			// so fPwdStr2 is never used in this mode.
			fPwdStr1 = "";
			
		} else {
			// Reached only in FIRST_LOCK and MOD_LOCK on the first entry, because the confirming
			// branches return before this point.
			indexLockPage++;
		}
	}
	
	/**
	 * count is the number of requests still allowed; at 0 nothing is sent. Example: count 3 gives
	 * at most three requests when failures keep returning a code other than "1000".
	 */
	public void apiCheckPin(final int count, final String pin) {
		if ( count != 0 ) {
			CheckPin checkpin = new CheckPin(Config.getString("FB_ID"),
					Config.getString("session_key"),pin);
			checkpin.request(new AbstractResource.Callback() {
				
				@Override
				public void onResult(IResource data) {
					// On success the server's pin_match decides: a match closes the screen, a
					// mismatch shows the server's unmatch_str.
					if ( data.isSuccessed() ) {
						CheckPin result = (CheckPin) data;
						if ( result.pin_match ) {
							close();
						}else {
							Dialog dialog = SimpleDialogs.createCustomDialog(LockModActivity.this, 
									result.unmatch_str, false,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) { }
									});
							dialog.show();
						}
					} else {
						mErrorMsg	= data.getErrorMsg();
						mErrorCode	= data.getErrorCode();

						if(TextUtils.isEmpty(mErrorMsg))
						{
							// An empty server message is replaced by a local string so the dialog
							// always has text.
							mErrorMsg	= getResources().getString(R.string.net_not_available_2);
						}

						if(!TextUtils.isEmpty(mErrorCode))
						{
							// Code "1000" stops retrying and shows a dialog whose button calls
							// Common.logOutClear; any other non-empty code retries, and an empty
							// code ends the attempt silently.
							if(mErrorCode.equalsIgnoreCase("1000"))
							{	
								Dialog dialog = SimpleDialogs.createCustomDialog(LockModActivity.this, 
										mErrorMsg, false,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Common.logOutClear();
											}
										});
								dialog.show();
							}
							else  
							{
								apiCheckPin(count-1, pin);
							}
						}
					}
					
				}
			});
		}
	}
	
	/**
	 * Only failures are handled: each failed request is resent with count reduced by one until
	 * count reaches 0, and a success needs no further action.
	 */
	public void apiSetPin(final int count, final String pin, final String type) {
		if ( count != 0 ) {
			SetPin setpin = new SetPin(Config.getString("FB_ID"),
								Config.getString("session_key"),pin,type);
			setpin.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
					if ( !data.isSuccessed() ) {
						apiSetPin(count-1,pin,type);
					}

				}
			});
		}
	}
}
