/*
 * Startup screen that runs a chain of asynchronous server calls before choosing where the user
 * goes. apiDomain calls GetDomain and retries on failure. Two seconds after success, apiInit calls
 * InitInfo and compares version codes. runActivity then opens the main screen, opens the login
 * screen, or restarts the RennClient login using session values from Config or the local DB. A
 * successful RennClient login calls apiLogin, which stores account data in Config and asks for a
 * gender through GenderDialog if the server has none. loginProc then rewrites the DB record and
 * opens FriendLayMain. Failures and update prompts appear as managed dialogs keyed by the int ids
 * below.
 */
package renn.miniram.friendlay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.renn.rennsdk.RennClient;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import renn.miniram.friendlay.api.GetDomain;
import renn.miniram.friendlay.api.InitInfo;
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

/**
 * 
 * @class name      : IntroActivity
 * @description     : 인트로 페이지 엑티비티 (intro페이지)
 * 
 */
public class IntroActivity extends BaseActivity{
	/** 전체적인 프로세스 정지할때의 메세지 */
	private final int END_PROC_NET = 100;
	/**
	 * Shown when apiLogin runs out of attempts. Its button opens LoginActivity.
	 */
	private final int LOGIN_ERROR = 120;
	
	/** 버전체크를 위한 다이얼로그 위한 메세지 */
	private final int DLG_MUST_UPDATE_1 = 101;
	/**
	 * 101 is a required update with no way to continue. 102 adds a second button that resumes
	 * startup. These ids share one number space with BACK (3), both as dialog ids and as mHandler
	 * message codes, so they must stay distinct.
	 */
	private final int DLG_MUST_UPDATE_2 = 102;
	
	/** 에러코드 */
	private String mErrorCode;
	/** 에러메세지 */
	private String mErrorMsg;
	
