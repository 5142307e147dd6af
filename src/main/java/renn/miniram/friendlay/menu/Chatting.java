/*
 * A single shared chat-screen fragment that shows one match's message history, sends text and
 * sticker messages, and keeps the local chat store Common.dbChat in step with the server. On start
 * it shows cached rows, takes the newest sent timestamp from them, and asks GetChatList for rows
 * past it, or for the latest page when there is no usable cache. Server rows are written into the
 * store and read back into mLetterList, which the adapter draws. mHandler runs the redraws:
 * REFRESH sorts by chat_no, recomputes day headers and scrolls, and ADD_MSG fetches the latest
 * page again. apiGetRecent polls in a loop while the fragment is resumed, and onNewMessage handles
 * pushed read receipts and new letters. A send first adds and stores a local row keyed by a
 * timestamp, then swaps in the server's copy or marks the row failed so it can be resent or
 * deleted.
 */
package renn.miniram.friendlay.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetChatList;
import renn.miniram.friendlay.api.GetRecent;
import renn.miniram.friendlay.api.SetLetterSend;
import renn.miniram.friendlay.api.data.LetterData;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.common.SimpleDialogs;
import renn.miniram.friendlay.common.SoundPull;
import renn.miniram.friendlay.common.StickerDialog;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.listener.OnNewMessageListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseActivity;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.util.AnimUtils;
import renn.miniram.gaf.util.PictureLoader;

public class Chatting extends BaseFragment implements View.OnClickListener, OnNewMessageListener {
	
	/**
	 * The one instance handed out by newInstance. It outlives each screen, so fields such as
	 * match_no, mLetterList and the flags carry over into the next opening unless something resets
	 * them.
	 */
	private static Chatting piece;
	
	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 * Callers configure it through setMatchInfo, setIsLikeMe, setBottomText and setSlideMenu
	 * before showing it.
	 */
	public static Chatting newInstance() {
		if(piece == null)
			piece = new Chatting();
		return piece;
	};
	
	/**
	 * This listener receives onAddShow(false) in onResume and receives server errors from
	 * apiGetLetterList.
	 */
	public void setMainEventListener(MainEventListener l) {
		mMainListener = l;
	}
	
	/**
	 * Ignored while the close animation runs (isStartAnim) and before onActivityCreated has bound
	 * mMainLayout. Otherwise it pops this fragment off the back stack.
	 */
	public void close() {
		if(isStartAnim) 
			return;
		if(mMainLayout == null) 
			return;
		else
			getFragmentManager().popBackStack();
	}

	private RelativeLayout mMainLayout;
	private MainEventListener mMainListener;
	private ListView mListView;
	private EditText mEdit;
	private ChattingAdapter mAdapter;
	private RelativeLayout mBottomLayout;

	private Animation slideAnim;

	private ProgressBar mProgressSmall;
	private ProgressBar mProgressTop;

	private ImageView mProgressLarge;
	private Animation mCloseAnim;
	private Button stickerBtn;

