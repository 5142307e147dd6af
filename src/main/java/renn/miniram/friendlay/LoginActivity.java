/*
 * Runs the login screen: a three-page guide pager that turns itself every 2.5 seconds, a terms
 * checkbox with links to the rule and privacy pages, and a login button that starts the RennClient
 * login. On a login success, the uid and token go to apiLogin, which asks the server for a session
 * and retries up to three times. A successful result is copied into Config. The user is asked for
 * a gender if none came back. loginProc then rewrites the single local DB row and opens
 * FriendLayMain, either at once or after a progress wait sized by the server's wait_sec. Views are
 * touched only on the main thread: the timer task and the progress thread post their UI work
 * through mHandler.
 */
package renn.miniram.friendlay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renn.rennsdk.RennClient;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import renn.miniram.friendlay.api.Login;
import renn.miniram.friendlay.api.SetDoGender;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.GenderDialog;
import renn.miniram.friendlay.common.SimpleDialogs;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.menu.FriendLayMain;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseActivity;
import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.util.AnimUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private ImageView titleLogo, check1, blurImage;
	private TextView rule1, guideText1, guideText2;
	private LinearLayout th_layout, check1Layout;
	private LinearLayout faceBtn;
	/**
	 * Whether the terms box is ticked; the login button does nothing but show a toast while this
	 * is false.
	 */
	private boolean isCheck1;
	private RelativeLayout mMainLayout;
	
	/**
	 * Dialog ids for showDialog/onCreateDialog.
	 */
	private final int END_PROC_NET = 100;
	private final int ERROR_MSG = 120;
	/**
	 * The last server error; onCreateDialog reads mErrorMsg when it builds the ERROR_MSG dialog.
	 */
	private String mErrorMsg,mErrorCode;


	private ProgressBar loadingProgress;
	private RelativeLayout loadingLayout;

	private Animation mCloseAnim;

	// viewpager 시작 - -
	private PagerAdapterClass mAdapterPager; // viewpager 담당 어댑터
	private ViewPager mPager; // 이미지 넘기기 위한 뷰페이저
	private ImageView point1, point2, point3;
	/**
	 * Guide page now selected, set by PageChangeListener; loginProc uses it to pick the matching
	 * blur image.
	 */
	private int currentPos = 0;
	/**
	 * Progress counter advanced by the wait thread in loginProc; it is never reset, so one wait
	 * per activity instance is assumed.
	 */
	private int progressInt = 0;

	private Timer mTimer; // 자동 넘기기
	
	/**
	 * Maximum of loadingProgress in progress units; the wait loop ends when progressInt reaches
	 * it.
	 */
	private final int limitTime = 6000;

	/**
	 * Page index for the auto-advance timer, cycling 0, 1, 2 and kept apart from currentPos.
	 */
	private int position = 0; // 위치값 계산을 위한 변수

	/**
	 * Set by the first back press and cleared by the BACK message two seconds later; a second
	 * press while it is set exits.
	 */
	private boolean mBack2Flag = false;
	private final int BACK = 3;
	
	RennClient rennClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setInitResources();
		setInitDatas();
		
		//미사용시 지우지말것
		killAllActivities(LoginActivity.class);
		getIntent().getBooleanExtra("logout", false);
		
		// The RennClient singleton is set up with the app keys, scope and token type before any
		// login call uses it.
		rennClient = RennClient.getInstance(this);
		rennClient.init(Common.APP_ID, Common.API_KEY, Common.SECRET_KEY);
		rennClient.setScope("read_user_blog read_user_photo read_user_status read_user_album " +
		        "read_user_comment read_user_share publish_blog publish_share " +
		        "send_notification photo_upload status_update create_album " +
		        "publish_comment publish_feed");
		rennClient.setTokenType("bearer");
		
		rennClient.setLoginListener(new RennClient.LoginListener() {
			@Override
			public void onLoginSuccess() {
				LogUtils.vv("temp", "onLoginSuccess");
				// The uid and token are stored in Config before apiLogin; loginProc later reads
				// "facebook_token" back when it writes the DB row.
				Config.put("facebook_auth_id", rennClient.getUid().toString());
				Config.put("facebook_token", rennClient.getAccessToken().accessToken);
				// The first argument is the attempt budget: apiLogin counts it down on each
				// retryable failure.
				apiLogin(3, rennClient.getUid().toString(), rennClient.getAccessToken().accessToken);
			}
            @Override
            public void onLoginCanceled() {
            	LogUtils.vv("temp", "onLoginCanceled");
            }
        });	
	}
	
	/**
	 * When the closing animation ends, this listener opens FriendLayMain, without the clear-top
	 * flags that executeMainActivity uses.
	 */
	Animation.AnimationListener closeOkComplete = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Intent in = new Intent(LoginActivity.this, FriendLayMain.class);
			startActivity(in);
		}
	};


	private void setInitDatas() {

		mCloseAnim = AnimationUtils.loadAnimation(this, R.anim.scale_out3);
		mCloseAnim.setAnimationListener(closeOkComplete);

		AnimUtils.scaleIn(mMainLayout);
	}

	private void setInitResources() {
		// 타이틀 이미지
		titleLogo = (ImageView)findViewById(R.id.title_logo);
		// Locale.KOREA prints as "ko_KR", so only that exact locale gets the Korean title, and
		// likewise "ja_JP" gets the Japanese one; "ko" alone falls to the default.
		if(Locale.getDefault().toString().equalsIgnoreCase(Locale.KOREA.toString())){  
			titleLogo.setImageResource(R.drawable.img_title01_ko);  
		}else if(Locale.getDefault().toString().equalsIgnoreCase(Locale.JAPAN.toString())){  
			titleLogo.setImageResource(R.drawable.img_title01_jp);  
		}else{  
			titleLogo.setImageResource(R.drawable.img_title01);  
		}

		// 로그인 버튼
		faceBtn = (LinearLayout)findViewById(R.id.login_bt);
		faceBtn.setOnClickListener(this);


		// 이용방법 포인트
		point1 = (ImageView)findViewById(R.id.point_1);
		point2 = (ImageView)findViewById(R.id.point_2);
		point3 = (ImageView)findViewById(R.id.point_3);


		//가이드 텍스트
		guideText1 = (TextView)findViewById(R.id.point_text);
		guideText2 = (TextView)findViewById(R.id.point_text_2);


		// 내친구의 랭킹을 만들자!
		th_layout = (LinearLayout)findViewById(R.id.layout_th);


		// 오픈 서비스 약관 동의
		check1 = (ImageView)findViewById(R.id.rule_1_check);
		rule1 = (TextView)findViewById(R.id.rule_1_text);
		check1Layout = (LinearLayout)findViewById(R.id.rule_1_layout);
		rule1.setOnClickListener(this);
		check1Layout.setOnClickListener(this);

		// Outside the ko_KR locale, the terms box starts ticked, so login works without a tap; in
		// ko_KR the user must tick it first.
		if(!Locale.getDefault().toString().equalsIgnoreCase(Locale.KOREA.toString())){   
			check1.setImageResource(R.drawable.intro_checkbox_p);
			isCheck1 = true;
		}

		mMainLayout = (RelativeLayout)findViewById(R.id.login_main_layout);

		// viewpager 객체 생성
		mPager = (ViewPager) findViewById(R.id.facebook_login_viewpager);
		mAdapterPager = new PagerAdapterClass(this);

		// With three pages, a limit of 2 keeps every page alive on both sides of the current one.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(mAdapterPager);
		mPager.setOnPageChangeListener(new PageChangeListener());
		mPager.setCurrentItem(0);

		// 기다리는 시간
		loadingLayout = (RelativeLayout)findViewById(R.id.top_logo_layout);
		blurImage = (ImageView)findViewById(R.id.blur_image);
		loadingProgress = (ProgressBar)findViewById(R.id.progress_loading);
		loadingProgress.setMax(limitTime);

		blurImage.setBackgroundResource(R.drawable.img_guide_01_blur);
		// Bitmap of the first guide page, matching the initial pager position; PageChangeListener
		// replaces it on each page change.
		selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide_01);

		mTimer = new Timer();

		//== 타이머 테스크
		TimerTask mTimeTask1Sec = new TimerTask() {

			public void run() {
				// TimerTask runs on the Timer's own thread, so the page change is posted to
				// mHandler to reach the main thread.
				mHandler.post(new Runnable(){
					public void run() {
						position++;
						if(position == 3)
							position = 0;

						mPager.setCurrentItem(position,true);		
					}
				});
				return;
			}
		};

		// The first turn comes after 2.5 s and then every 2.5 s, giving pages 1, 2, 0, 1, and so
		// on.
		mTimer.schedule(mTimeTask1Sec, 2500, 2500);

		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				// Lifting a finger off the pager cancels the timer for good, because
				// ReleaseTimerTask nulls it and nothing here creates a new one.
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					ReleaseTimerTask();
				}
				return false;
			}
		});		
	}

	/**
	 * 타이머 제거
	 */
	public void ReleaseTimerTask(){
		// The null check makes repeat calls harmless, since both the touch listener and loginProc
		// call this.
		if( mTimer != null )
		{
			LogUtils.vv("log1", "타이머 릴리즈");
			mTimer.cancel();
			mTimer = null;
		}

	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * back 버튼
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
					// The first back press returns false without passing to super, so the activity
					// stays; message BACK clears the flag after 2000 ms.
					if(!mBack2Flag){

						Toast.makeText(LoginActivity.this, getResources().getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
						mBack2Flag = true;
						mHandler.sendEmptyMessageDelayed(BACK, 2000);
						return false;

					}else{

						// A second press within the two-second window calls killAllActivities and
						// then falls through to super.onKeyDown.
						killAllActivities();

					}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		switch(v.getId()){


		case R.id.rule_1_layout:
			if(isCheck1){
				check1.setImageResource(R.drawable.intro_checkbox);
				isCheck1 = false;
			}else{
				check1.setImageResource(R.drawable.intro_checkbox_p);
				isCheck1 = true;
			}
			break;
		case R.id.rule_1_text:

			final CharSequence[] items = { getResources().getString(R.string.rule_1), getResources().getString(R.string.privacy) };

			AlertDialog.Builder builder;
			// The themed Builder constructor exists only from HONEYCOMB (API 11), so older devices
			// use the plain one.
			if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
				builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

			}else{
				builder = new AlertDialog.Builder(this);
			}

			builder.setItems(items,new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					LogUtils.vv("log1", "item : " + item);

					Intent intent = new Intent(LoginActivity.this, RuleActivity.class);
					if(item == 0)
					{
						String title_msg = getResources().getString(R.string.rule_msg);
						// If the title has a middle dot anywhere, the first character is cut off
						// and the rest trimmed, for example "· Terms" becomes "Terms".
						if(title_msg.contains("·"))
							title_msg = title_msg.substring(1, title_msg.length()).trim();
					
						intent.putExtra("rule_title", title_msg);
						intent.putExtra("url",   Config.getString("WEB_SERVER_URL") + "/web/rule?locale="+Locale.getDefault());

					}else{
						String title_msg = getResources().getString(R.string.privacy_rule);
						if(title_msg.contains("·"))
							title_msg = title_msg.substring(1, title_msg.length()).trim();
						
						intent.putExtra("rule_title", title_msg);
						intent.putExtra("url",   Config.getString("WEB_SERVER_URL") + "/web/privacy?locale="+Locale.getDefault());
					}
					

					startActivity(intent);
				}
			});

			AlertDialog alert = builder.create();
			alert.setCancelable(true);
			alert.show();
			break;

		case R.id.login_bt:
			
			LinearLayout pressView1 = (LinearLayout)findViewById(R.id.login_1_ly);
			ImageView pressView2 = (ImageView)findViewById(R.id.login_1_img);
			LinearLayout pressView3 = (LinearLayout)findViewById(R.id.login_2_ly);
			ImageView pressView4 = (ImageView)findViewById(R.id.login_2_img);
			pressView1.performClick();
			pressView2.performClick();
			pressView3.performClick();
			pressView4.performClick();
			
			// Login starts only with the terms box ticked; the result comes back through the
			// LoginListener set in onCreate.
			if(isCheck1){
				rennClient.login(this);				
			}else{
				Toast.makeText(LoginActivity.this, R.string.none_checked, Toast.LENGTH_SHORT).show();
			}
			
			break;

		}
	}

	private void executeMainActivity(){
		Intent intent = new Intent(LoginActivity.this,FriendLayMain.class);
		// CLEAR_TOP together with NEW_TASK opens the main screen in a fresh task state, removing
		// activities above it if it is already on the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void runMenuFragment(Fragment f, String tagName) {
		if (getSupportFragmentManager() == null) {
			return;
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The transaction joins the back stack under tagName, so back undoes the replace.
		ft.addToBackStack(tagName);

		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved, at the cost of losing it on restore.
		ft.replace(R.id.content_frame, f, tagName).commitAllowingStateLoss();
	}



	/**
	 * Shows a non-cancelable gender choice; the first callback sends "F" and the second sends "M"
	 * through SetDoGender, using the FB_ID and session_key that apiLogin stored. On success,
	 * loginProc runs with "female" or "male", which overwrites the empty gender in Config. On
	 * failure, a dialog is shown whose button calls killAllActivities.
	 */
	private void SetGenderAlert(final Login result){
		dismissUiHoldAnimDlg();
		GenderDialog dlg = new GenderDialog(LoginActivity.this,R.style.Dialog);
		dlg.setCancelable(false);
		dlg.setCallbackListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 여
				LogUtils.vv("cook", "여자 클릭");

				SetDoGender sd = new SetDoGender(Config.getString("FB_ID"), Config.getString("session_key"), "F");
				sd.request(new AbstractResource.Callback() {

					@Override
					public void onResult(IResource data) {
						if(data.isSuccessed()){
							loginProc(result,"female");
						}else{
							SimpleDialogs.createCustomDialog(LoginActivity.this, R.string.net_not_available_1, false, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											killAllActivities();

										}
									}).show();
						}
					}
				});
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 남
				LogUtils.vv("cook", "남자 클릭");
				SetDoGender sd = new SetDoGender(Config.getString("FB_ID"), Config.getString("session_key"), "M");
				sd.request(new AbstractResource.Callback() {

					@Override
					public void onResult(IResource data) {
						if(data.isSuccessed()){
							loginProc(result,"male");
						}else{
							SimpleDialogs.createCustomDialog(LoginActivity.this, R.string.net_not_available_1, false, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											killAllActivities();

										}
									}).show();
						}	
					}
				});
			}
		});

		try{
			dlg.show();
		}catch(Exception e){

		}
	};

	private void apiLogin(final int count, final String uid, final String f_token) {
		LogUtils.vv("temp", "count: " + count);
		// count reaches 0 after three failed requests when called with 3, for example 3 → 2 → 1 →
		// 0; the error dialog then shows the last mErrorMsg.
		if(count == 0){
			LogUtils.vv("temp", "ERROR_MSG: " + ERROR_MSG);
			dismissUiHoldAnimDlg();
			showDialog(ERROR_MSG);
			return;
		}
		
		showUiHoldAnimDlg();
		Login login = new Login(uid,f_token,Login.cid,Build.MODEL);
		login.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				if (data.isSuccessed()) {
					final Login result = (Login)data;
					// Every session field is put in Config before branching, so SetGenderAlert and
					// loginProc can read FB_ID and session_key from there.
					Config.put("FB_ID", result.uid);
					Config.put("MEM_NAME",result.mem_name);
					Config.put("is_login",true);		
					Config.put("gender",result.gender);
					Config.put("session_key",result.session_key);
					Config.put("my_img_path", result.main_img_url);
					if(TextUtils.isEmpty(result.gender)){
						LogUtils.vv("cook", "성별 없어..");
						SetGenderAlert(result);
					}else{
						LogUtils.vv("cook", "성별 있음..");
						loginProc(result,null);
					}
				} else {
					mErrorCode = data.getErrorCode();
					mErrorMsg = data.getErrorMsg();
					
					// Error code "1000" clears the login state through Common.logOutClear and
					// stops retrying; any other failure retries with one less attempt.
					if(!TextUtils.isEmpty(mErrorCode) && mErrorCode.equalsIgnoreCase("1000")){
						Common.logOutClear();
						dismissUiHoldAnimDlg();
						showDialog(ERROR_MSG);
					}else{
						LogUtils.vv("temp", "error msg : " + data.getErrorMsg());
						apiLogin(count - 1, uid, f_token);
					}
				}
			}
		});
	}
	
	/**
	 * Writes the session to the local DB and moves on to the main screen; a non-empty gender
	 * argument overrides the Config value first.
	 */
	private void loginProc(final Login result,String gender){
		if(!TextUtils.isEmpty(gender)){
			Config.put("gender",gender);
		}
		LogUtils.vv("session", "로그인 액티비티 세션키 : " + (TextUtils.isEmpty(Config.getString("session_key")) ? "" : "***"));
		//db 데이타 셋팅
		DBProvider db = new DBProvider(LoginActivity.this);
		db.open();
		DBData dbData = null;
		if(db != null) dbData = db.getDBData();
	
		// Values of the old row are carried over: save_time defaults to "0" when it is missing or
		// empty, and the guide flags default to "0" when there is no row.
		String savetime,show_guide1="0",show_guide2="0";
		if(dbData != null){
			if(TextUtils.isEmpty(dbData.save_time)){
				savetime = "0";
			}else{
				savetime = dbData.save_time;
			}
			show_guide1		=	dbData.show_guide1;
			show_guide2		=	dbData.show_guide2;
		}else{
			savetime = "0";
		}
		// All rows are deleted before one insert, so the table holds exactly the current session
		// after this.
		db.deleteAllDB();
		db.insertDB(result.uid, result.session_key, savetime, Config.getString("facebook_token"), Config.getString("API_SERVER_URL"),"", show_guide1, show_guide2);
		db.close();
		
		ReleaseTimerTask();
		//화면전환

		dismissUiHoldAnimDlg();

		// Waits of 5 s or more show the blurred overlay and a progress bar; shorter waits go
		// straight to the main screen.
		if(result.wait_sec>=5){
			if(currentPos == 0){
				blurImage.setImageResource(R.drawable.img_guide_01_blur);
			}else if(currentPos == 1){
				blurImage.setImageResource(R.drawable.img_guide_02_blur);
			}else{
				blurImage.setImageResource(R.drawable.img_guide_03_blur);
			}
			loadingLayout.setVisibility(View.VISIBLE);
			AnimUtils.fadeIn(blurImage, 2000);

			final int waitTime = (result.wait_sec)*1000;
			// progress step per 10 ms tick so that limitTime is reached after waitTime (at least 1)
			final int marginTime = Math.max(1, (int)(60000/waitTime));
			LogUtils.vv("size", "result.wait_sec: " + result.wait_sec);
			LogUtils.vv("size", "marginTime: " + marginTime);
			Thread mThread = new Thread( new Runnable() {
				@Override
				public void run() {
					while(true)
					{  
						try {
							Thread.sleep(10);
						} catch(InterruptedException e) {
							break;
						} catch(Exception e) {
							break;
						}

						progressInt += marginTime;
						loadingProgress.setProgress(progressInt);
						if(progressInt>=limitTime)
						{
							// The thread is not the main thread, so the dialog dismissal and the
							// screen change are posted to mHandler.
							mHandler.post( new Runnable() {
								@Override
								public void run() {
									dismissUiHoldAnimDlg();
									executeMainActivity();
								}
							});


							break;
						}
					}

				}
			});
			mThread.start();
		}else{
			dismissUiHoldAnimDlg();
			executeMainActivity();
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case END_PROC_NET:
			// Removing the dialog makes the next showDialog with the same id build it again in
			// onCreateDialog, so ERROR_MSG shows the current mErrorMsg rather than the old one.
			removeDialog(END_PROC_NET);
			break;
		case ERROR_MSG:
			removeDialog(ERROR_MSG);
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case END_PROC_NET:
			dialog = SimpleDialogs.createCustomDialog(LoginActivity.this, getResources().getString(R.string.network_not_available), R.string.ok,
					false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			break;
		case ERROR_MSG:
			// The message is whatever mErrorMsg holds when the dialog is built; the OK button only
			// closes it.
			dialog = SimpleDialogs.createCustomDialog(LoginActivity.this, mErrorMsg, R.string.ok, false, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}


	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {

			LogUtils.vv("log1", "pos: " + pos);

			// The dot icons, the guide text and selectedBitmap all follow pos, and any value other
			// than 0 or 1 is treated as the third page.
			currentPos = pos;
			if(pos == 0){
				point1.setImageResource(R.drawable.ic_paging_p);
				point2.setImageResource(R.drawable.ic_paging);
				point3.setImageResource(R.drawable.ic_paging);
				guideText1.setText(R.string.guide_text1);
				selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide_01);
			}else if(pos == 1){
				point1.setImageResource(R.drawable.ic_paging);
				point2.setImageResource(R.drawable.ic_paging_p);
				point3.setImageResource(R.drawable.ic_paging);
				guideText1.setText(R.string.guide_text2);
				selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide_02);
			}else{
				point1.setImageResource(R.drawable.ic_paging);
				point2.setImageResource(R.drawable.ic_paging);
				point3.setImageResource(R.drawable.ic_paging_p);
				guideText1.setText(R.string.guide_text3);
				selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide_03);
			}

			AnimUtils.scaleIn(guideText1, 0, 300);

		}
	}



	class UiThread extends Thread implements Runnable{
		public void run(){
			super.run();
			// What 102 asks for is a blur of selectedBitmap, handled by mHandler.
			mHandler.sendEmptyMessage(102);
		}
	}



	/**
	 * Built on the looper of the thread that constructs the activity, which for an activity is the
	 * main thread; timer and wait-thread work is posted here.
	 */
	Handler mHandler = new Handler(Looper.myLooper())
	{
		public void handleMessage(Message msg) {
			Bitmap mBitmap;
			switch (msg.what) {
			case BACK:
				mBack2Flag = false;
				break;
			case 102:
				// selectedBitmap and a radius of 50 go to Common.fastblur, and the result fades in
				// over blurImage for 2000 ms.
				mBitmap = Common.fastblur(selectedBitmap, 50);
				blurImage.setImageDrawable(new BitmapDrawable(mBitmap));
				AnimUtils.fadeIn(blurImage, 2000);
				break;
			}
		};
	};

	Bitmap selectedBitmap;

	/**
	 * 뷰페이저
	 */	
	public class PagerAdapterClass extends PagerAdapter {

		private LayoutInflater mInflater;
		private ImageView userImage;

		public PagerAdapterClass(Context c){
			super();
			mInflater = LayoutInflater.from(c);
		}

		public void setFSize(int fsize){
		}

		@Override
		public int getCount() {
			// Fixed at three guide pages, which matches the timer's wrap at 3 and the three dots.
			return 3;
		}

		@Override
		public Object instantiateItem(View pager, int position) {

			View v = mInflater.inflate(R.layout.login_pager_item, null);

			RelativeLayout imgedLayout = (RelativeLayout)v.findViewById(R.id.login_img_layout);

			ImageView contentImage =  (ImageView)v.findViewById(R.id.login_img_pager);

			if(position == 0){
				contentImage.setImageResource(R.drawable.img_guide_01);
			}else if(position == 1){
				contentImage.setImageResource(R.drawable.img_guide_02);
			}else{
				contentImage.setImageResource(R.drawable.img_guide_03);
			}
			// The page view is added to the pager directly and returned as its own key, which is
			// what isViewFromObject compares by identity.
			mPager.addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager)pager).removeView((View)view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
			// keeping the existing ones.
			return POSITION_NONE;
		}
	}


}
