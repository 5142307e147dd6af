/*
 * Shows an account subpage with the stored email address and two actions, log out and reset usage
 * info, each behind a confirmation dialog. On creation it slides in from the right, asks the
 * "setting" fragment to play its out animation, and sets up the shared title bar with a back
 * button. Confirming logout clears local state and logs out of the RennClient. Confirming reset
 * calls the server reset API and deletes the local chat database. close() plays a slide-out whose
 * end pops the back stack, and it gives the setting screen its title bar back.
 */
package renn.miniram.friendlay.menu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renn.rennsdk.RennClient;
import com.slidingmenu.lib.SlidingMenu;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.SetReset;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.SimpleDialogs;
import renn.miniram.friendlay.db.DBChat;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class Logout extends BaseFragment implements View.OnClickListener {
	
	private LinearLayout mMainLayout;
	private Animation mCloseAnim;
	private String mErrorCode, mErrorMsg;
	private MainEventListener mMainListener;
	private SlidingMenu mSlideMenu;
	/**
	 * True while the close animation runs, so close() cannot start it a second time.
	 */
	boolean isStartAnim;
	
	public static Logout fOne;
	
	/**
	 * Returns one shared instance, created on first use.
	 */
	public static Logout newInstance(){
		if(fOne==null){
 			fOne = new Logout();
 		}
		return fOne;
	}
	
	public void setObject(Object obj) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_setting_logout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMainLayout = (LinearLayout)getActivity().findViewById(R.id.layout_setting_logout);
		// The slide-in and the setting fragment's out animation run before the views are
		// configured, so both pages move at the same time.
		pageAnimation();
		setInitResources();
		setInitDatas();
		mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
		// Ending the close animation pops this fragment off the back stack.
		mCloseAnim.setAnimationListener(closeOkComplete);
		((LinearLayout)getActivity().findViewById(R.id.layout_setting_logout)).setOnClickListener(null);
	}
	
	private void setInitDatas(){
		
	}
	
	private void setInitResources(){
		setTitleViews();
		TextView mail = (TextView)getActivity().findViewById(R.id.logout_account);
		// Shows the email saved in Config. It is read once, when the page is created.
		mail.setText(Config.getString("email_str"));
		Button logout = (Button)getActivity().findViewById(R.id.logout_link_release);
		
		Button reset = (Button)getActivity().findViewById(R.id.logout_info_reset);
		
		logout.setOnClickListener(this);
		reset.setOnClickListener(this);
	}
	
	private void updateViews(){
		
	}

	public void setSlideMenu(SlidingMenu slideMenu){
		mSlideMenu = slideMenu;
	}
	
	public void setMainEventListener(MainEventListener main_listener){
		mMainListener = main_listener;
	}
	
	public void setTitleViews(){
		TextView textTitle = (TextView)getActivity().findViewById(R.id.t_title);
		textTitle.setText(R.string.menu6_4_str);
		textTitle.setVisibility(View.VISIBLE);
		

		RelativeLayout titleLayout = (RelativeLayout)getActivity().findViewById(R.id.t_layout_titlebar);
		// Consumes every touch on the title bar so the touches do not pass through to views
		// beneath it.
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		Button listSingleBtn = (Button)getActivity().findViewById(R.id.list_single_bt);
		listSingleBtn.setVisibility(View.GONE);
		
		ImageButton btnMenu = (ImageButton)getActivity().findViewById(R.id.t_menu_bt);
		btnMenu.setVisibility(View.GONE);
		
		ImageButton btnBack = (ImageButton)getActivity().findViewById(R.id.t_menu_back);
		btnBack.setVisibility(View.VISIBLE);
		// The back button goes through onClick, which delegates to the activity's own back
		// handling.
		btnBack.setOnClickListener(this);
		
		Button btnReport = (Button)getActivity().findViewById(R.id.t_bug_report);
		btnReport.setVisibility(View.GONE);
		
		RelativeLayout btnCandy = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
		btnCandy.setVisibility(View.GONE);
		
	}
	
	public void setTitle(int resId){
		TextView textTitle = (TextView)getActivity().findViewById(R.id.t_title);
		textTitle.setText(resId);
	}
	
	Animation slideAnim;
	
	private void pageAnimation() {
		slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
		mMainLayout.startAnimation(slideAnim);
		// Looks up the setting page by the tag "setting". If no fragment has that tag, only this
		// page animates.
		Setting st_fragment = (Setting)getFragmentManager().findFragmentByTag("setting");
		if(st_fragment!=null){
			st_fragment.outAnimation();
		}
	}

	private Animation.AnimationListener closeOkComplete = new Animation.AnimationListener(){
		@Override
		public void onAnimationEnd(Animation animation) {
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
		@Override public void onAnimationRepeat(Animation animation) {}
		@Override public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}
	};
	
	public void close(){
		// Ignored while a close is already animating. Otherwise the title bar is handed back to
		// the setting page right away, because both pages share it.
		if(!isStartAnim){
			mMainLayout.startAnimation(mCloseAnim);
			Setting st_fragment = (Setting)getFragmentManager().findFragmentByTag("setting");
			if(st_fragment!=null){
				st_fragment.setTitleViews();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.logout_link_release:
			// The second listener does nothing, so the negative button only dismisses the dialog.
			SimpleDialogs.createCustomDialog(getActivity(), R.string.log_out_msg, true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Local data is cleared first, then the Renn SDK session is ended.
					Common.logOutClear();
					RennClient rennClient = RennClient.getInstance(getActivity());
					rennClient.logout();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		case R.id.logout_info_reset:
			LogUtils.vv("log1", "사용정보초기화 : "+getResources().getString(R.string.info_reset));
			SimpleDialogs.createCustomDialog(getActivity(), R.string.info_reset, true, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// apiReset only starts an asynchronous request, so the chat database
							// is deleted at once, without waiting for the server's answer.
							apiReset();
							// deleteDB
							DBChat dbchat = new DBChat(getActivity());
							dbchat.open();
							dbchat.deleteAllDB();
							dbchat.close();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		case R.id.t_menu_back:
			LogUtils.vv("log1","back");
			getActivity().onBackPressed();
			break;
		
			
		}
	}
	
	private void apiReset() {
		// The blocking progress dialog stays up until the callback dismisses it.
		showUiHoldAnimDlg();
		SetReset reset = new SetReset(Config.getString("FB_ID"), Config.getString("session_key"));
		reset.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				dismissUiHoldAnimDlg();
				if(data.isSuccessed()) {
					SetReset result = (SetReset)data;
					// On success, the message the server returned is shown in a dialog with a
					// single button.
					SimpleDialogs.createCustomDialog(getActivity(), result.success_msg, false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
				} else {
					dismissUiHoldAnimDlg();
					// The error code and message are kept in fields and forwarded to the main
					// listener. If no listener is set, the failure is only dismissed.
					mErrorCode = data.getErrorCode();
					mErrorMsg = data.getErrorMsg();					
					if(mMainListener!=null)
						mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
				}
			}
		});
	}
}