	/**
	 * Sets isStartAnim when the slide-out starts so close() ignores repeated taps meanwhile. When
	 * the slide-out ends it pops the back stack and clears the flag.
	 */
	private Animation.AnimationListener closeOkComplete = new Animation.AnimationListener() {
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

	SlidingMenu slidingMenu;
	
	/**
	 * match_no selects the conversation in every request and store query, and mem_name is the
	 * title. setMatchInfo also saves both to Config, and setInitDatas and setTitleViews read them
	 * back from there when the fields are empty.
	 */
	public String match_no, mem_name;
	private String emptyMsg;
	private String errorMsg;
	private TextView listEmptyText;
	// send Message
	private String sendMsg;
	
	/**
	 * The adapter reads mLetterList live, so most updates assign a fresh list read from the store
	 * and then notify. mLetterDBList keeps the list loaded from the store at startup, and
	 * apiGetLetterList uses its size for the scroll position.
	 */
	public ArrayList<LetterData> mLetterList;
	public ArrayList<LetterData> mLetterDBList;
	
	boolean isBottomtext;
	/**
	 * Used both as the row index REFRESH scrolls to and in the paging rule. When the last page
	 * returned exactly mReadableCount rows, older rows may still exist.
	 */
	private int previousListSize;

	private TextView starPieceCountView;
	private RelativeLayout chatLayout;
	
	/**
	 * Guards mLetterList while read marks are applied, while list responses are merged, and while
	 * REFRESH sorts and redraws.
	 */
	private Object syncObject = new Object();

	private TextView bottomTextView;

	private RelativeLayout stickerTopLayout;
	private RelativeLayout stickerBottomLayout;
	
	DisplayImageOptions options;
	/**
	 * mTimestamp holds the newest sent cached timestamp and GT holds "GT" when that timestamp
	 * exists. Both go into the first list request and are cleared when any list response arrives.
	 */
	String mTimestamp = "";
	String GT = "";
	
	/**
	 * Set from outside this class. The next arrival of new rows plays the "send" sound once and
	 * then clears the flag.
	 */
	public boolean isReceivedMsg;
	
	private String bottomText;
	
	private final int REFRESH = 0;
	private final int ADD_MSG = 1;
	
	/**
	 * isDBAlived means cached rows were shown first, so the next list response is appended to them
	 * instead of replacing the list. isDBFrist selects the scroll-paging rule for that cached
	 * state.
	 */
	boolean isDBAlived;
	boolean isDBFrist;
	
	/**
	 * Page size for every GetChatList request here and the threshold used by both paging rules.
	 */
	private final int mReadableCount = 20; // Default
	private int readedCount = 0;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Object object = new Object();
	/**
	 * Gates the apiGetRecent loop. onResume sets it and onStop clears it, and the loop ends at the
	 * first call that finds it false.
	 */
	private boolean isApiRecent = true;
	
	/**
	 * Folder for downloaded partner stickers. isfileSearch reads from it and SaveBitmapToFileCache
	 * writes to it.
	 */
	private String mFilepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/someone/images";
	
	
	/**
	 * Parallel to stickerImgId: the index of a name here picks the drawable there. For example,
	 * "f_001" sits at index 20 and maps to R.drawable.f_001.
	 */
	private final String[] stickerImgStr = {"m_001", "m_002", "m_003", "m_004", "m_005", "m_006", "m_007", "m_008", "m_009", "m_010", "m_011", "m_012", "m_013", "m_014", "m_015", "m_016", "m_017", "m_018", "m_019", "m_020",
		"f_001", "f_002", "f_003", "f_004", "f_005", "f_006", "f_007", "f_008", "f_009", "f_010", "f_011", "f_012", "f_013", "f_014", "f_015", "f_016", "f_017", "f_018", "f_019", "f_020"
	};
	private final Integer[] stickerImgId = {
		R.drawable.m_001, R.drawable.m_002, R.drawable.m_003, R.drawable.m_004, R.drawable.m_005, R.drawable.m_006, R.drawable.m_007, R.drawable.m_008, R.drawable.m_009, R.drawable.m_010, R.drawable.m_011, R.drawable.m_012, R.drawable.m_013, R.drawable.m_014, R.drawable.m_015, R.drawable.m_016, R.drawable.m_017, R.drawable.m_018, R.drawable.m_019, R.drawable.m_020,
		R.drawable.f_001,R.drawable.f_002,R.drawable.f_003, R.drawable.f_004, R.drawable.f_005, R.drawable.f_006, R.drawable.f_007, R.drawable.f_008, R.drawable.f_009, R.drawable.f_010, R.drawable.f_011, R.drawable.f_012, R.drawable.f_013, R.drawable.f_014, R.drawable.f_015, R.drawable.f_016, R.drawable.f_017, R.drawable.f_018, R.drawable.f_019, R.drawable.f_020
	};
	
	/**
	 * Parallel to gifAnimId in the same way. For example, "m_003" is index 2 and maps to
	 * R.anim.chat_m_gif_03.
	 */
	private final String[] gifAnimStr = {"m_001", "m_002", "m_003", "m_004", "m_005", "m_006", "m_007", "m_008", "m_009", "m_010", "m_011", "m_012", "m_013", "m_014", "m_015", "m_016", "m_017", "m_018", "m_019", "m_020",
		"f_001", "f_002", "f_003", "f_004", "f_005", "f_006", "f_007", "f_008", "f_009", "f_010", "f_011", "f_012", "f_013", "f_014", "f_015", "f_016", "f_017", "f_018", "f_019", "f_020"
	};
	private final Integer[] gifAnimId = {
		R.anim.chat_m_gif_01, R.anim.chat_m_gif_02, R.anim.chat_m_gif_03, R.anim.chat_m_gif_04, R.anim.chat_m_gif_05, R.anim.chat_m_gif_06, R.anim.chat_m_gif_07, R.anim.chat_m_gif_08, R.anim.chat_m_gif_09,
		R.anim.chat_m_gif_10, R.anim.chat_m_gif_11, R.anim.chat_m_gif_12, R.anim.chat_m_gif_13, R.anim.chat_m_gif_14, R.anim.chat_m_gif_15, R.anim.chat_m_gif_16, R.anim.chat_m_gif_17, R.anim.chat_m_gif_18, R.anim.chat_m_gif_19, R.anim.chat_m_gif_20,
		R.anim.chat_f_gif_01, R.anim.chat_f_gif_02, R.anim.chat_f_gif_03, R.anim.chat_f_gif_04, R.anim.chat_f_gif_05, R.anim.chat_f_gif_06, R.anim.chat_f_gif_07, R.anim.chat_f_gif_08, R.anim.chat_f_gif_09, R.anim.chat_f_gif_10,
		R.anim.chat_f_gif_11, R.anim.chat_f_gif_12, R.anim.chat_f_gif_13, R.anim.chat_f_gif_14, R.anim.chat_f_gif_15, R.anim.chat_f_gif_16, R.anim.chat_f_gif_17, R.anim.chat_f_gif_18, R.anim.chat_f_gif_19, R.anim.chat_f_gif_20
	};
	
	/**
	 * Also writes both values to Config, so a reload that finds the fields empty can still recover
	 * them.
	 */
	public void setMatchInfo(String m_no, String name) {
		match_no = m_no;
		mem_name = name;
		Config.put("match_no", match_no);
		Config.put("mem_name", mem_name);
	}
	
	boolean isLikeMe;
	/**
	 * When true, setTitleViews replaces the partner's name with a fixed title string chosen by the
	 * user's stored gender.
	 */
	public void setIsLikeMe(boolean b) {
		isLikeMe = b;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent. The views are then found through getActivity().findViewById,
		// not through the returned view.
		return inflater.inflate(R.layout.frag_chatting, null);
	};
	
	/**
	 * Order matters here: setInitResources binds the list, empty text and progress views that the
	 * posted REFRESH and list request use, so it runs before setInitDatas.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the fragment has no activity, it leaves the back stack and binds nothing.
		if(getActivity() == null) {
			getFragmentManager().popBackStack();
			return;
		}
		Common.isChatAlive = true;
		// Avatar options: cache in memory and on disc, decoded as RGB_565 at 2 bytes per pixel.
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
		mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
		mCloseAnim.setAnimationListener(closeOkComplete);
		mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_chat_main);
		
		chatLayout = (RelativeLayout) getActivity().findViewById(R.id.chat_layout);
		// Hidden until REFRESH reveals it 100 ms after the first redraw, so the list is not seen
		// before it is scrolled into place.
		chatLayout.setVisibility(View.GONE);
		
		
		setInitResources();

		setInitDatas(0);
		
		if(slidingMenu != null) 
			slidingMenu.setSlidingEnabled(false);
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	};
	/**
	 * type is passed through to apiGetLetterList, where 1 marks every row read once the response
	 * arrives. setReadList calls this method again to reload.
	 */
	private void setInitDatas(int type) {
		// Cleared first so a bound left over from an earlier conversation is not reused.
		mTimestamp = "";
		
		if(TextUtils.isEmpty(match_no))
			match_no = Config.getString("match_no");
		if(!Common.dbChat.isOpen())
			Common.dbChat.open();
		
		LogUtils.vv("temp", "매치 no : " + match_no);
		
		final ArrayList<LetterData>  dataList = Common.dbChat.getDBChatList(match_no);
		isDBAlived = false;
		mLetterList = new ArrayList<LetterData>();
		// When the cache has rows, one list object becomes both mLetterList and mLetterDBList.
		// Setting previousListSize to its size makes the first REFRESH scroll to the bottom.
		if(dataList != null && dataList.size() > 0) {
			mLetterList = dataList;
			mLetterDBList = dataList;
			previousListSize = mLetterList.size();
		} 
		
		if(dataList != null) {			
			if(dataList.size() > 0) 
				isDBAlived = true;
			if (dataList.size() > 0) {
				// timestamp of the newest message that was actually sent
				for (int i = dataList.size() - 1; i >= 0; i--) {
					// Rows with isSended "0" (failed sends) are skipped. For cached rows [sent,
					// sent, failed], the middle row's timestamp becomes the bound.
					if (dataList.get(i).isSended.equalsIgnoreCase("1")) {
						mTimestamp = dataList.get(i).timestamp;
						break;
					}
				}
				if (!TextUtils.isEmpty(mTimestamp)) 
					GT = "GT";
				// If no cached row was ever sent, the cache is treated as unusable. It is wiped,
				// and the response then replaces the list and refills the store.
				if(TextUtils.isEmpty(mTimestamp)) {
					isDBAlived = false;
					LogUtils.vv("temp", "mTimestamp null이라 api리스트 ");
					Common.dbChat.deleteAllDB(match_no);
				} else {
					// Otherwise the cached rows are drawn after 100 ms, with isDBFrist turning on
					// the cached-state paging rule.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isDBAlived = true;
							isDBFrist = true;
							mHandler.sendEmptyMessage(REFRESH);
						}
					}, 100);
				}
			}
		}
		
		LogUtils.vv("temp", "타임스탬프 : " + mTimestamp);
		// Posted with no delay, so the request starts after the current work finishes. It sends
		// the cached bound and operator, or empty strings when there is no usable cache.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtils.vv("parse", "api apiGetLetterList 호출");
				apiGetLetterList(true, match_no, String.valueOf(mReadableCount), mTimestamp, 0, GT, type);
			}
		}, 0);
	}
	
	private void setUpdateViews() {
	}
	/**
	 * Binds the title bar, progress views, input bar, list, adapter, scroll paging and bottom
	 * warning text.
	 */
	private void setInitResources() {
		
		setTitleViews();
		listEmptyText = (TextView) getActivity().findViewById(R.id.chat_empty_ms);
		
		mProgressLarge = (ImageView) getActivity().findViewById(R.id.chatting_progress_large);
		mProgressLarge.setBackgroundResource(R.anim.progress_frame_list);
		
		mProgressSmall = (ProgressBar) getActivity().findViewById(R.id.chatting_progress_small);
		mProgressTop = (ProgressBar) getActivity().findViewById(R.id.chat_progressbar);
		
		Config.getString("gender");
		
		mBottomLayout = (RelativeLayout) getActivity().findViewById(R.id.chat_bottom_layout);
		mEdit = (EditText) getActivity().findViewById(R.id.chat_bottom_edit);
		
		Button sendBtn = (Button) getActivity().findViewById(R.id.bt_chat_bottom_send);
		sendBtn.setOnClickListener(this);
		
		Button stickerBtn = (Button) getActivity().findViewById(R.id.chat_sticker);
		stickerBtn.setOnClickListener(this);
		
		// Keeps the list non-null so the adapter's getCount works before any data arrives.
		if(mLetterList == null) {
			mLetterList = new ArrayList<LetterData>();
		}
		
		mListView = (ListView) getActivity().findViewById(R.id.list_chat);
		mAdapter = new ChattingAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Loads older history when the top row is visible. isOnScroll is cleared before each
		// request and only set again 300 ms after a successful list response, so only one page
		// request runs at a time. The request uses the oldest row's timestamp with req_type 1,
		// which shows the top spinner and prepends the result.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				if(isDBFrist) { //처음들어온 상태의 디비데이터
					
					if(isOnScroll) {
						if(visibleItemCount != 0) {
							if(firstVisibleItem == 0) {
								// With mReadableCount 20, a cache of 25 rows qualifies and a cache
								// of 12 does not. Clearing isDBFrist and isDBAlived switches to
								// the API rule, and the response is then prepended instead of
								// appended.
								if(mLetterList.size() >= mReadableCount) {
									LogUtils.vv("scroll", "db 스트롤 api요청");
									isOnScroll = false;
									isDBFrist = false;
									isDBAlived = false;
									apiGetLetterList(false, match_no, String.valueOf(mReadableCount), mLetterList.get(0).timestamp, 1, "", 0);
								}
							}
						}
					}
				} else {
					LogUtils.vv("scroll", "api previousListSize: " +previousListSize+  ", mReadableCount: " + mReadableCount);
					if(isOnScroll) {
						if(visibleItemCount != 0) {
							if(firstVisibleItem == 0) {
								// If the last page returned 20 rows, another page is requested. If
								// it returned 13, nothing is requested until previousListSize
								// changes.
								if(previousListSize == mReadableCount) {
									LogUtils.vv("scroll", "api 스트롤 api요청");
									isOnScroll = false;
									apiGetLetterList(false, match_no, String.valueOf(mReadableCount), mLetterList.get(0).timestamp, 1, "", 0);
								}
							}
						}
					}
				}
			}
		});
		
		// Hides the main activity's ad view while the chat is open.
		FriendLayMain main = (FriendLayMain)BaseActivity.findActivity(FriendLayMain.class);
		if(main != null) main.showAdView(false);
		
		bottomTextView = (TextView) getActivity().findViewById(R.id.chat_bottom_msg);
		// The warning text shows only when the caller enabled it and a text saved from an earlier
		// response exists.
		if(isBottomtext) {
			if(!TextUtils.isEmpty(Constants.chatBottomText)) {
				bottomTextView.setText(Constants.chatBottomText);
				bottomTextView.setVisibility(View.VISIBLE);
			}
		} else
			bottomTextView.setVisibility(View.GONE);
		
		RelativeLayout bottomEditLayout = (RelativeLayout) getActivity().findViewById(R.id.chat_bottom_layout_2);
		// Returns true so touches on the input bar's background are used up here and not passed to
		// views behind it.
		bottomEditLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
	};
	boolean isStartAnim;
	/**
	 * Slides the main layout in from the right and starts the out animations of the "propose" and
	 * "send" fragments if they are present.
	 */
	private void pageAnimation() {
		slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
		mMainLayout.startAnimation(slideAnim);
		
		YouiPropose propose = (YouiPropose) getFragmentManager().findFragmentByTag("propose");
		if(propose != null)  propose.outAnimation();
		
		ProposeSend send = (ProposeSend) getFragmentManager().findFragmentByTag("send");
		if(send != null) send.outAnimation();
	} 
	
	/**
	 * The title comes from mem_name, with Config as a fallback, and the name is overridden when
	 * isLikeMe is set. The shared title bar is reset for chat: touches are used up, the list, menu
	 * and candy buttons are hidden, and back is shown.
	 */
	private void setTitleViews() {
		if(TextUtils.isEmpty(mem_name))
			mem_name = Config.getString("mem_name");
		
		if(isLikeMe) {
			if(Config.getString("gender").equalsIgnoreCase("male")) {
				mem_name = getResources().getString(R.string.menu2_str_4m);
			} else 
				mem_name = getResources().getString(R.string.menu2_str_4f);
		}
		// With no name at all, the screen is left through the back action.
		if(TextUtils.isEmpty(mem_name)){
			getActivity().onBackPressed();
		}
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(mem_name);
		
		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		titleView.setVisibility(View.VISIBLE);
		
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

	@Override
	public void onResume() {
		super.onResume();
		if(getActivity() == null) {
			getFragmentManager().popBackStack();
		} else {
			if(mMainListener != null)
				mMainListener.onAddShow(false);
			isApiRecent = true;
			apiGetRecent();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isApiRecent = false;
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Common.isChatAlive = false;
		if(slidingMenu != null) 
			slidingMenu.setSlidingEnabled(true);
		
		
		if(getFragmentManager().findFragmentByTag("receiveList") != null) {
			ProposeReceiveList re = (ProposeReceiveList) getFragmentManager().findFragmentByTag("receiveList");
			re.setInitDatas(false);
		}
		
		HideSoftKey();
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.chat_sticker:
			// A new dialog is made on each tap. The chosen name is wrapped as "-[01/name]-", which
			// is the sticker form getView recognizes: longer than 4 characters, starting with
			// "-[", ending with "]-" and containing "/".
			stickerDlg = new StickerDialog(getActivity());
			if(!stickerDlg.isShowing()) {
				stickerDlg.setCancelable(true);
				
				stickerDlg.setCallbackListener(new StickerCallbackListener() {
					@Override
					public void onStickerImageName(String imgName) {
						LogUtils.vv("menu", "callback imgName: " + imgName);
						mStickerName = imgName;
						String msg = "-[01/" + imgName + "]-";
						setStickerMessage(msg);
						LogUtils.vv("menu", "send msg : " + msg);
					}
				});
				stickerDlg.show();
			}
			
			break;

		case R.id.bt_chat_bottom_send:
			
			// Blank or whitespace-only input is ignored, and the text sent is trimmed.
			if(!TextUtils.isEmpty(mEdit.getText().toString().trim())) {
				
				String inputMsg = mEdit.getText().toString();
				mEdit.setText("");
				
				LetterData data = new LetterData();
				data.chat_body = inputMsg.trim();
				data.create_date = String.valueOf(System.currentTimeMillis());
				data.topDateCheck = false;
				data.isSmallProgress = false;
				data.isSended = "1";
				data.is_read = "0";
				data.mine = "1";
				TimeZone mytimezone = TimeZone.getDefault();
				// create_date is replaced with local time in "yyyy-MM-dd HH:mm:ss" form, and the
				// part after the space, such as "14:05:09", becomes l_hour.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				sdf.setTimeZone(mytimezone);
				String timelineDate = sdf.format(new Date());
				data.l_hour = timelineDate.split(" ")[1];
				data.create_date = timelineDate;
				DecimalFormat fmt = new DecimalFormat("0.####");
				// Seconds with up to four decimals; for example, 12345678 ms gives "12345.678".
				// This value is the client_key and, until the server replies, the chat_no that
				// REFRESH sorts by.
				data.timestamp = fmt.format(System.currentTimeMillis() / 1000.0);
				data.client_key = data.timestamp;
				data.chat_no = data.timestamp;
				LogUtils.vv("temp", "보내기전 chat_no : " + data.chat_no + ", body: " + data.chat_body);
				
				// The row is drawn and scrolled into view first, then stored. insertDBone must run
				// before the request so that updateDB can later find this client_key.
				mLetterList.add(data);
				previousListSize = mLetterList.size();
				readedTime(mLetterList);
				
				mAdapter.notifyDataSetInvalidated();
				mListView.setSelectionFromTop(mLetterList.size(),  0);
				listEmptyText.setVisibility(View.GONE);
				
				LogUtils.vv("sti", "처음 센드 :" + data.chat_body + " : "+ data.chat_no + ", cli_key: "  + data.client_key);
				insertDBone(data);
				
				sendLetterMessage(mLetterList, mLetterList.size() -1);
			}
			break;
			
		case R.id.t_menu_back :
			getActivity().onBackPressed();
			break;
		}
	}
	
	/**
	 * Keeps the body in sendMsg and sends the row at pos as a first attempt, with no resend tag.
	 */
	public void sendLetterMessage(final ArrayList<LetterData> list, final int pos) {
		 sendMsg = list.get(pos).chat_body;
		 apiMessageSend(list, pos, null);
	}
	/**
	 * Builds the local sticker row the same way a typed message is built, then sends it.
	 */
	public void setStickerMessage(String sendMsg) {
		LetterData data = new LetterData();
		data.chat_body = sendMsg;
		data.create_date = String.valueOf(System.currentTimeMillis());
		data.topDateCheck = false;
		data.isSmallProgress = false;
		data.isSended = "1";
		data.is_read = "0";
		data.mine = "1";
		TimeZone mytimezone = TimeZone.getDefault();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(mytimezone);
		String timelineDate = sdf.format(new Date());
		data.l_hour = timelineDate.split(" ")[1];
		data.create_date = timelineDate;
		DecimalFormat fmt = new DecimalFormat("0.####");
		data.timestamp = fmt.format(System.currentTimeMillis() / 1000.0);
		data.client_key = data.timestamp;
		data.chat_no = data.timestamp;
		LogUtils.vv("temp", "보내기전 chat_no:" + data.chat_no +", chat_body:" + data.chat_body);
		mLetterList.add(data);
		previousListSize = mLetterList.size();
		readedTime(mLetterList);
		mAdapter.notifyDataSetInvalidated();
		mListView.setSelectionFromTop(mLetterList.size() -1, 0);
		listEmptyText.setVisibility(View.GONE);
		insertDBone(data);
		
		sendLetterMessage(mLetterList, mLetterList.size()-1);
	}
	/**
	 * Flags the first row of each calendar day for a date header by comparing the date part of
	 * create_date with the previous row that has one. Dates A, A, B give true, false, true. Rows
	 * with an empty create_date keep their old flag and do not reset the day, so this must run
	 * again after every reorder.
	 */
	public void readedTime(List<LetterData> list) {
		String[] strDate;
		String mTempDay = "";
		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i).create_date)) {
				strDate = list.get(i).create_date.split(" ");
				if (!strDate[0].equalsIgnoreCase(mTempDay)) {
					list.get(i).topDateCheck = true;
				} else {
					list.get(i).topDateCheck = false;
				}
				mTempDay = strDate[0];
			}
		}
	}
	
	@Override
	public void onMemInfoRefresh() {
	}

	@Override
	public void onNewMessage(String type, String message, String mem_no, String chat_no) {
		LogUtils.vv("log1", "채방 onNewMessage type: " + type);
		if(type.equalsIgnoreCase("read")) {
			synchronized(syncObject) {
				for(int i=0; i<mLetterList.size(); i++) {
					if(mLetterList.get(i).chat_no.equalsIgnoreCase(chat_no)) {
						mLetterList.get(i).is_read = "1";
						break;
					}
				}
			}
			mHandler.sendEmptyMessage(REFRESH);
			readedAllDB(match_no);
		} else if(type.equalsIgnoreCase("letter")) {
			mHandler.sendEmptyMessage(ADD_MSG);
		}
		// propose...
		ProposeReceiveList list = (ProposeReceiveList) getFragmentManager().findFragmentByTag("receiveList");
		if(list != null) 
			list.setInitDatas(false);
	}
	
	/**
	 * Reads mLetterList on every call, so assigning a new list and notifying is enough to redraw.
	 * The constructor ignores its argument.
	 */
	class ChattingAdapter extends BaseAdapter {
		public ChattingAdapter(FragmentActivity activity) {
		}
		@Override
		public int getCount() {
			return mLetterList.size();
		}
		@Override
		public Object getItem(int arg0) {
			return mLetterList.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Rows are recycled through ViewHolder, so each branch must set the visibility of every
		 * subview it uses, or a reused row shows leftovers from its previous message.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(getActivity() == null) {
				return null;
			}
			final ViewHolder holder;
			final int pos = position;
			
			if(convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.list_item_chatting, null);
				holder = new ViewHolder();
				
				holder.date = (TextView) convertView.findViewById(R.id.chat_list_date);
				// you
				holder.youLayout = (LinearLayout) convertView.findViewById(R.id.chat_y_layout);
				holder.youChatLayout = (LinearLayout) convertView.findViewById(R.id.you_layout_1);
				
				holder.meLayout = (LinearLayout) convertView.findViewById(R.id.chat_me_layout);
				holder.youImg = (ImageView) convertView.findViewById(R.id.chat_y_img);
				holder.youName = (TextView) convertView.findViewById(R.id.chat_y_name);
				holder.youMessage = (TextView) convertView.findViewById(R.id.chat_y_message);
				holder.youtTime = (TextView) convertView.findViewById(R.id.chat_y_time);
				holder.youSticker = (ImageView) convertView.findViewById(R.id.chat_you_sticker);
				// me
				
				holder.meSticker = (ImageView) convertView.findViewById(R.id.chat_me_sticker);
				holder.meChatLayout = (LinearLayout) convertView.findViewById(R.id.chat_me_layout_11);
				holder.meStateLayout = (LinearLayout) convertView.findViewById(R.id.chat_me_state_img);
				holder.meReadedCheck = (TextView) convertView.findViewById(R.id.chat_me_check);
				holder.meTime = (TextView) convertView.findViewById(R.id.chat_me_time);
				holder.meState1 = (TextView) convertView.findViewById(R.id.chat_me_state_1);
				holder.meState2 = (TextView) convertView.findViewById(R.id.chat_me_state_2);
				holder.meMessage = (TextView) convertView.findViewById(R.id.chat_me_message);
				holder.meProgress = (ProgressBar) convertView.findViewById(R.id.chatting_progress);
				holder.meCheckLayout = (LinearLayout) convertView.findViewById(R.id.chat_me_check_layout);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Guards the index in case the list has shrunk since the last notify.
			if(pos >= mLetterList.size()) {
				return null;
			}
			final LetterData letter_data = mLetterList.get(pos);
			LogUtils.vv("temp", ">>>>>> topDateCheck : " + letter_data.topDateCheck + ", letter_data.f_date : " + letter_data.f_date + ", chat_body:" + letter_data.chat_body);
			
			// The date header appears only on the first row of a day, and only when f_date has
			// text.
			if(letter_data.topDateCheck) {
				holder.date.setText(letter_data.f_date);
				if(!TextUtils.isEmpty(letter_data.f_date))
					holder.date.setVisibility(View.VISIBLE);
				else
					holder.date.setVisibility(View.GONE);
			} else {
				holder.date.setVisibility(View.GONE);
			}
			
			// A mine value of "1" selects the user's own layout. Any other value draws the
			// partner's layout.
			if(mLetterList.get(pos).mine.equalsIgnoreCase("1")) {
				holder.youLayout.setVisibility(View.GONE);
				holder.meLayout.setVisibility(View.VISIBLE);
				
				// For example, "-[01/m_003]-" passes the sticker test. The inner text is
				// "01/m_003", and its last segment "m_003" is the name looked up.
				if(mLetterList.get(pos).chat_body.length() > 4) {
					if(mLetterList.get(pos).chat_body.substring(0, 2).equalsIgnoreCase("-[")
							&& mLetterList.get(pos).chat_body.substring(mLetterList.get(pos).chat_body.length() -2, mLetterList.get(pos).chat_body.length()).equalsIgnoreCase("]-") 
							&& mLetterList.get(pos).chat_body.contains("/")) {
					
						holder.meChatLayout.setVisibility(View.GONE);

						String stickName = mLetterList.get(pos).chat_body.substring(2, mLetterList.get(pos).chat_body.length() -2);
						String[] sName = stickName.split("/");
						String imgName = sName[sName.length-1];
						
						int gifIndex = -1;
						// A "^" in the last segment marks an animated sticker, and its last two
						// characters are cut off, so "m_003^a" becomes "m_003". The result is kept
						// in isAnimImg for the tap handler.
						if(sName[sName.length-1].contains("^")) {
							imgName = sName[sName.length-1].substring(0, sName[sName.length-1].length() -2);
							for(int i=0; i< gifAnimStr.length; i++) {
								if(imgName.equalsIgnoreCase(gifAnimStr[i])) {
									gifIndex = i;
									mLetterList.get(pos).isAnimImg = "1";
									break;
								}
							}
						} else {
							mLetterList.get(pos).isAnimImg = "0";
						}
						
						// 1. sticker
						int index = -1;
						// A name missing from the table gives index -1, which draws the no_sticker
						// placeholder.
						for(int i=0; i< stickerImgStr.length; i++) {
							if(stickerImgStr[i].equalsIgnoreCase(imgName)) {
								index = i;
								break;
							}
						}
						final int a_index  = index;
						final int a_gifIndex = gifIndex;
						
						if(a_index == -1) {
							holder.meSticker.setBackgroundResource(R.drawable.no_sticker);
						} else { // exist
							// Played only when the ImageView has no foreground drawable. The
							// animation starts after 200 ms, stops at 3000 ms, and then the
							// background is set again from the animation resource.
							if(mLetterList.get(pos).isAnimImg.equalsIgnoreCase("1")) {
								if(holder.meSticker.getDrawable() == null) {
									holder.meSticker.setBackgroundResource(gifAnimId[a_gifIndex]);
									final AnimationDrawable framAnim = (AnimationDrawable) holder.meSticker.getBackground();
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											framAnim.start();
										}
									}, 200);
									
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											framAnim.stop();
											holder.meSticker.setBackgroundResource(gifAnimId[a_gifIndex]);
										}
									}, 3000);
								}
								
							} else {
								holder.meSticker.setBackgroundResource(stickerImgId[a_index]);
							}
							
							// A tap replays the same 200 to 3000 ms window. The ClassCastException
							// is ignored when the background is not a frame animation.
							holder.meSticker.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mLetterList.get(pos).isAnimImg.equalsIgnoreCase("1")) {
										try {
											final AnimationDrawable framAnim = (AnimationDrawable) holder.meSticker.getBackground();
											if(framAnim != null) {
												mHandler.postDelayed(new Runnable() {
													@Override
													public void run() {
														framAnim.start();
													}
												}, 200);
												
												mHandler.postDelayed(new Runnable() {
													@Override
													public void run() {
														framAnim.stop();
													}
												}, 3000);
											}
										} catch(ClassCastException e) {}
									}
								}
							});
						}
						holder.meSticker.setVisibility(View.VISIBLE);
						holder.meMessage.setVisibility(View.GONE);
					} else {
						holder.meSticker.setVisibility(View.GONE);
						holder.meMessage.setVisibility(View.VISIBLE);
						holder.meChatLayout.setVisibility(View.VISIBLE);
						holder.meMessage.setText(mLetterList.get(pos).chat_body);
					}
				} else {
					holder.meSticker.setVisibility(View.GONE);
					holder.meChatLayout.setVisibility(View.VISIBLE);
					holder.meMessage.setVisibility(View.VISIBLE);
					holder.meMessage.setText(mLetterList.get(pos).chat_body);
				}
				
				// When isSmallProgress is false, the row shows its final state: the time, plus
				// either a read label for sent rows or a failure marker that can be tapped.
				if(!mLetterList.get(pos).isSmallProgress) {
					holder.meProgress.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(letter_data.l_hour))
						holder.meTime.setText(DateFormate(letter_data.l_hour));
					holder.meTime.setVisibility(View.VISIBLE);
					
					if(mLetterList.get(pos).isSended.equalsIgnoreCase("1")) {
						holder.meStateLayout.setVisibility(View.GONE);
						holder.meTime.setVisibility(View.VISIBLE);

						holder.meReadedCheck.setText(R.string.read_not);
						holder.meCheckLayout.setVisibility(View.VISIBLE);
						// A row shows as read when is_read is "1" or when readedAllD2 set
						// mustRead. In the mustRead case, "1" is also written into the row in
						// memory.
						if(mLetterList.get(pos).is_read.equalsIgnoreCase("1")) {
							holder.meReadedCheck.setText(R.string.read_ok);
						} else {
							if(mustRead) {
								mLetterList.get(pos).is_read = "1";
								holder.meReadedCheck.setText(R.string.read_ok);
							} else {
								holder.meReadedCheck.setText(R.string.read_not);
								holder.meCheckLayout.setVisibility(View.VISIBLE);
							}
						}
						
					} else {
						// A tap hides the keyboard, waits 200 ms, and opens a dialog that offers
						// resend or delete.
						holder.meStateLayout.setVisibility(View.VISIBLE);
						holder.meTime.setVisibility(View.GONE);
						holder.meProgress.setVisibility(View.GONE);
						holder.meCheckLayout.setVisibility(View.GONE);
					
						holder.meStateLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HideSoftKey();
								new Handler().postDelayed(new Runnable() {
									public void run() {
										SimpleDialogs.createCustomDialog(getActivity(),
												R.string.msg_send_fail_sub, true,
												new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog,	int which) {
												// Resend clears chat_no, resets the row to
												// pending-sent with a fresh l_hour, stores it, moves
												// it to the end of the list and sends it again
												// tagged "resend".
												holder.meStateLayout.setVisibility(View.GONE);
												holder.meCheckLayout.setVisibility(View.GONE);
												holder.date.setVisibility(View.GONE);
												LetterData chatData = mLetterList.get(pos);
												chatData.chat_no = "";
												chatData.mine = "1";
												chatData.is_read = "0";
												chatData.isSended = "1";
												chatData.isSmallProgress = false;
												chatData.topDateCheck = false;
												
												TimeZone mytimezone = TimeZone.getDefault();
												SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
												sdf.setTimeZone(mytimezone);
												String timelineDate = sdf.format(new Date());
												chatData.l_hour = timelineDate.split(" ")[1];
												
												updateDB(chatData);
												
												mLetterList.remove(pos);
												mLetterList.add(chatData);
												
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														readedTime(mLetterList);
														mAdapter.notifyDataSetChanged();
													}
												});
												
												// the message was moved to the end of the list
												apiMessageSend(mLetterList, mLetterList.size() - 1, "resend");
											}
										}, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Delete removes the row from the store by
												// client_key and from the list, then redraws the
												// list.
												deleteDB(mLetterList.get(pos).client_key);
												mLetterList.remove(pos);
												previousListSize = mLetterList.size();
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														readedTime(mLetterList);
														mAdapter.notifyDataSetChanged();
													}
												});
												
											}
										},
										R.string.msg_resend,
										R.string.msg_delete).show();
									}
								}, 200);
							}
						});
					}
				} else {
					// While isSmallProgress is set, a sent row shows the state layout and an
					// unsent row shows the spinner. The time and read label stay hidden.
					if(mLetterList.get(pos).isSended.equalsIgnoreCase("1")) {
						holder.meProgress.setVisibility(View.GONE);
						holder.meStateLayout.setVisibility(View.VISIBLE);
					} else {
						holder.meProgress.setVisibility(View.VISIBLE);
						holder.meStateLayout.setVisibility(View.GONE);
					}
					holder.meTime.setVisibility(View.GONE);
					holder.meCheckLayout.setVisibility(View.GONE);
				}
			
			} else {
				// The partner's avatar loads through ImageLoader and is cropped to a circle.
				// Without a URL, the frame_x_failed drawable is cropped and shown instead.
				holder.youLayout.setVisibility(View.VISIBLE);
				holder.meLayout.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty(mLetterList.get(pos).main_img_url)) {
					imageLoader.displayImage(mLetterList.get(pos).main_img_url, holder.youImg, options, new AnimateFirstDisplayListener(true));
				} else {
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.frame_x_failed);
					Bitmap cbm = Common.getCircularBitmap(bm);
					holder.youImg.setImageBitmap(cbm);
				}
				
				holder.youName.setText(mLetterList.get(pos).mem_name);
				holder.youtTime.setText(DateFormate(mLetterList.get(pos).l_hour));
				
				if(mLetterList.get(pos).chat_body.length() > 4) {
					if(mLetterList.get(pos).chat_body.substring(0, 2).equalsIgnoreCase("-[")
							&& mLetterList.get(pos).chat_body.substring(mLetterList.get(pos).chat_body.length() -2, mLetterList.get(pos).chat_body.length()).equalsIgnoreCase("]-") 
							&& mLetterList.get(pos).chat_body.contains("/")) {
					
						holder.youChatLayout.setVisibility(View.GONE);
						// 1. sticker
						String stickName = mLetterList.get(pos).chat_body.substring(2, mLetterList.get(pos).chat_body.length() -2);
						
						String[] sName = stickName.split("/");
						String imgName = sName[sName.length-1];
						int gifIndex = -1;
						if(sName[sName.length-1].contains("^")) {
							imgName = sName[sName.length-1].substring(0, sName[sName.length-1].length() -2);
							for(int i=0; i< gifAnimStr.length; i++) {
								if(imgName.equalsIgnoreCase(gifAnimStr[i])) {
									gifIndex = i;
									mLetterList.get(pos).isAnimImg = "1";
									break;
								}
							}
						} else {
							mLetterList.get(pos).isAnimImg = "0";
						}
						
						int index = -1;
						for(int i=0; i< stickerImgStr.length; i++) {
							if(stickerImgStr[i].equalsIgnoreCase(imgName)) {
								LogUtils.vv("sti", "imgName: " + imgName + ", i : " + i);
								index = i;
								break;
							}
						}
						
						LogUtils.vv("temp", "상대 스티커 stickName : " + imgName + ", index : " + index + ", gifIndex : " + gifIndex);
						
						final int a_index  = index;
						final int a_gifIndex = gifIndex;
						final String a_imgName = imgName;
						// Names outside the table are first looked up in the file cache. Otherwise
						// the file is downloaded from CDN_SERVER_URL + "/sticker/" + the inner
						// path with ".png" added, so "-[01/abc]-" fetches
						// ".../sticker/01/abc.png". The download is saved under the bare name
						// "abc", which is the name isfileSearch looks for next time.
						if(a_index == -1) {
							if(!TextUtils.isEmpty(a_imgName)) {
								Bitmap fileBitmap = isfileSearch(a_imgName);
								LogUtils.vv("temp", "fileBitmap : " + fileBitmap);
								if(fileBitmap != null) { // 캐쉬 있음
									holder.youSticker.setBackgroundDrawable(null);
									holder.youSticker.setImageBitmap(fileBitmap);
								} else { // new 이미지임
									String mFilepathTwo = "";
									if(!imgName.contains(".png")) 
										mFilepathTwo = imgName + ".png";
									if(!stickName.contains(".png"))
										stickName = stickName + ".png";
									
									String url = Config.getString("CDN_SERVER_URL") + "/sticker/" + stickName;
									
									LogUtils.vv("temp", "상대없는 url: " + url);
									holder.youSticker.setBackgroundDrawable(null);
									PictureLoader loader = new PictureLoader(getActivity(), true, false);
									loader.setCallback(new PictureLoader.CallbackBitmap() {
										@Override
										public void callBackResultBitmapLoad(PictureLoader loader, Bitmap bitmap) {
											LogUtils.vv("temp", "다운 bitmap : " + bitmap);
											if(bitmap == null) {
												holder.youSticker.setBackgroundResource(R.drawable.no_sticker);
											} else {
												SaveBitmapToFileCache(bitmap, a_imgName);
												holder.youSticker.setImageBitmap(bitmap);
												holder.youSticker.setBackgroundDrawable(null);
											}
										}
									});
									loader.execute(url);
								}
							}
						} else { // exist
							// Unlike the user's own rows, the partner's animated stickers replay
							// on every bind. Clearing the image bitmap keeps the background frames
							// visible.
							if(mLetterList.get(pos).isAnimImg.equalsIgnoreCase("1")) {
								holder.youSticker.setBackgroundResource(gifAnimId[a_gifIndex]);
								holder.youSticker.setImageBitmap(null);
								final AnimationDrawable framAnim = (AnimationDrawable) holder.youSticker.getBackground();
								
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										framAnim.start();
									}
								}, 200);
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										framAnim.stop();
										holder.youSticker.setBackgroundResource(gifAnimId[a_gifIndex]);
									}
								}, 3000);
							} else {
								holder.youSticker.setBackgroundResource(stickerImgId[a_index]);
								holder.youSticker.setImageBitmap(null);
							}
							
							holder.youSticker.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mLetterList.get(pos).isAnimImg.equalsIgnoreCase("1")) {	
										try {
											final AnimationDrawable framAnim = (AnimationDrawable) holder.youSticker.getBackground();
											if(framAnim != null) {
												mHandler.postDelayed(new Runnable() {
													@Override
													public void run() {
														framAnim.start();
													}
												}, 200);
												
												mHandler.postDelayed(new Runnable() {
													@Override
													public void run() {
														framAnim.stop();
													}
												}, 3000);
											}
										} catch(ClassCastException e) {}
									}
								}
							});
						}
						holder.youSticker.setVisibility(View.VISIBLE);
						holder.youMessage.setVisibility(View.GONE);
					} else {
						holder.youSticker.setVisibility(View.GONE);
						holder.youChatLayout.setVisibility(View.VISIBLE);
						holder.youMessage.setVisibility(View.VISIBLE);
						holder.youMessage.setText(mLetterList.get(pos).chat_body);
					}
				} else {
					holder.youSticker.setVisibility(View.GONE);
					holder.youChatLayout.setVisibility(View.VISIBLE);
					holder.youMessage.setVisibility(View.VISIBLE);
					holder.youMessage.setText(mLetterList.get(pos).chat_body);
				}
				
			}	
			return convertView;
		}
		
		class ViewHolder {
			// date
			TextView date;
			LinearLayout youLayout;
			LinearLayout youChatLayout;
			LinearLayout meLayout;
			
			ImageView youImg;
			TextView youName;
			TextView youMessage;
			TextView youtTime;
			ImageView youSticker;
			
			LinearLayout meChatLayout;
			LinearLayout meStateLayout;
			LinearLayout meCheckLayout;
			TextView meReadedCheck;
			TextView meTime;
			TextView meState1;
			TextView meState2;	
			TextView meMessage;
			
			ImageView meSticker;
			
			ProgressBar meProgress;
		}
		
	}
	
	public String mStickerName;
	
	/**
	 * Starts false, so paging waits for the first successful list response.
	 */
	private boolean isOnScroll; // default false
	
	/**
	 * Fades an image in the first time its URI is shown while the process runs, using the static
	 * displayedImages list shared by all instances, which grows by one entry per new URI. When
	 * isCircle is set, the shown bitmap is then replaced with a circular crop.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		 boolean isCircle;
		
		public AnimateFirstDisplayListener(boolean isCircle) {
			this.isCircle = isCircle;
		};
		
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
				
				if(isCircle) {
					BitmapDrawable drawable = (BitmapDrawable) ((ImageView)view).getDrawable();
					Bitmap bitmap;
					bitmap = drawable.getBitmap();
					Bitmap cbm = Common.getCircularBitmap(bitmap);
					imageView.setImageBitmap(cbm);
				}
			}
		}
	}
	public void setSlideMenu(SlidingMenu mSlideMenu) {
		slidingMenu = mSlideMenu;
	}
	
	public void setBottomText(boolean isBottom) {
		isBottomtext = isBottom;
	}
	
	/**
	 * Replaces the adapter's data source. setInitDatas assigns the list again when the fragment
	 * starts.
	 */
	public void setList(ArrayList<LetterData> dataList) {
		mLetterList = dataList;
	}
	
	/**
	 * Marks every row of the match read in the store and redraws 300 ms later. It redraws the list
	 * in memory, not a fresh read from the store.
	 */
	public void readedAllDB(String match_no) {
		Common.dbChat.updateReadedAll(match_no);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(REFRESH);
			}
		}, 300);
	}
	/**
	 * Runs only while the store is open. Type 1 sets mustRead so the adapter shows every sent row
	 * as read, and the list is read from the store again before the redraw.
	 */
	public void readedAllD2(final String match_no, final int type) {
		if(Common.dbChat.isOpen()) {
			Common.dbChat.updateReadedAll(match_no);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(type == 1) {
						LogUtils.vv("temp", "mustRead true...");
						mustRead = true;
					}
					mLetterList = Common.dbChat.getDBChatList(match_no);
					mHandler.sendEmptyMessage(REFRESH);
				}
			}, 0);
		}
	}
	
	public void setReadList(String push_mno, int type) {
		setInitDatas(type);
	}
	
	
	StickerDialog stickerDlg;
	/**
	 * The last read marker seen from GetRecent. A new value triggers updateAllRead up to that
	 * chat_no, and apiMessageSend reapplies it.
	 */
	private String prevTempChatNo = "";
	public interface StickerCallbackListener {
		void onStickerImageName(String imgName);
	}
	
	/**
	 * Poll loop: each response is handled and then the method calls itself again at once, whether
	 * the call succeeded or not. New rows go through dbToListUpdate, which reads the store and
	 * redraws after 200 ms. The sound plays when isReceivedMsg is set.
	 */
	public void apiGetRecent() {
		
		if(!isApiRecent) {
			LogUtils.vv("menu", "api Recent 종료");
			return;
		}
		LogUtils.vv("menu", "api Recent 호출");
		GetRecent recent = new GetRecent(Config.getString("FB_ID"), Config.getString("session_key"), match_no);
		recent.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				if(data.isSuccessed()) {
					GetRecent result = (GetRecent) data;
					ArrayList<LetterData> list = (ArrayList<LetterData>) result.getList();
					if(list!= null) {
						dbToListUpdate(list);
						if(list.size() > 0) {
							if(isReceivedMsg) {
								isReceivedMsg = false;
								if(Common.sound_pull == null) {
									Common.sound_pull = new SoundPull(getActivity());
									Common.sound_pull.addSoundEvent("send", R.raw.send);
								}
								Common.sound_pull.onSoundEvent("send");
							}
						} 
					}
					
					// The read marks are reapplied only when the server's last read chat_no has
					// changed, so unchanged polls skip a read from the store.
					if(!prevTempChatNo.equalsIgnoreCase(result.last_read_chat_no)) {
						Common.dbChat.updateAllRead(match_no, result.last_read_chat_no);
						mLetterList = Common.dbChat.getDBChatList(match_no);
						readedTime(mLetterList);
						mAdapter.notifyDataSetChanged();
					}
					
					prevTempChatNo = result.last_read_chat_no;
				} 
				apiGetRecent();
			}
		});
	}
	
	boolean mustRead = false;
	/**
	 * Clears mustRead so read labels again follow each row's own is_read. The request carries the
	 * row's client_key and body.
	 */
	public void apiMessageSend(final ArrayList<LetterData> list, final int pos, final String resend) {
		mustRead = false;
		SetLetterSend send_letter = new SetLetterSend(Config.getString("FB_ID"), Config.getString("session_key"), match_no, list.get(pos).client_key, list.get(pos).chat_body);
		send_letter.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				// With no response at all, the latest page is fetched again through ADD_MSG.
				if(data == null) {
					mHandler.sendEmptyMessage(ADD_MSG);
					return;
				}
				if(!data.isSuccessed()) {
					// A first attempt whose row is no longer in the list is dropped without
					// changes.
					if(resend == null && pos >= mLetterList.size()) {
						return;
					}
					
					// The row is marked failed with isSended "0", every unsent row loses its
					// spinner, and the failure is stored so it survives a reload.
					list.get(pos).topDateCheck = false;
					list.get(pos).is_read = "0";
					list.get(pos).isSended = "0";
					
					for(int i=0; i< list.size(); i++) {
						if(!list.get(i).isSended.equalsIgnoreCase("1")) {
							list.get(i).isSmallProgress = false;
						}
					}
					updateDB(list.get(pos));
				} else {
					SetLetterSend result = (SetLetterSend) data;
					// The server's copy replaces the local fields, including chat_no, client_key
					// and timestamp, so sorting and later updates use the server values.
					list.get(pos).topDateCheck = false;
					list.get(pos).isSmallProgress = false;
					list.get(pos).isSended = "1";
					
					list.get(pos).fb_id = result.fb_id;
					list.get(pos).chat_no = result.chat_no;
					list.get(pos).client_key = result.client_key;
					list.get(pos).timestamp = result.timestamp;
					list.get(pos).chat_body = result.chat_body;
					list.get(pos).create_date = result.create_date;
					list.get(pos).mine = (result.mine) ? "1" : "0";
					list.get(pos).is_read = (result.is_read) ? "1" : "0";
					
					LogUtils.vv("temp", "응답 send chat_body: " + list.get(pos).chat_body +", chat_no:" + result.chat_no + ", cli_key:" + result.client_key);
					
					// Converts the server form "yyyy-MM-dd'T'HH:mm:ssZ" into the local "yyyy-MM-dd
					// HH:mm:ss" form and its time part. If parsing fails, the raw server date and
					// the old l_hour stay.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					
					Date d;
					try {
						d = sdf.parse(result.create_date);
						String formatedDate = sdf2.format(d);
						list.get(pos).create_date = formatedDate;
						list.get(pos).l_hour = formatedDate.split(" ")[1];
					} catch (ParseException e) {
					 e.printStackTrace();
					}
					updateDB(list.get(pos));
					
				}
				
				// On success or failure alike, the last known read marker is applied, the list is
				// read from the store again and redrawn.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// read update
						if(!TextUtils.isEmpty(prevTempChatNo))
							Common.dbChat.updateAllRead(match_no, prevTempChatNo);
						mLetterList = Common.dbChat.getDBChatList(match_no);
						readedTime(mLetterList);
						mAdapter.notifyDataSetChanged();
					}
				}, 0);
				
			}
		});
	}

	boolean isPrevApi = false;
	/**
	 * showProgress shows the full-screen wait animation when the list is empty. req_type 1 means
	 * paging: it shows the top spinner and prepends the result. type 1 marks everything read once
	 * the response arrives.
	 */
	public void apiGetLetterList(final boolean showProgress, final String match_no, final String readCount, final String timestamp, final int req_type, String operator, final int type) {
		
		LogUtils.vv("temp", "메시지 리스트 요청");
		
		if(req_type == 1) 
			mProgressTop.setVisibility(View.VISIBLE);
		
		LogUtils.vv("temp", "match_no : " + match_no + ", mem_name : " + mem_name + " type: " + type +", bool : " + showProgress+", isDB:" + isDBAlived);
		if(mLetterList != null) {
			if(showProgress) {
				if(mLetterList.size() == 0)	{
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showUiHoldAnimDlg();
						}
					});
				}
			}
		}
		LogUtils.vv("api", "apiGetLetterList 요청");
		GetChatList list = new GetChatList(Config.getString("FB_ID"), Config.getString("session_key"), 
				match_no, timestamp, readCount, operator);
		list.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				// Clears the startup bound so a later request does not reuse it.
				mTimestamp = "";
				GT = "";
				
				if(showProgress) {
					mHandler.post(new Runnable() {
						@Override public void run() {
							dismissUiHoldAnimDlg();
						}
					});
				}
				if(req_type == 1) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressTop.setVisibility(View.GONE);
						}
					});
				}
				
				// With no response, only the progress views are cleared.
				if(data == null) return;
				if(data.isSuccessed()) {
					LogUtils.vv("api", "apiGetLetterList 응답");
					
					
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isOnScroll = true;
						}
					}, 300);
					
					synchronized(syncObject) {
						LogUtils.vv("temp", "isDBAlived: " + isDBAlived);
						// Cached case: new rows are marked read up to the last row's chat_no, the
						// list is read from the store again, the sound plays if isReceivedMsg is
						// set or any rows arrived, and the rows are appended and written to the
						// store by dbToListUpdate, which reads the store again after 200 ms.
						if(isDBAlived) {
							//전에 들어와서 db먼저 보여준 경우 
							if(mLetterDBList == null) {
								return;
							}
							
							previousListSize = mLetterDBList.size();
							final ArrayList<LetterData> list = (ArrayList<LetterData>) data.getList();
							LogUtils.vv("temp", "db리스트가 있고 추가 list size : " + list.size());
							if(list != null) {
								if(list.size() > 0) {
									Common.dbChat.updateAllRead(match_no, list.get(list.size()-1).chat_no);
									mLetterList = Common.dbChat.getDBChatList(match_no);
								}
							}
							
							if(isReceivedMsg) {
								if(Common.sound_pull != null) 
									Common.sound_pull = null;
								
								Common.sound_pull = new SoundPull(getActivity());
								Common.sound_pull.addSoundEvent("send", R.raw.send);
								Common.sound_pull.onSoundEvent("send");
								isReceivedMsg = false;
							} else {
								if(list != null && list.size() > 0) {
									if(Common.sound_pull != null)	
										 Common.sound_pull = null;
									
									Common.sound_pull = new SoundPull(getActivity());
									Common.sound_pull.addSoundEvent("send", R.raw.send);
									Common.sound_pull.onSoundEvent("send");
									isReceivedMsg = false;
								}
							}
							
							for(int i=0; i< list.size(); i++)
								mLetterList.add(list.get(i)); // add all
							dbToListUpdate(list); //db, list update
						} else {
							//처음 들어왔는디 apilist인 경우
							LogUtils.vv("temp", "apilist 리스트");
							// No cache: a first load (req_type 0) replaces the list and rewrites
							// this match in the store, and a page of older rows is put in front.
							// previousListSize becomes the page size, so REFRESH scrolls back to
							// where the old top row now is.
							previousListSize = data.getList().size();
							
							if(req_type == 0) {
								mLetterList = (ArrayList<LetterData>) data.getList();
								LogUtils.vv("temp", "최초호출");
								// 최초호출
								insertDB(mLetterList, true);
							} else {
								// 추가호출
								LogUtils.vv("temp", "추가호출");
								mLetterList.addAll(0, (ArrayList<LetterData>)data.getList());
							}
						}
						
						GetChatList result = (GetChatList) data;
						// The empty-list text and the bottom warning come with every response. The
						// warning is also kept in Constants so the next opening can show it before
						// its own response arrives.
						emptyMsg = result.no_result_msg;
						bottomText = result.warnStr;
						Constants.chatBottomText = bottomText;
						
						// readedAllDB also ends with a REFRESH, so both paths redraw after about
						// 300 ms.
						if(type == 1) {
							readedAllDB(match_no);
						} else {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mHandler.sendEmptyMessage(REFRESH);
								}
							}, 300);
						}
						
						// 500 ms later, the latest 20 rows are fetched again and written to the
						// store without a redraw.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								apiGetLetterList2(match_no);
							}
						}, 500);
						
					}
				} else {
					dismissUiHoldAnimDlg();
					 if(mMainListener != null)
						 mMainListener.onResErrorEventCall(data.getErrorMsg(), data.getErrorCode());
				}
			}
		});
	}
	/**
	 * Writes the row's fields to the store by client_key. A SQLException is dropped and the stored
	 * row stays as it was.
	 */
	private synchronized void updateDB(LetterData data) {
		try {
			Common.dbChat.updateDB(data.client_key, data.chat_no, data.fb_id, data.timestamp, data.chat_body, 
					data.create_date, data.mine, data.is_read, data.isSended, data.l_hour);
		} catch(SQLException e) {}
	}
	
	private synchronized void deleteDB(String client_key) {
		Common.dbChat.deleteDB(client_key);
		
	}
	/**
	 * Updates or inserts each row by match_no and client_key inside one transaction. A
	 * SQLException skips setTransactionSuccessful. The sound plays on the first inserted row when
	 * isReceivedMsg is set, and a non-empty list triggers a read from the store and a REFRESH
	 * after 200 ms.
	 */
	private synchronized void dbToListUpdate(ArrayList<LetterData> list) {
		if(getActivity() == null) 
			return;
		if(list == null) return;
		Common.dbChat.beginTransaction();
		try {
			for(int i=0; i< list.size(); i++) {
				if(Common.dbChat.isExistRow(match_no, list.get(i).client_key)) {
					LetterData data = list.get(i);
					Common.dbChat.updateDB(data.client_key, data.chat_no, data.fb_id, data.timestamp, data.chat_body, 
							data.create_date, data.mine, data.is_read, data.isSended, data.l_hour);
				} else {
					LetterData data = list.get(i);
					// insert
					Common.dbChat.insertDB(match_no, data.chat_no, data.fb_id, data.is_read, data.mem_name,
							data.main_img_url, data.chat_body, data.create_date, data.timestamp, data.mine, 
							data.warn_str, data.f_date, data.l_hour, data.isSended, data.letter_key, data.client_key);
					
					if(isReceivedMsg) {
						if(Common.sound_pull == null) {
							Common.sound_pull = new SoundPull(getActivity());
							Common.sound_pull.addSoundEvent("send", R.raw.send);
						}
						Common.sound_pull.onSoundEvent("send");
						isReceivedMsg = false;
					}
				}
			}
			Common.dbChat.setTransactionSuccessful();
		} catch(SQLException e){
		} finally {
			Common.dbChat.endTransaction();
		}
		LogUtils.vv("menu", "업데이트 완료 list size : " + list.size());
		if(list.size() > 0) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLetterList = Common.dbChat.getDBChatList(match_no);
					mHandler.sendEmptyMessage(REFRESH);
				}
			}, 200);
		}
	}

	/**
	 * Stores one local row. A SQLException is only logged.
	 */
	private synchronized void insertDBone(LetterData data) {
		if(getActivity() == null ) return;
		if(mLetterList == null) {
			LogUtils.vv("temp", "mLetterList null");
			return;
		}
		
		try {
			Common.dbChat.insertDB(match_no, data.chat_no, data.fb_id, data.is_read, data.mem_name, 
					data.main_img_url, data.chat_body, data.create_date, data.timestamp, data.mine, 
					data.warn_str, data.f_date, data.l_hour, data.isSended, data.letter_key, data.client_key);
			
		} catch(SQLException e) {
			LogUtils.vv("temp", "인설트 e : " + e.getMessage());
		}
	}
	/**
	 * When del is set, every row of the match is deleted before the inserts, and the delete runs
	 * outside the insert transaction. The list is read from the store and redrawn 300 ms later.
	 */
	private synchronized void insertDB(ArrayList<LetterData> letterList, boolean del) {
		if(getActivity() == null ) return;
		if(mLetterList == null) 
			return;
		if(!Common.dbChat.isOpen()) 
			return;
		try {
			if(del)
				Common.dbChat.deleteAllDB(match_no);
			
			Common.dbChat.beginTransaction();
			try {
				for(int i=0; i< letterList.size(); i++) {
					Common.dbChat.insertDB(match_no, letterList.get(i).chat_no, letterList.get(i).fb_id, letterList.get(i).is_read, letterList.get(i).mem_name, 
							letterList.get(i).main_img_url, letterList.get(i).chat_body, letterList.get(i).create_date, letterList.get(i).timestamp, letterList.get(i).mine, 
							letterList.get(i).warn_str, letterList.get(i).f_date, letterList.get(i).l_hour, 
							letterList.get(i).isSended, letterList.get(i).letter_key, letterList.get(i).client_key);
				}
				Common.dbChat.setTransactionSuccessful();
			} finally {
				Common.dbChat.endTransaction();
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLetterList = Common.dbChat.getDBChatList(match_no);
					mHandler.sendEmptyMessage(REFRESH);
				}
			}, 300);
		} catch(SQLException e) {
			LogUtils.vv("temp", "인설트 e : " + e.getMessage());
		}
	}
	
	private void HideSoftKey() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}
	
	private void ShowSoftKey() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEdit, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Turns a 24-hour time into 12-hour form, so "14:05:09" becomes "02:05 PM" in English locales.
	 * It returns null if parsing fails.
	 */
	private String DateFormate(final String time) {
		String newDate = null;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat nformat = new SimpleDateFormat("hh:mm a");
		
		Date date;
		try {
			date = format.parse(time);
			newDate = nformat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newDate;
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. Every delayed step in this
	 * class runs through it.
	 */
	Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			// Shows the empty text when the list is empty, sorts by chat_no, recomputes day
			// headers, redraws, scrolls to previousListSize, reveals chatLayout after 100 ms and
			// slides in the bottom warning if it is hidden.
			case REFRESH:
				synchronized(syncObject) {
					if(getActivity() == null) break ;
					if(mLetterList == null) break;
					if(mLetterList.size() == 0){
						if(!TextUtils.isEmpty(emptyMsg)) {
							listEmptyText.setText(emptyMsg);
						}
						listEmptyText.setVisibility(View.VISIBLE);
					} else {
						listEmptyText.setVisibility(View.GONE);
					}
					
					try {
						// If sorting throws, the list stays in its current order.
						Collections.sort(mLetterList, comparator);
					} catch(Exception ex) {}
					
					readedTime(mLetterList);
					
					mListView.setVisibility(View.GONE);
					if(getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
								// After a cached load, previousListSize equals the list size, so
								// the view lands on the last row. After 20 older rows are put in
								// front, index 20 is the previous top row.
								mListView.setSelectionFromTop(previousListSize,  0);
							}
						});
					}
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							chatLayout.setVisibility(View.VISIBLE);
						}
					}, 100);
					mListView.setVisibility(View.VISIBLE);
					
					if(isBottomtext) {
						if(!TextUtils.isEmpty(bottomText))	{
							bottomTextView.setText(bottomText);
							
							if(bottomTextView.getVisibility() == View.GONE)
								AnimUtils.transBottomIn(bottomTextView, false);
						}
					} else {
						bottomTextView.setVisibility(View.GONE);
					}
				}
				break;
			case ADD_MSG:
					// Fetches the latest page with no bound and no progress. This is the follow-up
					// for pushed letters and for sends that got no response.
					apiGetLetterList(false, match_no, String.valueOf(mReadableCount), "", 0, "", 0);
				break;
			}
		}
	};
	
	/**
	 * Orders rows by chat_no as a number, so "9" sorts before "10", where string order would put
	 * "10" first. A null on either side counts as equal, and text that is not a number falls back
	 * to string order.
	 */
	Comparator<LetterData> comparator = new Comparator<LetterData>() {
		@Override
		public int compare(LetterData arg0, LetterData arg1) {
			if(arg0.chat_no == null || arg1.chat_no == null)
				return 0;

			try {
				return Double.compare(Double.parseDouble(arg0.chat_no), Double.parseDouble(arg1.chat_no));
			} catch(NumberFormatException e) {
				return arg0.chat_no.compareTo(arg1.chat_no);
			}
		}
	};
	
	/**
	 * Matches file names in mFilepath ignoring case and decodes the first match. It returns null
	 * when the folder cannot be listed or nothing matches.
	 */
	public Bitmap isfileSearch(String fileName) {
		Bitmap bitmap= null;
		File file = new File(mFilepath);
		File[] files = file.listFiles();
		if(files == null) {
			return bitmap;
		}
		
		for(int i=0; i< files.length; i++) {
			if(files[i].getName().equalsIgnoreCase(fileName)) {
				bitmap = BitmapFactory.decodeFile(files[i].getPath());
				return bitmap;
			}
		}
		return  bitmap;
	}
	
	/**
	 * Creates the folder if needed and writes the bitmap as a PNG under the given name. The
	 * quality 100 has no effect on PNG, and any error is printed.
	 */
	private void SaveBitmapToFileCache(Bitmap bitmap, String strFileName) {        
	    File file = new File(mFilepath);
	    if(!file.isDirectory()) {
	    	file.mkdirs();
	    }
	        
	    FileOutputStream out = null;
	
	    try {
			out = new FileOutputStream(mFilepath + "/" + strFileName);
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	        out.close();
	    } catch (Exception e) {   
	        e.printStackTrace();
	    }
	}
	
	// DB
	private void dbToPrevListUpdate(ArrayList<LetterData> list) {
		// Updates or inserts rows like dbToListUpdate, but with no sound and no redraw. An empty
		// list is skipped.
		if(getActivity() == null) 
			return;
		if(list == null) return;
		if(list == null) return;
		if(list.size() <= 0) return;
		
		Common.dbChat.beginTransaction();
		try {
			
			for(int i=0; i< list.size(); i++) {
				final LetterData listData = list.get(i);
				if(Common.dbChat.isExistRow(match_no, listData.client_key)) {
					// update
					Common.dbChat.updateDB(listData.client_key, listData.chat_no, listData.fb_id, listData.timestamp, listData.chat_body, 
							listData.create_date, listData.mine, listData.is_read, listData.isSended, listData.l_hour);
				} else {
					Common.dbChat.insertDB(match_no, listData.chat_no, listData.fb_id, listData.is_read, listData.mem_name,
							listData.main_img_url, listData.chat_body, listData.create_date, listData.timestamp, listData.mine, 
							listData.warn_str, listData.f_date, listData.l_hour, listData.isSended, listData.letter_key, listData.client_key);
				}
			}
			Common.dbChat.setTransactionSuccessful();
		} catch(SQLException e){
		} finally {
			Common.dbChat.endTransaction();
		}
	
	}


	/**
	 * isPrevApi allows one such request at a time. It is cleared when the response arrives, and
	 * the 20 rows are written to the store through dbToPrevListUpdate.
	 */
	public void apiGetLetterList2(String match_no) {
		
		LogUtils.vv("temp", ">> 이전 메시지 리스트 요청");
		if(!isPrevApi) {
			isPrevApi = true;
			GetChatList list = new GetChatList(Config.getString("FB_ID"), Config.getString("session_key"), 
					match_no, "", String.valueOf(20), "");
			list.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
					isPrevApi = false;
					if(data == null) return;
					if(data.isSuccessed()) {
						dbToPrevListUpdate((ArrayList<LetterData>) data.getList());
					}
				}
			});
		}
	}
}
