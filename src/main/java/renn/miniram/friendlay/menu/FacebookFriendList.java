/*
 * Runs one screen that shows a single candidate's photos in a pager, next to a searchable list of
 * all candidates, and sends like or pass decisions to the server. After the activity is created,
 * session values are restored from DBProvider into Config and the views are bound. Two requests
 * then run: apiFacebookFriendList fetches the head candidate (limit "1") and
 * apiFacebookFriendList2 fetches the full list. The head candidate's photos come from
 * apiGetPhotoList and feed PagerAdapterClass. A like or pass in single mode goes through
 * apiSetDolike, whose response carries the next candidate, and then through the slide-out
 * animation handled by endOkListener, which reloads the photos. mList (head candidate), mList2
 * (full list) and mListTemp (filter results) are shared across these steps, and each request
 * callback checks isAlived under the object lock before touching them.
 */
package renn.miniram.friendlay.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import renn.miniram.friendlay.PhotoShow;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.AddCandy;
import renn.miniram.friendlay.api.Get4List;
import renn.miniram.friendlay.api.GetCanList;
import renn.miniram.friendlay.api.GetPhotoList;
import renn.miniram.friendlay.api.SetDoLike;
import renn.miniram.friendlay.api.SetResetDeny;
import renn.miniram.friendlay.api.data.CanListData;
import renn.miniram.friendlay.api.data.FBListData;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.common.CustomVerDialog;
import renn.miniram.friendlay.common.CustomVerDialog2;
import renn.miniram.friendlay.common.GuideFriendDialog;
import renn.miniram.friendlay.common.SimpleDialogs;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBFBList;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.AbstractResource.Callback;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.friendlay.widget.CustomViewPager;
import renn.miniram.friendlay.widget.JazzyViewPager.TransitionEffect;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.util.AnimUtils;

/**
 * Support-library fragment that handles clicks for its own buttons. The lint suppression covers
 * the themed AlertDialog constructor, whose calls are guarded by an SDK_INT check.
 */
