package renn.miniram.friendlay.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.slidingmenu.lib.SlidingMenu;

import friendlay.billing.BillingStandIn;

import java.util.ArrayList;

import renn.miniram.friendlay.LockModActivity;
import renn.miniram.friendlay.PhotoShow;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetCandy;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.common.MainActivityListener;
import renn.miniram.friendlay.common.SimpleDialogs;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.gaf.base.BaseActivity;

/**
 * The main screen: the sliding menu (MenuListFragment) behind the content, the title bar with the
 * candy count, the banner container and the page that the menu selects in content_frame. Pages
 * reach it through MyMainEventListener; sub-pages (chat, hint, candy-empty ...) are added by the
 * pages themselves on the back stack and closed with their close().
 */
public class FriendLayMain extends BaseActivity implements View.OnClickListener, MainActivityListener {

	private SlidingMenu mSlidingMenu;
	private MenuListFragment mMenuList;
	private MyMainEventListener mListener = new MyMainEventListener();
	private String mCurrentTag;
	private TextView mCandyText;
	private LinearLayout mAdsView;
	/** the rotating banner of the ad mediation, in adsMogoView; the app key is the one CandyFreeAd names */
	private FriendlayLayout mAdsLayout;
	private final Handler mHandler = new Handler();
	private long mBackTime;
	private boolean mLeftApp;
	private int mRefillPeriod;

	/** Counts the refill down once a second; at 0 a candy is added and the next refill starts. */
	private final Runnable mCandyTick = new Runnable() {
		@Override
		public void run() {
			if (Constants.candyCount < Constants.candyMax && Constants.currentTimeRefillsec > 0) {
				Constants.currentTimeRefillsec--;
				if (Constants.currentTimeRefillsec == 0) {
					Constants.candyCount++;
					Constants.currentTimeRefillsec = Constants.candyCount < Constants.candyMax ? mRefillPeriod : 0;
				}
				Constants.candyTimer = Constants.currentTimeRefillsec;
			}
			updateCandyViews();
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		setContentView(R.layout.activity_main);
		mCandyText = (TextView) findViewById(R.id.t_candy_text);
		mAdsView = (LinearLayout) findViewById(R.id.adsMogoView);
		mAdsLayout = new FriendlayLayout(this, "MOGO_APP_ID_PLACEHOLDER");
		mAdsView.addView(mAdsLayout);
		((ImageButton) findViewById(R.id.t_menu_bt)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.t_candy_bt)).setOnClickListener(this);

		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(R.layout.frame_menu);

		mMenuList = MenuListFragment.newInstance();
		mMenuList.setMenu(mSlidingMenu);
		mMenuList.setMainEventListener(mListener);
		mMenuList.setOnClickListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mMenuList).commit();

