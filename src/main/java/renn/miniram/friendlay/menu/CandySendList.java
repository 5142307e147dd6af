/*
 * Shows a searchable list of friends to send candy to, where rows can be checked one by one or in
 * groups, backed by a local cache and a server list. On activity creation it restores session
 * values from DBProvider when needed and wires the views. It then shows cached rows from
 * DBCandySend and requests a fresh list through Get4List, which replaces, sorts and re-caches the
 * rows. The fragment and candy4Adapter share the same FBListData objects, and their isCheck flags
 * carry the selection across the full list, the search result and the select-all target. Sending
 * joins the checked ids, posts them through ReqSend, retries on failure and reloads the list on
 * success.
 */
package renn.miniram.friendlay.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.Get4List;
import renn.miniram.friendlay.api.ReqSend;
import renn.miniram.friendlay.api.data.FBListData;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.GuideCandyDialog;
import renn.miniram.friendlay.common.SimpleDialogs;
import renn.miniram.friendlay.db.DBCandySend;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class CandySendList extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener {

	/**
	 * Holds the instance made by newInstance; once it is set, every later newInstance call returns
	 * this same object.
	 */
	public static CandySendList fOne;
	/**
	 * Set true by the constructor and onActivityCreated and false in onDestroy; the list response
	 * callback does nothing while it is false.
	 */
	public boolean isAlived = false;
	/**
	 * Re-created with the list's length on each load; getView stores a newly inflated row's layout
	 * at that row's position.
	 */
	private View[] tempView;
	private TextView noListText;
	///////////////////////////////////////////////////////////////////////////
	public ArrayList<FBListData> mList;
	/**
	 * The list the select-all button acts on: mList after a load or when the search text is
	 * cleared, and mListTemp while a search is active.
	 */
	public ArrayList<FBListData> mListBase;
	/**
	 * Rows whose name matches the search text; cleared and refilled on every non-empty edit.
	 */
	public ArrayList<FBListData> mListTemp;
	private ListView mListView;
	private candy4Adapter mAdapter;
	private TextView emptyView;
	Button sendBtn;
	/////////////////////////////////////////////////////////////////////////////
	public ArrayList<String> sendFbIds = new ArrayList<String>();
	private String mErrorMsg;
	private String mErrorCode;
	private RelativeLayout mMainLayout1;
	private LinearLayout mMainLayout2;
	private MainEventListener mMainListener;
	private boolean isRunOn;
	private SlidingMenu mSlideMenu;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * A checkbox click shows the limit dialog only when the checked count is above this, so the
	 * 51st check triggers it.
	 */
	private final int send_candy_limit_count = 50; //캔디 선물 보내기 제한
	/**
	 * Lets the guide dialog check run only after the first successful list load.
	 */
	private boolean isDlgF = true;
	private EditText mEdit;
	private ImageButton mCancelBtn;
	private boolean isFirstCheck = true;
	private ImageView checkImg;
	/**
	 * When false, a click on the select-all button checks rows; when true, it unchecks them. The
	 * value flips after each click and is also set by the search watcher.
	 */
	private boolean isCheckClick = true;
	/**
	 * Lock taken by both server callbacks, so their bodies never run at the same time on this
	 * fragment.
	 */
	private Object object = new Object();
	private LinearLayout layoutTexts;
	private TextView checkText;
	private LinearLayout checkLinearLayout;
	/**
	 * Stays true until cached rows are shown; while it is true, the list request shows the hold
	 * dialog and dismisses it on success.
	 */
	boolean isfProgress = true;
	/**
	 * Read by AnimateFirstDisplayListener. It is false for about a second after a reload that
	 * replaced rows already on screen, so images appear without a fade.
	 */
	boolean isFade = true;
	/**
	 * Orders rows by mem_name with String.compareTo, which is case-sensitive. A pair where either
	 * name is null compares as equal.
	 */
	Comparator<FBListData> comparator = new Comparator<FBListData>() {

		@Override
		public int compare(FBListData arg0, FBListData arg1) {
			if (arg0.mem_name != null && arg1.mem_name != null) {
				return arg0.mem_name.compareTo(arg1.mem_name);
			} else {
				return 0;
			}
		}
	};


	public void setObject(Object obj) {

	}

	/**
	 * Lazily makes the shared instance and keeps returning it.
	 */
	public static CandySendList newInstance() {
		if (fOne == null)
			fOne = new CandySendList();
		return fOne;
	}

	public void setRunOn(boolean runOn) {
		this.isRunOn = runOn;
	}

	public void setSlideMenu(SlidingMenu menu) {
		this.mSlideMenu = menu;
	}

	public void setMainEventListener(MainEventListener myMainEventListener) {
		mMainListener = myMainEventListener;
	}


	private void updateViews() {

	}

	public CandySendList() {
		isAlived = true;
	}

	/**
	 * Inflating with a null parent means the root's layout parameters from XML are not applied
	 * against a container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.frag_candy_send_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;

		// If either session_key or FB_ID is empty, all three connection values are reloaded from
		// the stored DBData record. Nothing is set if no record exists.
		if (TextUtils.isEmpty(Config.getString("session_key"))
				|| TextUtils.isEmpty(Config.getString("FB_ID"))) {
			DBProvider db = new DBProvider(getActivity());
			db.open();

			DBData data = null;
			if (db != null) {
				data = db.getDBData();
			}

			db.close();

			if (data != null) {
				Config.put("session_key", data.session_key);
				Config.put("FB_ID", data.fb_id);
				Config.put("API_SERVER_URL", data.api_server_url);
			}
		}// end if..

		// Image options must exist before the adapter draws its first row.
		setOption(true);

		mMainLayout1 = (RelativeLayout) getActivity().findViewById(R.id.layout_candy_list);
		mMainLayout2 = (LinearLayout) getActivity().findViewById(R.id.layout_candy_list_2);
		// Consuming every touch keeps taps from reaching views under this layout.
		mMainLayout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Resources come first, because setInitDatas uses mMainLayout1, mAdapter, emptyView and
		// mListView.
		setInitResources();
		setInitDatas();

		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		// When the page-in animation ends, this listener pops the back stack.
		mStartAnim.setAnimationListener(startOkComplete);
	}

	/**
	 * True gives a stub image shown while loading. False drops the stub, so no placeholder is set
	 * while a row's image loads. Both use the failure image for empty or failed URIs and cache in
	 * memory and on disc.
	 */
	private void setOption(boolean bool) {
		if (bool) {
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
	 * Reads the cached rows synchronously, then waits 350 ms on the layout's queue before showing
	 * them and asking the server for a fresh list.
	 */
	private void setInitDatas() {

		DBCandySend dbCandy = new DBCandySend(getActivity());
		dbCandy.open();
		mList = dbCandy.getDBSendcandyList();
		dbCandy.close();


		mMainLayout1.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With cached rows, the list is shown at once and the request runs without the
				// hold dialog. With none, isfProgress stays true and the request shows the dialog.
				if (mList != null && mList.size() > 0) {
					emptyView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);

					tempView = new View[mList.size()];
					mAdapter.setList(mList);
					mAdapter.notifyDataSetInvalidated();
					isfProgress = false;// 데이터가 있으니 dlg는 없다.
				}
				// Always called, whether or not cached rows were found.
				apiGetCandySendList();
			}
		}, 350);
	}

	public void setTitle(int menu5Str) {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(menu5Str);

	}

	/**
	 * Sets up the shared title bar for this page: it shows the title, menu button and candy
	 * button, hides the other buttons, and makes the bar swallow touches.
	 */
	public void setTitleViews() {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu5_str);
		titleView.setVisibility(View.VISIBLE);
		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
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
		mList = new ArrayList<FBListData>();
		mListBase = new ArrayList<FBListData>();
		mListTemp = new ArrayList<FBListData>();
		mListView = (ListView) getActivity().findViewById(R.id.candy_list_listview);
		mListView.setOnItemClickListener(this);

		mAdapter = new candy4Adapter();
		mListView.setAdapter(mAdapter);
		emptyView = (TextView) getActivity().findViewById(R.id.candy_list_empty_ms);
		sendBtn = (Button) getActivity().findViewById(R.id.candy_list_send_bt);
		sendBtn.setOnClickListener(this);
		mEdit = (EditText) getActivity().findViewById(R.id.candy_send_edit);
		mCancelBtn = (ImageButton) getActivity().findViewById(R.id.candy_cancel_bt);
		mEdit.addTextChangedListener(textWatcher);
		mCancelBtn.setOnClickListener(this);
		mEdit.setOnFocusChangeListener(this);
		layoutTexts = (LinearLayout) getActivity().findViewById(R.id.candy_layout_top_texts);
		noListText = (TextView) getActivity().findViewById(R.id.empty_text_candy);


		checkImg = (ImageView) getActivity().findViewById(R.id.candy_list_send_bt_check_img);
		checkLinearLayout = (LinearLayout) getActivity().findViewById(R.id.candy_list_send_bt2);
		checkText = (TextView) getActivity().findViewById(R.id.candy_list_send_bt_check_text);
		// Clicking the button toggles between checking and unchecking up to 20 rows of mListBase,
		// and swaps the button images to match.
		checkLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 리스트 뷰에 있는 20개를 다 체크한다.

				if (!isCheckClick) {
					checkLinearLayout.setBackgroundResource(R.drawable.bt_05_p);
					checkImg.setImageResource(R.drawable.bt_05check_p);
					//전체체크한다.
					setSelectFriends(mListBase, 20, true);
				} else {
					checkLinearLayout.setBackgroundResource(R.drawable.bt_05);
					checkImg.setImageResource(R.drawable.bt_05check);
					//전체해제한다.
					setSelectFriends(mListBase, 20, false);
				}
				// Flips the mode so the next click does the opposite.
				isCheckClick = !isCheckClick ? true : false;
			}
		});
		// Enter hides the keyboard; returning false still lets the EditText handle the key itself.
		mEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					HideSoftKey();
				}
				return false;
			}
		});


	}

	private void HideSoftKey() {
		// close virtual keyboard
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}

	/**
	 * Sets isCheck on rows of the given list and redraws the adapter. Nothing happens when mList
	 * is null.
	 */
	public void setSelectFriends(ArrayList<FBListData> list, int count, boolean bool) {

		if (mList != null) {
			if (bool) {
				int ct = 0;
				// When checking, only enough unchecked rows are ticked to bring the adapter's
				// checked total up to count. For example, with count 20 and 5 already checked, at
				// most 15 more are ticked. If count or more are already checked, nothing more is
				// ticked.
				int mSize = count - mAdapter.getCheckedCount();
				LogUtils.vv("log1", "mSize: " + mSize + ", getCheckCount: " + mAdapter.getCheckedCount());
				for (int i = 0; i < list.size(); i++) {
					if (ct >= mSize) {
						break;
					}
					if (!list.get(i).isCheck) {
						list.get(i).isCheck = bool;
						ct++;
					}
					mAdapter.notifyDataSetChanged();
				}
			} else {
				int ct = 0;
				for (int i = 0; i < list.size(); i++) {
					if (ct == count) {
						break;
					}
					if (list.get(i).isCheck) {
						list.get(i).isCheck = bool;
						ct++;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * The send button sends the checked ids with three attempts, or reports the no-selection
	 * message with code "0". The cancel button clears the search, and the watcher's empty branch
	 * then restores the full list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.candy_list_send_bt:
				if (mAdapter.getCheckedCount() > 0) {
					apiSendFbIds(mAdapter.getCheckedIds(), 3);
				} else if (mMainListener != null) {
					mMainListener.onResErrorEventCall(getResources().getString(R.string.no_fackbook_select), "0");
				}
				break;
			case R.id.candy_cancel_bt: {
				mEdit.setText("");
			}
			break;
		}
	}

	/**
	 * Clearing isAlived makes a list response that arrives later skip all view work. The sliding
	 * menu is turned back on here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived = false;
		if (mSlideMenu != null) {
			mSlideMenu.setSlidingEnabled(true);
		}

	}

	/**
	 * count is the number of attempts left. Each failure stores the server's error and retries
	 * with one fewer. At zero, the last stored error is reported and nothing is sent. For example,
	 * starting at 3, three failures lead to a call with 0 that reports the third error.
	 */
	private void apiSendFbIds(final String ids, final int count) {
		LogUtils.vv("log1", "보낼 ids: " + ids);
		if (count == 0) {
			if (mMainListener != null) {
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			}
			return;
		}
		// The hold dialog is shown for each attempt and dismissed when that attempt's response
		// comes back.
		showUiHoldAnimDlg();
		ReqSend reqSend = new ReqSend(Config
				.getString("FB_ID"), Config
				.getString("session_key"), ids);
		reqSend.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				synchronized (object) {
					dismissUiHoldAnimDlg();
					if (data.isSuccessed()) {
						LogUtils.vv("log1", "캔디보내기 완료후 서버응답 완료. 캔디충전됨");
						ReqSend result = (ReqSend) data;

						// On success, the returned candy count, timer and refill seconds go to the
						// main listener, and the list is fetched again.
						if (mMainListener != null) {
							mMainListener.onTimerTaskCall(
									result.candy_count, result.candy_timer,
									result.refill_sec, true);
						}
						apiGetCandySendList();
					} else {
						mErrorMsg = data.getErrorMsg();
						mErrorCode = data.getErrorCode();
						apiSendFbIds(ids, count - 1);
					}
				}
			}
		});
	}

	/**
	 * Makes the cache table mirror the given list: all old rows are deleted, then each row's id,
	 * name and image URL are inserted inside one transaction.
	 */
	private void insertDB(final ArrayList<FBListData> list) {

		DBCandySend dbCandy = new DBCandySend(getActivity());
		dbCandy.open();

		//모든 테이블 삭제
		dbCandy.deleteAllDB();
		dbCandy.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			dbCandy.insertDB(list.get(i).fb_id_other, list.get(i).mem_name, list.get(i).main_img_url);
		}
		dbCandy.setTransactionSuccessful();
		dbCandy.endTransaction();
		dbCandy.close();
	}

	/**
	 * Fetches the friend list and, if the fragment is still alive, replaces the shown rows with
	 * the response.
	 */
	private void apiGetCandySendList() {
		if (isfProgress) {
			showUiHoldAnimDlg();
		}
		Get4List list4req = new Get4List(Config.getString("FB_ID"), Config.getString("session_key"), "", "");
		list4req.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				synchronized (object) {
					if (isAlived) {
						checkLinearLayout.setBackgroundResource(R.drawable.bt_05);
						checkImg.setImageResource(R.drawable.bt_05check);
						if (data.isSuccessed()) {
							// If rows are already on screen, the stub image and fade are turned
							// off so the reload does not flash placeholders. They come back one
							// second later.
							if (mList == null) {
								setOption(true);
								isFade = true;
							} else {
								if (mList.size() > 0) {
									//이미 목록이 있으면 페이드 효과를 쓰지 않는다.
									setOption(false);
									isFade = false;
								} else {
									setOption(true);
									isFade = true;
								}
							}
							if (isfProgress) {
								dismissUiHoldAnimDlg();
							}
							// mList, mListBase and the adapter all point to the response list.
							// Sorting it in place afterwards therefore reorders what the adapter
							// shows too.
							mList = (ArrayList<FBListData>) data.getList();
							mListBase = mList;
							mAdapter.setList(mList);


							// If sorting throws, the list keeps the order the server sent.
							try {
								Collections.sort(mList, comparator);
							} catch (Exception e) {
							}

							// The cache is rewritten after sorting, so the next start shows rows
							// in name order.
							insertDB(mList);
							mAdapter.notifyDataSetInvalidated();
							tempView = new View[mList.size()];
							// Setting the text runs textWatcher. Its empty-text branch puts back
							// mList and checks up to 20 rows, so a fresh load starts with the
							// first 20 friends selected.
							mEdit.setText("");// 자동으로 인한 listView가 set될수가 있음으로 항상 여기서 null 처리 한다.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									isFade = true;
									setOption(true);
								}
							}, 1000);

							Get4List result = (Get4List) data;
							// An empty response shows the server's no_result_msg in place of the
							// list.
							if (mList.size() == 0) {
								mMainLayout2.setVisibility(View.VISIBLE);
								emptyView.setText(result.no_result_msg);
								emptyView.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
								checkLinearLayout.setBackgroundResource(R.drawable.bt_05);
								checkImg.setImageResource(R.drawable.bt_05check);
							} else {
								emptyView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}

							// Runs once per fragment: 500 ms after the first successful load, the
							// guide dialog is shown if the stored show_guide2 is non-empty and not
							// "1".
							if (isDlgF) {
								isDlgF = false;

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										DBProvider db = new DBProvider(getActivity());
										db.open();
										if (db != null) {
											DBData data = db.getDBData();
											if (data != null) {
												if (!TextUtils.isEmpty(data.show_guide2) && !data.show_guide2.equalsIgnoreCase("1")) {
													// 이미 보여준 가이드가 아니면 보여준다.
													GuideCandyDialog dlg = new GuideCandyDialog(getActivity());
													dlg.show();
												}
											}
										}
										db.close();
									}
								}, 500);
							}
						} else {
							// On failure, the dialog is dismissed even if it was never shown, and
							// the error is passed to the main listener.
							mErrorMsg = data.getErrorMsg();
							mErrorCode = data.getErrorCode();
							dismissUiHoldAnimDlg();
							if (mMainListener != null) {
								mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Tapping a row only logs it; selection changes come from the row's checkbox.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		LogUtils.vv("log1", "클릭");

	}

	/**
	 * Filters the list as the search text changes and resets the selection to match.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String editText = s.toString();
			// Filtering only runs when mList has rows. Each edit rebuilds mListTemp, makes it the
			// select-all target, and unchecks up to 20 of its rows.
			if (editText.length() > 0) {
				//ListView에서 값이 있을때 있을때만.
				if (mList.size() != 0) {
					mCancelBtn.setVisibility(View.VISIBLE);
					mListTemp.clear();
					for (int i = 0; i < mList.size(); i++) {
						// Matching ignores case on both sides. A null mem_name never matches.
						String name = mList.get(i).mem_name == null ? "" : mList.get(i).mem_name.toLowerCase();
						if (name.contains(editText.toLowerCase())) {
							mListTemp.add(mList.get(i));
						}
					}
					if (mListTemp.size() == 0) {
						if (noListText.getVisibility() == View.GONE) {
							noListText.setVisibility(View.VISIBLE);
						}
					} else {
						noListText.setVisibility(View.GONE);
					}
					mAdapter.setList(mListTemp);
					mAdapter.notifyDataSetInvalidated();
					mListBase = mListTemp;// 바뀐 상태를 보여준다.
					isCheckClick = false;//전체 선택 해제로 바뀌기.
					checkLinearLayout.setBackgroundResource(R.drawable.bt_05);
					checkImg.setImageResource(R.drawable.bt_05check);
					//검색된 값의 체크를 해제한다.
					setSelectFriends(mListTemp, 20, false);
				}

			} else {
				//0일때
				if (editText.length() == 0) {
					checkLinearLayout.setBackgroundResource(R.drawable.bt_05_p);
					checkImg.setImageResource(R.drawable.bt_05check_p);
					//원래 목록으로 돌아오며 다시 체크한다.
					mAdapter.setList(mList);
					setSelectFriends(mList, 20, true);
					mListBase = mList;
					// Set true so the next select-all click unchecks rows.
					isCheckClick = true;//전체 선택 하기로 바뀐다.
					noListText.setVisibility(View.GONE);
					mCancelBtn.setVisibility(View.GONE);
					mAdapter.setList(mList);
					mAdapter.notifyDataSetInvalidated();
				}
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Hides the top texts after 30 ms; resetLayout shows them again the same way.
	 */
	public void startKeyboardLayout() {
		LogUtils.vv("log1", "스타트 레이아웃");
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				layoutTexts.setVisibility(View.GONE);
			}
		}, 30);
	}

	public void resetLayout() {
		LogUtils.vv("log1", "리셋 레이아웃");
		mListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				layoutTexts.setVisibility(View.VISIBLE);
			}
		}, 30);
	}

	private Animation mOutAnim;
	/**
	 * Marks the page-in animation as running, and pops the back stack when it finishes.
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
	/**
	 * While true, startAnimation ignores new calls, so the page-in animation cannot restart
	 * midway.
	 */
	boolean isStartAnim;

	/**
	 * Plays the page-out animation on the main layout. It has no listener, so nothing is popped
	 * when it ends.
	 */
	public void outAnimation() {
		LogUtils.vv("log1", "out anim");
		if (mMainLayout1 != null) {
			mMainLayout1.startAnimation(mOutAnim);
		}
	}

	private Animation mStartAnim;

	public void startAnimation() {
		if (isStartAnim)
			return;
		if (mMainLayout1 != null) {
			mMainLayout1.startAnimation(mStartAnim);
		}
	}

	/**
	 * Fades an image in on its first completed load while isFade is true, then replaces it with a
	 * circular copy. getView makes a new listener for each call, so its displayedImages list
	 * starts empty for each load.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay && CandySendList.this.isFade) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}

				// Reads back the bitmap the loader just set on the view and swaps in the circular
				// version.
				BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view).getDrawable();
				Bitmap bitmap = drawable.getBitmap();
				Bitmap cbm = Common.getCircularBitmap(bitmap);
				imageView.setImageBitmap(cbm);
			}
		}
	}

	/**
	 * Adapter over a list the fragment swaps with setList. Check state lives in the FBListData
	 * objects, so a row keeps its check when it moves between the full and filtered lists.
	 */
	class candy4Adapter extends BaseAdapter {
		ArrayList<FBListData> list = new ArrayList<FBListData>();

		public candy4Adapter() {
		}

		public void setList(ArrayList<FBListData> mListTemp) {
			this.list = mListTemp;
		}

		public ArrayList<FBListData> getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through ViewHolder. tempView is only filled when a row is newly inflated,
		 * not when one is recycled.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.list_item_candy_send, null);
				holder = new ViewHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.candy_send_layout);
				holder.friendImg = (ImageView) convertView.findViewById(R.id.candy_send_image);
				holder.friendName = (TextView) convertView.findViewById(R.id.candy_send_name);
				holder.checkView = (CheckBox) convertView.findViewById(R.id.candy_send_x_bt);
				if (tempView != null && tempView.length > 0) {
					tempView[pos] = holder.layout;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.friendName.setText(list.get(pos).mem_name);
			if (!TextUtils.isEmpty(list.get(pos).main_img_url)) {
				imageLoader.displayImage(list.get(pos).main_img_url,
						holder.friendImg, options, new AnimateFirstDisplayListener());
			} else {
				Bitmap bm = BitmapFactory.decodeResource(CandySendList.this.getResources(), R.drawable.frame_s_failed);
				Bitmap cbm = Common.getCircularBitmap(bm);
				holder.friendImg.setImageBitmap(cbm);
			}
			//체크박스 기능
			holder.checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						list.get(pos).isCheck = true;
					} else {
						list.get(pos).isCheck = false;
					}
				}
			});
			// By the time this runs, the check has toggled and onCheckedChanged has updated
			// isCheck, so the count includes this click. The dialog's button unchecks the box,
			// which clears isCheck again through the listener.
			holder.checkView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getCheckedCount() > send_candy_limit_count) {
						//보내기 제한 초과
						SimpleDialogs
								.createCustomDialog(getActivity(),
										R.string.send_candy_limit_msg, false,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												holder.checkView.setChecked(false);
											}
										}).show();
					}
				}
			});
			if (list.get(pos).isCheck) {
				holder.checkView.setChecked(true);
			} else {
				holder.checkView.setChecked(false);
			}
			return convertView;
		}

		/**
		 * Counts checked rows in the adapter's current list only, so during a search it counts the
		 * filtered rows.
		 */
		public int getCheckedCount() {
			int count = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isCheck) {
					count++;
				}
			}
			LogUtils.vv("log1", "checked count: " + count);
			return count;
		}

		/**
		 * Appends "^" after each checked id, so ids a and b give "a^b^". No checked rows gives an
		 * empty string.
		 */
		public String getCheckedIds() {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isCheck) {
					sb.append(list.get(i).fb_id_other).append("^");
				}
			}
			return sb.toString();
		}

		class ViewHolder {
			LinearLayout layout;
			ImageView friendImg;
			TextView friendName;
			CheckBox checkView;
		}
	}

}
