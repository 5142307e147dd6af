/*
 * Shows the friends the user has passed on, first from a local database cache and then refreshed
 * from a server call, with a search box that filters rows by name. onActivityCreated restores
 * session values from the database if they are missing and binds the views in setInitResources.
 * setInitDatas then shows cached rows and, after a short delay, calls apiGetLikeList, which
 * replaces the list, sorts it, rewrites the cache and switches between the list and an empty
 * message. A row's cancel button calls apiSetDolike, which on success animates the row out and
 * removes it from both lists and the cache. Server callbacks run under a shared lock and act only
 * while isAlived is true.
 */
package renn.miniram.friendlay.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import renn.miniram.friendlay.api.GetLikeList;
import renn.miniram.friendlay.api.GetPhotoList;
import renn.miniram.friendlay.api.SetDoLike;
import renn.miniram.friendlay.api.data.LikeListData;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.common.CustomVerDialog;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBPass;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.AbstractResource.Callback;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class PassList extends BaseFragment implements OnClickListener{
	/**
	 * Set true by the constructor and onActivityCreated and false in onDestroy; server callbacks
	 * check it under the object lock before touching views.
	 */
	public boolean isAlived = false;
	/**
	 * Shared instance handed out by newInstance; once created it is reused on every later call.
	 */
	public static PassList fOne;
	private SlidingMenu mSlideMenu;
	
	private MainEventListener mMainListener;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    
    private RelativeLayout inputLayout;
    private ListView mListView;
	private SendAdapter mAdapter;
	private ArrayList<LikeListData> mList;
	private ArrayList<LikeListData> mListTemp;
	private TextView emptyView;
	private EditText mEdit;
	private ImageButton mCancelBtn;
	private String mErrorCode, mErrorMsg;
	
	private RelativeLayout mMainLayout1;
	private LinearLayout mMainLayout2;
	
	/**
	 * Row layouts indexed by adapter position, filled in getView; reallocated whenever the list is
	 * replaced or shrinks, so its slots stay null until rows are drawn again.
	 */
	private View tempView[];
	
	private Animation mOutAnim, mStartAnim, mLeftInAnim;
	private int cancelDenySec = 0;
	/**
	 * Lock shared by the server callbacks so their results are handled one at a time.
	 */
	private Object object = new Object();
	/**
	 * True while mStartAnim runs, so startAnimation does not restart it.
	 */
	boolean isStartAnim;

	private int mRefillTime, mCandyCount, mCandyMax;
	private String noEmptyStr, cancelDenyMsg;
	/**
	 * Whether apiGetLikeList shows and dismisses the hold dialog; cleared once cached rows are on
	 * screen, so the refresh does not block the visible list.
	 */
	boolean isfProgress = true;
	/**
	 * Read by AnimateFirstDisplayListener; turned off while refreshing over cached rows so images
	 * do not fade in again, and turned back on a second later.
	 */
	boolean isFade = true;
	
	public PassList() {
		isAlived = true;
	}
		 
	public void setObject(Object obj){
		
	}
	
	public static PassList newInstance() {
		if ( fOne == null ) {
			fOne = new PassList();
		}
		return fOne;
	}
	
	
	public void setRefillTile(int time, int candycount, int candymax){
		mRefillTime = time;
		mCandyCount = candycount;
		mCandyMax = candymax;
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_candy_send, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;
		// If either the session key or FB_ID is missing, all three session values are restored
		// from the stored row; with no row, Config is left as it is.
		if(TextUtils.isEmpty(Config.getString("session_key")) || TextUtils.isEmpty(Config.getString("FB_ID"))){
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData data = null;
			if(db != null){
				data = db.getDBData();
			}
			db.close();
			if(data != null){
		    	Config.put("session_key", data.session_key);
		    	Config.put("FB_ID", data.fb_id);
		    	Config.put("API_SERVER_URL", data.api_server_url);
		    }
		}
		// Starts with the stub image and fade until a refresh decides otherwise.
		setOption(true);
		
		mMainLayout1 = (RelativeLayout)getActivity().findViewById(R.id.layout_send_friend);
		mMainLayout2 = (LinearLayout)getActivity().findViewById(R.id.layout_send_friend_2);
		// setInitResources must run first, because setInitDatas uses the adapter, list view, empty
		// view and input layout bound there.
		setInitResources();
		setInitDatas();
		
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		// The listener sets isStartAnim and pops the back stack when the page-in animation ends.
		mStartAnim.setAnimationListener(startOkComplete);
		Constants.photo_mode = "send";
	}
	
	/**
	 * true builds options with a stub image shown while loading; false omits the stub and keeps
	 * the empty-URI and failure images, caching in memory and on disc either way.
	 */
	private void setOption(boolean bool){
		if(bool){
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.frame_x_failed)
			.showImageForEmptyUri(R.drawable.frame_x_failed)
			.showImageOnFail(R.drawable.frame_x_failed)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}else{
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.frame_x_failed)
			.showImageOnFail(R.drawable.frame_x_failed)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
	}
	
	private void setInitDatas(){
		// A "male" user, in any letter case, gets the female background; any other value gets the
		// male one.
		if(Config.getString("gender").equalsIgnoreCase("male")){
			((ImageView)getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_female);
		}else{
			((ImageView)getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_male);
		}

		DBPass dbPass = new DBPass(getActivity());
		dbPass.open();
		mList = dbPass.getDBSendLikeList();
		dbPass.close();
		
		// Runs after 330 ms. If the cache has rows, they are shown at once and isfProgress is
		// cleared, so the refresh that follows runs without the hold dialog.
		mMainLayout1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mList != null && mList.size()>0){
					mMainLayout2.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
					inputLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					mAdapter.setList(mList);
					tempView = new View[mList.size()];
					isfProgress = false;
				}
				
				// The refresh is requested in every case, with true so the adapter is invalidated
				// rather than just changed.
				apiGetLikeList(true);
			}
		}, 330);
		
	}
	
	private void updateViews(){
		
	}
	
	public void setSlideMenu(SlidingMenu menu){
		mSlideMenu = menu;
	}
	
	public void setMainEventListener(FriendLayMain.MyMainEventListener listener){
		mMainListener = listener;
	}
	
	public void setTitleViews() {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu9_str);
		titleView.setVisibility(View.VISIBLE);
		
		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		// Returning true consumes every touch on the title bar, so touches do not pass through to
		// views beneath it.
		titleLayout.setOnTouchListener(new OnTouchListener() {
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
	
	public void setTitle(int titleid){
		TextView titleView = (TextView)getActivity().findViewById(R.id.t_title);
		titleView.setText(titleid);
	}
	
	
	//버튼들의 기능  셋팅
	private void setInitResources() {
		setTitleViews();
		// Starts empty; setInitDatas replaces it with the cached rows.
		mList = new ArrayList<LikeListData>();
		mListTemp = new ArrayList<LikeListData>();
		mListView = (ListView)getActivity().findViewById(R.id.send_listview);
		mAdapter = new SendAdapter();
		mListView.setAdapter(mAdapter);
		
		emptyView = (TextView)getActivity().findViewById(R.id.send_empty_ms);
		inputLayout = (RelativeLayout)getActivity().findViewById(R.id.input_layout);
		
		mEdit = (EditText)getActivity().findViewById(R.id.send_edit);
		mCancelBtn = (ImageButton)getActivity().findViewById(R.id.send_cancel_bt);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEdit.setText("");
			}
			
		});
		
		mEdit.addTextChangedListener(textWatcher);
		
		// Enter hides the keyboard; returning false still lets the EditText handle the key itself.
		mEdit.setOnKeyListener( new OnKeyListener() {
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
	    	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived = false;
		// Re-enables sliding of the side menu when this page goes away.
		if(mSlideMenu != null)
			mSlideMenu.setSlidingEnabled(true);
	}
	
	/**
	 * Adds the fragment over content_frame and records it on the back stack under name. Does
	 * nothing once detached, and commitAllowingStateLoss lets a late callback commit after state
	 * is saved.
	 */
	private void runMenuFragment(Fragment fragment, String name) {
		if(getFragmentManager() == null) return;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(name);
		ft.add(R.id.content_frame, fragment, name).commitAllowingStateLoss();
	}
	
	/**
	 * Returns true when no cached row view is VISIBLE and no slot is still undrawn. An empty
	 * tempView also returns true.
	 */
	public boolean isItemEmptyViews(){
		// For example, three slots all GONE give true, and one null slot gives false.
		boolean z = true;
		for(int i=0; i<tempView.length; i++){
			if(tempView[i] == null || tempView[i].getVisibility()==View.VISIBLE){
				z = false;
				break;
			}
		}
		return z;
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			String temp = s.toString();
			
			// Filters only when the full list has rows. Each name is lowercased and kept if it
			// contains the typed text, so "ki" keeps a friend named "Kim".
			if(temp.length()>0){
				if(mList.size() != 0){
					mCancelBtn.setVisibility(View.VISIBLE);
					mListTemp.clear();
					for(int i=0; i<mList.size(); i++){
						String str = mList.get(i).mem_name.toLowerCase();
						if(str.contains(temp)){
							mListTemp.add(mList.get(i));
						}
					}
					// With no match, the empty view shows whatever text it last held.
					if(mListTemp.size() == 0){
						if(emptyView.getVisibility() == View.GONE)
							emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
					}
					// The adapter now holds mListTemp itself, so later changes to mListTemp change
					// the shown rows.
					mAdapter.setList(mListTemp);
					mAdapter.notifyDataSetInvalidated();
				}
			}else if(temp.length()==0){
				emptyView.setVisibility(View.GONE);
				mCancelBtn.setVisibility(View.GONE);
				mAdapter.setList(mList);
				mAdapter.notifyDataSetInvalidated();
			}
			
		}
 
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
 
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};
	
	
	/**
	 * Sends a "none" like for the friend at position in the shown list. deny_ff is "1" only when the
	 * others_friends setting is exactly "1" (case-insensitive), otherwise "0".
	 */
	private void apiSetDolike(final String type, final int position, String need){
		// The item comes from the adapter's current list, so while a search is active the position
		// refers to the filtered rows.
		final LikeListData item = (LikeListData)mAdapter.getItem(position);
		String deny_ff = "0";
		if(Config.getString("others_friends").equalsIgnoreCase("1")){
			deny_ff = "1";
		}
		SetDoLike dolist = new SetDoLike(Config.getString("FB_ID"),
				Config.getString("session_key"), 
				type, 
				item.fb_id_other,
				"", 
				need, 
				deny_ff,
				"",
				"",
				"");
		dolist.request(new Callback() {
			@Override
			public void onResult(IResource data) {
				synchronized (object) {
					if(isAlived ){
						if(data.isSuccessed()){
							LogUtils.vv("log1", "apiSetDolike success true");
							
							// The slide-left animation plays only on a row that has been drawn;
							// its end listener does the actual removal.
							Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_to_left);
							LogUtils.vv("log1", "postition: "+position);
							LogUtils.vv("log1", "tempView[position]: "+tempView[position]);
							if(tempView[position] != null)
								tempView[position].startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									// Removes the item by object from both the full and the
									// filtered list, then reallocates tempView to the new size so
									// slots refill on the next draw.
									tempView[position].setVisibility(View.GONE);
									mList.remove(item);
									mListTemp.remove(item);
									tempView = new View[mList.size()];
									mAdapter.notifyDataSetChanged();
									
									//전체 아이템들을 dismiss할때 상단 텍스트 표시 및 리스트 안보이게 한다.
									if(isItemEmptyViews()){
										emptyView.setVisibility(View.VISIBLE);
										emptyView.setText(noEmptyStr);
										mListView.setVisibility(View.GONE);
									}else{
										emptyView.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
									}
									
									// Deletes the cached row by friend id so a later cache load
									// does not show it again.
									DBPass dbPass = new DBPass(getActivity());
									dbPass.open();
									dbPass.deleteRow(item.fb_id_other);
									dbPass.close();
								}
							});
						}else{
							// On failure the dialog is dismissed and the error code and message
							// are passed to the main listener.
							mErrorCode = data.getErrorCode();
							mErrorMsg = data.getErrorMsg();
							dismissUiHoldAnimDlg();
							if(mMainListener != null){
								mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
							}
						}
					}
				}
			}
		});
	}
	
	//sort 값 순으로 정렬하기 위한 비교자
	Comparator<LikeListData> comparator = new Comparator<LikeListData>() {
		@Override
		public int compare(LikeListData lhs, LikeListData rhs) {
			if(lhs.sort == null || rhs.sort==null)
				return 0;
			return lhs.sort.compareTo(rhs.sort);
		}
	};
	
	/**
	 * Clears the table, then inserts every row in one transaction. The clear runs before the
	 * transaction begins, and an empty list leaves the table empty.
	 */
	private void insertDB(ArrayList<LikeListData> list){
		DBPass dbPass = new DBPass(getActivity());
		dbPass.open();
		dbPass.deleteAllDB();
		dbPass.beginTransaction();
		for(int i=0; i<list.size(); i++){
			dbPass.insertDB(list.get(i).fb_id_other, list.get(i).mem_name, list.get(i).main_img_url, 
							list.get(i).create_date, list.get(i).sort, list.get(i).fb_link,
							list.get(i).cancel_deny_msg, list.get(i).cancel_deny_sec);
		}
		dbPass.setTransactionSuccessful();
		dbPass.endTransaction();
		dbPass.close();
	}
	
	/**
	 * bool picks notifyDataSetInvalidated when true and notifyDataSetChanged when false.
	 */
	private void apiGetLikeList(final boolean bool) {
		if(isfProgress){
			showUiHoldAnimDlg();
		}
		GetLikeList getLike = new GetLikeList(Config.getString("FB_ID"),
				Config.getString("session_key"), "", "", "D");
		getLike.request(new Callback() {
			@Override
			public void onResult(IResource data) {
				synchronized (object) {
					if(isAlived){
						if(data.isSuccessed()){
							// When rows are already shown from the cache, the options drop the
							// stub and fading so reloaded images do not flicker; otherwise both
							// stay on.
							if(mList == null){
								setOption(true);
								isFade = true;
							}else{
								if(mList.size()>0){
									setOption(false);
									isFade = false;
								}else{
									setOption(true);
									isFade = true;
								}
							}
							if(isfProgress)
								dismissUiHoldAnimDlg();
							
							// The response replaces mList. The adapter holds that same object, so
							// sorting it afterwards also orders the shown rows. tempView is
							// resized to match.
							mList = (ArrayList<LikeListData>)data.getList();
							mAdapter.setList(mList);
							tempView = new View[mList.size()];
							
							// Any exception from sorting is ignored and the list is shown as it
							// stands.
							try {
								Collections.sort(mList, comparator);
							} catch (Exception e) {
								
							}
							if(bool)
								mAdapter.notifyDataSetInvalidated();
							else
								mAdapter.notifyDataSetChanged();
							
							// After 1000 ms, fading and the stub image are turned back on for
							// images loaded later.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									isFade = true;
									setOption(true);
								}
							}, 1000);
							
							// The cache is rewritten with the fresh list so the next visit shows
							// it first.
							insertDB(mList);
							
							// Cast to read the server's empty-result text, cancel message and
							// seconds.
							GetLikeList result = (GetLikeList)data;
							noEmptyStr = result.no_result_msg;
							cancelDenyMsg = result.cancel_deny_msg;
							cancelDenySec = result.cancel_deny_sec;
							// An empty list hides the search box and the list and shows the
							// server's no-result text; otherwise the search box and list are
							// shown.
							if(mList.size() == 0){
								inputLayout.setVisibility(View.GONE);
								mMainLayout2.setVisibility(View.VISIBLE);
								emptyView.setText(result.no_result_msg);
								emptyView.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}else{
								inputLayout.setVisibility(View.VISIBLE);
								mMainLayout2.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							// If the empty view still has no text, for example when the server
							// message was blank, the no_search_friend string is used.
							if (TextUtils.isEmpty(emptyView.getText().toString())) {
								emptyView.setText(R.string.no_search_friend);
							}
							LogUtils.vv("log1", "좋아한 친구수 : "+mList.size());
						}else{
							dismissUiHoldAnimDlg();
							mErrorCode = data.getErrorCode();
							mErrorMsg = data.getErrorMsg();
							if(mMainListener != null){
								mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Adapter over whichever list was set last, without copying it.
	 */
	class SendAdapter extends BaseAdapter{
		
		long sTimeSecond = 0l;
		long CurrentTimeS = 0l;
		
		ArrayList<LikeListData> list = new ArrayList<LikeListData>();
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		/**
		 * Keeps the passed reference; callers notify the adapter afterwards.
		 */
		public void setList(ArrayList<LikeListData> mListTemp){
			list = mListTemp;
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			// A new row inflates its views once and stores them in a ViewHolder tag; a recycled
			// row reuses that holder.
			if (null == convertView) {
				convertView = View.inflate(getActivity(), R.layout.list_item_send, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout)convertView.findViewById(R.id.send_layout);
				holder.friendImg = (ImageView)convertView.findViewById(R.id.send_friend_image);
				holder.clickImg = (ImageView)convertView.findViewById(R.id.send_click_img);
				holder.friendName = (TextView)convertView.findViewById(R.id.send_friend_name);
				holder.date = (TextView)convertView.findViewById(R.id.send_friend_date);
				holder.cancelBtn = (ImageButton)convertView.findViewById(R.id.send_friend_x_bt);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Records this row's layout for the remove animation; the length check skips the
			// zero-length array.
			if(tempView.length > 0)
				tempView[pos] = holder.layout;
			// A recycled row may have been hidden by the remove animation, so it is made visible
			// again.
			holder.layout.setVisibility(View.VISIBLE);
			
			holder.friendName.setText(list.get(pos).mem_name);
			
			holder.cancelBtn.setImageResource(R.drawable.bg_bt_cancel);

			// create_date is parsed as date, 'T', time and a numeric zone offset. On a parse
			// failure the date text is left as the recycled row had it.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.getDefault());
			try {
				Date d = sdf.parse(list.get(pos).create_date);
				holder.date.setText(d.toLocaleString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// A non-empty URL goes through the image loader, whose listener makes the image
			// circular; otherwise the failure frame is made circular directly.
			if(!TextUtils.isEmpty(list.get(pos).main_img_url)){
				imageLoader.displayImage(list.get(pos).main_img_url, holder.friendImg, options, new AnimateFirstDisplayListener());
			}else{
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.frame_x_failed);
				Bitmap cbm = Common.getCircularBitmap(bm);
				holder.friendImg.setImageBitmap(cbm);
			}
			final ViewHolder holder1 = holder;
			// Shows the press overlay on down and hides it on up or cancel; returning false lets
			// the click still fire.
			holder.friendImg.setOnTouchListener( new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						holder1.clickImg.setVisibility(View.VISIBLE);
					}
					if(event.getAction() == MotionEvent.ACTION_UP){
						holder1.clickImg.setVisibility(View.GONE);
					}
					if(event.getAction() == MotionEvent.ACTION_CANCEL){
						holder1.clickImg.setVisibility(View.GONE);
					}
					return false;
				}
			});
			
			holder.friendImg.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					LogUtils.vv("log1", "클릭1");
					
					// Item 0 shows the friend's photos, and any other item opens Facebook.
					final CharSequence[] items = {getResources().getString(R.string.photo_show_msg), getResources().getString(R.string.facebook_show_msg)};
					
					AlertDialog.Builder builder = null;
					// API 11 and later get the holo light dialog theme.
					if(Build.VERSION.SDK_INT >= 11){
				    	builder =  new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
				    }else{
				    	builder = new AlertDialog.Builder(getActivity());
				    }
					
					builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						    LogUtils.vv("log1","item : "+item);
						    if(item == 0){
						    	// Shows the hold dialog while fetching the friend's photos. The
						    	// result is dropped if the fragment is detached, and PhotoShow
						    	// opens only for a non-empty list while Constants.isShowPhoto is
						    	// set.
						    	showUiHoldAnimDlg();
						    	GetPhotoList photoApi = new GetPhotoList(Config.getString("FB_ID"), Config.getString("session_key"), list.get(pos).fb_id_other);
					        	photoApi.request(new AbstractResource.Callback() {
									@Override
									public void onResult(IResource data) {
										dismissUiHoldAnimDlg();
										if(getActivity() == null) return;
										if(data.isSuccessed()){
											ArrayList<String> photoArry = (ArrayList<String>)data.getList();
											if(photoArry.size()>0){
												if(Constants.isShowPhoto){
													PhotoShow fragPhoto = new PhotoShow();
													fragPhoto.setPhotoList(photoArry);
													fragPhoto.setSlideMenu(mSlideMenu);
													runMenuFragment(fragPhoto, "photo");
												}
											}else{
												Toast.makeText(getActivity(), "No photos", Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(getActivity(), R.string.net_not_available_2, Toast.LENGTH_SHORT).show();
										}
									}
								});
						    }else{
						    	// Opens Facebook with an intent built from the friend's id and
						    	// link.
						    	Intent facebookIntent = Common.getOpenFacebookIntent(getActivity(), list.get(pos).fb_id_other, list.get(pos).fb_link);
								startActivity(facebookIntent);
						    }
						}
					});
					AlertDialog alert = builder.create();
					alert.setCancelable(true);
					alert.show();
				}
			});
			
			//취소 버튼 눌렀을때
			holder.cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Once the user has chosen not to be asked again, the pass is sent without the
					// confirm dialog.
					if(Config.getBoolean("propose_send_alert_dlg")){
						apiSetDolike("none", pos, null);
					}else{
						int read_msg_id = R.string.pass_alert_msg;
						
						CustomVerDialog dialog = new CustomVerDialog(getActivity(), R.style.Dialog);
						// Checkbox value 1 stores true, so future cancels skip this dialog; any
						// other value stores false.
						dialog.setCheckBox(true, new DialogInterface.OnClickListener() {
				        	@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LogUtils.vv("log1", "선택 : "+which);
								if(which == 1){
									Config.put("propose_send_alert_dlg", true);
								}else{
									Config.put("propose_send_alert_dlg", false);
								}
							}
				        });
						dialog.setContentMessage(read_msg_id);
						// The first listener confirms and sends the pass; the second closes
						// without sending.
						dialog.setTwoButtonEvent(2, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									apiSetDolike("none", pos, null);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
						dialog.show();
					}
				}
			});
			
			return convertView;
		}
		
		
		class ViewHolder{
			ImageView friendImg, clickImg;
			TextView friendName, date;
			ImageButton cancelBtn;
			RelativeLayout layout;
		}
	}
	
	/**
	 * Fades an image in on its first load while isFade is on, then replaces it with a circular
	 * copy. getView makes a new listener for each load, so its list of shown URIs starts empty
	 * every time.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				
				if (firstDisplay  && isFade ) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}
				
				LogUtils.vv("temp","이미지 로드 완료");
				// Reads back the drawable the loader just set on the view, cast to BitmapDrawable,
				// to make its circular copy.
				BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view).getDrawable();
		        Bitmap bitmap = drawable.getBitmap();
		        Bitmap cbm = Common.getCircularBitmap(bitmap);
		        imageView.setImageBitmap(cbm);
			}
		}
	}
	
	public void outAnimation() {
		LogUtils.vv("log1","out anim");
		// Plays the page-out animation only once the main layout is bound.
		if(mMainLayout1 != null)
			mMainLayout1.startAnimation(mOutAnim);
	}
	
	public void startAnimation() {
		// Skips the page-in animation while one is already running; mSlideMenu must have been set,
		// since sliding is re-enabled unconditionally.
		if(!isStartAnim)	//중복 animation 방지
			if(mMainLayout1 != null)
				mMainLayout1.startAnimation(mStartAnim);
		mSlideMenu.setSlidingEnabled(true);
	}
	
	private AnimationListener startOkComplete = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Ending the page-in animation pops the top entry off the back stack and clears the
			// running flag.
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};
}
