/*
 * Shows the user's list of matches, first from the local match table and then from a fresh server
 * list. The server request is retried on failure. A successful response is sorted, written back
 * over the table, and shown either as rows or as the server's empty-list message. The inner
 * adapter draws rows straight from the shared mList. Tapping a row or its chat button opens a chat
 * fragment, and tapping the photo offers a photo gallery or the profile link. The options field
 * and the isFade flag hold back stub images and fade-ins while a list already on screen is
 * refreshed, then turn both back on.
 */
package renn.miniram.friendlay.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import renn.miniram.friendlay.PhotoShow;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetMatchList;
import renn.miniram.friendlay.api.GetPhotoList;
import renn.miniram.friendlay.api.data.MatchListData;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBMatch;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

/**
 * Callers set the slide menu and the event listener before the fragment runs, and call
 * setRunChatting before a response arrives if a chat should open by itself.
 */
public class YouiPropose extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shared instance handed out by newInstance; nothing here clears it, so the same fragment
	 * object is reused each time.
	 */
	public static YouiPropose fOne;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ArrayList<MatchListData> mList;
	/**
	 * One slot per list entry, reallocated whenever a new list is taken; getView stores each
	 * freshly inflated row layout at its position and isItemEmptyViews scans them.
	 */
	private View[] tempView;

	/**
	 * Error code and message of the last failed request; apiGetMatchList passes them to the
	 * listener once retries run out, or at once for code "1000".
	 */
	private String mErrorCode, mErrorMsg;
	protected DisplayImageOptions options;
	private SlidingMenu mSlideMenu;
	private MainEventListener mMainListener;
	private Animation mOutAnim, mStartAnim;
	/**
	 * True while the page-in animation runs, so startAnimation does not start it again.
	 */
	boolean isStartAnim;

	// Temp.
	private boolean isRunChat;
	/**
	 * Match number whose chat opens after the next successful list response.
	 */
	private String matchNo;

	/**
	 * Lock held across each response callback, so two responses never update the list and views at
	 * the same time.
	 */
	private Object object = new Object();
	private RelativeLayout mMainLayout1;
	private LinearLayout mMainLayout2;

	/**
	 * Returns the shared instance, creating it only on the first call.
	 */
	public static YouiPropose newInstance() {
		if (fOne == null)
			fOne = new YouiPropose();
		return fOne;
	}

	// ListView.
	private ListView mListView;
	private TextView emptyView;

	// Custom Adapter.
	private matchAdapter mAdapter;

	public void setRunChatting(boolean runChat, String mno) {
		this.isRunChat = runChat;
		this.matchNo = mno;
	}

	public void setObject(Object obj) {
	}

	public void setSlideMenu(SlidingMenu menu) {
		this.mSlideMenu = menu;
	}

	public void setMainEventListener(MainEventListener myMainEventListener) {
		mMainListener = myMainEventListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_youi_propose, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// // Global Data 값이 없을경우 DB에 저장된 값을 읽어들인다.
		if (TextUtils.isEmpty(Config.getString("session_key")) || TextUtils.isEmpty(Config.getString("FB_ID"))) {
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData data = db.getDBData();
			db.close();
			// With no stored row, Config keeps its empty values and the request goes out with
			// them.
			if (data != null) {
				Config.put("session_key", data.session_key);
				Config.put("FB_ID", data.fb_id);
				Config.put("API_SERVER_URL", data.api_server_url);
			}
		}
		 // Stays true while this fragment exists; onDestroy sets it back to false.
		 Common.isChatList = true;

		// Stub images on, so the first images show the frame while they load.
		setOption(true);

		// 임시로 클릭 못하게.
		mMainLayout1 = (RelativeLayout) getActivity().findViewById(R.id.layout_youi_propose1);
		mMainLayout2 = (LinearLayout) getActivity().findViewById(R.id.layout_youi_propose2);
		// Returning true consumes each touch that reaches this layout, so it goes no further.
		mMainLayout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Must run before setInitDatas, which uses the list view, the empty view and the adapter
		// created here.
		setInitResources();
		setInitDatas(0);

		// out and start animations
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);

		// When page-in ends, startOkComplete pops the top of the back stack.
		mStartAnim.setAnimationListener(startOkComplete);

	}

	/**
	 * true adds a stub image shown while loading. false leaves it out, so a view keeps its current
	 * picture until the new one arrives. Both variants cache in memory and on disc, and use
	 * RGB_565 bitmaps.
	 */
	private void setOption(boolean bool) {
		if (bool) {
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.frame_x_failed)
					.showImageForEmptyUri(R.drawable.frame_x_failed).showImageOnFail(R.drawable.frame_x_failed).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		} else
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.frame_x_failed)
					.showImageOnFail(R.drawable.frame_x_failed).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
	}

	/**
	 * type is passed on to apiGetMatchList. With 0 the hold dialog may be shown and the adapter is
	 * invalidated, while other values only notify a change.
	 */
	public void setInitDatas(final int type) {

		Config.getString("gender");
		// A "male" user gets the female background; any other value gets the male one.
		if (Config.getString("gender").equalsIgnoreCase("male"))
			((ImageView) getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_female);
		else
			((ImageView) getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_male);

		DBMatch db = new DBMatch(getActivity());

		db.open();
		mList = db.getDBMatchList();
		db.close();

		// With cached rows the list is shown at once, and isfProgress becomes false so the refresh
		// runs without the hold dialog.
		if (mList != null && mList.size() > 0) {
			mMainLayout2.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			tempView = new View[mList.size()];
			isfProgress = false;
		}

		// Cleared so a "1000" code from an earlier run does not block this new request.
		mErrorCode = null;
		// Starts the request after 350 ms with 4 attempts.
		mMainLayout1.postDelayed(new Runnable() {
			@Override
			public void run() {
				apiGetMatchList(4, type);
			}
		}, 350);

	}

	private void updateViews() {
	}

	public void setTitle(int titleResId) {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(titleResId);
	}

	/**
	 * Sets up the activity's shared title bar for this page: title text, menu and candy buttons
	 * shown, single-list, back and bug-report buttons hidden.
	 */
	public void setTitleViews() {

		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu4_str);
		titleView.setVisibility(View.VISIBLE);

		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		// The title bar consumes every touch reaching it.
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

	private void setInitResources() {
		setTitleViews();
		// Starts with an empty list so the adapter's getCount works before any data arrives.
		mList = new ArrayList<MatchListData>();
		mListView = (ListView) getActivity().findViewById(R.id.youi_propose_listview);
		mListView.setOnItemClickListener(this);
		mAdapter = new matchAdapter();
		mListView.setAdapter(mAdapter);

		emptyView = (TextView) getActivity().findViewById(R.id.youi_propose_empty_ms);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Common.isChatList = false;
		// Sliding is switched back on when this page is destroyed.
		if (mSlideMenu != null)
			mSlideMenu.setSlidingEnabled(true);
	}

	/**
	 * Does nothing when the fragment is not attached. The new fragment is added over the content
	 * frame rather than replacing it, and is put on the back stack so Back removes it.
	 */
	private void runMenuFragment(Fragment fragment, String tag) {
		if (getFragmentManager() != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.addToBackStack(tag);
			ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
		}
	}

	/**
	 * Adds with the open transition and back stack entry; commitAllowingStateLoss lets the commit
	 * go through even after the activity state was saved.
	 */
	private void runFragment(Fragment fragment, String tag) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(tag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		Fragment tagFragment = getFragmentManager().findFragmentByTag(tag);
		ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
	}

	/**
	 * Keeps a single chat page: when a fragment tagged "chat" exists and is not being removed,
	 * nothing happens.
	 */
	private void runChatting(MatchListData match) {
		Chatting chat = (Chatting) getFragmentManager().findFragmentByTag("chat");
		if (chat == null || chat.isRemoving()) {
			chat = new Chatting();
			chat.setMainEventListener(mMainListener);
			chat.setSlideMenu(mSlideMenu);
			chat.setMatchInfo(match.match_no, match.mem_name);
			runFragment(chat, "chat");
		}
	}

	/**
	 * True until cached rows are found; it decides whether the hold dialog is shown and dismissed
	 * around the request.
	 */
	boolean isfProgress = true;

	/**
	 * True when no recorded row layout is visible; an empty array skips the loop and returns the
	 * initial true.
	 */
	public boolean isItemEmptyViews() {
		boolean bool = true;
		for (int i = 0; i < tempView.length; i++) {
			if (tempView[i].getVisibility() == View.VISIBLE) {
				bool = false;
				break;
			} else
				bool = true;
		}
		return bool;
	}

	/**
	 * Replaces the whole cached table with the given list, inserting inside one transaction;
	 * booleans are stored as "1" and "0".
	 */
	private void insertDB(ArrayList<MatchListData> list) {
		DBMatch db = new DBMatch(getActivity());
		db.open();
		db.deleteAllDB();
		db.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			String isNewChat;
			if (list.get(i).is_new_chat)
				isNewChat = "1";
			else
				isNewChat = "0";

			String isNew;
			if (list.get(i).is_new)
				isNew = "1";
			else
				isNew = "0";

			db.insertDB(list.get(i).fb_id_other, list.get(i).mem_name, list.get(i).main_img_url, list.get(i).create_date,
					list.get(i).match_no, isNewChat, isNew, list.get(i).sort, list.get(i).message, list.get(i).fb_link);

		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Orders ascending by the sort string, compared as text, so "10" comes before "9". If either
	 * value is null the two count as equal.
	 */
	Comparator<MatchListData> comparator = new Comparator<MatchListData>() {
		@Override
		public int compare(MatchListData item1, MatchListData item2) {
			if ((item1.sort != null && item2.sort != null))
				return item1.sort.compareTo(item2.sort);
			else
				return 0;
		}
	};

	/**
	 * count is the number of attempts left; each failure calls again with count - 1. From
	 * setInitDatas' 4, four requests can be made, and the call reaching 0 reports the last error
	 * to the listener.
	 */
	public void apiGetMatchList(final int count, final int type) {
		
		if(!TextUtils.isEmpty(mErrorCode) && mErrorCode.equalsIgnoreCase("1000")) {
			if(mMainListener!=null)
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			return;
		}

		// Out of attempts: the dialog is closed only for type 0, and the last error is reported.
		if (count == 0) {
			if (type == 0)
				dismissUiHoldAnimDlg();
			if(mMainListener!=null)
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			return;
		}
		if (type == 0 && isfProgress)
			showUiHoldAnimDlg();
		
		GetMatchList api = new GetMatchList(Config.getString("FB_ID"), Config.getString("session_key"), "", "");
		api.request(new AbstractResource.Callback() {
			public void onResult(IResource resource) {
				synchronized (object) {

					// Options are picked from the list held before the response. A non-empty old
					// list turns off the stub and the fade so refreshed rows do not flash, while a
					// null or empty one keeps both.
					if (resource.isSuccessed()) {
						if (mList == null) {
							setOption(true);
							isFade = true;
						} else if (mList.size() > 0) {
							setOption(false);
							isFade = false;
						} else {
							setOption(true);
							isFade = true;
						}

						if (isfProgress)
							dismissUiHoldAnimDlg();
						// A null list from the response becomes an empty one, so later size checks
						// and the adapter work.
						mList = (ArrayList<MatchListData>) resource.getList();
						if (mList == null)
							mList = new ArrayList<MatchListData>();

						if (type == 0)
							mAdapter.notifyDataSetInvalidated();
						else
							mAdapter.notifyDataSetChanged();

						// After 1000 ms both the fade and the stub image return for later image
						// loads.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								isFade = true;
								setOption(true);
							}
						}, 1000);

						// Sized to the new list so getView can store a row at each position.
						tempView = new View[mList.size()];

						try {
							Collections.sort(mList, comparator);
						} catch (Exception e) {
						}

						// The sorted list replaces the cache, so the next opening shows it before
						// the server answers.
						insertDB(mList);

						GetMatchList result = (GetMatchList) resource;
						// No matches: the list is hidden and the server's no_result_msg is shown
						// instead.
						if (mList.size() == 0) {
							mMainLayout2.setVisibility(View.VISIBLE);
							emptyView.setText(result.no_result_msg);
							emptyView.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							// 잠시 대기하고 리스트를 표시하자.
							mMainLayout2.postDelayed(new Runnable() {
								@Override
								public void run() {
									mMainLayout2.setVisibility(View.VISIBLE);
								}
							}, 100);

							emptyView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}

						// setRunChatting: the chat of that match opens once the list has come.
						if (isRunChat) {
							// Cleared first so later refreshes do not open the chat again; each
							// match whose match_no equals matchNo is passed to runChatting.
							isRunChat = false;
							for (MatchListData match : mList)
								if (match.match_no.equals(matchNo))
									runChatting(match);
						}

					} else {
						// Failure: remember the error, then retry with one attempt fewer.
						mErrorCode = resource.getErrorCode();
						mErrorMsg = resource.getErrorMsg();
						apiGetMatchList(count - 1, type);
					}

				}
			}
		});
	}

	// Adapter for the match list.
	class matchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads mList live, so replacing the list and then notifying is all a refresh needs.
			return mList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The id is simply the position.
			return pos;
		}

		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {

			ImageView clickImg;
			ImageView friendImg;
			LinearLayout layout;
			ImageButton ic_new_chat;
			TextView friendName;
			TextView message;
			TextView date;
		}

		/**
		 * Reuses convertView when given; only freshly inflated rows are recorded in tempView.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup pParent) {

			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.list_item_match, null);
				holder = new ViewHolder();

				holder.layout = (LinearLayout) convertView.findViewById(R.id.match_layout);

				holder.friendName = (TextView) convertView.findViewById(R.id.match_top_name);

				holder.ic_new_chat = (ImageButton) convertView.findViewById(R.id.match_state_bt);

				holder.friendImg = (ImageView) convertView.findViewById(R.id.match_friend_image);
				holder.clickImg = (ImageView) convertView.findViewById(R.id.match_click_img);
				holder.message = (TextView) convertView.findViewById(R.id.match_message);
				holder.date = (TextView) convertView.findViewById(R.id.match_friend_date);

				// Skipped when tempView has no slots.
				if (tempView.length > 0)
					tempView[pos] = holder.layout;

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.friendName.setText(mList.get(pos).mem_name);
			// Without a message the row shows the placeholder string in yellow, otherwise the
			// message in white.
			if (!TextUtils.isEmpty(mList.get(pos).message)) {
				holder.message.setText(mList.get(pos).message);
				holder.message.setTextColor(Color.WHITE);
			} else {
				holder.message.setText(R.string.new_like_friend);
				holder.message.setTextColor(Color.parseColor("#ffff00"));
			}

			// Expects a time stamp with a numeric zone offset, such as a "+0900" suffix. On a
			// parse failure the stack trace is printed and the date text is left as it was.
			SimpleDateFormat serverDateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
			try {
				Date d = serverDateformat.parse(mList.get(pos).create_date);
				holder.date.setText(d.toLocaleString());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// No load is started for an empty image URL.
			if (!TextUtils.isEmpty(mList.get(pos).main_img_url))
				imageLoader.displayImage(mList.get(pos).main_img_url, holder.friendImg, options, new AnimateFirstDisplayListener());

			// The chat icon marks whether the match has unread chat.
			if (mList.get(pos).is_new_chat)
				holder.ic_new_chat.setImageResource(R.drawable.bg_bt_chat_2);
			else
				holder.ic_new_chat.setImageResource(R.drawable.bg_bt_chat_1);

			holder.ic_new_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posted with no delay, so the chat opens after the current click has
					// finished.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							runChatting(mList.get(pos));
						}
					}, 0);
				}
			});

			// A tap on the row goes through the chat button's click, so both open the chat the
			// same way.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.ic_new_chat.performClick();
				}
			});

			// Swaps in pressed icons on down and restores the normal ones on up or cancel.
			// Returning false lets the click still be delivered.
			holder.layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mList.get(pos).is_new_chat)
							holder.ic_new_chat.setImageResource(R.drawable.bt_chat_n_p);
						else
							holder.ic_new_chat.setImageResource(R.drawable.bt_chat_u_p);
					}

					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (mList.get(pos).is_new_chat)
							holder.ic_new_chat.setImageResource(R.drawable.bt_chat_n);
						else
							holder.ic_new_chat.setImageResource(R.drawable.bt_chat_u);
					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						if (mList.get(pos).is_new_chat)
							holder.ic_new_chat.setImageResource(R.drawable.bt_chat_n);
						else
							holder.ic_new_chat.setImageResource(R.drawable.bt_chat_u);
					}

					return false;
				}
			});

			// Shows the click overlay only while a finger is on the photo; returning false keeps
			// the click working.
			holder.friendImg.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)
						holder.clickImg.setVisibility(View.VISIBLE);

					if (event.getAction() == MotionEvent.ACTION_UP)
						holder.clickImg.setVisibility(View.GONE);

					if (event.getAction() == MotionEvent.ACTION_CANCEL)
						holder.clickImg.setVisibility(View.GONE);
					return false;
				}
			});

			holder.friendImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Item 0 fetches the match's photo list from the server; the other item opens
					// fb_link in a browser.
					final CharSequence[] items = { getResources().getString(R.string.photo_show_msg),
							getResources().getString(R.string.facebook_show_msg) };
					AlertDialog.Builder builder;
					if (Build.VERSION.SDK_INT >= 11)
						builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
					else
						builder = new AlertDialog.Builder(getActivity());

					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							LogUtils.vv("log1", "item : " + item);
							if (item == 0) {
								showUiHoldAnimDlg();
								GetPhotoList api = new GetPhotoList(Config.getString("FB_ID"), Config.getString("session_key"),
										mList.get(pos).fb_id_other);
								api.request(new AbstractResource.Callback() {
									@Override
									public void onResult(IResource resource) {
										// The dialog is closed before the attachment check, so it
										// never stays up. The callback may come after the fragment
										// has left its activity, and then nothing more is done.
										dismissUiHoldAnimDlg();
										if (getActivity() == null) return;
										if (resource.isSuccessed()) {
											ArrayList<String> mPhotoArry = (ArrayList<String>) resource.getList();

											if (mPhotoArry.size() > 0) {
												// The gallery opens only while Constants.isShowPhoto
												// is true; otherwise a non-empty result shows
												// nothing.
												if (Constants.isShowPhoto) {
													PhotoShow photo = new PhotoShow();
													photo.setSlideMenu(mSlideMenu);
													photo.setPhotoList(mPhotoArry);
													runMenuFragment(photo, "photo");
												}
											} else
												Toast.makeText(getActivity(), "No photos", Toast.LENGTH_SHORT).show();

										} else
											Toast.makeText(getActivity(), R.string.net_not_available_2, Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								Uri uriUrl = Uri.parse(mList.get(pos).fb_link);
								Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
								startActivity(launchBrowser);
							}
						}
					});

					AlertDialog alert = builder.create();
					alert.setCancelable(true);
					alert.show();
				}
			});
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int p, long id) {
	}

	/**
	 * Plays page_out on the main layout if the views exist.
	 */
	public void outAnimation() {
		LogUtils.vv("log1", "out anim");
		if (mMainLayout1 != null)
			mMainLayout1.startAnimation(mOutAnim);
	}

	/**
	 * page_in is started only when not already running; its end pops the back stack. Sliding is
	 * enabled in either case.
	 */
	public void startAnimation() {
		if (!isStartAnim && mMainLayout1 != null)
			mMainLayout1.startAnimation(mStartAnim);

		if (mSlideMenu != null)
			mSlideMenu.setSlidingEnabled(true);

	}

	/**
	 * A new listener is created for each getView call, so its list starts empty and the fade
	 * depends on isFade.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay && isFade) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}

				// After display the bitmap is read back from the view and replaced by a circular
				// copy; the drawable is cast to BitmapDrawable.
				BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view).getDrawable();
				Bitmap bitmap = drawable.getBitmap();
				Bitmap cbm = Common.getCircularBitmap(bitmap);

				imageView.setImageBitmap(cbm);
			}
		}
	}

	/**
	 * False during the refresh window so reloaded images appear without fading.
	 */
	boolean isFade = true;

	/**
	 * Sets isStartAnim while page-in plays; at its end it pops the top back-stack entry and clears
	 * the flag.
	 */
	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation arg0) {
			FragmentManager fm = getFragmentManager();
			fm.popBackStack();

			isStartAnim = false;
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			isStartAnim = true;
		}
	};

}