	/** 업데이트 URL*/
	private String updateUrl;
	/** 업데이트 메세지 */
	private String updateMsg;
	RennClient rennClient;
	/**
	 * True from onCreate until onDestroy. runActivity does nothing while it is false, so a late
	 * server reply cannot open screens after this activity is gone.
	 */
	public boolean isAlived = false;
	private ImageView introLogo;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext());
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_intro);
		isAlived = true;
		setInitResources();
		// setInitDatas starts the network chain here, before rennClient is set up below.
		// runActivity uses rennClient only after both the GetDomain and InitInfo replies and a
		// 2000 ms delay.
		setInitDatas();
		
		rennClient = RennClient.getInstance(this);

		rennClient.init(Common.APP_ID, Common.API_KEY, Common.SECRET_KEY);

		// 요청할 권한 범위 설정
		rennClient.setScope("read_user_blog read_user_photo read_user_status read_user_album read_user_comment read_user_share publish_blog publish_share send_notification photo_upload status_update create_album publish_comment publish_feed");
		rennClient.setTokenType("bearer");
		rennClient.setLoginListener(new RennClient.LoginListener() {
			@Override
			public void onLoginSuccess() {			

				LogUtils.vv("temp", "onLoginSuccess");
				// facebook_token saved here is later written to the DB by loginProc.
				Config.put("facebook_auth_id", IntroActivity.this.rennClient.getUid().toString());
                Config.put("facebook_token", IntroActivity.this.rennClient.getAccessToken().accessToken);

                // 3 is the attempt budget: after three failed Login replies the count reaches 0
                // and LOGIN_ERROR is shown.
                IntroActivity.this.apiLogin(3, IntroActivity.this.rennClient.getUid().toString(),IntroActivity.this.rennClient.getAccessToken().accessToken);
   		
			}
			
			@Override
			public void onLoginCanceled() {

				LogUtils.vv("temp", "onLoginCanceled");
			}
		});
		
	}

	@Override
	protected void onPause() {
		super.onPause();	
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		

		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		isAlived = false;
	}

	/**
	 * @method name   : setInitDatas
	 * @description   : 초기 시작 데이터 설정 (설정 값 있으면 불러오는 루틴등..)
	 * 
	 */
	private void setInitDatas() {		
		// Copies the extras set by AppAliveCheckService into Config. An extra that is absent is
		// stored as null.
		Config.put("t_type", getIntent().getStringExtra("t_type"));
		Config.put("t_mno", getIntent().getStringExtra("t_mno"));		
		Config.put("t_cno", getIntent().getStringExtra("t_cno"));
		
		// Allows up to three GetDomain attempts.
		apiDomain(3);
		
	}

	
	/**
	 * @method name   : setInitResources
	 * @description   : 화면 구성을 위한 각 리소스 정의
	 * 
	 */
	private void setInitResources() {	 		
		introLogo = (ImageView)this.findViewById(R.id.intro_logo);
		
		// Compares full locale strings such as "ko_KR". A plain "ko" locale or another region
		// falls through to the default logo.
		if (Locale.getDefault().toString()
				.equalsIgnoreCase(Locale.KOREA.toString())) {
			introLogo.setImageResource(R.drawable.img_logo_ko);		
		} else if (Locale.getDefault().toString()
				.equalsIgnoreCase(Locale.JAPAN.toString())) {
			introLogo.setImageResource(R.drawable.img_logo_jp);		
		}else{
			introLogo.setImageResource(R.drawable.img_logo);	
		}
		
	}
	
	/**
	 * c is the number of attempts left. The sequence 3, 2, 1 makes requests, and 0 shows
	 * END_PROC_NET instead of requesting.
	 */
	public void apiDomain(final int c){
		if(c == 0){
			try{
				showDialog(END_PROC_NET);					
			}catch(Exception e){}
			return;
		}
		GetDomain domain = new GetDomain();
		domain.request(new AbstractResource.Callback() {
			
			@Override
			public void onResult(IResource data) {				
				if (data.isSuccessed()) {
					// The new Handler is bound to the Looper of the thread running onResult.
					new Handler().postDelayed(new Runnable() {						
						@Override
						public void run() {
							apiInit();
							
						}
					}, 2000);					
				} else {
					// mErrorMsg feeds the END_PROC_NET dialog built in onCreateDialog. A fixed
					// string is used when the server sends no text.
					IntroActivity.this.mErrorMsg = data.getErrorMsg();
					
					if (TextUtils.isEmpty(IntroActivity.this.mErrorMsg)) {
						IntroActivity.this.mErrorMsg = getResources().getString(R.string.net_not_available_1);
					}
					
					LogUtils.vv("temp", "error msg : " + data.getErrorMsg());
					// Retries at once, with no delay, using one fewer attempt.
					IntroActivity.this.apiDomain(c-1);
				}
			}
		});
	}
	
	/**
	 * @method name   : apiInit
	 * @description   : 처음 접속했을때 초기화 루틴
	 * 
	 */
	private void apiInit() {
		InitInfo init = new InitInfo();
		init.request(new AbstractResource.Callback() {
			
			@Override
			public void onResult(IResource data) {			
					if (data.isSuccessed()) {
						InitInfo result = (InitInfo)data;				

						// Kept for the DLG_MUST_UPDATE dialogs, which read these fields when they
						// are built.
						updateMsg = result.update_str;
						updateUrl = result.update_url;
						Config.put("event_url", result.event_url);
				
						if(TextUtils.isEmpty(result.cur_version_code)) {
						}else{
							// For example, with VERSION_CODE 12, a server value of "12" continues
							// startup, while "13" shows an update dialog.
							if(Common.VERSION_CODE >= Integer.parseInt(result.cur_version_code)){
								runActivity();
							}else{
								//구버전
								if(result.update_must){
									// Going through mHandler shows the dialog on the thread that
									// created the activity, whatever thread delivered this reply.
									mHandler.obtainMessage(DLG_MUST_UPDATE_1).sendToTarget();
								}else{
									mHandler.obtainMessage(DLG_MUST_UPDATE_2).sendToTarget();														
								}
							}
						}
						
						
					}else{

						IntroActivity.this.mErrorMsg = data.getErrorMsg();
						
						if (TextUtils.isEmpty(IntroActivity.this.mErrorMsg)) {
							IntroActivity.this.mErrorMsg = getResources().getString(R.string.net_not_available_1);
						}     	
								
						LogUtils.vv("temp", "error msg : " + data.getErrorMsg());

						try{
							// Unlike GetDomain, a failed InitInfo is not retried.
							showDialog(END_PROC_NET);
						}catch(Exception e){}
					}
				}
		});
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose. The first listener sends "F" and
	 * the second sends "M", and each passes the matching word to loginProc once the server accepts
	 * it.
	 */
	private void SetGenderAlert(final Login result) {
		GenderDialog genDialog = new GenderDialog(this, R.style.Dialog);
		genDialog.setCancelable(false);
		genDialog.setCallbackListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtils.vv("cook", "여자 클릭");
		
				// Uses the FB_ID and session_key that apiLogin has just stored.
				SetDoGender setGender = new SetDoGender(Config.getString("FB_ID"), Config.getString("session_key"), "F");
				setGender.request(new AbstractResource.Callback() {
					
					@Override
					public void onResult(IResource data) {
						if (data.isSuccessed()) {
							loginProc(result, "female");
						}else{
							// If the server refuses, the only way forward is this dialog, which
							// closes every activity.
							SimpleDialogs.createCustomDialog(IntroActivity.this, R.string.net_not_available_1, false,
									new DialogInterface.OnClickListener() {
										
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
				LogUtils.vv("cook", "남자 클릭");
				
				SetDoGender setGender = new SetDoGender(Config.getString("FB_ID"), Config.getString("session_key"), "M");
				setGender.request(new AbstractResource.Callback() {
					
					@Override
					public void onResult(IResource data) {
						if (data.isSuccessed()) {
							loginProc(result, "male");
						}else{
							SimpleDialogs.createCustomDialog(IntroActivity.this, R.string.net_not_available_1, false,
									new DialogInterface.OnClickListener() {
										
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
		// Any exception from show() is ignored, and the login flow then stops here.
		try{
			genDialog.show();
		}catch(Exception e){
		}
	}

	
	/**
	 * count is the number of attempts left. At 0, LOGIN_ERROR is shown instead of sending a
	 * request.
	 */
	private void apiLogin(final int count, final String uid, final String f_token) {
	
		if(count == 0){
			try{
				showDialog(LOGIN_ERROR);
			}catch(Exception e){}
		}else{
			Login login = new Login(uid, f_token, Login.cid, Build.MODEL);
			login.request(new AbstractResource.Callback() {

				@Override
				public void onResult(IResource data) {
					if (data.isSuccessed()) {
						final Login result = (Login) data;
					
						// SetDoGender and runActivity read these Config values later.
						Config.put("FB_ID", result.uid);
						Config.put("MEM_NAME", result.mem_name);
						Config.put("is_login", true);
						Config.put("gender", result.gender);
						Config.put("session_key", result.session_key);
						Config.put("my_img_path", result.main_img_url);

						LogUtils.vv("cook", "성별 : " + result.gender);
						
						// An empty gender sends the user through GenderDialog before loginProc.
						// Otherwise loginProc runs with null and keeps the server's gender.
						if (TextUtils.isEmpty(result.gender)) {
							LogUtils.vv("cook", "성별 없어..");

							SetGenderAlert(result);
						} else {
							LogUtils.vv("cook", "성별 있음..");
							loginProc(result, null);
						}

					} else {
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						
						if (TextUtils.isEmpty(mErrorMsg)) {
							mErrorMsg = getResources().getString(R.string.net_not_available_2);
						}
						
						// Error code "1000" clears the login through Common.logOutClear and stops
						// retrying without showing a dialog. Any other failure retries with one
						// fewer attempt.
						if(!TextUtils.isEmpty(mErrorCode) &&  mErrorCode.equalsIgnoreCase("1000")){							
							Common.logOutClear();
							
						}else{						
							LogUtils.vv("temp", "error msg : " + data.getErrorMsg());
							IntroActivity.this.apiLogin(count-1, uid, f_token);
							
						}
						
					}
				}
			});
		} 
	}

	/**
	 * A null or empty gender leaves the value from the Login reply in Config.
	 */
	private void loginProc(final Login result, String gender) {
		String savetime = "";
		String show_guide1 = "0";
		String show_guide2 = "0";
	
		if (!TextUtils.isEmpty(gender)) {
			Config.put("gender", gender);
		}

		// Reads the stored record first so that save_time and the guide flags survive. All rows
		// are then deleted and one new row is inserted with the new uid and session. save_time
		// becomes "0" when it is missing or empty, and the guide flags stay "0" when there is no
		// record.
		DBProvider db = new DBProvider(IntroActivity.this);
		db.open();

		DBData dbData = db.getDBData();

		if (dbData != null) {
			LogUtils.vv("log1", "인트로에서 savetiem: " + dbData.save_time);
			if (TextUtils.isEmpty(dbData.save_time)) {
				savetime = "0";
			} else {
				savetime = dbData.save_time;
			}

			show_guide1 = dbData.show_guide1;
			show_guide2 = dbData.show_guide2;
		} else {
			savetime = "0";
		}

		db.deleteAllDB();
		db.insertDB(result.uid, result.session_key, savetime,
				Config.getString("facebook_token"),
				Config.getString("API_SERVER_URL"), "", show_guide1,
				show_guide2);
		db.close();

		LogUtils.vv("session", "result.fb_id: " + result.uid);
		// The session key is masked in logs, showing only whether it is present.
		LogUtils.vv("session", "result.session_key: " + (TextUtils.isEmpty(result.session_key) ? "" : "****"));
		
		executeMainActivity();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
				
		
	}
	
	/**
	 * Implements press-back-twice-to-exit. The first press shows a toast, sets this flag and
	 * schedules BACK to clear it after 2000 ms. A second press inside that window calls
	 * killAllActivities. The first press returns without calling super.onKeyDown.
	 */
	private boolean mBack2Flag = false;
	private final int BACK = 3;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:		
			if(!mBack2Flag){
				Toast.makeText(this, getResources().getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
				mBack2Flag = true;
				mHandler.sendEmptyMessageDelayed(BACK, 2000);
				return false;
			}
			killAllActivities();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Created as a field during construction, so it runs on the thread that creates the activity.
	 */
	Handler mHandler = new Handler(){		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){

			case DLG_MUST_UPDATE_1:
				try{
					showDialog(DLG_MUST_UPDATE_1);
				}catch(Exception e){
					
				}
				break;
			case DLG_MUST_UPDATE_2:
				try{
					showDialog(DLG_MUST_UPDATE_2);
				}catch(Exception e){
					
				}
				break;
			case BACK:
				mBack2Flag = false;
				break;
			}
		}
				
	};
	
	
	private void runActivity(){
		if(isAlived){
			
			LogUtils.vv("session", "세션키11 : " + (TextUtils.isEmpty(Config.getString("session_key")) ? "" : "****"));			
			LogUtils.vv("session", "KEY_FB_ID11 : " + Config.getString("FB_ID"));		
		
			DBProvider db = new DBProvider(this);
			db.open();
			DBData data = null;
			if(db != null){		
				data = db.getDBData();
			}
			db.close();
			
			// If the session key or FB_ID is missing, values from the DB record are restored and
			// RennClient login is started again. With no record, the user goes to LoginActivity.
			// If both are present, the main screen opens directly.
			if((TextUtils.isEmpty(Config.getString("session_key"))) ||  (TextUtils.isEmpty(Config.getString("FB_ID")))){
				//db저장한거 있는지 봄
				if(data != null){
					//가져온 값 적용
					Config.put("facebook_token", data.facebook_token);
					Config.put("session_key", data.session_key);
					Config.put("FB_ID", data.fb_id);					
					
					LogUtils.vv("session", "KEY_FACEBOOK_TOKEN : " + (TextUtils.isEmpty(data.facebook_token) ? "" : "****"));
					LogUtils.vv("session", "KEY_SESSION_KEY : " + (TextUtils.isEmpty(data.session_key) ? "" : "****"));			
					LogUtils.vv("session", "KEY_FB_ID : " + data.fb_id);			
						
					// On success, the listener set in onCreate calls apiLogin with a fresh uid and
					// token.
					rennClient.login(this);
					
				}else{
					executeLoginActivity();
				}
				
			}else{
				Config.put("is_login",  true);
				
				executeMainActivity();
			}
		}
	}
	
	/**
	 * Removing each known id from the managed-dialog cache means the next showDialog for that id
	 * calls onCreateDialog again, so the text reflects the current mErrorMsg or updateMsg.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id){
		
		case END_PROC_NET:
			removeDialog(END_PROC_NET);
			break;
		
		case DLG_MUST_UPDATE_1:
			removeDialog(DLG_MUST_UPDATE_1);
			break;
		case DLG_MUST_UPDATE_2:
			removeDialog(DLG_MUST_UPDATE_2);
			break;
		case LOGIN_ERROR:
			removeDialog(LOGIN_ERROR);
			break;
		}
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		
		switch(id){
		
		case END_PROC_NET:
			// END_PROC_NET and LOGIN_ERROR both show mErrorMsg. They differ only in their button
			// action.
			dialog = SimpleDialogs.createCustomDialog(this, mErrorMsg, R.string.ok, false,
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							killAllActivities();
						}
					});
			break;
		

		case DLG_MUST_UPDATE_1:
			dialog = SimpleDialogs.createCustomDialog(this, updateMsg, false,
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With no URL, the activity just finishes.
							if(!TextUtils.isEmpty(updateUrl)){
								Intent intent =  new Intent(Intent.ACTION_VIEW);
								Uri u = Uri.parse(updateUrl);
								intent.setData(u);
								startActivity(intent);
							}
							IntroActivity.this.finish();
						}
					});
			break;
		case DLG_MUST_UPDATE_2:
			dialog = SimpleDialogs.createCustomDialog(this, updateMsg, true,
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(!TextUtils.isEmpty(updateUrl)){
								Intent intent =  new Intent(Intent.ACTION_VIEW);
								Uri u = Uri.parse(updateUrl);
								intent.setData(u);
								startActivity(intent);
							}
							IntroActivity.this.finish();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the optional update offers a way to continue: this second
							// button resumes startup.
							runActivity();
							
						}
					});
			break;
			
		case LOGIN_ERROR:
			dialog = SimpleDialogs.createCustomDialog(this, mErrorMsg, R.string.ok, false,
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After login retries are used up, the user is sent to manual login.
							executeLoginActivity();
						}
					});
			break;
	
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}		
		return dialog;
	}
	
	
	/**
	 * @method name   : executeLoginActivity
	 * @description   : 로그인 페이지 실행
	 * 
	 */
	public void executeLoginActivity(){
		Intent intent = new Intent(this, LoginActivity.class);
		// Reuses an existing LoginActivity, and finishing removes this intro screen from the back
		// stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);		
        startActivity(intent);
        finish();
	}
	
	/**
	 * @method name   : executeMainActivity
	 * @description   : 메인 페이지 실행
	 * 
	 */
	public void executeMainActivity(){
		Intent intent = new Intent(this, FriendLayMain.class);
		// Same reuse flags as executeLoginActivity. finish() keeps back from returning to the
		// intro.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);		
        startActivity(intent);
        finish();
	}

}
