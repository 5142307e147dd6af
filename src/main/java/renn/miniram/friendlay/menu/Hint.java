/*
 * Shows one hint record: a photo, a set of detail fields and a friend photo, each covered until
 * the user spends candy on it. onActivityCreated first draws any row cached in DBHint for the
 * sequence number stored in Config under "mem_seq_no". 300 ms later it requests fresh data through
 * GetDoHint and rewrites that cache. Taps reach onClick, which maps each cover to a hint code and
 * a cost and hands them to apiDoHint; after a confirm dialog, apiDoHint sends the paid request,
 * stores the returned HintData and redraws through updateDatas. The shared flag bool keeps a
 * second paid request from starting while one is pending.
 */
package renn.miniram.friendlay.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import renn.miniram.friendlay.PhotoShow;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetDoHint;
import renn.miniram.friendlay.api.GetPhotoList;
import renn.miniram.friendlay.api.data.HintData;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.common.SimpleDialogs;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBHint;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.util.AnimUtils;

/**
 * Fragment for one hint record. It is the click listener for the back button, the photo views and
 * every cover, and onClick tells them apart by view id.
 */
public class Hint extends BaseFragment implements View.OnClickListener {

	private LinearLayout mMainLayout;

	// --------------- resources -----------------
	private ImageView targetImageView1, targetImageView2, hintImageView,
			hintImageCoverView;
	private ImageView msgIcon1, msgIcon2;
	private TextView chatBalloon1, chatBalloon2;
	
	private TextView f_fname, me_name, genderView, yearView, areaView,
			friendView, friendHintView, likeMsgView, likeMsgViewTemp, dateView;

	private RelativeLayout hintFimageLayout;

	private TextView genderText, yearText, areaText, friendText, friendHintText,
			likeMsgText;
	private LinearLayout genderLayout, yearLayout, areaLayout, friendLayout,
			friendHintLayout;
	RelativeLayout likeMsgLayout;

	// -- image param define
	// ---------------------------------------------------------------
	private LinearLayout ImageTypeLayout1, ImageTypeLayout2;
	private ProgressBar smallProgressbar;

	/**
	 * Sequence number of the shown record. setHintData and setSeqNo also copy it into Config under
	 * "mem_seq_no", the key that onActivityCreated and apiDoHint read back.
	 */
	private String saveSeqNo;
	/**
	 * Current record. It starts as the DBHint cache row and is replaced by each successful
	 * GetDoHint result; updateDatas and onClick read every field from it.
	 */
	private HintData mData;
	/**
	 * Last error code and message from a failed request, kept for the listener call and for the
	 * "2000" check in apiDoHint.
	 */
	private String mErrorCode;
	private String mErrorMsg;
	private MainEventListener mMainListener;
	SlidingMenu mSlidingMenu;
	ProposeReceiveList.HintListener mHintListener;

	/**
	 * Holds the instance that newInstance hands out. Once set it is reused for every later call,
	 * so values given through setters carry over between displays.
	 */
	public static Hint fOne = null;

	/**
	 * Set true in the constructor and not changed anywhere in this class.
	 */
	public boolean isAlived = false;
	/**
	 * Shared loader from the universal image loader library. Both photo loads in updateDatas go
	 * through it with the options built in setInits.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isHintimageLoad = false;
	/**
	 * The friend photo loads at most once per created view. Later refreshes do not reload it or
	 * restart its fade.
	 */
	private boolean isHitClick = false;

	/**
	 * Guard against overlapping paid requests: onClick sets it before calling apiDoHint and
	 * ignores the tap while it is true. The dialog's cancel button clears it at once; a returned
	 * request clears it after 1100 ms.
	 */
	boolean bool = false;
	/**
	 * Loaded in setInits. The start and close animations share startOkComplete, so the back stack
	 * is popped when either of them finishes.
	 */
	private Animation mStartAnim, mCloseAnim, mOutAnim;

	public Hint() {
		isAlived = true;
	}

	/**
	 * Returns the cached instance from fOne and creates it only on the first call, so every later
	 * caller gets the same fragment with the same state.
	 */
	public static Hint newInstance() {
		if (fOne == null)
			fOne = new Hint();
		return fOne;
	}

	public void setObject(Object obj) {
	}

	/**
	 * Plays the page-out animation on the main layout once setInits has found it. mOutAnim has no
	 * listener, so unlike the start animation it pops nothing when it ends.
	 */
	public void outAnimation() {
		
		LogUtils.vv("log1", "out anim");
		if (mMainLayout != null)
			mMainLayout.startAnimation(mOutAnim);
	}

	/**
	 * Skips the start while isStartAnim is true, that is while a start or close animation is
	 * running, so a second call cannot restart it. When mStartAnim ends, startOkComplete pops the
	 * back stack.
	 */
	public void startAnimation() {
		if (!isStartAnim) {
			if (mMainLayout != null) {
				mMainLayout.startAnimation(mStartAnim);
			}
		}
		LogUtils.vv("temp", "startAnimation");
	}

