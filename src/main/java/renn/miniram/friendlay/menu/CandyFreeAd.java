/*
 * Shows the free-candy ad page: after the activity is created it restores the session key, FB ID
 * and API server URL from the local database into Config when either of the first two is missing,
 * then sets up the title bar and two ad buttons. Tapping an ad button, or the layout around it,
 * opens an offer wall through OfferWallStandIn.open and lists what it returns in a dialog. Points
 * the offer wall reports later reach updatePoint, which sends an AddCandy request with up to three
 * attempts. The result, or the last error, goes to the main event listener.
 */
package renn.miniram.friendlay.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;

import friendlay.offerwall.OfferWallStandIn;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.AddCandy;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

/**
 * 
 * 무료 캔디 받는 광고페이지
 * 
 */
public class CandyFreeAd extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "BillingTest";
    SlidingMenu mMenu;
	Activity mogoActivity;
	
	/**
	 * Shared instance that newInstance creates on first call and returns on every later call.
	 */
	public static CandyFreeAd fOne = null;
	/**
	 * True from onActivityCreated until onDestroy; the AddCandy callback ignores responses while
	 * it is false, so it neither retries nor notifies the listener.
	 */
	public boolean isAlived = false;
	/**
	 * Passed both to the offer wall when it opens and as the memo of every AddCandy request.
	 */
	private String mogoID = "MOGO_APP_ID_PLACEHOLDER";
	private MainEventListener mMainListener = null;

	private int mCandyCount; 
	private int mCandyTimer; 
	private int mRefillTime; 
	private int mCandyMax; 
	private TextView remainCountView;
	private TextView mRefillTimeView;

	private RelativeLayout mMainLayout;
	private Animation mOutAnim;
	private Animation mStartAnim;
	boolean isStartAnim;
	
	private LinearLayout remainCandyLayout;
	private LinearLayout candyBglayout;
	private LinearLayout candyBgBottomLayout;
	
	/**
	 * Error code and message from the most recent failed AddCandy response, reported once
	 * apiAddCandy runs out of attempts.
	 */
	private String mErrorCode;
	private String mErrorMsg;
	
	public static CandyFreeAd newInstance()
	{
		if(null == fOne)
		{
			fOne =  new CandyFreeAd();
		}
		return fOne;
	}
	
	public void setObject(Object param) {
		
	}
	
	/**
	 * When no listener is set, candy results and errors are dropped without notice.
	 */
	public void setMainEventListener(FriendLayMain.MyMainEventListener mListener)
	{
		mMainListener = mListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the views are looked up later through the activity, so they
		// must be attached by the time onActivityCreated runs.
		View ret = inflater.inflate(R.layout.frag_candy_free_ad, null);
		return ret;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;
		mogoActivity = getActivity();
		// A missing value for either key triggers the reload; if the database has a row, all three
		// keys are overwritten from it, otherwise Config is left unchanged.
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
	
		// The layout must be found before the animations are used, since outAnimation and
		// startAnimation do nothing while it is null.
		mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_candy_free_add);
		setInitResources();
		setInitDatas();

		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
	}

	private void setInitDatas() {

	}
	
	private void setInitResources() {

		setTitleViews();

		// Kept as fields so that clicks on the surrounding layouts can be forwarded to them with
		// performClick.
		ad1 = (Button) getActivity().findViewById(R.id.ad1_layout);
		ad2 = (Button) getActivity().findViewById(R.id.ad2_layout);
		ad1.setOnClickListener(this);
		ad2.setOnClickListener(this);
		
		RelativeLayout Chelayout = (RelativeLayout) getActivity().findViewById(R.id.ad1_layout_click);
		RelativeLayout choselayout = (RelativeLayout) getActivity().findViewById(R.id.ad2_layout_click);

		Chelayout.setOnClickListener(this);
		choselayout.setOnClickListener(this);

		
		
		popimageView = (ImageView) getActivity().findViewById(R.id.ad_pop_img);	
	}

	public void setTitleViews() {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu8_str);
		titleView.setVisibility(View.VISIBLE);

		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);

		// Returning true consumes every touch on the title bar, so it does not reach the views
		// beneath.
		titleLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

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
	}
	  Button   ad1 , ad2;
	  ImageView popimageView;
	@Override
	public void onClick(View view) {
		
		// A click on a surrounding layout calls performClick on its button, which comes back here
		// under the button's id, so both paths open the same dialog, titled with the button's
		// text.
		switch(view.getId())
			{
			case R.id.ad1_layout_click:
				ad1.performClick();
				break;
			case R.id.ad2_layout_click:
				ad2.performClick();
				break;
			case R.id.ad1_layout:
			case R.id.ad2_layout:
				// the offer wall reports the points that its offers earn
				showOfferListDialog(mogoActivity, ((Button) view).getText().toString(),
						OfferWallStandIn.open(mogoID, new OfferWallStandIn.PointsListener() {
							@Override
							public void onPointsEarned(long points) {
								// Called by the offer wall each time it reports earned points.
								updatePoint(points);
							}
						}));
				break;
			}
	}
 

	@Override
	public void onPause() {
		
		super.onPause();
		
	}

	@Override
	public void onResume() {
		
		
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived = false;
	}

	public void setSlideMenu(SlidingMenu menu) {
		mMenu = menu;
	}
	public void outAnimation() {
		LogUtils.vv("log1", "out anim");
		if (mMainLayout != null) {
			mMainLayout.startAnimation(mOutAnim);
		}
	}
	
	public void startAnimation() {
		// isStartAnim is set only by startOkComplete; while it is true, a new start animation is
		// skipped.
		if (isStartAnim) {
		} else {
			if (mMainLayout != null) {
				mMainLayout.startAnimation(mStartAnim);
			}
		}
	}
	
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
			// The page removes itself from the back stack once the animation ends, then clears the
			// flag so a later start animation can run.
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};
	
	public void setTitle(int title) {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(title);
		
	}
	
	/**
	 * The list is shown with no item handler, so choosing an item does nothing here.
	 */
	public void showOfferListDialog(Context mContext, String title, String[] list) {
		new AlertDialog.Builder(mContext).setTitle(title).setItems(list, null)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Requests candies and retries on failure, with repeat counting the attempts left; for
	 * example, repeat 3 makes up to three requests (3, 2, 1), and a third failure leads to the
	 * call with 0, which reports the stored error.
	 */
	public void apiAddCandy(final int repeat, final int plus_count, final String memo) {
		
		if (repeat == 0) {
			//에러처리 
			if (mMainListener != null) {
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			}
		} else {
			// The hold dialog is shown for each attempt and dismissed as soon as that attempt
			// responds.
			showUiHoldAnimDlg();

			// The count is sent as a string built by concatenation, so 5 becomes "5".
			AddCandy add = new AddCandy(Config.getString("FB_ID"), Config.getString("session_key"), ""
					+ plus_count, memo);

			add.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
			
					dismissUiHoldAnimDlg();

					// If the fragment has been destroyed in the meantime, the response is
					// discarded without a retry or a listener call.
					if (isAlived) {

						if (data.isSuccessed()) {

							AddCandy result = (AddCandy) data;

							if (mMainListener != null) {
								mMainListener.onTimerTaskCall( result.candy_count,result.candy_timer, result.refill_sec, true);
							}
							LogUtils.vv("log1", "캔디개수 : " + result.candy_count);
							LogUtils.vv("log1", "타이머 : " + result.candy_timer);
							LogUtils.vv("log1", "리필 : " + result.refill_sec);

						} else {

							mErrorCode = data.getErrorCode();
							mErrorMsg = data.getErrorMsg();
							// Keeps this failure's code and message so that the final call can
							// report them.
							apiAddCandy(repeat - 1, plus_count, memo);
						}

					}
				}
			});

		}
	}

	/** Points earned on the offer wall become as many candies. */
	public void updatePoint(long point)
	{
		// The long point value is narrowed to int and used as the candy count, with three attempts
		// allowed.
		apiAddCandy(3, (int) point, mogoID);
	}
}
