/*
 * Fragment that shows the remaining candy count and a refill countdown, plus buttons to buy candy,
 * invite friends or watch a free ad. The host stores the counts with setRefillTile before the
 * fragment is created, and onActivityCreated draws them through updateViews. Clicks go to the
 * MainEventListener either as page tags for onPageMove or as billing item ids for onBilling.
 * apiAddCandy sends an AddCandy request, reports success through onTimerTaskCall, and retries a
 * failed request a limited number of times. Like Advertise, it is one static instance that close()
 * removes once its slide-out animation ends.
 */
package renn.miniram.friendlay.menu;

import android.os.Bundle;
import android.os.Handler;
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

import java.util.Locale;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.AddCandy;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.util.AnimUtils;

public class CandyEmpty extends BaseFragment implements View.OnClickListener
{
	
	private static final String TAG = "BillingTest";
	/**
	 * Shared instance that newInstance creates once and then reuses on every later call.
	 */
	public static CandyEmpty fOne;
	boolean isStartAnim;
	private RelativeLayout mMainLayout;
	private MainEventListener mMainListener;
	private String mErrorMsg;
	private String mErrorCode;
	private String mSec;
	private String mMinute;
	private String mHour;
	/**
	 * Seconds until the next refill; changeTime splits this into the fields for minutes and
	 * seconds.
	 */
	private int mRefillTime;
	private TextView mRefillTimeView;
	private TextView remainCountView;
	private LinearLayout remainCandyLayout;
    private  LinearLayout remainCandy_bb;
	Animation slideAnim;
	private Animation mCloseAnim;
	private LinearLayout candyBglayout;
	private LinearLayout candyBgBottomLayout;
	private int mCandyCount;
	/**
	 * Set true in the constructor and false in onDestroy. Because newInstance reuses the same
	 * object, the constructor does not run again, so the flag stays false if the instance is shown
	 * after being destroyed.
	 */
	public  boolean isAlived = false;
	private int mCandyMax;
	private int mCandyTimer;
	/**
	 * Item ids passed unchanged to onBilling by the two order buttons.
	 */
	public String ITEM_BILLING_10 = "candy_10";
	public String ITEM_BILLING_100 = "candy_100_499";

	public static CandyEmpty newInstance()
	{
		if (fOne == null)
			fOne = new CandyEmpty();
		return fOne;
	}

	public void setObject(Object obj)
	{

	}
    public CandyEmpty(){
    	isAlived =true;
    }
	/**
	 * Only stores the values. The views show them when onActivityCreated runs updateViews, so call
	 * this before the fragment is created; a later call changes nothing on screen until
	 * setRefillTime or setRemainCandy is called.
	 */
	public void setRefillTile(int time, int candycount, int candymax, int candyTimer)
	{
		LogUtils.vv("log1","mRefillTime: "+time);
		mRefillTime = time;
		mCandyCount = candycount;
		mCandyMax = candymax;
		mCandyTimer = candyTimer;
	}

	public void setMainEventListener(MainEventListener myMainEventListener)
	{
		mMainListener = myMainEventListener;

	}