		showPage("friend");
		// the event page that the start (IntroActivity) was given, once
		String event = Config.getString("event_url");
		Config.put("event_url", null);
		if (!TextUtils.isEmpty(event)) {
			Advertise ad = Advertise.newInstance();
			ad.setUrl(event);
			ad.setMainEventListener(mListener);
			addSubPage(ad, "event");
		}
		apiGetCandy();
		mHandler.postDelayed(mCandyTick, 1000);
		routeNotification(getIntent());
		checkLock();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		routeNotification(intent);
	}

	/** Stopped with none of the app's screens in front: the user went to another app or home. */
	@Override
	protected void onStop() {
		super.onStop();
		mLeftApp = !Common.isForegrdound(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mLeftApp) {
			mLeftApp = false;
			checkLock();
		}
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mCandyTick);
		mAdsLayout.clearThread();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment setting = getSupportFragmentManager().findFragmentByTag("setting");
		if (requestCode == 100 && setting instanceof Setting) {
			((Setting) setting).setPwdState();
		}
	}

	/** With a PIN set, the PIN has to be confirmed before the app is used. */
	private void checkLock() {
		if (Config.getBoolean("lock_password") && !TextUtils.isEmpty(Config.getString("pwd_str"))) {
			Intent intent = new Intent(this, LockModActivity.class);
			intent.putExtra("lock_type", LockModActivity.CONFIRM_LOCK);
			startActivity(intent);
		}
	}

	/** A push opened the app (t_type, t_mno = match_no, t_cno = chat_no): a chat push opens that chat. */
	private void routeNotification(Intent intent) {
		String mno = intent.getStringExtra("t_mno");
		if (TextUtils.isEmpty(mno)) mno = Config.getString("t_mno");
		Config.put("t_type", null);
		Config.put("t_mno", null);
		Config.put("t_cno", null);
		if (TextUtils.isEmpty(mno)) return;
		// the match list opens the chat once it has the match (and its member's name)
		YouiPropose propose = YouiPropose.newInstance();
		propose.setRunChatting(true, mno);
		boolean shown = propose.isAdded();
		showPage("propose");
		if (shown) propose.apiGetMatchList(4, 1);
	}

	private void addSubPage(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction().addToBackStack(tag)
				.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
	}

	/** Shows the top-level page of the tag in content_frame, closing every sub-page first. */
	private void showPage(String tag) {
		mSlidingMenu.showContent();
		FragmentManager fm = getSupportFragmentManager();
		if (tag.equals(mCurrentTag) && fm.getBackStackEntryCount() == 0) return;
		boolean male = Config.getString("gender").equalsIgnoreCase("male");
		Fragment page;
		int title;
		if (tag.equals("receive")) {
			ProposeReceive p = new ProposeReceive();
			p.setSlideMenu(mSlidingMenu);
			p.setMainEventListener(mListener);
			page = p;
			title = male ? R.string.menu2_str_4m : R.string.menu2_str_4f;
		} else if (tag.equals("send")) {
			ProposeSend p = ProposeSend.newInstance();
			p.setSlideMenu(mSlidingMenu);
			p.setMainEventListener(mListener);
			page = p;
			title = male ? R.string.menu3_str_4m : R.string.menu3_str_4f;
		} else if (tag.equals("propose")) {
			YouiPropose p = YouiPropose.newInstance();
			p.setSlideMenu(mSlidingMenu);
			p.setMainEventListener(mListener);
			page = p;
			title = R.string.menu4_str;
		} else if (tag.equals("candysend")) {
			CandySendList p = CandySendList.newInstance();
			p.setSlideMenu(mSlidingMenu);
			p.setMainEventListener(mListener);
			page = p;
			title = R.string.menu5_str;
		} else if (tag.equals("help")) {
			Help p = Help.newInstance();
			p.setSlideMenu(mSlidingMenu);
			p.setMainEventListener(mListener);
			page = p;
			title = R.string.menu6_str;
		} else if (tag.equals("setting")) {
			Setting p = Setting.newInstance();
			p.setSlideMenu(mSlidingMenu);
			p.setMainEventListener(mListener);
			page = p;
			title = R.string.menu7_str;
		} else if (tag.equals("candyad")) {
			CandyFreeAd p = CandyFreeAd.newInstance();
			p.setSlideMenu(mSlidingMenu);
			p.setMainEventListener(mListener);
			page = p;
			title = R.string.menu8_str;
		} else if (tag.equals("pass")) {
			PassList p = PassList.newInstance();
			p.setSlideMenu(mSlidingMenu);
			p.setMainEventListener(mListener);
			page = p;
			title = R.string.menu9_str;
		} else if (tag.equals("message")) {
			MessageList p = MessageList.newInstance();
			p.setSlideMenu(mSlidingMenu);
			p.setMainEventListener(mListener);
			page = p;
			title = R.string.received_msg;
		} else if (tag.equals("invite")) {
			invite();
			return;
		} else {
			tag = "friend";
			FacebookFriendList p = new FacebookFriendList();
			p.setSlideMenu(mSlidingMenu);
			p.setMainEventListener(mListener);
			// the home page of the start asks once for friends to send candy (DialogCandySend)
			p.setDlgBoolean(mCurrentTag == null);
			page = p;
			title = R.string.menu1_str;
		}
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction().replace(R.id.content_frame, page, tag).commitAllowingStateLoss();
		fm.executePendingTransactions();
		mCurrentTag = tag;
		setPageTitle(page, title);
	}

	private void setPageTitle(Fragment page, int title) {
		if (page instanceof FacebookFriendList) ((FacebookFriendList) page).setTitle(title);
		else if (page instanceof ProposeSend) ((ProposeSend) page).setTitle(title);
		else if (page instanceof YouiPropose) ((YouiPropose) page).setTitle(title);
		else if (page instanceof CandySendList) ((CandySendList) page).setTitle(title);
		else if (page instanceof Help) ((Help) page).setTitle(title);
		else if (page instanceof Setting) ((Setting) page).setTitle(title);
		else if (page instanceof CandyFreeAd) ((CandyFreeAd) page).setTitle(title);
		else if (page instanceof PassList) ((PassList) page).setTitle(title);
		else if (page instanceof MessageList) ((MessageList) page).setTitle(title);
		else ((TextView) findViewById(R.id.t_title)).setText(title);
	}

	/** Menu 10: hands the invitation text to the apps that can send it. */
	private void invite() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_msg));
		startActivity(Intent.createChooser(send, getString(R.string.share_string)));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.t_menu_bt) {
			mSlidingMenu.toggle();
		} else if (id == R.id.t_candy_bt) {
			CandyEmpty empty = new CandyEmpty();
			empty.setMainEventListener(mListener);
			empty.setRefillTile(Constants.currentTimeRefillsec, Constants.candyCount, Constants.candyMax,
					Constants.candyTimer);
			addSubPage(empty, "empty");
		} else if (id == R.id.bt_menu_1) {
			showPage("friend");
		} else if (id == R.id.bt_menu_2) {
			showPage("receive");
		} else if (id == R.id.bt_menu_3) {
			showPage("send");
		} else if (id == R.id.bt_menu_4) {
			showPage("propose");
		} else if (id == R.id.bt_menu_5) {
			showPage("candysend");
		} else if (id == R.id.bt_menu_6) {
			showPage("help");
		} else if (id == R.id.bt_menu_7) {
			showPage("setting");
		} else if (id == R.id.bt_menu_8) {
			showPage("candyad");
		} else if (id == R.id.bt_menu_9) {
			showPage("pass");
		} else if (id == R.id.bt_menu_10) {
			mSlidingMenu.showContent();
			invite();
		} else if (id == R.id.menu_message_layout) {
			showPage("message");
		} else if (id == R.id.my_image) {
			String link = Config.getString("my_fb_link");
			if (!TextUtils.isEmpty(link)) {
				startActivity(Common.getOpenFacebookIntent(this, Config.getString("FB_ID"), link));
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		if (count > 0) {
			Fragment top = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
			if (top instanceof Chatting) ((Chatting) top).close();
			else if (top instanceof Hint) ((Hint) top).close();
			else if (top instanceof CandyEmpty) ((CandyEmpty) top).close();
			else if (top instanceof Advertise) ((Advertise) top).close();
			else if (top instanceof Logout) ((Logout) top).close();
			else if (top instanceof Rule1) ((Rule1) top).close();
			else if (top instanceof Rule2) ((Rule2) top).close();
			else if (top instanceof ProposeReceiveList) ((ProposeReceiveList) top).close();
			else if (top instanceof PhotoShow) ((PhotoShow) top).close();
			else fm.popBackStack();
			return;
		}
		if (!"friend".equals(mCurrentTag)) {
			showPage("friend");
			return;
		}
		if (System.currentTimeMillis() - mBackTime < 2000) {
			finish();
		} else {
			mBackTime = System.currentTimeMillis();
			Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showAdView(boolean show) {
		mAdsView.setVisibility(show ? View.VISIBLE : View.GONE);
		mAdsLayout.setADEnable(show);
	}

	@Override
	public void setSlidingMenuEnable(boolean on) {
		mSlidingMenu.setSlidingEnabled(on);
	}

	private void updateCandyViews() {
		String text = String.valueOf(Constants.candyCount);
		if (Constants.candyCount < Constants.candyMax && Constants.currentTimeRefillsec > 0) {
			text += String.format(" %d:%02d", Constants.currentTimeRefillsec / 60, Constants.currentTimeRefillsec % 60);
		}
		mCandyText.setText(text);
		Config.put("candy_count", String.valueOf(Constants.candyCount));
		Fragment empty = getSupportFragmentManager().findFragmentByTag("empty");
		if (empty instanceof CandyEmpty && empty.isResumed()) {
			((CandyEmpty) empty).setRemainCandy(Constants.candyCount);
			((CandyEmpty) empty).setRefillTime(Constants.currentTimeRefillsec);
		}
	}

	/** The member's candy state at the start of the main screen. */
	private void apiGetCandy() {
		GetCandy candy = new GetCandy(Config.getString("FB_ID"), Config.getString("session_key"));
		candy.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				if (data.isSuccessed()) {
					GetCandy result = (GetCandy) data;
					Constants.candyMax = result.max_candy;
					mListener.onTimerTaskCall(result.candy_count, result.candy_timer, result.refill_sec, true);
				} else {
					mListener.onResErrorEventCall(data.getErrorMsg(), data.getErrorCode());
				}
			}
		});
	}

	/** What the pages ask of the main screen. */
	public class MyMainEventListener implements MainEventListener {

		@Override
		public void onPageMove(String tag, boolean staticCall) {
			showPage(tag);
		}

		@Override
		public void onAddShow(boolean toVisible) {
			showAdView(toVisible);
		}

		@Override
		public void onAddBind() {
			showAdView(true);
		}

		@Override
		public void onSetAdsContainer(int second) {
		}

		@Override
		public void onTitleBarEventCall(Object arg1, Object arg2) {
		}

		@Override
		public void onPhotoShow(ArrayList<String> url) {
			PhotoShow photo = new PhotoShow();
			photo.setPhotoList(url);
			photo.setSlideMenu(mSlidingMenu);
			addSubPage(photo, "photo");
		}

		/** A candy item bought in the store (its stand-in); once paid, the out-of-candy page adds the candy. */
		@Override
		public void onBilling(String item) {
			Fragment empty = getSupportFragmentManager().findFragmentByTag("empty");
			if (empty instanceof CandyEmpty && BillingStandIn.purchase(item)) {
				((CandyEmpty) empty).apiAddCandy(3, Integer.parseInt(item.split("_")[1]), item);
			}
		}

		@Override
		public void onShowDialog() {
			showUiHoldDlg();
		}

		@Override
		public void onDismissDialog() {
			dismissUiHoldDlg();
		}

		/** candyTimer: seconds until the next candy (0 when full); refillSec: seconds between two candies. */
		@Override
		public void onTimerTaskCall(int candyCount, int candyTimer, int refillSec, boolean initTimerFlag) {
			Constants.candyCount = candyCount;
			Constants.candyTimer = candyTimer;
			Constants.currentTimeRefillsec = candyTimer;
			mRefillPeriod = refillSec;
			updateCandyViews();
		}

		@Override
		public void onResErrorEventCall(String errorTitle, String errorCode) {
			if ("1000".equals(errorCode)) {
				Common.logOutClear();
				return;
			}
			if (TextUtils.isEmpty(errorTitle)) {
				errorTitle = getString(R.string.net_not_available_2);
			}
			SimpleDialogs.createCustomDialog(FriendLayMain.this, errorTitle, false,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}

		@Override
		public void onCandyCountPlus(int count) {
			Constants.candyCount += count;
			updateCandyViews();
		}
	}
}