@SuppressLint("NewApi")
public class FacebookFriendList extends BaseFragment implements
		OnClickListener {

	/**
	 * Returns the single static instance in fOne and creates it only on the first call. Later
	 * calls get the same object back even after onDestroy, so flags such as isFirstAdapter and
	 * isDolikeFirst keep their old values; onActivityCreated sets isAlived back to true.
	 */
	public static FacebookFriendList newInstance() {
		if (fOne == null) {
			fOne = new FacebookFriendList();
		}
		return fOne;
	}

	public static FacebookFriendList fOne;

	public void setObject(Object obj) {

	}

	/**
	 * Sets isAlived here so request callbacks are handled even before onActivityCreated runs.
	 */
	public FacebookFriendList() {
		isAlived = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without a parent, so the XML root's layout params are not
		// resolved against container. Views are later found through getActivity().findViewById,
		// which only works once this view is attached, so all binding waits for onActivityCreated.
		return inflater.inflate(R.layout.frag_fackbook_friend, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;
		// When any of the four session values is empty in Config, all four are reloaded from the
		// stored DBData row. Nothing is put when no row is returned. Every request below reads
		// FB_ID and session_key from Config.
		if (TextUtils.isEmpty(Config.getString("session_key"))
				|| TextUtils.isEmpty(Config.getString("FB_ID"))
				|| TextUtils.isEmpty(Config
						.getString("API_SERVER_URL"))
				|| TextUtils.isEmpty(Config
						.getString("others_friends"))) {
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData data = null;
			if (db != null) {
				data = db.getDBData();
			}
			if (data != null) {
				Config.put("session_key", data.session_key);
				Config.put("FB_ID", data.fb_id);
				Config.put("API_SERVER_URL", data.api_server_url);
				Config.put("others_friends", data.other_friends);
			}
			db.close();
		}

		// setInitResources must run before setInitDatas, because the runnable posted there uses
		// emptyView, mPager1 and the adapters bound here. The animation listeners are attached
		// here, before any like can start mDownAnim.
		setOption(false);
		setInitResources();
		setInitDatas();
		mDownAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_to_bottom_1);
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		mStartAnim.setAnimationListener(startOkComplete);
		mDownAnim.setAnimationListener(endOkListener);
		// Global mode flag read through Constants by other screens.
		Constants.photo_mode = "friend";
		if (mMainListener != null)
			mMainListener.onAddShow(false);
	}

	/**
	 * Builds the options used by every displayImage call in this class: the frame_x_failed
	 * drawable for an empty URI or a failed load, memory and disk caching, and RGB_565 decoding at
	 * 2 bytes per pixel. Either value of isStub produces these same options.
	 */
	private void setOption(boolean isStub) {
		// the stub-image variant is disabled
		if (false) {
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.frame_x_failed)
					.showImageForEmptyUri(R.drawable.frame_x_failed)
					.showImageOnFail(R.drawable.frame_x_failed)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		} else {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.frame_x_failed)
					.showImageOnFail(R.drawable.frame_x_failed)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	/**
	 * After one second, fades the single-candidate layout in if it is gone and restores the main
	 * background color. The check stops a visible layout from fading in again.
	 */
	public void resetZoomClear() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mLayoutSingleType.getVisibility() == View.GONE) {
					AnimUtils.fadeIn(mLayoutSingleType, 400);
				}
				mMainLayout.setBackgroundColor(Color.parseColor("#656769"));
			}
		}, 1000);
	}

	protected DisplayImageOptions options;

	/**
	 * Stores others_friends as "1" in both Config and the DB row for FB_ID. Every request later
	 * turns this value into denyff "1".
	 */
	private void setInitDatas() {
		Config.put("others_friends", "1");

		DBProvider db = new DBProvider(getActivity());
		db.open();
		db.updateDB(Config.getString("FB_ID"), "1");
		db.close();

		// The 500 ms delay runs the cached list from DBFBList first, so the empty view reflects
		// stored data before the network answers. tempView is sized to the cached count, and then
		// both requests start. isProgressf is cleared so a later apiFacebookFriendList2 call with
		// isFunc true skips the hold dialog.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				DBFBList dbFBList = new DBFBList(getActivity());
				dbFBList.open();
				mList2 = dbFBList.getDBFriendList();
				dbFBList.close();
				tempView = new View[mList2.size()];
				updateListType();
				isProgressf = false;
				apiFacebookFriendList("");
				apiFacebookFriendList2("", "", false);
			}
		}, 500);
	}

	/**
	 * Shows the empty message when the full list has zero entries. It does nothing while mList2 is
	 * null.
	 */
	private void updateListType() {
		if (mList2 != null) {
			if (mList2.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Switches the single screen between its no-candidate state and its pager state, based on the
	 * head list. For example, with mList empty the none layout and the reset button appear, the
	 * counters and arrows hide, and the bottom bar slides out if visible. With one entry, the
	 * guide check runs and the pager and bottom bar are shown.
	 */
	private void updateViews() {
		if (mList != null && mList.size() > 0) {
			if (!TextUtils.isEmpty(mList.get(0).fb_str)) {
				friendStateText.setText(mList.get(0).fb_str);
				friendStateText.setVisibility(View.VISIBLE);
			} else {
				friendStateText.setVisibility(View.GONE);
			}
		}
		if (mList.size() == 0) {
			if (mLayoutSingleType.getVisibility() == View.VISIBLE) {
				mLayoutListType.setVisibility(View.GONE);
			}
			listNoneLayout.setVisibility(View.VISIBLE);
			pwdResetBtn.setVisibility(View.VISIBLE);
			nextImageView.setVisibility(View.GONE);
			noneImageView.setVisibility(View.GONE);
			// The message and the button scale in 300 ms later, and only when they are still gone,
			// so repeated calls do not replay the animation.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (noneListMsglayout.getVisibility() == View.GONE)
						AnimUtils.scaleIn(noneListMsglayout);
					if (facebookGoBtn.getVisibility() == View.GONE)
						AnimUtils.scaleIn(facebookGoBtn);
				}
			}, 300);
			mImageCountLayout.setVisibility(View.GONE);
			leftIcon.setVisibility(View.GONE);
			rightIcon.setVisibility(View.GONE);
			mPagerLayout.setVisibility(View.GONE);
			if (bottomLayout.getVisibility() == View.VISIBLE)
				AnimUtils.transBottomOut(bottomLayout, false);
		} else {
			showBalloonLayout();
			listNoneLayout.setVisibility(View.GONE);
			pwdResetBtn.setVisibility(View.GONE);
			noneListMsglayout.setVisibility(View.GONE);
			facebookGoBtn.setVisibility(View.GONE);
			mPagerLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	private RelativeLayout mPagerLayout;
	private CustomViewPager mPager1;
	private PagerAdapterClass mAdapterPager;
	private TextView mLoadingImageCountText, mImageCountText;
	private Animation mDownAnim;
	private Animation mStartAnim;
	private Animation mOutAnim;

	/**
	 * Creates a fresh adapter on each call. Its page count comes from the fragment field bCount,
	 * so the last count set with setFSize carries over to the new adapter. An offscreen limit of 2
	 * keeps up to two pages on each side of the current one built.
	 */
	public void setupJazzinessViewpager(TransitionEffect effect) {
		mPager1 = (CustomViewPager) getActivity().findViewById(
				R.id.facebook_friend_viewpager);
		mAdapterPager = new PagerAdapterClass(getActivity());
		mPager1.setOffscreenPageLimit(2);
		mPager1.setAdapter(mAdapterPager);
		mPager1.setOnPageChangeListener(new PageChangeListener());

	}

	/**
	 * An empty or null name does nothing. A name that is not a TransitionEffect constant makes
	 * valueOf throw IllegalArgumentException.
	 */
	public void setupViewpagerEffect(String item) {
		if (!TextUtils.isEmpty(item)) {
			TransitionEffect effect = TransitionEffect.valueOf(item);
			setupJazzinessViewpager(effect);
		}
	}

	private RelativeLayout mImageCountLayout;
	private RelativeLayout mFriendControl;
	private LinearLayout btnLayout;
	private LinearLayout bottomLayout;
	private Button likeBtn, hateBtn;
	private Button facebookGoBtn;
	private TextView friendname;
	private ImageView nextImageView;
	private ImageView noneImageView;
	private ImageView tempImageView;
	private ProgressBar loadImgProgressbar;
	private LinearLayout noneListMsglayout;
	private TextView noneListTextMsg;
	private LinearLayout leftIcon, rightIcon;

	private TextView emptyView;
	private ListView mListView;
	public RelativeLayout mLayoutSingleType;
	public RelativeLayout mLayoutListType;
	private FriendAdapter mAdapter;
	private EditText mEdit;
	private ImageButton mCancelBtn;
	private Animation growFromAnim, growToAnim;

	private TextView friendStateText;
	private RelativeLayout mMainLayout;
	private Button pwdResetBtn;

	/**
	 * Creates the three lists empty, then binds every view through the activity. This is why the
	 * method is called from onActivityCreated and not from onCreateView.
	 */
	private void setInitResources() {
		setTitleViews();

		mList = new ArrayList<CanListData>();
		mList2 = new ArrayList<CanListData>();
		mListTemp = new ArrayList<CanListData>();
		mPagerLayout = (RelativeLayout) getActivity().findViewById(
				R.id.pager_layout);

		setupJazzinessViewpager(TransitionEffect.Standard);

		mLoadingImageCountText = (TextView) getActivity().findViewById(
				R.id.menu1_count_loading);
		mImageCountText = (TextView) getActivity().findViewById(R.id.menu1_count);

		mImageCountLayout = (RelativeLayout) getActivity().findViewById(
				R.id.menu1_top_bar);
		btnLayout = (LinearLayout) getActivity()
				.findViewById(R.id.btn_layout);
		likeBtn = (Button) getActivity().findViewById(R.id.menu1_you_like_bt);
		hateBtn = (Button) getActivity().findViewById(R.id.menu1_you_hate_bt);

		// Any stored gender other than "male", compared ignoring case, gets the you_like_4f label.
		if (Config.getString("gender").equalsIgnoreCase(
				"male")) {
			likeBtn.setText(R.string.you_like_4m);
		} else {
			likeBtn.setText(R.string.you_like_4f);
		}
		likeBtn.setOnClickListener(this);
		hateBtn.setOnClickListener(this);
		leftIcon = (LinearLayout) getActivity().findViewById(
				R.id.menu1_left_icon);
		rightIcon = (LinearLayout) getActivity().findViewById(
				R.id.menu1_right_icon);

		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);

		loadImgProgressbar = (ProgressBar) getActivity().findViewById(R.id.img_load_progressbar);
		bottomLayout = (LinearLayout) getActivity().findViewById(R.id.bottom_friend_layout);
		friendname = (TextView) getActivity().findViewById(R.id.menu1_friend_name);

		nextImageView = (ImageView) getActivity().findViewById(
				R.id.facebook_friend_imageview);
		noneImageView = (ImageView) getActivity().findViewById(
				R.id.facebook_friend_none_img);
		tempImageView = (ImageView) getActivity().findViewById(
				R.id.temp_imgview);

		listNoneLayout = (ScrollView) getActivity().findViewById(
				R.id.pager_list_none_layout);
		noneListTextMsg = (TextView) getActivity().findViewById(
				R.id.none_list_msg_text);
		noneListMsglayout = (LinearLayout) getActivity().findViewById(
				R.id.none_list_msg_layout);
		facebookGoBtn = (Button) getActivity().findViewById(
				R.id.facebook_go_bt);
		facebookGoBtn.setOnClickListener(this);

		mLayoutSingleType = (RelativeLayout) getActivity().findViewById(
				R.id.friend_1);
		mFriendControl = (RelativeLayout) getActivity().findViewById(
				R.id.friend_layout);
		mMainLayout = (RelativeLayout) getActivity().findViewById(
				R.id.friend_main_layout_1);
		friendStateText = (TextView) getActivity().findViewById(
				R.id.menu1_count_str);
		pwdResetBtn = (Button) getActivity().findViewById(R.id.pwd_reset);
		pwdResetBtn.setOnClickListener(this);

		LinearLayout myFriendname_layout = (LinearLayout) getActivity()
				.findViewById(R.id.my_friend_name);
		// Tapping the name row opens a two-item menu. Item 0 opens the intent that Common builds
		// from the head candidate's fb_id_other and fb_link, read at click time. Item 1 only
		// closes the menu.
		myFriendname_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CharSequence[] items = {
						getResources().getString(R.string.facebook_show_msg),
						getResources().getString(R.string.cancel), };

				AlertDialog.Builder builder;
				// The constructor that takes THEME_HOLO_LIGHT exists from Honeycomb (API 11) on,
				// so older devices use the default builder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					builder = new AlertDialog.Builder(getActivity(),
							AlertDialog.THEME_HOLO_LIGHT);
				else
					builder = new AlertDialog.Builder(getActivity());
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							Intent facebookIntent = Common
									.getOpenFacebookIntent(getActivity(),
											mList.get(0).fb_id_other,
											mList.get(0).fb_link);
							startActivity(facebookIntent);
						}
					}
				});
				// 메뉴창 실행.
				AlertDialog alert = builder.create();
				alert.setCancelable(true);
				// Any exception thrown while showing the dialog is caught and ignored.
				try {
					alert.show();
				} catch (Exception ex) {

				}
			}
		});

		mLayoutListType = (RelativeLayout) getActivity().findViewById(
				R.id.friend_list_type);
		mListView = (ListView) getActivity().findViewById(R.id.f_listview);
		mAdapter = new FriendAdapter();
		emptyView = (TextView) getActivity().findViewById(R.id.f_empty_ms);
		mEdit = (EditText) getActivity().findViewById(R.id.f_edit);
		mCancelBtn = (ImageButton) getActivity().findViewById(
				R.id.f_cancel_bt);
		mCancelBtn.setOnClickListener(this);

		mEdit.addTextChangedListener(textWatcher);

		growFromAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.grow_from_middle);
		growToAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.grow_to_middle);
		// A stored gender of "male" gets bg_female behind the list, and any other value gets
		// bg_male.
		if (Config.getString("gender").equalsIgnoreCase(
				"male")) {
			((RelativeLayout) getActivity().findViewById(R.id.friend_list_type))
					.setBackgroundResource(R.drawable.bg_female);
		} else {
			((RelativeLayout) getActivity().findViewById(R.id.friend_list_type))
					.setBackgroundResource(R.drawable.bg_male);
		}

		// Enter hides the keyboard. Returning false leaves the key to the EditText's own handling.
		mEdit.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					HideSoftKey();
				}
				return false;
			}
		});
	}

	RelativeLayout titleLayout;

	/**
	 * Sets up the activity's shared title bar for this screen. It hides the title text, back
	 * button and bug-report button, and shows the menu button, candy button and the list/single
	 * toggle. The touch listener returns false, so touches on the bar are never consumed.
	 */
	public void setTitleViews() {
		titleLayout = (RelativeLayout) getActivity().findViewById(
				R.id.t_layout_titlebar);

		titleLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});

		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setVisibility(View.GONE);
		listSingleBtn = (Button) getActivity().findViewById(
				R.id.list_single_bt);
		listSingleBtn.setBackgroundResource(R.drawable.bg_bt_list_single);
		listSingleBtn.setVisibility(View.VISIBLE);
		listSingleBtn.setOnClickListener(this);

		ImageButton t_menu = (ImageButton) getActivity().findViewById(
				R.id.t_menu_bt);
		t_menu.setVisibility(View.VISIBLE);

		ImageButton t_back = (ImageButton) getActivity().findViewById(
				R.id.t_menu_back);
		t_back.setVisibility(View.GONE);

		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);

		RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(
				R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
	}

	public void setTitle(int titleid) {
		TextView title = (TextView) getActivity().findViewById(R.id.t_title);
		title.setText(R.string.menu1_str);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	SlidingMenu mMenu;

	public void setSlideMenu(SlidingMenu menu) {
		mMenu = menu;
	}

	/**
	 * Dismisses the hold dialog, then clears isAlived so pending callbacks return early. Passing a
	 * null token to removeCallbacksAndMessages drops every runnable still posted on mHandler.
	 * Sliding is turned back on because the pager turns it off on pages past the first.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissUiHoldAnimDlg();
		isAlived = false;
		mHandler.removeCallbacksAndMessages(null);
		isAnimationing = false;
		if (mMenu != null)
			mMenu.setSlidingEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_cancel_bt:
			mEdit.setText("");
			break;
		case R.id.f_cancel_bt:
			mEdit.setText("");
			break;

		// Rebuilds the pager adapter, then asks the server to reset denied candidates with up to
		// two attempts.
		case R.id.pwd_reset:
			setupJazzinessViewpager(TransitionEffect.Standard);
			apiDenyReset(2);
			break;
		case R.id.facebook_go_bt:
			if (mMainListener != null)
				mMainListener.onPageMove("invite", true);
			break;
		// The arrows move the pager one page and hide the placeholder image so the page shows.
		// Example: on page 2, the right arrow sets currentPagePos to 3, and onPageSelected then
		// writes the same value.
		case R.id.menu1_left_icon:
			tempImageView.setVisibility(View.GONE);
			currentPagePos = (currentPagePos - 1);
			mPager1.setCurrentItem(currentPagePos, true);
			break;
		case R.id.menu1_right_icon:
			tempImageView.setVisibility(View.GONE);
			currentPagePos = (currentPagePos + 1);
			mPager1.setCurrentItem(currentPagePos, true);
			break;
		// Like and pass act only when a head candidate exists. They send its fb_id_other with type
		// "single" and a null view, which apiSetDolike treats as the pager flow.
		case R.id.menu1_you_like_bt:
			if (mList.size() > 0) {
				setOption(false);
				sendLikeMsg("single", mList.get(0).fb_id_other, null);
			}
			break;
		case R.id.menu1_you_hate_bt:
			if (mList.size() > 0) {
				setOption(false);
				passLikeMsg("single", mList.get(0).fb_id_other, null);
			}
			break;

		// Toggles between the single view and the list view. isAnimationing blocks re-entry until
		// growFromAnim ends. With no head candidate, a visible single view gives a "no data"
		// toast. With no head candidate while the list is showing, the single view slides in
		// without taking the lock.
		case R.id.list_single_bt:
			if (!isAnimationing) {
				if (mList.size() == 0
						&& mLayoutSingleType.getVisibility() == View.VISIBLE) {
					Toast.makeText(getActivity(), "no data", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (mList.size() == 0) {
					if (mMainListener != null)
						mMainListener.onAddShow(false);
					AnimUtils.transTopIn(mLayoutSingleType, false, 300L);
					AnimUtils.transTopOut(mLayoutListType, true, 300);
					return;
				}
				isAnimationing = true;
				HideSoftKey();
				if (mLayoutSingleType.getVisibility() == View.VISIBLE) {
					// When mList2 is null, the lock is released and the list is fetched with
					// isFunc true instead.
					if (mList2 != null) {
						setOption(true);
						mListView.setVisibility(View.VISIBLE);
						// The single layout is hidden 300 ms later so it stays visible while
						// growToAnim plays.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mLayoutSingleType.setVisibility(View.GONE);
							}
						}, 300);
						// The adapter is attached only on the first switch, 600 ms later, with
						// isFade set so first-time row images fade in. Later switches reuse the
						// attached adapter and whatever list it holds.
						if (isFirstAdapter) {
							isFirstAdapter = false;
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									isFade = true;
									mListView.setAdapter(mAdapter);
								}
							}, 600);
						}
						mLayoutListType.bringToFront();
						mEdit.setText("");
						mLayoutListType.setVisibility(View.VISIBLE);
						mLayoutListType.startAnimation(growFromAnim);
						mLayoutSingleType.startAnimation(growToAnim);
						// growFromAnim is shared by both branches, so each branch replaces the
						// listener. Here the end releases the lock, reports list mode through
						// onAddShow(true) and swaps the button art.
						growFromAnim
								.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										isAnimationing = false;
										if (mMainListener != null)
											mMainListener.onAddShow(true);
										listSingleBtn
												.setBackgroundResource(R.drawable.bg_bt_list_single2);
									}
								});
					} else {
						isAnimationing = false;
						apiFacebookFriendList2("", "", true);
					}
				} else {
					mLayoutSingleType.bringToFront();
					mLayoutSingleType.setVisibility(View.VISIBLE);
					mLayoutSingleType.startAnimation(growFromAnim);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mLayoutListType.setVisibility(View.GONE);
						}
					}, 200);
					mLayoutListType.startAnimation(growToAnim);
					// The second setAnimationListener call replaces the list-mode handler with the
					// single-mode one, which only releases the lock and restores the button art.
					growFromAnim.setAnimationListener(null);
					growFromAnim.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							isAnimationing = false;
							listSingleBtn
									.setBackgroundResource(R.drawable.bg_bt_list_single);
						}
					});
					if (mMainListener != null)
						mMainListener.onAddShow(false);
				}
			}
			break;
		}
	}

	private ImageButton t_back;
	private ImageButton t_menu;

	private FriendLayMain.MyMainEventListener mMainListener;
	boolean isAnimationing;

	/**
	 * Jumps to pos without animation. The sliding menu is enabled only on page 0, so a swipe on
	 * later pages moves the pager instead of opening the menu. mMenu is used without a null check,
	 * so setSlideMenu must have been called first.
	 */
	public void setPagerPosition(int pos) {
		mPager1.setCurrentItem(pos, false);
		if (pos == 0) {
			leftIcon.setVisibility(View.GONE);
			mMenu.setSlidingEnabled(true);
		} else {
			leftIcon.setVisibility(View.VISIBLE);
			mMenu.setSlidingEnabled(false);
		}
	}

	public void setNotifyAdapter() {
		mAdapterPager.notifyDataSetChanged();
	}

	/**
	 * Applies the same page-0 rule as setPagerPosition but does nothing when no menu has been set.
	 */
	public void setSlideMenuEnable() {
		if (mMenu != null) {
			if (currentPagePos == 0)
				mMenu.setSlidingEnabled(true);
			else
				mMenu.setSlidingEnabled(false);

		}
	}

	public void setMainEventListener(FriendLayMain.MyMainEventListener mListener) {
		mMainListener = mListener;
	}

	private static final int ANIM_TIME = 500;

	private int currentPagePos = 0;

	/**
	 * Any scroll-state change hides nextImageView so the pager pages underneath can be seen.
	 */
	class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			nextImageView.setVisibility(View.GONE);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Updates the "current/total" counter, the arrows and the menu sliding. For example, pos 2
		 * of 5 photos shows "3/5". pos 4 of 5 hides the right arrow. On page 0 the right arrow
		 * keeps whatever visibility it had. mMenu must already be set.
		 */
		@Override
		public void onPageSelected(int pos) {
			LogUtils.vv("cook", "onPageSelect pos : " + pos);
			int currentCount = pos + 1;
			mImageCountText.setText(String.valueOf(currentCount) + "/" + friendTotalImageCount);
			currentPagePos = pos;
			if (currentPagePos == 0) {
				leftIcon.setVisibility(View.GONE);
				mMenu.setSlidingEnabled(true);
			} else {
				leftIcon.setVisibility(View.VISIBLE);
				mMenu.setSlidingEnabled(false);
			}
			if (currentPagePos == friendTotalImageCount - 1) {
				rightIcon.setVisibility(View.GONE);
			} else if (currentPagePos != 0) {
				rightIcon.setVisibility(View.VISIBLE);
			}

			// The existing page is looked up by its position tag. The image taken from child 0 is
			// from that page.
			if (mAdapterPager != null) {
				RelativeLayout view = (RelativeLayout) mPager1
						.findViewWithTag(pos);
				if (view != null) {
					ImageView imageView = (ImageView) view.getChildAt(0);
					// nextImageView now holds the selected photo, and apiSetDolike later copies it
					// into tempImageView as the placeholder shown during the next request.
					nextImageView.setImageDrawable(imageView.getDrawable());
				}
			}
		}

	}

	/**
	 * Pager adapter whose page count is the fragment's bCount and whose images are read from
	 * mList.get(0).photo_list, not from the photos field. Returning POSITION_NONE from
	 * getItemPosition makes notifyDataSetChanged destroy and rebuild every page. A new candidate
	 * reuses the same positions, so without this the old photos would stay.
	 */
	public class PagerAdapterClass extends PagerAdapter {

		private String[] photos;
		private ImageView userImage;
		private LayoutInflater mInflater;

		public PagerAdapterClass(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		public void setFSize(int count) {
			bCount = count;
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		public void setFbPhotos(String[] photos) {
			this.photos = photos;
		}

		@Override
		public int getCount() {
			return bCount;
		}

		/**
		 * Uses the older View-based PagerAdapter overloads, inflating a page and adding it to
		 * mPager1 at index 0. Example: with photo_list of length 3 and bCount 5, positions 0–2
		 * load their URLs. Positions 3 and 4 show noneImageView when the candidate has a main
		 * image URL.
		 */
		@Override
		public Object instantiateItem(View pager, final int position) {
			View imageLayout = mInflater.inflate(
					R.layout.friend_image_pager, null);
			ProgressBar userImgProgressbar = (ProgressBar) imageLayout
					.findViewById(R.id.friend_img_progressbar);
			ImageView friendImage = (ImageView) imageLayout
					.findViewById(R.id.friend_img_pager);

			// Tapping a page opens PhotoShow on mPhotoArry at this page's position. It only does
			// so when photos were fetched, Constants.isShowPhoto is set and no fragment tagged
			// "photo" already exists, which stops double taps from stacking viewers.
			friendImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtils.vv("cook", "mPhotoArry : " + mPhotoArry.size()
							+ " Constants.isShowPhoto :" + Constants.isShowPhoto);
					if (mPhotoArry.size() > 0) {
						if (Constants.isShowPhoto) {
							PhotoShow photoShow = (PhotoShow) getFragmentManager()
									.findFragmentByTag("photo");
							if (photoShow == null) {
								photoShow = new PhotoShow();
								photoShow.setMainListener(mMainListener);
								photoShow.setSlideMenu(mMenu);
								photoShow.setPhotoList(mPhotoArry);
								photoShow.setCurrentPos(position);
								runMenuFragment(photoShow, "photo");
							}
						}
					}
				}
			});

			if (mList.size() > 0) {
				if (mList.get(0).photo_list != null) {
					if (mList.get(0).photo_list.length > 0
							&& mList.get(0).photo_list.length > position) {
						if (!TextUtils
								.isEmpty(mList.get(0).photo_list[position])) {
							imageLoader
									.displayImage(
											mList.get(0).photo_list[position],
											friendImage,
											options,
											new AnimateFirstDisplayListener(
													position, userImgProgressbar));
							noneImageView.setVisibility(View.GONE);
						}
					} else {
						if (!TextUtils.isEmpty(mList.get(0).main_img_url)) {
							noneImageView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// The Integer tag is what onPageSelected looks up with findViewWithTag.
			imageLayout.setTag(position);
			mPager1.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Backs the friend list view. setList switches it between mList2 and the filtered mListTemp,
	 * and a null list is replaced with an empty one so getCount and getView never see null.
	 */
	class FriendAdapter extends BaseAdapter {

		ArrayList<CanListData> list = new ArrayList<CanListData>();

		@Override
		public int getCount() {
			if (list == null)
				list = new ArrayList<CanListData>();
			return list.size();
		}

		public void setList(ArrayList<CanListData> mListTemp) {
			list = mListTemp;
			if (list == null)
				list = new ArrayList<CanListData>();
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Reuses row views through ViewHolder tags. Each bound row layout is recorded in
		 * tempView[pos] so isItemEmptyViews can tell when every row has been animated away. Filter
		 * results are drawn from mList2, so their positions fall within tempView, which is sized
		 * from mList2.
		 */
		@Override
		public View getView(final int pos, View v, ViewGroup parent) {
			ViewHolder holder;
			if (v == null) {
				v = View.inflate(getActivity(),
						R.layout.list_item_friend, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout) v.findViewById(R.id.f_layout);
				holder.friendImg = (ImageView) v.findViewById(R.id.f_friend_image);
				holder.clickImg = (ImageView) v.findViewById(R.id.f_click_img);
				holder.friendName = (TextView) v.findViewById(R.id.f_friend_name);
				holder.date = (TextView) v.findViewById(R.id.f_friend_date);
				holder.other = (TextView) v.findViewById(R.id.f_friend_other);
				holder.likeBtn = (ImageButton) v.findViewById(R.id.f_friend_like_heart);
				holder.passBtn = (ImageButton) v.findViewById(R.id.f_friend_like_pass);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// A reused row may have been set to GONE by the like or pass animation, so it is shown
			// again on every bind.
			holder.layout.setVisibility(View.VISIBLE);
			if (tempView.length > 0)
				tempView[pos] = holder.layout;
			holder.friendName.setText(list.get(pos).list_mem_name);
			holder.friendName.setSelected(true);
			// Second line is "year location". For example, birthday_year 1990 and location "Busan"
			// give "1990 Busan". setSelected(true) lets marquee text scroll.
			holder.date.setText(new StringBuilder()
					.append(list.get(pos).birthday_year).append(" ")
					.append(list.get(pos).location).toString());
			holder.date.setSelected(true);
			if (!TextUtils.isEmpty(list.get(pos).fb_str)) {
				holder.other.setVisibility(View.VISIBLE);
				holder.other.setText(list.get(pos).fb_str);
				holder.other.setSelected(true);
			} else {
				holder.other.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(list.get(pos).main_img_url)) {
				imageLoader
						.displayImage(list.get(pos).main_img_url,
								holder.friendImg, options, new AnimateFirstDisplayListener());
			} else {
				// Without a main image URL, the fallback drawable is decoded and made circular on
				// every bind.
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.frame_x_failed);
				Bitmap cbm = Common.getCircularBitmap(bm);
				holder.friendImg.setImageBitmap(cbm);
			}

			final ViewHolder holderFinal = holder;

			// Shows the pressed overlay on ACTION_DOWN and hides it on UP or CANCEL. Returning
			// false lets the click listener below still fire.
			holder.friendImg.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						holderFinal.clickImg.setVisibility(View.VISIBLE);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						holderFinal.clickImg.setVisibility(View.GONE);
					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						holderFinal.clickImg.setVisibility(View.GONE);
					}
					return false;
				}
			});

			// Opens a two-item menu for this row. Item 0 fetches the row's photos and opens
			// PhotoShow. Item 1 opens the intent built from fb_id_other and fb_link. pos is
			// captured at bind time and read from the adapter's current list when the menu item is
			// picked.
			holder.friendImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View photo) {
					CharSequence[] items = {
							getResources().getString(R.string.photo_show_msg),
							getResources().getString(
									R.string.facebook_show_msg), };

					AlertDialog.Builder builder;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						builder = new AlertDialog.Builder(getActivity(),
								AlertDialog.THEME_HOLO_LIGHT);
					else
						builder = new AlertDialog.Builder(getActivity());
					builder.setItems(items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									if (item == 0) {
										showUiHoldAnimDlg();
										GetPhotoList photoList = new GetPhotoList(
												Config.getString("FB_ID"),
												Config.getString("session_key"),
												list.get(pos).fb_id_other);
										photoList
												.request(new AbstractResource.Callback() {

													@Override
													public void onResult(
															IResource data) {
														// The hold dialog is dismissed first so it closes
														// even when the fragment has since been detached and
														// the method returns.
														dismissUiHoldAnimDlg();
														if (getActivity() == null)
															return;
														if (data.isSuccessed()) {
															ArrayList<String> photoArry = (ArrayList<String>) data
																	.getList();
															if (photoArry
																	.size() > 0) {
																if (Constants.isShowPhoto) {
																	PhotoShow photoShow = (PhotoShow) getFragmentManager()
																			.findFragmentByTag(
																					"photo");
																	if (photoShow == null) {
																		photoShow = new PhotoShow();
																		photoShow.setPhotoList(photoArry);
																		photoShow
																				.setSlideMenu(mMenu);
																		runMenuFragment(
																				photoShow,
																				"photo");
																	}
																}
															} else {
																Toast.makeText(
																		getActivity(),
																		"No photos",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														} else {
															Toast.makeText(
																	getActivity(),
																	R.string.net_not_available_2,
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}
												});
									} else {
										Intent facebookIntent = Common
												.getOpenFacebookIntent(
														getActivity(),
														list.get(pos).fb_id_other,
														list.get(pos).fb_link);
										startActivity(facebookIntent);
									}
								}
							});
					// 메뉴창 실행.
					AlertDialog alert = builder.create();
					alert.setCancelable(true);
					alert.show();
				}
			});

			// List-mode like and pass pass the row layout so apiSetDolike can slide that row out
			// after success.
			holder.likeBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendLikeMsg("list", list.get(pos).fb_id_other, holderFinal.layout);
				}
			});
			holder.passBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					passLikeMsg("list", list.get(pos).fb_id_other, holderFinal.layout);
				}
			});
			return v;
		}

		long sTimeSecond = 0;
		long CurrentTimeS = 0;

		class ViewHolder {
			RelativeLayout layout;
			ImageView friendImg;
			ImageView clickImg;
			TextView friendName;
			TextView date;
			TextView other;
			ImageButton likeBtn;
			ImageButton passBtn;
		}

	}

	/**
	 * Shared Universal Image Loader instance used for every image load in this class.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Loading listener that fades images in on first display and toggles the progress bar it was
	 * given. Each displayImage call here passes a new listener, so its displayedImages list starts
	 * empty for every load.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		ProgressBar mProgressSmall;
		ProgressBar mProgress;
		int position;
		boolean isProgress;

		public AnimateFirstDisplayListener() {
			super();
		}

		public AnimateFirstDisplayListener(int pos, ProgressBar progress) {
			super();
			position = pos;
			mProgressSmall = progress;
		}

		public AnimateFirstDisplayListener(ProgressBar progress) {
			super();
			mProgress = progress;
		}

		public AnimateFirstDisplayListener(boolean showProgress) {
			super();
			isProgress = showProgress;
		}

		/**
		 * Throws IndexOutOfBoundsException when pos is not below the number of recorded URIs.
		 */
		public String getImagePath(int pos) {
			return displayedImages.get(pos);
		}

		/**
		 * Only a failed load into nextImageView dismisses the hold dialog. Other failures keep it.
		 */
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			if (view.equals(nextImageView)) {
				dismissUiHoldAnimDlg();
			}
		}

		/**
		 * Row images (f_friend_image) are replaced by a circular copy of the decoded bitmap and
		 * fade only while isFade is set. nextImageView always fades. Both progress bars are then
		 * hidden. A pending dlgBool is cleared and the candy dialog shown once. During the first
		 * load, completion of the tempImageView image closes the hold dialog that onLoadingStarted
		 * opened.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					if (view.getId() == R.id.f_friend_image) {
						// The cast expects the loader to have set a BitmapDrawable on the row
						// image before this callback.
						BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view)
								.getDrawable();
						Bitmap bitmap = drawable.getBitmap();
						Bitmap cbm = Common.getCircularBitmap(bitmap);
						imageView.setImageBitmap(cbm);
						if (isFade) {
							FadeInBitmapDisplayer.animate(imageView, 300);
							displayedImages.add(imageUri);
						}
					} else if (view.equals(nextImageView)) {
						FadeInBitmapDisplayer.animate(imageView, 300);
						displayedImages.add(imageUri);
					}
				}
			}
			if (mProgressSmall != null)
				mProgressSmall.setVisibility(View.GONE);
			if (mProgress != null)
				mProgress.setVisibility(View.GONE);
			if (dlgBool) {
				dlgBool = false;
				showCandySendDialog();
			}
			if (isFirstLoad && view.getId() == R.id.temp_imgview)
				dismissUiHoldAnimDlg();
		}

		/**
		 * Shows the given progress bar, and during the first load opens the hold dialog for the
		 * placeholder image.
		 */
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			if (mProgress != null)
				mProgress.setVisibility(View.VISIBLE);
			if (mProgressSmall != null)
				mProgressSmall.setVisibility(View.VISIBLE);
			if (isFirstLoad && view.getId() == R.id.temp_imgview)
				showUiHoldAnimDlg();
		}
	}

	/**
	 * Cleared in onDestroy. Request callbacks check it under the object lock and stop touching
	 * views once it is false.
	 */
	public boolean isAlived = false;
	private String mErrorMsg;
	private String mErrorCode;
	/**
	 * mList holds the head candidate from GetCanList or SetDoLike, mList2 holds the full candidate
	 * list, and mListTemp holds the search results and is reused by the text watcher.
	 */
	private ArrayList<CanListData> mList;
	private ArrayList<CanListData> mList2;
	private ArrayList<CanListData> mListTemp;

	Button listSingleBtn;

	/**
	 * Photo count of the head candidate. It drives the counter text and hides the right arrow on
	 * the last page.
	 */
	private int friendTotalImageCount = 0;

	private String mAdUrl;

	/**
	 * Inner fragment that only inflates frag_facebook_friend_test into its container.
	 */
	@SuppressLint("ValidFragment")
	public class CardBackFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater
					.inflate(R.layout.frag_facebook_friend_test, container, false);
		}
	}

	private String noPhotoPath;
	private ScrollView listNoneLayout;
	/**
	 * Used for delayed runnables on the thread that created the fragment. onDestroy removes all of
	 * them at once.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};
	private static final int HANDLE_TAGET_CANDY = 100;
	private ArrayList<String> mPhotoArry = new ArrayList<String>();

	/**
	 * Adds the fragment on top of content_frame, not in place of it, and puts the step on the back
	 * stack under tag so Back removes it. commitAllowingStateLoss does not throw after
	 * onSaveInstanceState. Nothing happens when the fragment has no manager.
	 */
	private void runMenuFragment(Fragment fragment, String tag) {
		if (getFragmentManager() != null) {
			FragmentTransaction ft = getFragmentManager()
					.beginTransaction();
			ft.addToBackStack(tag);
			ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
		}
	}

	/**
	 * Filters the full list by a case-insensitive substring of mem_name, while rows display
	 * list_mem_name. For example, "ki" matches "Kim" and "Nikita". An empty result shows the empty
	 * message. Clearing the text restores mList2 and hides the clear button. With mList2 empty,
	 * typed text changes nothing.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String editText = s.toString();
			if (editText.length() > 0) {
				if (mList2.size() != 0) {
					mCancelBtn.setVisibility(View.VISIBLE);
					mListTemp.clear();
					for (int i = 0; i < mList2.size(); i++) {
						String name = mList2.get(i).mem_name == null ? "" : mList2.get(i).mem_name.toLowerCase();
						if (name.contains(editText.toLowerCase())) {
							mListTemp.add(mList2.get(i));
						}
					}
					if (mListTemp.size() == 0) {
						if (emptyView.getVisibility() == View.GONE)
							emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					mAdapter.setList(mListTemp);
					mAdapter.notifyDataSetInvalidated();
				}
			} else if (editText.length() == 0) {
				if (mList2 != null) {
					if (mList2.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					mCancelBtn.setVisibility(View.GONE);
					mAdapter.setList(mList2);
					mAdapter.notifyDataSetInvalidated();
				}
			}
		}
	};

	/**
	 * While page_in runs, isStartAnim blocks another start. When it ends, the top back-stack entry
	 * is popped.
	 */
	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};
	boolean isStartAnim;

	/**
	 * Plays page_in on the main layout unless it is already running.
	 */
	public void startAnimation() {
		if (!isStartAnim) {
			if (mMainLayout != null)
				mMainLayout.startAnimation(mStartAnim);
		}
	}

	/**
	 * Plays page_out on the main layout. No listener is attached, so nothing follows its end.
	 */
	public void outAnimation() {
		LogUtils.vv("log1", "out anim");
		if (mMainLayout != null)
			mMainLayout.startAnimation(mOutAnim);
	}

	/**
	 * Fetches the full candidate list with the given offset and limit. denyff is "1" exactly when
	 * others_friends is "1", and "0" otherwise. The hold dialog is shown only when isFunc and
	 * isProgressf are both true. When isFunc is true and the request succeeds,
	 * titleLayout.performClick is called.
	 */
	public void apiFacebookFriendList2(String offset, String limit,
			final boolean isFunc) {
		String denyff = "0";
		if (Config.getString("others_friends").equalsIgnoreCase(
				"1")) {
			denyff = "1";
		} else {
			denyff = "0";
		}
		if (isFunc && isProgressf)
			showUiHoldAnimDlg();

		GetCanList canList = new GetCanList(Config.getString("FB_ID"),
				Config.getString("session_key"), offset, limit, denyff);
		canList.request(new Callback() {

			@Override
			public void onResult(IResource data) {
				// The object lock serializes this callback with the other request callbacks that
				// replace mList and mList2.
				synchronized (object) {
					if (!isAlived) {
						dismissUiHoldAnimDlg();
						return;
					}
					if (data.isSuccessed()) {
						// Row images fade in only when no head candidate is loaded, so a single
						// screen that is already showing does not see the list flash. After 1000
						// ms fading is turned back on.
						if (mList == null) {
							setOption(true);
							isFade = true;
							LogUtils.vv("cook", "111");
						} else if (mList.size() > 0) {
							setOption(false);
							isFade = false;
							LogUtils.vv("cook", "222");
						} else {
							setOption(true);
							isFade = true;
							LogUtils.vv("cook", "333");
						}
						dismissUiHoldAnimDlg();
						GetCanList result = (GetCanList) data;
						if (!TextUtils.isEmpty(result.no_result_msg)) {
							emptyView.setText(result.no_result_msg);
						}

						mList2 = (ArrayList<CanListData>) data.getList();

						if (tempView != null)
							tempView = null;
						tempView = new View[mList2.size()];

						mAdapter.setList(mList2);
						mAdapter.notifyDataSetInvalidated();

						// This Handler is new and not mHandler, so onDestroy does not remove the
						// runnable.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								isFade = true;
								setOption(true);
							}
						}, 1000);
						// The cache is replaced with this response, so the next start shows it
						// before the network answers.
						insertDB(mList2);

						mNeedCountCandy = result.need_candy;
						updateListType();
						if (isFunc && titleLayout != null) {
							titleLayout.performClick();
						}
					} else {
						dismissUiHoldAnimDlg();
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						if (mMainListener != null)
							mMainListener.onResErrorEventCall(mErrorMsg,
									mErrorCode);
					}
				}
			}
		});
	}

	/**
	 * Replaces the whole friend cache. Every row is deleted, then each entry is inserted inside
	 * one transaction that is marked successful before it ends. An empty list leaves the cache
	 * empty.
	 */
	private void insertDB(ArrayList<CanListData> list) {
		DBFBList dbFBList = new DBFBList(getActivity());
		dbFBList.open();
		dbFBList.deleteAllDB();
		dbFBList.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			dbFBList.insertDB(list.get(i).fb_id_other, list.get(i).mem_name,
					list.get(i).main_img_url, list.get(i).birthday_year,
					list.get(i).location, list.get(i).fb_link, "", "",
					list.get(i).fb_str, list.get(i).list_mem_name);
		}
		dbFBList.setTransactionSuccessful();
		dbFBList.endTransaction();
		dbFBList.close();
	}

	/**
	 * Fetches the photos for the head candidate into the pager. Touching the placeholder then
	 * hides it and re-enables paging. On success, photo_list is copied from the response, the
	 * adapter count is set and rebuilt, and the counter shows "1/N", or "0/N" when there are no
	 * photos. The pager appears after one second.
	 */
	public void apiGetPhotoList(final CanListData listData,
			final String fb_id_other) {
		setOption(false);
		GetPhotoList photoList = new GetPhotoList(Config.getString("FB_ID"),
				Config.getString("session_key"), fb_id_other);
		photoList.request(new Callback() {

			@Override
			public void onResult(IResource data) {
				tempImageView.setOnClickListener(null);
				tempImageView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						LogUtils.vv("cook", "터치 gone");
						tempImageView.setVisibility(View.GONE);
						mPager1.setPagingEnabled();
						return false;
					}
				});
				if (data.isSuccessed()) {
					mPhotoArry = (ArrayList<String>) data.getList();
					listData.photo_list = new String[mPhotoArry.size()];
					for (int i = 0; i < listData.photo_list.length; i++) {
						listData.photo_list[i] = mPhotoArry.get(i);
					}

					setOption(false);
					// mPhotoCount is read from mList.get(0), which is the same object as listData
					// when the method is called with mList.get(0).
					mPhotoCount = mList.get(0).photo_list.length;
					mAdapterPager.setFbPhotos(listData.photo_list);
					mAdapterPager.setFSize(mPhotoArry.size());
					mAdapterPager.notifyDataSetChanged();
					friendTotalImageCount = mList.get(0).photo_list.length;
					if (mPhotoCount == 0) {
						mImageCountText.setText("0" + "/"
								+ friendTotalImageCount);
					} else {
						mImageCountText.setText("1" + "/"
								+ friendTotalImageCount);
					}
					mImageCountText.setVisibility(View.VISIBLE);
					mImageCountLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							tempImageView.setVisibility(View.GONE);
							mPager1.setVisibility(View.VISIBLE);
							mPager1.setPagingEnabled();
							LogUtils.vv("cook", "뷰페 정상");
						}
					}, 1000);
					// Example: 4 photos show "1/4" with only the right arrow. 0 or 1 photo hides
					// both arrows.
					if (mList.get(0).photo_list.length <= 1) {
						leftIcon.setVisibility(View.GONE);
						rightIcon.setVisibility(View.GONE);
					} else {
						leftIcon.setVisibility(View.GONE);
						rightIcon.setVisibility(View.VISIBLE);
					}
				} else {
					if (getActivity() != null)
						Toast.makeText(getActivity(),
								R.string.net_not_available_2,
								Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private boolean isFirstApi = true;

	/**
	 * Fetches only the head candidate, with an empty offset and limit "1". Paging stays disabled
	 * and the hold dialog stays up until its photos load. For type "reset", a server message with
	 * no candidate is passed to the main listener as an error with an empty code.
	 */
	public void apiFacebookFriendList(final String type) {
		String denyff = "0";
		if (Config.getString("others_friends").equalsIgnoreCase(
				"1")) {
			denyff = "1";
		} else {
			denyff = "0";
		}
		mPager1.setPagingDisabled();
		showUiHoldAnimDlg();
		GetCanList canList = new GetCanList(Config.getString("FB_ID"),
				Config.getString("session_key"), "", "1", denyff);
		canList.request(new Callback() {

			@Override
			public void onResult(IResource data) {
				synchronized (object) {
					if (!isAlived) {
						dismissUiHoldAnimDlg();
						return;
					}
					if (data.isSuccessed()) {
						mMainLayout.setBackgroundColor(Color
								.parseColor("#656769"));
						mList = (ArrayList<CanListData>) data.getList();

						GetCanList result = (GetCanList) data;
						if (!TextUtils.isEmpty(result.no_result_msg)) {
							emptyView.setText(result.no_result_msg);
						}
						if (!TextUtils.isEmpty(result.no_result_msg)
								&& type.equalsIgnoreCase("reset")) {
							if (mList.size() == 0) {
								if (mMainListener != null)
									mMainListener.onResErrorEventCall(
											result.no_result_msg, "");
							}
						}

						mNeedCountCandy = result.need_candy;

						mPhotoArry.clear();
						// Shows the candidate's main image in the placeholder, then requests its
						// full photo list. The single view fades in only when neither the single
						// view nor the list view is showing.
						if (mList.size() > 0) {
							if (mLayoutSingleType.getVisibility() == View.GONE
									&& mLayoutListType.getVisibility() == View.GONE) {
								AnimUtils.fadeIn(mLayoutSingleType, 400);
							}
							mFriendControl.setVisibility(View.VISIBLE);
							noPhotoPath = mList.get(0).main_img_url;
							friendname.setText(mList.get(0).mem_name);
							tempImageView.setVisibility(View.VISIBLE);
							imageLoader.displayImage(
									mList.get(0).main_img_url, tempImageView, options,
									new AnimateFirstDisplayListener(true));

							apiGetPhotoList(mList.get(0), mList.get(0).fb_id_other);
						} else {
							if (dlgBool) {
								showCandySendDialog();
							}
							dismissUiHoldAnimDlg();
						}
						updateViews();
					} else {
						dismissUiHoldAnimDlg();
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						if (mMainListener != null)
							mMainListener.onResErrorEventCall(mErrorMsg,
									mErrorCode);
					}
				}
			}
		});
	}

	/**
	 * Candies needed per like, taken from the latest response. It is shown in the like dialog and
	 * sent back with SetDoLike.
	 */
	private int mNeedCountCandy;
	private int PlusCandyCount;

	/**
	 * Asks the server to reset denied candidates, with count attempts. Each failure records the
	 * error and retries with count - 1, and at 0 the last error goes to the main listener.
	 * Example: count 2 with two failures reports the second error. On success, a dialog whose
	 * button clears the counters and arrows and reloads both lists.
	 */
	private void apiDenyReset(final int count) {
		if (count == 0) {
			if (mMainListener != null) {
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			}
		} else {
			showUiHoldAnimDlg();
			SetResetDeny denyReset = new SetResetDeny(
					Config.getString("FB_ID"),
					Config.getString("session_key"));
			denyReset.request(new Callback() {

				@Override
				public void onResult(IResource data) {
					synchronized (object) {
						dismissUiHoldAnimDlg();
						if (data.isSuccessed()) {
							SimpleDialogs.createCustomDialog(
									getActivity(), R.string.deny_reset_ok,
									true,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mPhotoCount = 0;
											mImageCountText.setVisibility(View.GONE);
											mImageCountLayout
													.setVisibility(View.GONE);
											leftIcon.setVisibility(View.GONE);
											rightIcon.setVisibility(View.GONE);
											apiFacebookFriendList("reset");
											apiFacebookFriendList2("", "", false);
										}
									}).show();
						} else {
							mErrorMsg = data.getErrorMsg();
							mErrorCode = data.getErrorCode();
							apiDenyReset(count - 1);
						}
					}
				}
			});
		}
	}

	/**
	 * One-shot request to show the candy send dialog after the next image finishes loading or an
	 * empty head result arrives.
	 */
	boolean dlgBool;

	public void setDlgBoolean(boolean boolDlg) {
		dlgBool = boolDlg;
	}

	/**
	 * Hides the keyboard using the search field's window token.
	 */
	private void HideSoftKey() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}

	ArrayList<FBListData> sendList;
	private View[] tempView;

	/**
	 * Returns true only when tempView exists and none of its recorded rows is VISIBLE. Unbound
	 * (null) slots are skipped and a null array gives false. Example: [GONE, null, GONE] gives
	 * true, and [GONE, VISIBLE] gives false.
	 */
	public boolean isItemEmptyViews() {
		boolean bool = false;
		if (tempView != null) {
			for (int i = 0; i < tempView.length; i++) {
				if (tempView[i] != null)
					if (tempView[i].getVisibility() == View.VISIBLE) {
						return bool;
					}
			}
			bool = true;
		}
		return bool;
	}

	private int mPhotoCount;

	/**
	 * After 200 ms, requests the candy-send list with the arguments "0" and "5". It shows
	 * DialogCandySend only when the list is non-empty and the fragment is still attached. Errors
	 * go to the main listener.
	 */
	public void showCandySendDialog() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Get4List list4req = new Get4List(Config.getString("FB_ID"),
						Config.getString("session_key"), "0", "5");
				list4req.request(new Callback() {

					@Override
					public void onResult(IResource data) {
						if (data.isSuccessed()) {
							sendList = (ArrayList<FBListData>) data.getList();
							FBListData mSelectData = new FBListData();
							if (sendList.size() > 0 && getActivity() != null) {
								DialogCandySend dlg = new DialogCandySend(
										getActivity(), sendList);
								dlg.setMainEventListener(mMainListener);
								dlg.setSendListener(new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
								try {
									dlg.show();
								} catch (Exception e) {
								}
							}
						} else {
							mErrorMsg = data.getErrorMsg();
							mErrorCode = data.getErrorCode();
							if (mMainListener != null)
								mMainListener.onResErrorEventCall(mErrorMsg,
										mErrorCode);
						}
					}
				});
			}
		}, 200);

	}

	private static final int LIKE_CANDY_COUNT = 1;

	/**
	 * Adds plus_count candies, sent as a decimal string, with count attempts. It follows the same
	 * retry pattern as apiDenyReset and reports the final error at 0. On success, the new count,
	 * timer and refill seconds go to the main listener with true.
	 */
	public void apiAddCandy(final int count, final int plus_count,
			final String memo) {
		if (count == 0) {
			if (mMainListener != null) {
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			}
		} else {
			showUiHoldAnimDlg();
			AddCandy add = new AddCandy(Config.getString("FB_ID"),
					Config.getString("session_key"), ""
							+ plus_count, memo);
			add.request(new Callback() {

				@Override
				public void onResult(IResource data) {
					synchronized (object) {
						dismissUiHoldAnimDlg();
						if (!isAlived)
							return;
						if (data.isSuccessed()) {
							AddCandy result = (AddCandy) data;
							if (mMainListener != null)
								mMainListener.onTimerTaskCall(
										result.candy_count,
										result.candy_timer, result.refill_sec,
										true);
						} else {
							mErrorCode = data.getErrorCode();
							mErrorMsg = data.getErrorMsg();
							apiAddCandy(count - 1, plus_count, memo);
						}
					}
				}
			});
		}
	}

	private void AsynchTaskTimer() {
		Handler handler = new Handler();
	}

	private Object object = new Object();
	private String my_hint_code = "";
	private String like_msg = "";

	/**
	 * Removes entries whose fb_id_other matches, ignoring case, from the full list only.
	 */
	public void removeListItem(String fb_id_other) {
		if (mList2 != null) {
			for (int i = 0; i < mList2.size(); i++) {
				if (mList2.get(i).fb_id_other.equalsIgnoreCase(fb_id_other))
					mList2.remove(i);
			}
		}
	}

	/**
	 * Before a like, a stored candy_count of "0" shows the empty-candy dialog, pushes CandyEmpty
	 * and sends nothing. Otherwise a confirm dialog shows the needed candies. Its positive button
	 * sends "like" with need "1", the hint code "99" and any message typed into the dialog, which
	 * reaches like_msg through DlgEventInterface.
	 */
	public void sendLikeMsg(final String type, final String fb_id_other,
			final View view) {
		my_hint_code = "";
		like_msg = "";
		my_hint_code = "99";
		String candyCount = Config.getString("candy_count");
		if (!TextUtils.isEmpty(candyCount)) {
			if (candyCount.equalsIgnoreCase("0")) {
				SimpleDialogs.createCustomDialog(getActivity(),
						getResources().getString(R.string.candy_empty_msg), false,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

				CandyEmpty emptyCandy = new CandyEmpty();
				emptyCandy.setMainEventListener(mMainListener);
				emptyCandy.setRefillTile(Constants.currentTimeRefillsec, Constants.candyCount,
						Constants.candyMax, Constants.candyTimer);
				runMenuFragment(emptyCandy, "empty");
				return;
			}
		}
		// A gender of "male" gets propose_ready_female and any other value gets
		// propose_ready_male.
		int propose_msg_id = R.string.propose_ready_female;
		if (Config.getString("gender").equalsIgnoreCase(
				"male"))
			propose_msg_id = R.string.propose_ready_female;
		else
			propose_msg_id = R.string.propose_ready_male;
		final CustomVerDialog dialog1 = new CustomVerDialog(getActivity(),
				R.style.Dialog);
		dialog1.setCheckBox(false, null);
		dialog1.setContentSubText(String.format(
				getResources().getString(R.string.need_candy_msg),
				mNeedCountCandy));
		dialog1.setContentMessage(propose_msg_id);
		dialog1.setTwoButtonEvent(2,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						apiSetDolike(type, "like", fb_id_other, "1", view);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		dialog1.setAddInputLikeMsg(new DlgEventInterface() {

			@Override
			public void onEditText(String text) {
				like_msg = text;
			}
		});

		dialog1.show();
	}

	/**
	 * Confirms a pass and sends "never" with need "1". Unlike sendLikeMsg, it does not check the
	 * stored candy count first.
	 */
	public void passLikeMsg(final String type, final String fb_id_other,
			final View view) {
		int propose_deny_id = R.string.propose_deny_female;
		if (Config.getString("gender").equalsIgnoreCase(
				"female"))
			propose_deny_id = R.string.propose_deny_male;
		else
			propose_deny_id = R.string.propose_deny_female;
		final CustomVerDialog dialog2 = new CustomVerDialog(getActivity(),
				R.style.Dialog);
		dialog2.setCheckBox(false, null);
		dialog2.setContentMessage(propose_deny_id);
		dialog2.setTwoButtonEvent(2,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						apiSetDolike(type, "never", fb_id_other, "1", view);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		try {
			dialog2.show();
		} catch (Exception ex) {

		}
	}

	boolean isFirstAdapter = true;
	boolean isFirstLoad = true;

	public interface DlgEventInterface {
		void onEditText(String text);
	}

	boolean isFade = true;
	boolean isDolikeFirst = true;
	private int bCount = 0;

	private String mLikeStr;

	/**
	 * Sends a like or pass to the server and moves on to the next candidate. After the first call,
	 * the current photo is copied into tempImageView as a placeholder and the pager scrolls to
	 * page 0 before the request. Paging is disabled and the hold dialog shown until the reply. The
	 * callback clears the hint and message whatever the result.
	 */
	public void apiSetDolike(final String type, final String islike,
			final String fb_id_other, String need, final View view) {
		mLikeStr = islike;
		String denyff = "0";
		if (Config.getString("others_friends").equalsIgnoreCase(
				"1")) {
			denyff = "1";
		} else {
			denyff = "0";
		}
		if (!isDolikeFirst) {
			tempImageView.setImageDrawable(nextImageView.getDrawable());
			tempImageView.setVisibility(View.VISIBLE);
			mPager1.setVisibility(View.VISIBLE);
			mPager1.setCurrentItem(0, true);
		}
		mPager1.setPagingDisabled();
		showUiHoldAnimDlg();
		setOption(false);
		SetDoLike doLike = new SetDoLike(Config.getString("FB_ID"),
				Config.getString("session_key"), islike, fb_id_other, String.valueOf(Constants.currentTimeRefillsec),
				need, denyff, mNeedCountCandy + "", my_hint_code, like_msg);
		doLike.request(new Callback() {

			@Override
			public void onResult(IResource data) {
				synchronized (object) {
					my_hint_code = "";
					like_msg = "";
					isDolikeFirst = false;
					if (!isAlived)
						return;
					if (data.isSuccessed()) {
						// Single mode removes the candidate from the cache and from mList2. It
						// updates the candy state and tells the main listener whether it was a
						// like. The response list becomes the next head candidate.
						if (type.equalsIgnoreCase("single")) {
							DBFBList dbFriend = new DBFBList(getActivity());
							dbFriend.open();
							dbFriend.deleteRow(fb_id_other);
							dbFriend.close();

							removeListItem(fb_id_other);

							SetDoLike result = (SetDoLike) data;
							mNeedCountCandy = result.need_candy;
							Constants.candyCount = result.candy_count;

							if (islike.equalsIgnoreCase("like")
									|| islike.equalsIgnoreCase("never")) {

								boolean like = false;
								if (islike.equalsIgnoreCase("like")) {
									like = true;
								} else {
									like = false;
								}
								if (mMainListener != null)
									mMainListener.onTimerTaskCall(
											result.candy_count,
											result.candy_timer,
											result.refill_sec, like);
							}
							mList = (ArrayList<CanListData>) data.getList();
							mPhotoArry.clear();
							if (mList.size() > 0) {
								if (mLayoutSingleType.getVisibility() == View.GONE) {
									AnimUtils.fadeIn(mLayoutSingleType, 400);
								}
								mFriendControl.setVisibility(View.VISIBLE);
								noPhotoPath = mList.get(0).main_img_url;
								// Until apiGetPhotoList runs after the slide-out, the pager count
								// carries mPhotoCount and photo_list holds only the main image, so
								// a tap shows that one image.
								mAdapterPager.setFSize(mPhotoCount);
								mImageCountText.setVisibility(View.GONE);
								leftIcon.setVisibility(View.GONE);
								rightIcon.setVisibility(View.GONE);
								nextImageView.setVisibility(View.VISIBLE);
								tempImageView.setVisibility(View.VISIBLE);
								nextImageView.setImageBitmap(null);
								nextImageView.setImageDrawable(null);
								imageLoader
										.displayImage(mList.get(0).main_img_url,
												nextImageView, options, new AnimateFirstDisplayListener(
														loadImgProgressbar));
								mList.get(0).photo_list = new String[1];
								mList.get(0).photo_list[0] = mList.get(0).main_img_url;
								setPagingProc(true);
								dismissUiHoldAnimDlg();
							} else {
								nextImageView.setVisibility(View.GONE);
								nextImageView.setImageDrawable(null);
								friendTotalImageCount = 0;
								dismissUiHoldAnimDlg();
								setPagingProc(false);
							}
						} else {
							// List mode removes the row from the cache, reloads the head candidate
							// and then slides the tapped row out to the left. When the slide ends,
							// the row is hidden and the empty message replaces the list once
							// isItemEmptyViews finds no visible row.
							DBFBList dbFriend = new DBFBList(getActivity());
							dbFriend.open();
							dbFriend.deleteRow(fb_id_other);
							dbFriend.close();
							apiFacebookFriendList("");

							SetDoLike result = (SetDoLike) data;
							mNeedCountCandy = result.need_candy;
							Constants.candyCount = result.candy_count;

							if (islike.equalsIgnoreCase("like")
									|| islike.equalsIgnoreCase("never")) {

								boolean like = false;
								if (islike.equalsIgnoreCase("like")) {
									like = true;
								} else {
									like = false;
								}

								if (mMainListener != null)
									mMainListener.onTimerTaskCall(
											result.candy_count,
											result.candy_timer,
											result.refill_sec, like);
							}
							if (view != null) {
								final Animation anim = AnimationUtils
										.loadAnimation(getActivity(),
												R.anim.disappear_to_left);
								view.startAnimation(anim);
								anim.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										view.setVisibility(View.GONE);
										if (isItemEmptyViews()) {
											emptyView
													.setVisibility(View.VISIBLE);
											mListView
													.setVisibility(View.GONE);
										} else {
											emptyView
													.setVisibility(View.GONE);
											mListView
													.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						}
					} else {
						tempImageView.setVisibility(View.GONE);
						dismissUiHoldAnimDlg();
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						// For error code "2000", a non-cancelable dialog appears after 300 ms, and
						// its button pushes CandyEmpty. Any other error goes to the main listener.
						if (!TextUtils.isEmpty(mErrorCode)
								&& mErrorCode.equalsIgnoreCase("2000")) {
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									final CustomVerDialog dialog1 = new CustomVerDialog(
											getActivity(), R.style.Dialog);
									dialog1.setCheckBox(false, null);
									dialog1.setCancelable(false);
									dialog1.setContentMessage(R.string.candy_empty_msg);
									dialog1.setOneButtonEvent(
											1,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													CandyEmpty emptyCandy = new CandyEmpty();
													emptyCandy
															.setMainEventListener(mMainListener);
													emptyCandy
															.setRefillTile(
																	Constants.currentTimeRefillsec,
																	Constants.candyCount,
																	Constants.candyMax,
																	Constants.candyTimer);
													runMenuFragment(
															emptyCandy,
															"empty");
												}
											});

									try {
										dialog1.show();
									} catch (Exception ex) {

									}
								}
							}, 300);
						} else {
							if (mMainListener != null)
								mMainListener.onResErrorEventCall(mErrorMsg,
										mErrorCode);
						}
					}
				}
			}
		});
	}

	boolean isProgressf = true;

	/**
	 * Decides whether the slide-out runs now. It runs at once when friend_alert_dlg is stored
	 * true, or after a pass. After a like, a confirmation dialog appears first and the slide runs
	 * from its long button. Checking the box (which == 1) stores true so later likes skip the
	 * dialog.
	 */
	private void setPagingProc(boolean getPhotos) {
		isPhotosGet = getPhotos;
		if (Config.getBoolean("friend_alert_dlg")) {
			setPagingViews();
		} else {
			if (!TextUtils.isEmpty(mLikeStr)
					&& mLikeStr.equalsIgnoreCase("like")) {
				final CustomVerDialog2 dialog1 = new CustomVerDialog2(
						getActivity());
				dialog1.setCancelable(false);
				dialog1.setCheckBox(true,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LogUtils.vv("log1", "선택11 : " + which);
								if (which == 1) {
									Config.put("friend_alert_dlg",
											true);
								} else {
									Config.put("friend_alert_dlg",
											false);
								}
							}
						});
				int messageid = R.string.propose_ok_str_4f;
				if (Config.getString("gender").equalsIgnoreCase(
						"male"))
					messageid = R.string.propose_ok_str_4m;
				else
					messageid = R.string.propose_ok_str_4f;
				dialog1.setContentMessage(messageid);
				dialog1.setPositiveLongButton(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setPagingViews();
					}
				});
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							dialog1.show();
						} catch (Exception ex) {

						}
					}
				}, 200);
			} else {
				setPagingViews();
			}
		}
	}

	boolean isPhotosGet;

	/**
	 * Starts the slide-out. All follow-up work runs in endOkListener when the animation ends.
	 */
	private void setPagingViews() {
		mPagerLayout.startAnimation(mDownAnim);
	}

	/**
	 * When the slide-out ends, the pager is hidden and the placeholder cleared. The placeholder's
	 * tap then opens PhotoShow with only the main image. When photos were requested, the photo
	 * fetch starts, the name cross-fades to the new candidate and the pager resets to page 0. With
	 * no candidate, the none layout shows. updateViews then applies the final state.
	 */
	private Animation.AnimationListener endOkListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			isPagingSlide = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mPager1.setVisibility(View.GONE);
			tempImageView.setImageBitmap(null);
			tempImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PhotoShow photoShow = (PhotoShow) getFragmentManager()
							.findFragmentByTag("photo");
					if (photoShow == null) {
						photoShow = new PhotoShow();
						photoShow.setMainListener(mMainListener);
						photoShow.setSlideMenu(mMenu);
						ArrayList<String> arr = new ArrayList<String>();
						arr.add(mList.get(0).main_img_url);
						photoShow.setPhotoList(arr);
						photoShow.setCurrentPos(0);
						runMenuFragment(photoShow, "photo");
					}
				}

			});
			if (isPhotosGet) {
				apiGetPhotoList(mList.get(0), mList.get(0).fb_id_other);
				AnimUtils.fadeOut(friendname, 500);
				if (mList != null && mList.size() > 0)
					friendname.setText(mList.get(0).mem_name);
				AnimUtils.fadeIn(friendname, 500);

				mPager1.setCurrentItem(0, false);
				if (mList.size() == 0) {
					noneImageView.setVisibility(View.GONE);
				}
			}

			if (mList.size() == 0) {
				nextImageView.setVisibility(View.GONE);
				noneImageView.setVisibility(View.GONE);
				listNoneLayout.setVisibility(View.VISIBLE);
			}
			isPagingSlide = false;
			updateViews();
		}
	};

	boolean isPagingSlide;

	/**
	 * Reads the guide flag from the stored DBData row on each call. The guide dialog shows only
	 * when show_guide1 is non-empty and not "1", so an empty value or a missing row shows nothing.
	 */
	public void showBalloonLayout() {
		DBProvider db = new DBProvider(getActivity());
		db.open();
		DBData data = null;
		if (db != null) {
			data = db.getDBData();
		}
		db.close();
		if (data != null) {
			if (!TextUtils.isEmpty(data.show_guide1)) {
				if (!data.show_guide1.equalsIgnoreCase("1")) {
					GuideFriendDialog dlg = new GuideFriendDialog(getActivity());
					dlg.show();
				}
			}
		}
	}

}
