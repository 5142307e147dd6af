/*
 * A settings screen fragment for a sliding-menu app that shows and toggles local preferences
 * (password lock, sound, vibration, other-friends visibility) kept in Config, and server-side
 * options reached through request objects from the api package. onActivityCreated looks up the
 * views, wires every row to onClick, paints each checkbox from Config, and 500 ms later asks the
 * server for the settings and version data. Server calls all follow one pattern: build a request
 * from FB_ID and session_key, call request with a Callback, then update views on success or hand
 * the error message and code to the MainEventListener. The reset and PIN calls retry by calling
 * themselves with a smaller count. Child pages such as the rules, privacy and logout screens are
 * added over content_frame on the back stack, and the page-in animation pops that stack when it
 * ends.
 */
package renn.miniram.friendlay.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.umeng.fb.FeedbackAgent;

import org.json.JSONObject;

import renn.miniram.friendlay.LockModActivity;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetDenyCandy;
import renn.miniram.friendlay.api.GetSetting;
import renn.miniram.friendlay.api.SetDenyCandy;
import renn.miniram.friendlay.api.SetPin;
import renn.miniram.friendlay.api.SetReqFBfriends;
import renn.miniram.friendlay.api.SetResetDeny;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.common.SimpleDialogs;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class Setting extends BaseFragment implements View.OnClickListener {
	
	private RelativeLayout mMainLayout;
	
	/**
	 * Holds the shared instance returned by newInstance.
	 */
	public static Setting fOne;
	public boolean isAlived = false;
	
	/**
	 * isAlived goes true here and in onActivityCreated, false in onDestroy; apiGetSetting checks it
	 * to drop late responses.
	 */
	public Setting() {
		isAlived = true;
	}
	
	/**
	 * Returns one shared instance for the process; the instance is never cleared here, so after
	 * onDestroy the same object is handed out again and onActivityCreated makes it alive again.
	 */
	public static Setting newInstance()
	{ 
		if (fOne == null)
		{
			fOne = new Setting();
		}
		return fOne;
	}
	
	/**
	 * Sets the invite-deny flag; updateViews paints the checkbox from it, so it only shows on
	 * screen if called before onActivityCreated or followed by a server refresh.
	 */
	public void setObject(boolean obj)
	{
		mDenyCandy = obj;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with no parent, so layout params from the container are not applied; the views
		// are later found through the activity, not through this returned view.
		View v = inflater.inflate(R.layout.frag_setting, null);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;
		// Kept so the page-out and page-in animations have a view to run on; both animation
		// methods do nothing while it is still null.
		mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_setting);
		setInitResources();
		setInitDatas();
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		// The page-in animation doubles as the close signal: its listener pops the back stack when
		// it ends.
		mStartAnim.setAnimationListener(startOkComplete);
	}
	
	/**
	 * Tracks the page-in animation: isStartAnim is true from its start until its end, and at the
	 * end the back stack is popped.
	 */
	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener()
	{

		@Override
		public void onAnimationEnd(Animation animation) {
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}
		
	};
	
	/**
	 * Runs after setInitResources, so the lock row ends up following the lock_password flag even
	 * though updateViews first set it from pwd_str.
	 */
	private void setInitDatas()
	{
		if (Config.getBoolean("lock_password"))
		{
			lockCheck.setBackgroundResource(R.drawable.check_on);
			modLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			lockCheck.setBackgroundResource(R.drawable.check_off);
			modLayout.setVisibility(View.GONE);
		}
		LogUtils.vv("temp", "others 11111 : "+Config.getString("others_friends"));
		// The stored value is inverted relative to the checkbox: "1" shows it off, and any other
		// value, including empty, shows it on.
		if (Config.getString("others_friends").equalsIgnoreCase("1"))
		{
			othersCheck.setBackgroundResource(R.drawable.check_off);
		}
		else
		{
			othersCheck.setBackgroundResource(R.drawable.check_on);
		}
		// Waits 500 ms before the settings request; the response is dropped later if the fragment
		// has been destroyed by then.
		mMainLayout.postDelayed(new Runnable()
        {
            @Override
            public void run() 
            {
            	apiGetSetting();
            }
        }
        , 500);
	}
	
	/**
	 * Looks up each row through the activity and routes all clicks to onClick, which tells them
	 * apart by view id.
	 */
	private void setInitResources()
	{
		setTitleViews();
		
		updateBtn = (ImageButton) getActivity().findViewById(R.id.setting_update);
		updateBtn.setOnClickListener(this);

		RelativeLayout rulesLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_rule_layout);
		RelativeLayout privacylayout = (RelativeLayout) getActivity().findViewById(R.id.setting_privacy_layout);
		RelativeLayout lockLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_pwd_lock_layout);
		modLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_pwd_mod_layout);
		RelativeLayout linkfbookLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_link_facebook_layout);//logout layout
		RelativeLayout soundLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_sound_alarm_layout);
		RelativeLayout vibLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_vib_alarm_layout);
		RelativeLayout denyReset = (RelativeLayout) getActivity().findViewById(R.id.setting_deny_reset);
		RelativeLayout help = (RelativeLayout) getActivity().findViewById(R.id.setting_contact);
		RelativeLayout copyright = (RelativeLayout) getActivity().findViewById(R.id.copy_right);
		rulesLayout.setOnClickListener(this);
		privacylayout.setOnClickListener(this);
		lockLayout.setOnClickListener(this);
		modLayout.setOnClickListener(this);
		linkfbookLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
		vibLayout.setOnClickListener(this);
		denyReset.setOnClickListener(this);
		help.setOnClickListener(this);
		copyright.setOnClickListener(this);
		lockCheck = (ImageView) getActivity().findViewById(R.id.setting_lock_img);
		soundCheck = (ImageView) getActivity().findViewById(R.id.setting_sound_alarm_img);
		vibCheck = (ImageView) getActivity().findViewById(R.id.setting_vib_alarm_img);
		curVerText = (TextView) getActivity().findViewById(R.id.setting_cur_version);
		lateVerText = (TextView) getActivity().findViewById(R.id.setting_late_version);
		
		
		RelativeLayout req_fb_friends = (RelativeLayout) getActivity().findViewById(R.id.setting_req_fb);
		req_fb_friends.setOnClickListener(this);
		RelativeLayout otherFriendsLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_other_friend);
		otherFriendsLayout.setOnClickListener(this);
		
		RelativeLayout inviteDenyLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_invite_deny);
		inviteDenyLayout.setOnClickListener(this);
		
		othersCheck = (ImageView) getActivity().findViewById(R.id.setting_other_friend_check);
		inviteDenyCheck = (ImageView) getActivity().findViewById(R.id.setting_invite_deny_check);
		
		// Must run after the image views above are assigned, because updateViews sets their
		// backgrounds.
		updateViews();
	}
	
	/**
	 * Paints the invite-deny, lock, sound and vibration checkboxes. For sound and vibration it
	 * also writes the value back so Config always holds "1" or "0".
	 */
	private void updateViews()
	{
		if (mDenyCandy)
		{
			inviteDenyCheck.setBackgroundResource(R.drawable.check_on);
		}
		else
		{
			inviteDenyCheck.setBackgroundResource(R.drawable.check_off);
		}
		if (TextUtils.isEmpty(Config.getString("pwd_str")))
		{
			lockCheck.setBackgroundResource(R.drawable.check_off);
			modLayout.setVisibility(View.GONE);
		}
		else
		{
			lockCheck.setBackgroundResource(R.drawable.check_on);
			modLayout.setVisibility(View.VISIBLE);
		}
		
		// Normalises the stored value: empty becomes "1", so sound defaults to on; "1" stays "1";
		// any other value such as "0" or "x" becomes "0".
		String isSoundCheck = Config.getString("sound_check");
		if (!TextUtils.isEmpty(isSoundCheck))
		{
			if (isSoundCheck.equalsIgnoreCase("1"))
			{
				Config.put("sound_check", "1");
				soundCheck.setBackgroundResource(R.drawable.check_on);
			}
			else
			{
				Config.put("sound_check", "0");
				soundCheck.setBackgroundResource(R.drawable.check_off);
			}
		}
		else
		{
			Config.put("sound_check", "1");
			soundCheck.setBackgroundResource(R.drawable.check_on);
		}
		
		String isVibCheck = Config.getString("vib_check");
		if (!TextUtils.isEmpty(isVibCheck))
		{
			if (isVibCheck.equalsIgnoreCase("1"))
			{
				Config.put("vib_check", "1");
				vibCheck.setBackgroundResource(R.drawable.check_on);
			}
			else
			{
				Config.put("vib_check", "0");
				vibCheck.setBackgroundResource(R.drawable.check_off);
			}
		}
		else
		{
			Config.put("vib_check", "1");
			vibCheck.setBackgroundResource(R.drawable.check_on);
		}
	}
	
	private int mCandyCount, mCandyMax, mRefillTime;
	private boolean mDenyCandy;
	private ImageButton updateBtn;
	/**
	 * Filled by apiGetSetting; until then the update button click does nothing.
	 */
	private String update_url;
	private String cur_version, cur_version_code;
	private String mErrorCode;
	private String mErrorMsg;
	private ImageView lockCheck;
	private ImageView soundCheck;
	private ImageView vibCheck;
	private TextView curVerText;
	private TextView lateVerText;
	private Animation mOutAnim;

	private RelativeLayout modLayout;
	private ImageView othersCheck;
	private ImageView inviteDenyCheck;
	
	private SlidingMenu mSlideMenu;
	private MainEventListener mMainListener;
	/**
	 * Only stores the menu; nothing in this class reads it again.
	 */
	public void setSlideMenu(SlidingMenu slidingmenu)
	{
		mSlideMenu = slidingmenu;
	}
	
	public void setMainEventListener(FriendLayMain.MyMainEventListener myMainEventListener)
	{
		mMainListener = myMainEventListener;
	}

	public void setTitleViews()
	{
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu7_str);
		titleView.setVisibility(View.VISIBLE);
		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		// Returning true consumes every touch on the title bar, so touches there do not fall
		// through to views underneath.
		titleLayout.setOnTouchListener(
				new View.OnTouchListener()
		        {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) 
		            {
		                return true;
		            }
		        }
				);
		
		Button listSingleBtn = (Button) getActivity().findViewById(R.id.list_single_bt);
		listSingleBtn.setVisibility(View.GONE);
		
		ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.VISIBLE);
		
		ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.GONE);
		
		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);
		
		RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
		t_bug.setOnClickListener(this);
	}
	
	public void setTitle(int titleid)
	{
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(titleid);
	}
	
	/**
	 * Runs the page-out animation only once the main layout has been found.
	 */
	public void outAnimation()
	{
		LogUtils.vv("log1","out anim");
		if (mMainLayout != null)
			mMainLayout.startAnimation(mOutAnim);
	}
	
	private Animation mStartAnim;
	boolean isStartAnim;
	/**
	 * The isStartAnim guard stops a second page-in from restarting while one is running; that in
	 * turn avoids popping the back stack twice.
	 */
	public void startAnimation()
	{
		if (!isStartAnim && mMainLayout != null) mMainLayout.startAnimation(mStartAnim);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.setting_update:
			// Opens the update link with ACTION_VIEW, which lets the system choose an app such as
			// a browser.
			if (!TextUtils.isEmpty(update_url))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(update_url);
				intent.setData(u);
				startActivity(intent);
			}
			break;
		case R.id.setting_rule_layout:
		{
			// The tag lookup stops a second copy of the page being stacked if the row is tapped
			// again while it is showing.
			Rule1 rule1 = (Rule1) getFragmentManager().findFragmentByTag("rule1");
			if (rule1 == null)
			{
				rule1 = new Rule1();
				rule1.setMainEventListener(mMainListener);
				runFragment(rule1, "rule1");
			}
			break;
		}
		case R.id.setting_privacy_layout:
		{
			Rule2 rule2 = (Rule2) getFragmentManager().findFragmentByTag("rule2");
			if (rule2 == null)
			{
				rule2 = new Rule2();
				rule2.setMainEventListener(mMainListener);
				runFragment(rule2, "rule2");
			}
			break;
		}
		case R.id.setting_pwd_lock_layout:
		{
			// Turning the lock off clears the saved password and the in-memory lock flag together.
			// Turning it on sets the flags first and then opens LockModActivity to set the
			// password.
			if (Config.getBoolean("lock_password"))
			{
				Constants.isLock = false;
				Config.put("lock_password", false);
				Config.put("pwd_str", "");
				lockCheck.setBackgroundResource(R.drawable.check_off);
				modLayout.setVisibility(View.GONE);
			}
			else
			{
				Constants.isLock = true;
				Config.put("lock_password", true);
				lockCheck.setBackgroundResource(R.drawable.check_on);
				// Shows the change-password row 300 ms later instead of at once.
				modLayout.postDelayed(new Runnable()
		        {
		            @Override
		            public void run() 
		            {
		            	modLayout.setVisibility(View.VISIBLE);
		            }
		        }
		        , 300);
				Intent intent = new Intent(getActivity(), LockModActivity.class);
				intent.putExtra("lock_type", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Started through the activity, so request code 100 comes back to the activity's
				// onActivityResult, not to this fragment's.
				getActivity().startActivityForResult(intent, 100);
			}
			break;
		}
		case R.id.setting_pwd_mod_layout:
		{
			Intent intent = new Intent(getActivity(), LockModActivity.class);
			intent.putExtra("lock_type", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivityForResult(intent, 100);
			break;
		}
		
		
		case R.id.setting_link_facebook_layout:
		{
			Logout logout = (Logout) getFragmentManager().findFragmentByTag("logout");
			if (logout == null)
			{
				logout = new Logout();
				logout.setMainEventListener(mMainListener);
				runFragment(logout, "logout");
			}
			break;
		}
		
		case R.id.setting_req_fb:
		{
			// The server request is sent only when the user confirms; the negative button just
			// closes the dialog.
			SimpleDialogs.createCustomDialog(getActivity(),
					R.string.fb_req_alert,
					true,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							apiSetReqFBFriends();
						}
					},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}
				).show();
			
			break;
		}
		case R.id.setting_deny_reset:
			SimpleDialogs.createCustomDialog(getActivity(),
					R.string.deny_reset_ready,
					true,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Allows up to 3 attempts before the error is reported.
							apiDenyReset(3);
						}
					},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}
				).show();
			break;
		case R.id.setting_other_friend:
			// The same inverted mapping as in setInitDatas: leaving "1" turns the checkbox on.
			if (Config.getString("others_friends").equalsIgnoreCase("1"))
			{
				Config.put("others_friends", "0");
				othersCheck.setBackgroundResource(R.drawable.check_on);
			}
			else
			{
				Config.put("others_friends", "1");
				othersCheck.setBackgroundResource(R.drawable.check_off);
			}
			LogUtils.vv("temp", "others : "+Config.getString("others_friends"));
			break;
		case R.id.setting_invite_deny:
			String denyStr;
			// Sends the opposite of the current flag and flips it locally before the reply; "Y" is
			// sent when the flag was false.
			if (mDenyCandy) 
			{
				denyStr = "N";
				mDenyCandy = !mDenyCandy;
			} 
			else 
			{
				denyStr = "Y";
				mDenyCandy = !mDenyCandy;
			}
			// A hold dialog is shown while the request runs; the callback dismisses it on both
			// success and failure.
			showUiHoldAnimDlg();
			final SetDenyCandy denyCandy = new SetDenyCandy(Config.getString("FB_ID"),
					Config.getString("session_key"),
					denyStr);
			denyCandy.request(new AbstractResource.Callback() 
			{
				@Override
				public void onResult(IResource data) 
				{
					dismissUiHoldAnimDlg();
					if (data.isSuccessed()) 
					{
						SetDenyCandy result = (SetDenyCandy) data;
						// On success the server's value replaces the locally flipped flag, so the
						// checkbox shows what the server stored.
						mDenyCandy = result.deny_candy;
						if (mDenyCandy)
							inviteDenyCheck.setBackgroundResource(R.drawable.check_on);
						else
							inviteDenyCheck.setBackgroundResource(R.drawable.check_off);
					} 
					else 
					{
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						if (mMainListener != null) mMainListener.onResErrorEventCall(mErrorMsg,mErrorCode);
					}
				}
			});
			break;
		case R.id.setting_sound_alarm_layout:
			String isSoundCheck = Config.getString("sound_check");
			// Only toggles when a value is already stored; updateViews stores one during setup, so
			// by the time a user taps this row the value is "1" or "0".
			if (!TextUtils.isEmpty(isSoundCheck))
			{
				if (isSoundCheck.equalsIgnoreCase("1"))
				{
					Config.put("sound_check", "0");
					soundCheck.setBackgroundResource(R.drawable.check_off);
				}
				else
				{
					Config.put("sound_check", "1");
					soundCheck.setBackgroundResource(R.drawable.check_on);
				}
			}
			break;
		case R.id.setting_vib_alarm_layout:
			String isVibCheck = Config.getString("vib_check");
			if (!TextUtils.isEmpty(isVibCheck))
			{
				if (isVibCheck.equalsIgnoreCase("1"))
				{
					Config.put("vib_check", "0");
					vibCheck.setBackgroundResource(R.drawable.check_off);
				}
				else
				{
					Config.put("vib_check", "1");
					vibCheck.setBackgroundResource(R.drawable.check_on);
				}
			}
			break;
		case R.id.setting_contact:
		{
            // Opens the FeedbackAgent feedback screen for the contact row.
            FeedbackAgent agent = new FeedbackAgent(getActivity());
            agent.startFeedbackActivity();
			break;
		}
		}
		
	}
	
	/**
	 * If no password is stored, the lock flag is switched back off and the lock row reset, so the
	 * screen matches a lock that was turned on but never given a password. Nothing changes when a
	 * password exists.
	 */
	public void setPwdState()
	{
		LogUtils.vv("log1", "pwd str set: "+!TextUtils.isEmpty(Config.getString("pwd_str")));
		if (TextUtils.isEmpty(Config.getString("pwd_str")))
		{
			Config.put("lock_password", false);
			lockCheck.setBackgroundResource(R.drawable.check_off);
			modLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adds the page on top of content_frame instead of replacing it, and records it on the back
	 * stack under the tag so popping returns here.
	 */
	private void runFragment(Fragment fragment, String tag)
	{
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(tag);
		getFragmentManager().findFragmentByTag(tag);
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state; the transaction may then be lost if the activity is recreated.
            ft.add(R.id.content_frame, (Fragment)fragment, tag).commitAllowingStateLoss();
	}
	
	/**
	 * Lock object that the reset callbacks synchronize on.
	 */
	private Object object = new Object();
	/**
	 * Tries the reset request up to count times. Each failure stores the error and calls again
	 * with count-1; at 0 the last stored error is reported. Example: count 3 with three failures
	 * makes three requests, and the fourth call (count 0) reports the third error.
	 */
	private void apiDenyReset(final int count) {
		if (count == 0) 
		{
			if (mMainListener != null) mMainListener.onResErrorEventCall(mErrorMsg,mErrorCode);
		} 
		else 
		{
			showUiHoldAnimDlg();
			SetResetDeny denyReset = new SetResetDeny(Config.getString("FB_ID"),
					Config.getString("session_key"));
			denyReset.request(new AbstractResource.Callback() 
			{
				@Override
				public void onResult(IResource data) 
				{
					// The dismiss, the success dialog and the retry run while holding the lock
					// object.
					synchronized (object) 
					{
						dismissUiHoldAnimDlg();
						if (data.isSuccessed()) 
						{
							SimpleDialogs.createCustomDialog(getActivity(),
									R.string.deny_reset_ok,
									true,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}
								).show();
						} 
						else 
						{
							mErrorMsg = data.getErrorMsg();
							mErrorCode = data.getErrorCode();
							// Retries from inside the callback, so each attempt starts only after
							// the previous reply has arrived.
							apiDenyReset(count-1);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Sends the PIN and type, resending it silently up to count times in total. Success and final
	 * failure both end without any UI change or error report. A count of 0 sends nothing.
	 */
	public void apiSetPin(final int count, final String pin, final String type)
	{
		if (count != 0)
		{
			SetPin setpin = new SetPin(Config.getString("FB_ID"),
					Config.getString("session_key"),
					pin,
					type);
			setpin.request(new AbstractResource.Callback() 
			{
				@Override
				public void onResult(IResource data) 
				{
					if (!data.isSuccessed()) 
					{
						// Each retry passes the same pin and type with one fewer attempt left.
						apiSetPin(count-1, pin, type);
					}
				}
			});
		}
	}
	
	/**
	 * Asks the server to send the request; the reply message, if not empty, is shown in a dialog.
	 */
	public void apiSetReqFBFriends()
	{
		showUiHoldAnimDlg();
		SetReqFBfriends reqFb = new SetReqFBfriends(Config.getString("FB_ID"),
				Config.getString("session_key"));
		reqFb.request(new AbstractResource.Callback() 
		{
			@Override
			public void onResult(IResource data) 
			{
				dismissUiHoldAnimDlg();
				if (data.isSuccessed()) 
				{
					SetReqFBfriends result = (SetReqFBfriends) data;
					// An empty message means success with nothing to show, so no dialog appears.
					if (!TextUtils.isEmpty(result.msg))
					{
						SimpleDialogs.createCustomDialog(getActivity(), result.msg, false, new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							}
						}).show();
					}
				} 
				else 
				{
					mErrorCode = data.getErrorCode();
					mErrorMsg = data.getErrorMsg();
					if (mMainListener != null) mMainListener.onResErrorEventCall(mErrorMsg,mErrorCode);
				}
			}
		});
	}
	
	/**
	 * Loads the server settings: latest version, version code, update link, stored email and the
	 * invite-deny flag. It then updates the version rows and the update button.
	 */
	public void apiGetSetting() 
	{	
		final GetSetting setting = new GetSetting(Config.getString("FB_ID"),
				Config.getString("session_key"));
		setting.request(new AbstractResource.Callback() 
		{
			@Override
			public void onResult(IResource data) 
			{
				// Drops replies that arrive after onDestroy.
				if (!isAlived) return;
				if (data.isSuccessed()) 
				{
					// The view and resource calls below need the fragment to be attached.
					if (getActivity() == null) return;
					GetSetting result = (GetSetting) data;
					cur_version = result.cur_version;
					cur_version_code = result.cur_version_code;
					update_url = result.update_url;
					Config.put("email_str", result.email);
					
					mDenyCandy = result.deny_candy;
					if (mDenyCandy)
						inviteDenyCheck.setBackgroundResource(R.drawable.check_on);
					else
						inviteDenyCheck.setBackgroundResource(R.drawable.check_off);
					
					// The current version text comes from the local Common.VERSION, and the latest
					// version text from the server's cur_version.
					curVerText.setText(getResources().getString(R.string.cur_ver_str)+Common.VERSION);
					lateVerText.setText(getResources().getString(R.string.late_ver_str)+cur_version);
					curVerText.setVisibility(View.VISIBLE);
					lateVerText.setVisibility(View.VISIBLE);
					// With no version code from the server, neither branch runs and the update
					// button keeps its layout visibility.
					if (!TextUtils.isEmpty(cur_version_code))
					{
						// Compares build numbers as integers. For example, a local 5 against the
						// server's "7" shows the update button; a local 7 against "7" hides the
						// button and the latest-version line.
						if (Common.VERSION_CODE < Integer.parseInt(cur_version_code))
						{
							updateBtn.setVisibility(View.VISIBLE);
						}
						else
						{
							updateBtn.setVisibility(View.GONE);
							lateVerText.setVisibility(View.GONE);
						}
					}
					LogUtils.vv("log1", "config is_lock:"+Config.getBoolean("lock_password"));
				} 
				else 
				{
					mErrorCode = data.getErrorCode();
					mErrorMsg = data.getErrorMsg();
					if (mMainListener != null) mMainListener.onResErrorEventCall(mErrorMsg,mErrorCode);
				}
			}
		});
	}
	
	/**
	 * Refreshes only the invite-deny flag and its checkbox. Failures are shown as a Toast, not
	 * passed to the listener.
	 */
	public void apiDenyCandy() 
	{	
		final GetDenyCandy denyCandy = new GetDenyCandy(Config.getString("FB_ID"),
				Config.getString("session_key"));
		denyCandy.request(new AbstractResource.Callback() 
		{
			@Override
			public void onResult(IResource data) 
			{
				if (data.isSuccessed()) 
				{
					GetDenyCandy result = (GetDenyCandy) data;
					mDenyCandy = result.deny_candy;
					if (mDenyCandy)
						inviteDenyCheck.setBackgroundResource(R.drawable.check_on);
					else
						inviteDenyCheck.setBackgroundResource(R.drawable.check_off);
				} 
				else 
				{
					mErrorMsg = data.getErrorMsg();
					// Falls back to a network-unavailable string when the server gave no message.
					if (TextUtils.isEmpty(mErrorMsg)) mErrorMsg = getResources().getString(R.string.net_not_available_1);
					Toast.makeText(getActivity(),mErrorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Builds a JSON string holding the Wi-Fi MAC address and a device id; any exception, such as a
	 * denied permission or a missing service, results in null.
	 */
	public static String getDeviceInfo(Context context) 
	{
	    try 
	    { 
	      JSONObject json = new JSONObject();
	      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	      String device_id = tm.getDeviceId();
	      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	      String mac = wifi.getConnectionInfo().getMacAddress();
	      json.put("mac", mac);
	      // The device id falls back first to the MAC and then, if that is empty too, to
	      // Settings.Secure.ANDROID_ID.
	      if( TextUtils.isEmpty(device_id) )
	      {
	         device_id = mac;
	      }
	      if( TextUtils.isEmpty(device_id) )
	      {
	         device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	      }
	      json.put("device_id", device_id);
	      return json.toString();
	   }   
	    catch (Exception e) 
	    {
	    	// The stack trace is printed and the method falls through to return null.
	    	e.printStackTrace();
	    }
	    return null;
	}
}