	/**
	 * Shows the bt_m_u icon on the layout that updateDatas chose: the first icon when
	 * m_friend_fb_id is "U" (ImageTypeLayout1 shown), otherwise the second. Both balloons are
	 * hidden. mData must already be set.
	 */
	public void setBalloonChatIcon() {
		if (mData.m_friend_fb_id.equalsIgnoreCase("U")) {
			msgIcon1.setVisibility(View.VISIBLE);
			msgIcon1.setImageResource(R.drawable.bt_m_u);
		} else {
			msgIcon2.setVisibility(View.VISIBLE);
			msgIcon2.setImageResource(R.drawable.bt_m_u);
		}
		chatBalloon1.setVisibility(View.GONE);
		chatBalloon2.setVisibility(View.GONE);

	};

	/**
	 * Inflates without a parent. The views are looked up later through getActivity().findViewById
	 * in setInitResources, so this layout must be attached by then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_hint, null);
	}

	/**
	 * Must run before onActivityCreated, which reloads the record from the database by the stored
	 * "mem_seq_no" rather than using the object passed here.
	 */
	public void setHintData(HintData data) {
		mData = data;
		saveSeqNo = mData.seq_no;
		Config.put("mem_seq_no", saveSeqNo);
	}

	public void setSeqNo(String seq) {
		saveSeqNo = seq;
		Config.put("mem_seq_no", saveSeqNo);
	}