	/**
	 * When the animation ends, pops the back stack and clears isStartAnim; when it starts, sets
	 * the flag so close() ignores repeat calls.
	 */
	private android.view.animation.Animation.AnimationListener closeOkComplete = new Animation.AnimationListener()
	{
		public void onAnimationEnd(Animation arg0)
		{
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}

		public void onAnimationRepeat(Animation animation)
		{
		}

		public void onAnimationStart(Animation animation)
		{
			isStartAnim = true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_candy_empty, null);
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_empty_friend);
		// The close animation is loaded before anything else so that close() works as soon as the
		// view is set up.
		mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
		mCloseAnim.setAnimationListener(closeOkComplete);
		pageAnimation();
		setInitResources();
		setInitDatas();
		// swallow touches so they don't reach the views underneath
		mMainLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		// Calls the host's onAddBind 300 ms after setup, but only if a listener has been set by
		// then.
		Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable()
        {
			@Override
			public void run()
			{
				if (mMainListener != null) mMainListener.onAddBind();
			}
        }, 300);
	}

	/**
	 * Slides this page in and plays an exit animation on exactly one underlying fragment. "friend"
	 * is checked first, then the other tags in the order written, and only the first one found
	 * animates. If none are found, nothing animates out.
	 */
	private void pageAnimation()
	{
		slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
		mMainLayout.startAnimation(slideAnim);

		FacebookFriendList friend = ((FacebookFriendList) getFragmentManager().findFragmentByTag("friend"));

		if (friend != null)
		{
			friend.outAnimation();
		} else
		{
			if (getFragmentManager().findFragmentByTag("hint") != null)
			{
				Hint hint = ((Hint) getFragmentManager().findFragmentByTag("hint"));
				hint.outAnimation();
			} else if (getFragmentManager().findFragmentByTag("receiveList") != null)
			{
				ProposeReceiveList receiveList = ((ProposeReceiveList) getFragmentManager().findFragmentByTag(
						"receiveList"));
				receiveList.outAnimation();

			} else if (getFragmentManager().findFragmentByTag("receive") != null)
			{
				ProposeReceive receive = ((ProposeReceive) getFragmentManager().findFragmentByTag("receive"));
				receive.outAnimation();
			} else if (getFragmentManager().findFragmentByTag("send") != null)
			{
				ProposeSend send = ((ProposeSend) getFragmentManager().findFragmentByTag("send"));
				send.outAnimation();
			} else if (getFragmentManager().findFragmentByTag("propose") != null)
			{
				YouiPropose propose = ((YouiPropose) getFragmentManager().findFragmentByTag("propose"));
				propose.outAnimation();
			} else if (getFragmentManager().findFragmentByTag("candysend") != null)
			{
				CandySendList candysend = ((CandySendList) getFragmentManager().findFragmentByTag("candysend"));
				candysend.outAnimation();
			} else if (getFragmentManager().findFragmentByTag("candyad") != null)
			{
				CandyFreeAd candyad = ((CandyFreeAd) getFragmentManager().findFragmentByTag("candyad"));
				candyad.outAnimation();
			} else if (getFragmentManager().findFragmentByTag("pass") != null)
			{
				PassList pass = ((PassList) getFragmentManager().findFragmentByTag("pass"));
				pass.outAnimation();
			} else if (getFragmentManager().findFragmentByTag("help") != null)
			{
				Help help = ((Help) getFragmentManager().findFragmentByTag("help"));
				help.outAnimation();
			} else if (getFragmentManager().findFragmentByTag("setting") != null)
			{
				Setting setting = ((Setting) getFragmentManager().findFragmentByTag("setting"));
				setting.outAnimation();
			} else if (getFragmentManager().findFragmentByTag("message") != null)
			{
				MessageList message = ((MessageList) getFragmentManager().findFragmentByTag("message"));
				message.outAnimation();
			}
		}

	}

	private void setInitDatas()
	{
		updateViews();		
	}
	
	/**
	 * The background image is the opposite of the stored gender: "male" (in any letter case) gets
	 * bg_female, and any other value gets bg_male.
	 */
	private void updateViews()
	{
		setRefillTime(mRefillTime);
		setRemainCandy(mCandyCount);
		LogUtils.vv("log1","Config.getString(Constants.KEY_GENDER): "+Config.getString("gender"));
		if (Config.getString("gender").equalsIgnoreCase("male")) {
			((ImageView) getActivity().findViewById(R.id.candy_bg_image))
			.setImageResource(R.drawable.bg_female);
		}else{
			((ImageView) getActivity().findViewById(R.id.candy_bg_image))
			.setImageResource(R.drawable.bg_male);
		}
		setRemainCandy(mCandyCount);
	}

	private void setTitleViews()
	{
		// The title bar consumes every touch on itself. Only the back button stays visible, and
		// its clicks come to this fragment's onClick.
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.candy_remain_t);
		titleView.setVisibility(View.VISIBLE);
		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		Button listSingleBtn = (Button) getActivity().findViewById(R.id.list_single_bt);
		listSingleBtn.setVisibility(View.GONE);

		ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.GONE);

		ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.VISIBLE);
		t_back.setOnClickListener(this);

		RelativeLayout candyBtn = (RelativeLayout) getActivity().findViewById(R.id.t_candy_bt);
		candyBtn.setVisibility(View.GONE);
	}

	private void setInitResources()
	{
		setTitleViews();

		Button inviteBtn = (Button) getActivity().findViewById(R.id.candy_invite_bt);
		inviteBtn.setOnClickListener(this);
		getActivity().findViewById(R.id.candy_order).setOnClickListener(this);
		getActivity().findViewById(R.id.candy_order2).setOnClickListener(this);

		candyBglayout = (LinearLayout) getActivity().findViewById(R.id.candy_bg_layout);
		candyBgBottomLayout = (LinearLayout) getActivity().findViewById(R.id.candy_bottom_layout);
        remainCandy_bb = (LinearLayout) getActivity().findViewById(R.id.candy_remain_bb);

		mRefillTimeView = (TextView) getActivity().findViewById(R.id.candy_timer);
		remainCandyLayout = (LinearLayout) getActivity().findViewById(R.id.candy_remain_layout);
		remainCountView = (TextView) getActivity().findViewById(R.id.candy_remain_count);
		// A candy timer of 0 selects the full state; any other value shows the refill layout.
		if (mCandyTimer ==0) {
			setMaxCountState(true);
		}else{
			setMaxCountState(false);
		}
		
		RelativeLayout adFreeBtn = (RelativeLayout) getActivity().findViewById(R.id.candy_ad_free);
		adFreeBtn.setOnClickListener(this);
		// the free-candy ad button is only offered in the Korean locale
		if (Locale.getDefault().toString().equalsIgnoreCase(Locale.KOREA.toString())) {
			adFreeBtn.setVisibility(View.VISIBLE);
		}else{
			adFreeBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Each branch checks the listener for null first. The back button uses the activity's back
	 * handling, and the close itself happens through close().
	 */
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.candy_ad_free:
			// Asks the host to open the page tagged "candyad", with staticCall true.
			if (mMainListener != null) mMainListener.onPageMove("candyad", true);
			break;
		case R.id.t_menu_back:
			getActivity().onBackPressed();
			break;
		case R.id.candy_invite_bt:
			if(mMainListener!=null) mMainListener.onPageMove("invite",true);
			break;
		case R.id.candy_order:
			if (mMainListener != null) mMainListener.onBilling(ITEM_BILLING_10);
			break;
		case R.id.candy_order2:
			if (mMainListener != null) mMainListener.onBilling(ITEM_BILLING_100);
			break;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtils.vv("log1","빌링 onStart");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived =false;
		
	}

	public void close()
	{
		if (!isStartAnim) mMainLayout.startAnimation(mCloseAnim);
	}

	/**
	 * Splits a count of seconds into zero-padded hour, minute and second strings. For example,
	 * 3725 becomes h = 1 with 125 left over, then m = 2 with 5 left over, giving "01", "02", "05".
	 * A negative input skips both divisions and is clamped to s = 0, giving "00".
	 */
	public void changeTime(int sec)
	{

		int h = 0;
		int m = 0;
		int s = 0;
		if (sec >= 3600)
		{
			h = sec / 3600;
			sec = sec % 3600;
		}
		if (sec >= 60)
		{
			m = sec / 60;
			sec = sec % 60;
		}
		if (sec < 60)
		{
			s = sec;
		}

		if (m < 0) m = 0;
		if (s < 0) s = 0;

		mHour = String.format("%02d", h);
		mMinute = String.format("%02d", m);
		mSec = String.format("%02d", s);
	}
	
    public void setRefillTime(int refilltime)
    {
    	changeTime(refilltime);
    	// The hour slot is always the literal "00", so mHour is not shown: 3725 seconds displays
    	// as "00 : 02 : 05".
    	mRefillTimeView.setText("00 : " + mMinute + " : " + mSec);
    }
    
	/**
	 * Makes the count layout visible and writes the count as "x  " followed by the number, e.g. "x
	 * 7".
	 */
	public void setRemainCandy(int countCandy)
	{
		remainCandyLayout.setVisibility(View.VISIBLE);
		remainCountView.setText("x  " + countCandy);
	}
	
	/**
	 * true switches to the full background, hides the bottom layout and scales remainCandy_bb in
	 * with AnimUtils.scaleIn3(300, 0.9f). false switches to the top-only background and shows the
	 * bottom layout again.
	 */
	public void setMaxCountState(boolean bool)
	{
        LogUtils.vv("log1","setMaxCountState bool: "+bool);
        
		if (bool)
		{
			candyBglayout.setBackgroundResource(R.drawable.basic_bg_full);
			candyBgBottomLayout.setVisibility(View.GONE);
			candyBglayout.setVisibility(View.GONE);
			candyBglayout.setVisibility(View.VISIBLE);
            AnimUtils.scaleIn3(remainCandy_bb, 300, 0.9f);
		} else
		{
			candyBglayout.setBackgroundResource(R.drawable.basic_bg_top);
			candyBgBottomLayout.setVisibility(View.VISIBLE);
		}
	}

	// retries the request up to count times; once exhausted, the last error is reported
	public void apiAddCandy(final int count, final int plus_count, final String memo)
	{
		// With count 0, reports whatever error was saved by the last failed attempt; if no attempt
		// has failed yet, mErrorMsg and mErrorCode are still unset. A starting count of 3 allows
		// at most three requests.
		if (count == 0)
		{
			if (mMainListener != null) mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
		} else
		{
			// The hold dialog is shown for each attempt and dismissed when that attempt's result
			// arrives, before success is checked.
			showUiHoldAnimDlg();
			// The number of candies to add is sent as a string, along with the stored FB_ID and
			// session_key.
			AddCandy add = new AddCandy(Config.getString("FB_ID"), Config.getString("session_key"), ""+plus_count, memo);
			add.request(new AbstractResource.Callback()
			{
				public void onResult(IResource data)
				{
					dismissUiHoldAnimDlg();
					if (data.isSuccessed())
					{
						AddCandy result = (AddCandy) data;
						// Passes the server's new count, timer and refill seconds to the host,
						// with initTimerFlag set to true.
						if (mMainListener != null) mMainListener.onTimerTaskCall(result.candy_count, result.candy_timer,
								result.refill_sec, true);
					    LogUtils.vv("log1","캔디개수 : " + result.candy_count );
					    LogUtils.vv("log1","타이머 : " + result.candy_timer );
					    LogUtils.vv("log1","리필 : " + result.refill_sec );
					} else
					{
						// The error is saved before retrying, so the report made when count
						// reaches 0 carries the most recent failure.
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						apiAddCandy(count - 1, plus_count, memo);
					}
				}
			});
		}
	}
}