	/**
	 * Order matters: setInits finds every view before updateDatas touches them. A cached row is
	 * drawn at once; with no row, a blocking hold dialog waits for the network. The request itself
	 * runs 300 ms later on mHandler.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isFirst = true;
		isHitClick = false;
		setInits();

		DBHint dbHint = new DBHint(getActivity());
		dbHint.open();
		mData = dbHint.getDBHintData(Config.getString("mem_seq_no"));
		dbHint.close();

		if (mData != null)
			updateDatas();

		LogUtils.vv("temp", "mData = : " + mData);
		if (mData == null)
			showUiHoldAnimDlg();

		// Passes empty candy and hint-code arguments, unlike the paid calls in apiDoHint.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				GetDoHint hint = new GetDoHint(Config.getString("FB_ID"),
						Config.getString("session_key"),
						Config.getString("mem_seq_no"), ""
								+ Constants.currentTimeRefillsec, "", "");
				hint.request(new AbstractResource.Callback() {

					@Override
					public void onResult(IResource data) {

						// Only the no-cache path showed the hold dialog, so only that path needs
						// it dismissed here, even when the request fails.
						if (mData == null)
							dismissUiHoldAnimDlg();

						if (data.isSuccessed()) {

							GetDoHint result = (GetDoHint) data;
							mData = result.data;

							dismissUiHoldAnimDlg();
							updateDatas();

							// Replaces the cached rows for this sequence number with the fresh
							// record, so the next onActivityCreated can draw it without waiting.
							// Two columns are written as empty strings.
							DBHint dbHint = new DBHint(getActivity());
							dbHint.open();
							dbHint.deleteAllDB(mData.seq_no);
							dbHint.insertDB(mData.seq_no, mData.gender,
									mData.birthday_year, mData.area,
									mData.mem_name, mData.relation,
									mData.m_friend, mData.m_friend_fb_id,
									mData.m_friend_fb_link,
									mData.m_friend_photo_url, mData.has_chat,
									mData.fb_id, "", mData.fb_id_other, "",
									mData.msg, mData.create_date,
									mData.result_code, mData.likeMePhotoUrl,
									mData.like_hint, mData.anony_chat,
									mData.anony_match_no, mData.mePhotoUrl,
									String.valueOf(mData.hint_candy),
									mData.hint_msg,
									String.valueOf(mData.chat_candy),
									mData.chat_msg,
									String.valueOf(mData.ff_candy),
									mData.ff_msg);
							dbHint.close();
							getFragmentManager();

						} else {
							// On failure the cached record stays on screen, and the message and
							// code go to the main listener if one is set.
							mErrorCode = data.getErrorCode();
							mErrorMsg = data.getErrorMsg();
							if (mMainListener != null)
								mMainListener.onResErrorEventCall(mErrorMsg,
										mErrorCode);
						}
					}
				});
			}
		}, 300);
	}

	/**
	 * When the session key or the user id is missing from Config, both are restored from the
	 * DBProvider row together with the API server URL. Nothing changes when no row exists.
	 */
	public void setInits() {

		if (TextUtils.isEmpty(Config.getString("session_key"))
				|| TextUtils.isEmpty(Config.getString("FB_ID"))) {
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData data = null;
			if (db != null)
				data = db.getDBData();
			db.close();

			if (data != null) {
				Config.put("session_key", data.session_key);
				Config.put("FB_ID", data.fb_id);
				Config.put("API_SERVER_URL", data.api_server_url);
			}
		}

		// Stub, empty URI and failure all show the same frame. RGB_565 stores 2 bytes per pixel
		// instead of the 4 used by ARGB_8888, which halves bitmap memory but drops alpha.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.frame_s_failed)
				.showImageForEmptyUri(R.drawable.frame_s_failed)
				.showImageOnFail(R.drawable.frame_s_failed).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		mMainLayout = (LinearLayout) getActivity().findViewById(
				R.id.hint_layout_1);
		pageAnimation();

		setInitResources();
		setTitleViews();

		// Both the close and start animations get startOkComplete, which tracks isStartAnim and
		// pops the back stack when the animation ends.
		mCloseAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_left_1);
		mCloseAnim.setAnimationListener(startOkComplete);
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.page_in);
		mStartAnim.setAnimationListener(startOkComplete);
	};

	/**
	 * Every lookup searches the activity's whole view tree, so it finds these ids only while this
	 * fragment's layout is attached.
	 */
	private void setInitResources() {
		ImageTypeLayout1 = (LinearLayout) getActivity().findViewById(
				R.id.hint_img_layout_1);
		ImageTypeLayout2 = (LinearLayout) getActivity().findViewById(
				R.id.hint_img_layout_2);
		targetImageView1 = (ImageView) getActivity().findViewById(
				R.id.hint_f_img1);
		targetImageView2 = (ImageView) getActivity().findViewById(
				R.id.hint_f_img2_1);

		hintImageView = (ImageView) getActivity().findViewById(
				R.id.hint_f_img2_4);
		hintImageCoverView = (ImageView) getActivity().findViewById(
				R.id.hint_f_img2_2);
		smallProgressbar = (ProgressBar) getActivity().findViewById(
				R.id.hint_small_progress);

		f_fname = (TextView) getActivity().findViewById(R.id.hint_f_fname);
		
		dateView = (TextView) getActivity().findViewById(R.id.hint_date);
		// Being selected is what lets a TextView set to marquee ellipsizing scroll its text.
		dateView.setSelected(true);

		genderView = (TextView) getActivity().findViewById(R.id.hint_gender);
		genderLayout = (LinearLayout) getActivity().findViewById(
				R.id.hint_gender_cover);

		yearView = (TextView) getActivity().findViewById(
				R.id.hint_birthday_year);
		yearLayout = (LinearLayout) getActivity().findViewById(
				R.id.hint_birthday_year_cover);

		areaView = (TextView) getActivity().findViewById(R.id.hint_area);
		areaLayout = (LinearLayout) getActivity().findViewById(
				R.id.hint_area_cover);

		friendView = (TextView) getActivity().findViewById(R.id.hint_relation);
		friendLayout = (LinearLayout) getActivity().findViewById(
				R.id.hint_relation_cover);

		friendHintView = (TextView) getActivity().findViewById(
				R.id.hint_f_hint);
		friendHintLayout = (LinearLayout) getActivity().findViewById(
				R.id.hint_f_hint_cover);

		likeMsgView = (TextView) getActivity().findViewById(R.id.hint_like_msg1);
		likeMsgViewTemp = (TextView) getActivity().findViewById(R.id.hint_like_msg2);
		likeMsgLayout = (RelativeLayout) getActivity().findViewById(
				R.id.hint_like_cover);

		genderText = (TextView) getActivity().findViewById(R.id.g1);
		yearText = (TextView) getActivity().findViewById(R.id.g2);
		areaText = (TextView) getActivity().findViewById(R.id.g3);
		friendText = (TextView) getActivity().findViewById(R.id.g4);

		friendHintText = (TextView) getActivity().findViewById(R.id.g6);
		likeMsgText = (TextView) getActivity().findViewById(R.id.g7);

		hintFimageLayout = (RelativeLayout) getActivity().findViewById(
				R.id.hint_f_img_layout);
		chatBalloon1 = (TextView) getActivity().findViewById(
				R.id.hint_you_1_balloon_msg);
		chatBalloon2 = (TextView) getActivity().findViewById(
				R.id.hint_you_2_balloon_msg);
		msgIcon1 = (ImageView) getActivity().findViewById(
				R.id.hint_you_1_balloon_new);
		msgIcon2 = (ImageView) getActivity().findViewById(
				R.id.hint_you_2_balloon_new);
	};

	/**
	 * Adjusts the shared title bar for this screen. It shows the title, the back button and the
	 * candy button, and hides the menu, list and bug buttons.
	 */
	public void setTitleViews() {

		TextView titleView = (TextView) getActivity().findViewById(
				R.id.t_title);
		titleView.setText(R.string.hint_show);
		titleView.setVisibility(View.VISIBLE);

		RelativeLayout titleLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.t_layout_titlebar);
		// Returning true consumes every touch on the title bar, so touches on its empty area do
		// not fall through to the views beneath it.
		titleLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		Button listSingleBtn = (Button) getActivity().findViewById(
				R.id.list_single_bt);
		listSingleBtn.setVisibility(View.GONE);

		ImageButton t_menu = (ImageButton) getActivity().findViewById(
				R.id.t_menu_bt);
		t_menu.setVisibility(View.GONE);

		ImageButton t_back = (ImageButton) getActivity().findViewById(
				R.id.t_menu_back);
		t_back.setVisibility(View.VISIBLE);
		// The back button is routed through onClick, which calls the activity's onBackPressed.
		t_back.setOnClickListener(this);

		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);

		RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(
				R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);

	}

	/**
	 * The entry animations, layout choice and chat icons run only on the first updateDatas call
	 * after the view is created.
	 * Later calls, such as after a paid hint, refresh the fields only.
	 */
	boolean isFirst = true;

	/**
	 * Redraws every field from mData and returns early when the fragment is detached or has no
	 * data. Each detail field follows one rule by value: "U" fades out its cover and shows "---"
	 * in gray; "N" shows the cover; anything else fades out the cover and shows the value with the
	 * dark label color. A cover is faded only while it is visible, so repeated calls do not replay
	 * the fade.
	 */
	private void updateDatas() {

		if (getActivity() == null || mData == null)
			return;

		// The layout choice is keyed on m_friend_fb_id: "U" shows ImageTypeLayout1 and its icon,
		// any other value shows ImageTypeLayout2. has_chat "n" and "a" pick the two icon images;
		// any other value hides the icon.
		if (mData.m_friend_fb_id.equalsIgnoreCase("U")) {
			if (isFirst) {
				AnimUtils.scaleInOver2(ImageTypeLayout1, 600, (float) 1.3);
				ImageTypeLayout2.setVisibility(View.GONE);

				if (mData.has_chat.equalsIgnoreCase("n")) {
					msgIcon1.setVisibility(View.VISIBLE);
					msgIcon1.setImageResource(R.drawable.bt_m_n);
				} else if (mData.has_chat.equalsIgnoreCase("a")) {
					msgIcon1.setVisibility(View.VISIBLE);
					msgIcon1.setImageResource(R.drawable.bt_m_u);
				} else {
					msgIcon1.setVisibility(View.GONE);
				}
			}

		} else {
			if (isFirst) {
				ImageTypeLayout1.setVisibility(View.GONE);
				AnimUtils.scaleInOver2(ImageTypeLayout2, 600, (float) 1.3);
				if (mData.has_chat.equalsIgnoreCase("n")) {
					msgIcon2.setVisibility(View.VISIBLE);
					msgIcon2.setImageResource(R.drawable.bt_m_n);
				} else if (mData.has_chat.equalsIgnoreCase("a")) {
					msgIcon2.setVisibility(View.VISIBLE);
					msgIcon2.setImageResource(R.drawable.bt_m_u);
				} else {
					msgIcon2.setVisibility(View.GONE);
				}
			}
		}

		// Staggered entry, measured from this call: the target photo scales in at 300 ms, the
		// friend photo block at about 350 ms and the name at about 500 ms, because the inner
		// delays count from the moment the outer runnable runs.
		if (isFirst) {
			final ImageView view;
			// Reads the visibility set just above, so this step must stay after the layout choice.
			if (ImageTypeLayout1.getVisibility() == View.VISIBLE) {
				view = targetImageView1;
			} else {
				view = targetImageView2;
			}

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					AnimUtils.scaleInOver2(view, 800, (float) 1.3);

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							AnimUtils.scaleInOver2(hintFimageLayout, 800,
									(float) 1.2);
						}
					}, 50);

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							AnimUtils.scaleInOver2(f_fname, 1000, (float) 1.1);
						}
					}, 200);
				}
			}, 300);

		}

		// The like photo loads only on the first call, into whichever target view is visible.
		if (!TextUtils.isEmpty(mData.likeMePhotoUrl) && isFirst) {
			ImageView view;
			if (ImageTypeLayout1.getVisibility() == View.VISIBLE) {
				view = targetImageView1;
			} else {
				view = targetImageView2;
			}
			imageLoader.displayImage(mData.likeMePhotoUrl, view, options,
					new AnimateFirstDisplayListener());

		}

		// The Z letter in the pattern parses an RFC 822 offset such as +0900.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

		String dateStr = "";
		String typeLikeStr;
		// result_code picks the label after the date. "Y" uses a string chosen by the user's own
		// Config gender and a pink frame; "C" uses a gray frame; any other value sets only a
		// label. Under "Y", the chat balloons show only while has_chat is empty.
		if (mData.result_code.equalsIgnoreCase("Y")) {
			
			if (Config.getString("gender").equalsIgnoreCase("male")) {
				typeLikeStr = getResources().getString(R.string.menu2_str_4m);
			} else {
				typeLikeStr = getResources().getString(R.string.menu2_str_4f);
			}

			targetImageView1.setBackgroundResource(R.drawable.bg_hint_pic_pink);
			targetImageView2.setBackgroundResource(R.drawable.bg_hint_pic_pink);

			if (TextUtils.isEmpty(mData.has_chat)) {
				chatBalloon1.setVisibility(View.VISIBLE);
				chatBalloon2.setVisibility(View.VISIBLE);
			} else {
				chatBalloon1.setVisibility(View.GONE);
				chatBalloon2.setVisibility(View.GONE);
			}

		} else if (mData.result_code.equalsIgnoreCase("C")) {
			typeLikeStr = getResources().getString(R.string.menu2_str_2);

			targetImageView1.setBackgroundResource(R.drawable.bg_hint_pic_gray);
			targetImageView2.setBackgroundResource(R.drawable.bg_hint_pic_gray);

		} else {
			typeLikeStr = getResources().getString(R.string.menu4_str);
		}

		// On a ParseException dateStr stays empty, so the line shows only a space and the label.
		// toLocaleString formats the date with the device's default locale and time zone.
		try {
			Date d = sdf.parse(mData.create_date);
			dateStr = d.toLocaleString();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		dateView.setText(dateStr + " " + typeLikeStr);
		
		if (mData.gender.equalsIgnoreCase("U")) {
			if (genderLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(genderLayout, 200);
			genderView.setText("---");
			genderView.setTextColor(Color.parseColor("#acacac"));

			genderText.setTextColor(Color.parseColor("#acacac"));
		} else if (mData.gender.equalsIgnoreCase("N")) {
			genderLayout.setVisibility(View.VISIBLE);
		} else {
			if (genderLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(genderLayout, 200);

			genderText.setTextColor(Color.parseColor("#464646"));
			// Only "M" maps to the man label; any other value besides "U" and "N" shows the women
			// label.
			if (mData.gender.equalsIgnoreCase("M")) {
				genderView.setText(R.string.man);
			} else {
				genderView.setText(R.string.women);
			}
		}

		if (mData.birthday_year.equalsIgnoreCase("U")) {
			if (yearLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(yearLayout, 200);
			yearView.setText("---");
			yearView.setTextColor(Color.parseColor("#acacac"));

			yearText.setTextColor(Color.parseColor("#acacac"));
		} else if (mData.birthday_year.equalsIgnoreCase("N")) {
			yearLayout.setVisibility(View.VISIBLE);
		} else {
			if (yearLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(yearLayout, 200);

			yearView.setText(mData.birthday_year);

			yearText.setTextColor(Color.parseColor("#464646"));
		}

		if (mData.area.equalsIgnoreCase("U")) {
			if (areaLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(areaLayout, 200);
			areaView.setText("---");
			areaView.setTextColor(Color.parseColor("#acacac"));

			areaText.setTextColor(Color.parseColor("#acacac"));
		} else if (mData.area.equalsIgnoreCase("N")) {
			areaLayout.setVisibility(View.VISIBLE);
		} else {
			if (areaLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(areaLayout, 200);
			areaView.setText(mData.area);

			areaText.setTextColor(Color.parseColor("#464646"));
		}

		if (mData.relation.equalsIgnoreCase("U")) {
			if (friendLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(friendLayout, 200);
			friendView.setText("---");
			friendView.setTextColor(Color.parseColor("#acacac"));

			friendText.setTextColor(Color.parseColor("#acacac"));
		} else if (mData.relation.equalsIgnoreCase("N")) {
			friendLayout.setVisibility(View.VISIBLE);
		} else {
			if (friendLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(friendLayout, 200);

			friendText.setTextColor(Color.parseColor("#464646"));

			// Only "F" gives the d_friend label; any other value besides "U" and "N" gives
			// s_friend.
			if (mData.relation.equalsIgnoreCase("F")) {
				friendView.setText(R.string.d_friend);
			} else {
				friendView.setText(R.string.s_friend);
			}
		}

		if (mData.like_hint.equalsIgnoreCase("U")) {
			if (friendHintLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(friendHintLayout, 200);
			friendHintView.setText("---");
			friendHintView.setTextColor(Color.parseColor("#acacac"));

			friendHintText.setTextColor(Color.parseColor("#acacac"));
		} else if (mData.like_hint.equalsIgnoreCase("N")) {
			friendHintLayout.setVisibility(View.VISIBLE);
		} else {
			if (friendHintLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(friendHintLayout, 200);
			friendHintView.setText(mData.like_hint);

			friendHintText.setTextColor(Color.parseColor("#464646"));
		}

		if (mData.msg.equalsIgnoreCase("U")) {
			if (likeMsgLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(likeMsgLayout, 200);
			likeMsgView.setText("---");
			likeMsgView.setTextColor(Color.parseColor("#acacac"));

			likeMsgText.setTextColor(Color.parseColor("#acacac"));
		} else if (mData.msg.equalsIgnoreCase("N")) {
			likeMsgLayout.setVisibility(View.VISIBLE);
		} else {
			// Both message views get the text; apiDoHint also sets likeMsgViewTemp after a paid
			// hint.
			likeMsgView.setText(mData.msg);
			likeMsgViewTemp.setText(mData.msg);

			if (likeMsgLayout.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(likeMsgLayout, 200);
			likeMsgText.setTextColor(Color.parseColor("#464646"));
		}

		// ------------- image setting --------------------

		if (!mData.m_friend_photo_url.equalsIgnoreCase("U")
				&& !mData.m_friend_photo_url.equalsIgnoreCase("N")) {
			// The friend photo loads only when its URL is not "U", "N" or empty, and at most once
			// while isHitClick is false. The cover fade and the name text still refresh on every
			// call.
			if (!TextUtils.isEmpty(mData.m_friend_photo_url) && isHitClick == false) {
				imageLoader.displayImage(mData.m_friend_photo_url, hintImageView,
						options, new AnimateFirstDisplayListener());

				isHitClick = true;
			}
			if (hintImageCoverView.getVisibility() == View.VISIBLE)
				AnimUtils.fadeOut(hintImageCoverView, 200);

			f_fname.setText(getResources().getString(R.string.f_name) + "\n"
					+ mData.m_friend);
			f_fname.setVisibility(View.VISIBLE);

		}
		// -------------- image setting --------------

		isFirst = false;

		// Listeners are attached 300 ms after each call, so taps during the entry animation are
		// not handled. Later calls attach the same listener again, which simply replaces it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hintImageCoverView.setOnClickListener(Hint.this);
				targetImageView1.setOnClickListener(Hint.this);
				targetImageView2.setOnClickListener(Hint.this);
				hintImageView.setOnClickListener(Hint.this);
				genderLayout.setOnClickListener(Hint.this);
				yearLayout.setOnClickListener(Hint.this);
				areaLayout.setOnClickListener(Hint.this);
				friendLayout.setOnClickListener(Hint.this);
				friendHintLayout.setOnClickListener(Hint.this);
				likeMsgLayout.setOnClickListener(Hint.this);
			}
		}, 300);

	}

	/**
	 * Built in setInits and null until then, so no image may load before setInits runs.
	 */
	protected DisplayImageOptions options;

	/**
	 * 애니메이션관련
	 */
	private void pageAnimation() {

	};

	/**
	 * Lets another screen set or clear the paid-request guard.
	 */
	public void setBool(boolean bool) {
		this.bool = bool;
	}

	/**
	 * Each tap first clears hintType, so only a tap on the friend-photo cover marks the next
	 * request as an image hint. Every paid cover sets bool before calling apiDoHint and is ignored
	 * while bool is true.
	 */
	@Override
	public void onClick(View v) {
		hintType = "";
		switch (v.getId()) {
		case R.id.t_menu_back:
			getActivity().onBackPressed();
			break;
		case R.id.hint_f_img1:
		case R.id.hint_f_img2_1:
			// The profile popup opens only when fb_id_other holds a usable value. Because no link
			// is passed, the popup's second item does nothing here.
			if (!(TextUtils.isEmpty(mData.fb_id_other))
					&& !(mData.fb_id_other.equalsIgnoreCase("U"))
					&& !(mData.fb_id_other.equalsIgnoreCase("N")))
				showPopupInfo("", mData.fb_id_other);

			// anony_chat "y" opens the chat directly when no fragment tagged "chat" exists. "n"
			// first asks the user to pay chat_candy under hint code 512, and apiDoHint opens the
			// chat on success. Any other value does nothing more.
			if (mData.anony_chat.equalsIgnoreCase("y")) {
				
				Chatting chat = (Chatting) getFragmentManager().findFragmentByTag("chat");
				if (chat == null) {
					Chatting chat1 = new Chatting();
						chat1.setIsLikeMe(true);
						chat1.setMainEventListener(mMainListener);
						chat1.setSlideMenu(mSlidingMenu);
						chat1.setMatchInfo(mData.anony_match_no, mData.mem_name);
						runFragment(chat1, "chat");	
				} 
				
				
			} else if (mData.anony_chat.equalsIgnoreCase("n")) {
				if (!bool) {
					bool = true;
					apiDoHint(mData.chat_msg, "" + mData.chat_candy, "512", v);
				}
			}

			break;

		case R.id.hint_f_img2_4:
			// The friend photo passes both the link and the id, so the popup's second item can
			// open the profile.
			if (!(TextUtils.isEmpty(mData.m_friend_fb_id))
					&& !(mData.m_friend_fb_id.equalsIgnoreCase("U"))
					&& !(mData.m_friend_fb_id.equalsIgnoreCase("N"))) {
				showPopupInfo(mData.m_friend_fb_link, mData.m_friend_fb_id);
			}
			break;

		case R.id.hint_f_img2_2:
			// Acts only while the cover still hides the friend photo, so an already revealed photo
			// is not charged again.
			if (!bool) {
				if (hintImageCoverView.getVisibility()==View.VISIBLE) {
					hintType = "img_hint";
					isHintimageLoad = true;
					bool = true;
					apiDoHint(mData.ff_msg, "" + mData.ff_candy, "64", v);
				}
			}
			break;
		// All six detail covers charge hint_candy with hint_msg; they differ only in the hint code
		// they send.
		case R.id.hint_gender_cover:
			if (!bool) {
				bool = true;
				apiDoHint(mData.hint_msg, "" + mData.hint_candy, "2", v);
			}
			break;

		case R.id.hint_birthday_year_cover:
			if (!bool) {
				bool = true;
				apiDoHint(mData.hint_msg, "" + mData.hint_candy, "4", v);
			}
			break;
		case R.id.hint_area_cover:
			if (!bool) {
				bool = true;
				apiDoHint(mData.hint_msg, "" + mData.hint_candy, "8", v);
			}
			break;
		case R.id.hint_relation_cover:
			if (!bool) {
				bool = true;
				apiDoHint(mData.hint_msg, "" + mData.hint_candy, "32", v);
			}
			break;
		case R.id.hint_f_hint_cover:
			if (!bool) {
				bool = true;
				apiDoHint(mData.hint_msg, "" + mData.hint_candy, "256", v);
			}
			break;
		case R.id.hint_like_cover:
			if (!bool) {
				bool = true;
				apiDoHint(mData.hint_msg, "" + mData.hint_candy, "128", v);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * api 호출시
	 * 
	 * @param hint_msg
	 *            : 메세지
	 * @param use_candy
	 *            : 캔디소모값
	 * @param hint_code
	 *            : 히트코드
	 */
	public void apiDoHint(String hint_msg, final String use_candy,
			final String hint_code, final View v) {

		// candy_count is stored in Config as a string. Only exactly "0" counts as empty, so a
		// missing value goes on to the confirm dialog.
		String candyCount = Config.getString("candy_count");

		// With no candy, a notice dialog is shown and the CandyEmpty screen is pushed at once,
		// without waiting for the notice's button.
		if (!TextUtils.isEmpty(candyCount)
				&& candyCount.equalsIgnoreCase("0")) {
			DialogInterface.OnClickListener populsitiveListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};

			AlertDialog dlg = SimpleDialogs.createCustomDialog(getActivity(),
					getResources().getString(R.string.candy_empty_msg),
					true, populsitiveListener);
			dlg.show();
			
			CandyEmpty emptyCandy = new CandyEmpty();
			emptyCandy.setMainEventListener(mMainListener);
			emptyCandy
					.setRefillTile(Constants.currentTimeRefillsec,
											  Constants.candyCount,
											  Constants.candyMax,
											  Constants.candyTimer);
			runMenuFragment(emptyCandy, "empty");
			
		} else {
			// Runs when the user confirms. It shows the small progress bar for image hints, sends
			// the paid request with the given cost and code, and handles the result.
			DialogInterface.OnClickListener populsitiveListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if(hintType.equalsIgnoreCase("img_hint")) 
							smallProgressbar.setVisibility(View.VISIBLE);
			
					GetDoHint hint = new GetDoHint(Config.getString("FB_ID"),
							Config.getString("session_key"), mData.seq_no, ""
									+ Constants.currentTimeRefillsec, use_candy,
							hint_code);
					hint.request(new AbstractResource.Callback() {

						@Override
						public void onResult(IResource data) {
							if(hintType.equalsIgnoreCase("img_hint")) {
								smallProgressbar.setVisibility(View.GONE);
								hintType = "";
							}
							
							// Clears bool 1100 ms after any result, success or failure, so a new
							// paid tap is accepted only after that delay.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									bool = false;
								}
							}, 1100);
							
							if (data.isSuccessed()) {
								GetDoHint result = (GetDoHint) data;
								mData = result.data;

								// Deletes the row for the Config sequence number before inserting
								// the returned record, so the cache holds the latest state for the
								// next visit.
								DBHint dbHint = new DBHint(getActivity());
								dbHint.open();
								dbHint.deleteDB(Config.getString("mem_seq_no"));
								
								LogUtils.vv("DB", "인설트 has_chat: " + mData.has_chat);
									dbHint.insertDB(mData.seq_no, mData.gender,
											mData.birthday_year, mData.area,
											mData.mem_name, mData.relation,
											mData.m_friend, mData.m_friend_fb_id,
											mData.m_friend_fb_link,
											mData.m_friend_photo_url, mData.has_chat,
											mData.fb_id, "", mData.fb_id_other, "",
											mData.msg, mData.create_date,
											mData.result_code, mData.likeMePhotoUrl,
											mData.like_hint, mData.anony_chat,
											mData.anony_match_no, mData.mePhotoUrl,
											String.valueOf(mData.hint_candy),
											mData.hint_msg,
											String.valueOf(mData.chat_candy),
											mData.chat_msg,
											String.valueOf(mData.ff_candy),
											mData.ff_msg);
								dbHint.close();
								
								// Only the friend-photo cover gets the reveal: a 2 s fade of the
								// cover and a scale of the photo block, then the name 300 ms
								// later.
								if(v!=null && v.getId() == R.id.hint_f_img2_2) {
									AnimUtils.fadeOut(hintImageCoverView, 2000);
									AnimUtils.scaleInOver2(hintFimageLayout, 2000,
											(float) 1.3);
									
									mHandler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											AnimUtils.scaleInOver2(f_fname, 500,
													(float) 1.2);
										}
									}, 300);
									
								}
								
							if (!mData.like_hint.equalsIgnoreCase("U")
									&& !mData.like_hint.equalsIgnoreCase("N")) {
								likeMsgViewTemp.setText(mData.msg);
							}
							// Redraws from the new record. Because isFirst is already false, only
							// fields and covers change, and the friend photo loads here if it has
							// not loaded yet.
							updateDatas();
							
							// Passes the server's new candy count, timer and refill seconds to the
							// main listener.
							if (mMainListener != null) {
								mMainListener.onTimerTaskCall(mData.candy_count,
										mData.candy_timer, mData.refill_sec, true);
							}
							
							// A paid chat (code 512) hides both balloons and opens Chatting,
							// unless a fragment tagged "chat" already exists.
							if(hint_code.equalsIgnoreCase("512")) {
								if(chatBalloon1!=null) chatBalloon1.setVisibility(View.GONE);
								if(chatBalloon2!=null) chatBalloon2.setVisibility(View.GONE);
								
								Chatting chat = (Chatting) getFragmentManager().findFragmentByTag("chat");
								if (chat == null) {
									Chatting chat1 = new Chatting();
									
									chat1.setMainEventListener(mMainListener);
										chat1.setIsLikeMe(true);
										chat1.setSlideMenu(mSlidingMenu);
										chat1.setMatchInfo(mData.anony_match_no, mData.mem_name);
									runFragment(chat1, "chat");
								} 
								
							}
							
						} else {
							
							mErrorCode = data.getErrorCode();
							mErrorMsg = data.getErrorMsg();

							// Without an error code nothing more happens beyond the bool reset
							// already posted.
							if (TextUtils.isEmpty(mErrorCode)) {
								return;
							} else {

								// Code "2000" shows the candy_empty_msg dialog and pushes
								// CandyEmpty only when its positive button is pressed. Any other
								// code goes to the main listener.
								if (mErrorCode.equalsIgnoreCase("2000")) {

									DialogInterface.OnClickListener populsitiveListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											
											CandyEmpty emptyCandy = new CandyEmpty();
											emptyCandy.setMainEventListener(mMainListener);
												emptyCandy
														.setRefillTile(Constants.currentTimeRefillsec,
																				  Constants.candyCount,
																				  Constants.candyMax,
																				  Constants.candyTimer);
													runMenuFragment(emptyCandy, "empty");
											}

									};
									AlertDialog dlg = SimpleDialogs
											.createCustomDialog(
													getActivity(),
													getResources()
															.getString(
																	R.string.candy_empty_msg),
													true, populsitiveListener);
									dlg.show();
								} else {
									if (mMainListener != null) 
										mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
								}
							}
						}
					}
				});
			}
		};

		// Cancelling the confirm dialog releases the bool guard at once, so the user can tap
		// another cover.
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bool = false;
			}
		};
		AlertDialog dlg = SimpleDialogs.createCustomDialog(getActivity(),
				hint_msg, false, populsitiveListener, negativeListener);
		dlg.show();
		}

	}

	Animation slideAnim;

	boolean isStartAnim;
	/**
	 * Shared by the start and close animations. isStartAnim is true from an animation's start to
	 * its end, which is what startAnimation checks; each end pops the top back stack entry.
	 */
	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation anim) {
			isStartAnim = true;
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		@Override
		public void onAnimationEnd(Animation anim) {
			
			LogUtils.vv("temp", "삭1");
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};

	/**
	 * Pops the top back stack entry, whichever fragment it holds.
	 */
	public void close() {
		getFragmentManager().popBackStack();
	}

	/**
	 * handleMessage handles no message codes. The handler is used only for postDelayed on the
	 * looper of the thread that created the fragment.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		};
	};

	/**
	 * Adds the fragment over content_frame, keeping this one beneath, and records it on the back
	 * stack under the tag so that back removes it. Does nothing when the fragment manager is null.
	 * commitAllowingStateLoss lets the commit run even after the activity has saved its state.
	 */
	private void runMenuFragment(Fragment fragment, String tag) {

		if (getFragmentManager() != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.addToBackStack(tag);
			ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
		}
	}

	/**
	 * Offers two choices. Item 0 fetches the photo list for fb_id and opens PhotoShow when
	 * Constants.isShowPhoto is set and the list is not empty. Item 1 opens the profile through
	 * Common.getOpenFacebookIntent, but only when fb_link is not empty.
	 */
	@SuppressLint("NewApi")
	public void showPopupInfo(final String fb_link, final String fb_id) {

		final CharSequence[] items = {
				getResources().getString(R.string.photo_show_msg),
				getResources().getString(R.string.facebook_show_msg) };

		AlertDialog.Builder builder;
		// The themed Builder constructor and THEME_HOLO_LIGHT need API 11; older devices use the
		// default theme.
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(getActivity(),
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(getActivity());
		}

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				LogUtils.vv("log1", "item : " + item);
				if (item == 0) {
					// The main listener shows a progress dialog around the request and dismisses
					// it on any result.
					if (mMainListener != null)
						mMainListener.onShowDialog();

					GetPhotoList photoList = new GetPhotoList(Config.getString("FB_ID"),
							Config.getString("session_key"), fb_id);
					photoList.request(new AbstractResource.Callback() {

						@Override
						public void onResult(IResource data) {

							if (mMainListener != null)
								mMainListener.onDismissDialog();
							// Stops if the fragment was detached while the request ran, since the
							// toasts and the fragment transaction need an activity.
							if (getActivity() == null)
								return;

							if (data.isSuccessed()) {

								ArrayList<String> photoArry = (ArrayList<String>) data
										.getList();
								if (photoArry.size() > 0) {
									if(Constants.isShowPhoto) {
										PhotoShow photoShow = new PhotoShow();
											photoShow.setPhotoList(photoArry);
											photoShow.setSlideMenu(mSlidingMenu);
											LogUtils.vv("temp", "size photo " + photoArry.size());
											runMenuFragment(photoShow, "photo");	
									}
								} else {
									Toast.makeText(getActivity(), "No photos",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(getActivity(),
										R.string.net_not_available_2,
										Toast.LENGTH_SHORT).show();
							}
						}
					});

				} else {
					if (!TextUtils.isEmpty(fb_link)) {
						Intent facebookIntent = Common
								.getOpenFacebookIntent(getActivity(), fb_id,
										fb_link);
						getActivity().startActivity(facebookIntent);
					}
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.setCancelable(true);
		alert.show();
	}

	/**
	 * The listener receives errors, progress dialog calls and candy timer updates; calls on it are
	 * skipped when it is null.
	 */
	public void setMainListener(MainEventListener mainListener) {
		this.mMainListener = mainListener;
	}

	/**
	 * The menu is handed on to Chatting and PhotoShow.
	 */
	public void setMenu(SlidingMenu menu) {
		mSlidingMenu = menu;
	}

	/**
	 * Same as runMenuFragment, but it adds the open transition and does not check the fragment
	 * manager for null.
	 */
	private void runFragment(Fragment fragment, String tag) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(tag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		getFragmentManager().findFragmentByTag(tag);
		ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
	}

	/**
	 * Set to "img_hint" only by the friend-photo cover tap. The confirm and result callbacks read
	 * it to show and hide the small progress bar.
	 */
	private String hintType;
	/**
	 * After each image load, fades the image in on its first display for this listener and swaps
	 * the drawable for a circular copy.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Kept per listener. updateDatas creates a new listener for each load, so the list covers
		 * only that listener's own loads.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			Bitmap circleBitmap = null;
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);

				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}

				// Reads back the drawable the loader just set, casts it to BitmapDrawable, and
				// replaces it with the round version from Common.getCircularBitmap.
				BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view)
						.getDrawable();
				Bitmap bitmap = drawable.getBitmap();
				circleBitmap = Common.getCircularBitmap(bitmap);
				imageView.setImageBitmap(circleBitmap);	

			}

			
		}
	}

}
