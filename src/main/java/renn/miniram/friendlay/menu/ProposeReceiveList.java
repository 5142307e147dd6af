/*
 * Shows a list of received entries, first from a copy kept in a local database and then from a
 * server call made 500 ms later. onActivityCreated sets up the title bar and list, loads the
 * stored rows through DBLikeMe and schedules apiGetLikeMeList. That call replaces mList, sorts it,
 * rewrites the database, and shows either the list or an empty message. SendAdapter draws each
 * HintListData row, and taps on a row open a Chatting or Hint fragment. The start and close
 * animations share startOkComplete, which pops the back stack when an animation ends, while
 * isStartAnim stops a new start or close animation from beginning during one already running.
 */
package renn.miniram.friendlay.menu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetLikeMeList;
import renn.miniram.friendlay.api.data.HintListData;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.db.DBLikeMe;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class ProposeReceiveList extends BaseFragment implements View.OnClickListener {

	/**
	 * Set on the first newInstance call and never cleared in this class, so every later call
	 * returns the same fragment object.
	 */
	public static ProposeReceiveList fOne;
	
	public static ProposeReceiveList newInstance() {
		if( fOne == null ) {
			fOne = new ProposeReceiveList();
		}
		return fOne;
	}
	
	public void setObject(Object object) { }
	
	private SendAdapter mAdapter;
	/**
	 * Created empty in setInitResources before the adapter is attached, then replaced (not
	 * appended to) by the database load and by each successful response; the adapter reads this
	 * field on every call.
	 */
	private ArrayList<HintListData> mList;
	private ListView mListView;
	
	private Animation mCloseAnim;
	private Animation mStartAnim;
	private Animation mOutAnim;
	
	boolean isPopfrag;
	/**
	 * True from onActivityCreated until onDestroy; the response callback checks it, so a response
	 * arriving after destroy changes nothing.
	 */
	public boolean isAlived = false;
	private String mErrorMsg;
	private String mErrorCode;
	private int mRefillTime;
	private int mCandyCount;
	private int mCandyMax;
	boolean isStartAnim;
	private SlidingMenu mSlideMenu;
	private RelativeLayout mMainLayout1;
	private LinearLayout mMainLayout2;
	
	// 이미지 불러오기 관련--
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Lock held for the whole response callback, so two responses are handled one after the other.
	 */
	private Object object = new Object();
	
	private MainEventListener mMainListener = null;
	
	private TextView noEmptyView;
	
	public void setRefillTile(int timeSecond,int candy,int candyMax) {
		mRefillTime = timeSecond;
		mCandyCount = candy;
		mCandyMax = candyMax;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_candy_receive_list, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Fragment hint = getFragmentManager().findFragmentByTag("Hint");
		if(hint != null){
			LogUtils.vv("temp", "힌트가 잇다");
		}
		
		isAlived = true;
		// Stays true while this screen is alive and is reset in onDestroy.
		Common.isReceiveList = true;
		// Builds the image options before any row is bound, so getView never passes null options
		// to the loader.
		setOption(true);
		
		mMainLayout1 = (RelativeLayout)getActivity().findViewById(R.id.layout_receive_list);
		
		mMainLayout2 = (LinearLayout)getActivity().findViewById(R.id.layout_receive_list2);
		
		// Needs mMainLayout1, which the line above sets.
		pageAnimation();
		
		setInitResources();
		
		// Must follow setInitResources, because it uses mListView and mAdapter created there.
		setInitDatas(true);
		
		// The close and start animations share startOkComplete, so either one pops this fragment
		// off the back stack when it ends; the out animation has no listener and only plays.
		mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
		mCloseAnim.setAnimationListener(startOkComplete);
		
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		mStartAnim.setAnimationListener(startOkComplete);
		
		Constants.photo_mode = "send";
		
		// Returning true consumes every touch on the root layout, so touches do not reach views
		// underneath this added fragment.
		mMainLayout1.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// Found after setInitDatas has run, but the response that uses it comes from a call posted
		// at least 500 ms later, so it is set by then.
		noEmptyView = (TextView)getActivity().findViewById(R.id.like_list_empty_ms);
		
	}
	
	/**
	 * Passing true adds a stub image shown while a photo loads, and false leaves it out. Both
	 * branches use the same empty-URI and failure image, memory and disk caching, and RGB_565
	 * bitmaps.
	 */
	private void setOption(boolean bool) {
		if(bool) {
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.frame_x_failed)
					.showImageForEmptyUri(R.drawable.frame_x_failed).showImageOnFail(R.drawable.frame_x_failed)
					.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		} else {
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.frame_x_failed)
					.showImageOnFail(R.drawable.frame_x_failed).cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}
	
	/**
	 * Skipped while a start or close animation is running; when it finishes, startOkComplete pops
	 * the back stack.
	 */
	public void close() {
		if(!isStartAnim)
			mMainLayout1.startAnimation(mCloseAnim);
	}
	
	private void setInitResources() {
		setTitleViews();
		
		mList = new ArrayList<HintListData>();	
		
		mListView = (ListView)getActivity().findViewById(R.id.receive_list_listview);
		mAdapter = new SendAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	Animation slideAnim;
	
	/**
	 * Picks the background for the opposite gender, then loads the stored rows. If any exist, it
	 * shows the list and clears isfProgress, so the later call shows no progress dialog. For
	 * example, with 3 stored rows the call apiGetLikeMeList(true) runs without the dialog.
	 */
	public void setInitDatas(final boolean isProgress) {
		
		if(Config.getString("gender").equalsIgnoreCase("male")) {
			((ImageView)getActivity().findViewById(R.id.receive_list_bg_image)).setImageResource(R.drawable.bg_female);
		} else {
			((ImageView)getActivity().findViewById(R.id.receive_list_bg_image)).setImageResource(R.drawable.bg_male);
		}
		
		DBLikeMe dbLike = new DBLikeMe(getActivity());
		dbLike.open();
		mList = dbLike.getDBLikMeList();
		dbLike.close();
		if(mList != null && mList.size() > 0) {
			mMainLayout2.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			// Invalidated rather than changed, because the list object itself was replaced.
			mAdapter.notifyDataSetInvalidated();
			isfProgress = false;
		}
		
		// Posting through the layout delays the call by 500 ms. No call is made when the layout is
		// null.
		if(mMainLayout1 != null)
			mMainLayout1.postDelayed(new Runnable() {
				public void run() {
					apiGetLikeMeList(isProgress);
				}
			}, 500);
	}
	
	/**
	 * Slides this screen in from the right and asks the fragment tagged "receive", if present, to
	 * play its out animation.
	 */
	private void pageAnimation() {
		slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
		mMainLayout1.startAnimation(slideAnim);
		
		ProposeReceive mReceive = (ProposeReceive)getFragmentManager().findFragmentByTag("receive");
		if(mReceive != null){
			mReceive.outAnimation();
		}
	}
	
	private void updateViews() {
		
		
	}

	public void setSlideMenu(SlidingMenu menu){
		mSlideMenu = menu;
	}
	
	public void setMainEventListener(MainEventListener myMainEventListener){
		mMainListener = myMainEventListener;
	}
	
	/**
	 * Consumes touches on the title bar, hides the single button, the menu button and the report
	 * button, and shows the back button and the candy button. The back button is routed to
	 * onClick.
	 */
	public void setTitleViews() {
		TextView title = (TextView) getActivity().findViewById(R.id.t_title);
		
		if(Config.getString("gender").equalsIgnoreCase("male")) {
			title.setText(R.string.menu2_str_4m);
		} else {
			title.setText(R.string.menu2_str_4f);
		}
		title.setVisibility(View.VISIBLE);
		
		RelativeLayout allLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		allLayout.setOnTouchListener( new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		} );
		
		Button now = (Button) getActivity().findViewById(R.id.list_single_bt);
		now.setVisibility(View.GONE);
		
		ImageButton menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
		menu.setVisibility(View.GONE);
		ImageButton back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		Button report = (Button) getActivity().findViewById(R.id.t_bug_report);
		report.setVisibility(View.GONE);
		
		RelativeLayout tv = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
		tv.setVisibility(View.VISIBLE);
		
		LogUtils.vv("temp", "리시브리스트 set titleviews");
	}
	
	public void setTitle(int res) {
		TextView title = (TextView) getActivity().findViewById(R.id.t_title);
		title.setText(res);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.t_menu_back:
			getActivity().onBackPressed();
			break;
		}
	}

	/**
	 * Clears the alive flags, so late responses are ignored, and turns the sliding menu back on.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived = false;
		Common.isReceiveList = false;
		
		if(mSlideMenu!=null){
			mSlideMenu.setSlidingEnabled(true);
		}

	}
	
	public void apiGetDoHit(String seq_no, String tv_time, String jelly_count, String hint_message) {
	}
	
	/**
	 * Adds the fragment over content_frame and records it on the back stack;
	 * commitAllowingStateLoss lets the commit go through even after state has been saved. Nothing
	 * is done when there is no fragment manager.
	 */
	private void runMenuFragment(Fragment fragment, String tag){
		if(getFragmentManager() != null){
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.addToBackStack(tag);
			ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
		}
	}
	
	/**
	 * Replaces the whole table: it deletes every stored row, then inserts each row in one
	 * transaction, always with an empty string as the seventh value. The transaction is committed
	 * only because setTransactionSuccessful runs before endTransaction.
	 */
	private void insertDB(ArrayList<HintListData> mList) {
		DBLikeMe db = new DBLikeMe(getActivity());
		db.open();
		db.deleteAllDB();
		db.beginTransaction();
		for(int i=0; i<mList.size(); i++) {		
			db.insertDB(mList.get(i).seq_no
						, mList.get(i).anony_match_no
						, mList.get(i).haschat
						, mList.get(i).message
						, mList.get(i).result_code
						, mList.get(i).create_date
						, ""
						, mList.get(i).fb_id_other
						, mList.get(i).sort);
			
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * The progress dialog is shown only when isProgress and isfProgress are both true, that is,
	 * when no stored rows were found.
	 */
	private void apiGetLikeMeList(final boolean isProgress) {
		if(isProgress){
			if(isfProgress){
				showUiHoldAnimDlg();
			}
		}
		GetLikeMeList mApi = new GetLikeMeList(Config.getString("FB_ID"), Config.getString("session_key"));
		mApi.request(new AbstractResource.Callback() {
			@Override
			public void onResult(final IResource data) {
				synchronized (object) {
					if(isAlived){
						if(data.isSuccessed()){
							// If the list on screen is null or empty, it uses stub images and
							// fades them in. Otherwise it uses no stub and no fade, so rows
							// already showing are redrawn without flicker. Example: with 5 rows on
							// screen, setOption(false) applies until the timer below resets it.
							if(mList==null){
								setOption(true);
								isFade = true;
							}else{
								if (mList.size()>0) {
									setOption(false);
									isFade = false;
								}else{
									setOption(true);
									isFade = true;
								}
							}
							// On success the dialog is dismissed under the same two conditions as
							// it was shown; on failure it is dismissed whenever isProgress is
							// true.
							if(isProgress){
								if(isfProgress){
									dismissUiHoldAnimDlg();
								}
							}
							mList = (ArrayList<HintListData>)data.getList();
							if(isProgress){
								mAdapter.notifyDataSetInvalidated();
							}else{
								mAdapter.notifyDataSetChanged();
							}
							
							// new Handler() binds to the looper of the thread running this
							// callback; after 1000 ms it restores fading and the stub image.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									isFade = true;
									setOption(true);
								}
							}, 1000);
							// Orders the rows by their sort strings. Any exception from the sort
							// is caught and ignored.
							try{
								Collections.sort(mList, comparator);
							}catch (Exception e) {
								
							}
							// Stores the sorted list, so the next open shows the same rows before
							// the server answers.
							insertDB(mList);
							GetLikeMeList list = (GetLikeMeList)data;
							// The empty text comes from the response's no_result_msg.
							if(mList.size() == 0) {
								noEmptyView.setVisibility(View.VISIBLE);
								noEmptyView.setText(list.no_result_msg);
							}
							mMainLayout2.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.VISIBLE);
							LogUtils.vv("log1","좋아한 친구수 : " + mList.size());
						}else{
							if(isProgress){
								dismissUiHoldAnimDlg();
							}
							
							// The error message and code are only passed on when a main listener
							// has been set.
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
	 * Fades an image in only the first time its URI completes and only while isFade is true;
	 * getView creates a new listener for each bind, so this list starts empty each time. Every
	 * loaded image is then redrawn as a circle.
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
				LogUtils.vv("temp", "이미지 로드 완료");
				// Reads back the drawable the loader has just set, so it relies on that drawable
				// being a BitmapDrawable.
				BitmapDrawable tmpDrawable = (BitmapDrawable) ((ImageView)view).getDrawable();
				Bitmap tmpBitmap = tmpDrawable.getBitmap();
				Bitmap converttoBitmap_temp = Common.getCircularBitmap(tmpBitmap);
				
				imageView.setImageBitmap(converttoBitmap_temp);
			}
		}
	}
	
	/**
	 * Has no listener, so unlike close it leaves the back stack untouched.
	 */
	public void outAnimation() {
		LogUtils.vv("log1", "out anim");
		if(mMainLayout1 != null)
			mMainLayout1.startAnimation(mOutAnim);
	}
	
	/**
	 * Records the flag, plays the page-in animation unless one is running (its end pops the back
	 * stack), and turns the sliding menu back on.
	 */
	public void startAnimation(boolean bool) {
		isPopfrag = bool;
		if(!isStartAnim && mMainLayout1 != null) {
			mMainLayout1.startAnimation(mStartAnim);
		
		}
		mSlideMenu.setSlidingEnabled(true);
	}
	
	/**
	 * Reads mList on every call, so replacing the field and then notifying is enough to refresh
	 * the rows.
	 */
	class SendAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		long sTimeSecond=0;
		long CurrentTimeS=0;
		@Override
		public View getView(final int pos, View item, ViewGroup parent) {			
			final ViewHolder holder;
			// Inflates each row once and keeps its child views in the tag, so recycled rows skip
			// findViewById.
			if(item == null) {
				item = View.inflate(getActivity(), R.layout.list_item_hint, null);
				holder = new ViewHolder();
				
				holder.layout = (RelativeLayout)item.findViewById(R.id.hint_layout);
				holder.friendImg = (ImageView)item.findViewById(R.id.hint_friend_image);
				holder.clickImg = (ImageView)item.findViewById(R.id.hint_click_img);
				holder.typeName = (TextView)item.findViewById(R.id.hint_friend_name);
				holder.typeName.setSelected(true);
				holder.date = (TextView)item.findViewById(R.id.hint_friend_date);
				holder.infoBtn = (ImageButton)item.findViewById(R.id.hint_friend_x_bt);
				holder.iconImg = (ImageView)item.findViewById(R.id.hint_friend_icon);
				
				item.setTag(holder);
			}else{
				holder = (ViewHolder) item.getTag();
			}
			// haschat "n" and "a" each show an icon, and any other value hides it. The icon's
			// visibility later decides whether tapping the row opens a chat.
			String chat = mList.get(pos).haschat.toLowerCase();
			if(chat.equalsIgnoreCase("n")){
				holder.iconImg.setVisibility(View.VISIBLE);
				holder.iconImg.setImageResource(R.drawable.ic_m_n);
			}else if(chat.equalsIgnoreCase("a")){
				holder.iconImg.setVisibility(View.VISIBLE);
				holder.iconImg.setImageResource(R.drawable.ic_m_u);
			}else{
				holder.iconImg.setVisibility(View.GONE);
			}
		
			
			String type_str;
			// result_code "Y" and "C" each set a colour and a placeholder image. Any other code
			// uses the plain placeholder image, unless a photo URL follows.
			if(mList.get(pos).result_code.equalsIgnoreCase("Y")) {
				// For "Y" the label depends on the stored gender, in the same way as the title.
				if(Config.getString("gender").equalsIgnoreCase("male")) {
					type_str = getResources().getString(R.string.menu2_str_4m);
				} else {
					type_str = getResources().getString(R.string.menu2_str_4f);
				}
				holder.typeName.setTextColor(Color.parseColor("#ffff00"));
				holder.friendImg.setImageResource(R.drawable.hint_pic2_pink);
			} else if (mList.get(pos).result_code.equalsIgnoreCase("C")){
				type_str = getResources().getString(R.string.menu2_str_2);
				holder.typeName.setTextColor(Color.parseColor("#acacac"));
				holder.friendImg.setImageResource(R.drawable.hint_pic2);
			} else {
				type_str = getResources().getString(R.string.menu4_str);
				holder.typeName.setTextColor(Color.parseColor("#ffffff"));
				holder.friendImg.setImageResource(R.drawable.hint_pic2);
				
			}
			
			// message 가 있을 경우 무조건 #ffffff 색상
			if(!TextUtils.isEmpty(mList.get(pos).message)) {
				holder.typeName.setTextColor(Color.parseColor("#ffffff"));
				// A message longer than 4 characters that starts with "-[" and ends with "]-" is
				// shown as the sticker text. For example, "-[ab]-" (6 characters) shows the
				// sticker text, while "-[]-" (4 characters) is shown as written.
				if(mList.get(pos).message.length() > 4) {
					if(mList.get(pos).message.substring(0, 2).equalsIgnoreCase("-[") && 
							mList.get(pos).message.substring(mList.get(pos).message.length()-2, mList.get(pos).message.length()).equalsIgnoreCase("]-")) {
						holder.typeName.setText(R.string.sticker_send_msg);
					} else {
						holder.typeName.setText(mList.get(pos).message);
					}
				} else {
					holder.typeName.setText(mList.get(pos).message);
				}
				
			} else {
				holder.typeName.setText(type_str);
			}
			
			// The Z pattern expects a numeric zone offset without a colon. On a ParseException the
			// stack trace is printed and the date view is not updated.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.getDefault());
			try { 
				Date d = sdf.parse(mList.get(pos).create_date);  
				holder.date.setText(d.toLocaleString());
			}catch(ParseException e){
				e.printStackTrace();
			}
			// Without a URL, the placeholder set above stays in place.
			if(!TextUtils.isEmpty(mList.get(pos).photo_url)) {
				imageLoader.displayImage(mList.get(pos).photo_url, holder.friendImg, options, new AnimateFirstDisplayListener());
			}
			
			
			// Opens a chat only for rows showing the icon, and only when no fragment tagged "chat"
			// exists, passing the row's match number and name.
			holder.layout.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(holder.iconImg.getVisibility() == View.VISIBLE) {
						Chatting chat = (Chatting) getFragmentManager().findFragmentByTag("chat");
						if(chat == null) {
							Chatting fragment = new Chatting();
							fragment.setIsLikeMe(true);
							fragment.setMainEventListener(mMainListener);
							fragment.setSlideMenu(mSlideMenu);
							fragment.setMatchInfo(mList.get(pos).anony_match_no, mList.get(pos).mem_name);
							runFragment(fragment, "chat");
						}
					}
				}
			} );
			
			
			
			// Opens Hint for this row's seq_no unless a fragment tagged "hint" is already present.
			holder.infoBtn.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Hint hint = (Hint) getFragmentManager().findFragmentByTag("hint");
					if(hint == null) {
						Hint fragment = new Hint();
						fragment.setSeqNo(mList.get(pos).seq_no);
						fragment.setMenu(mSlideMenu);
						fragment.setMainListener(mMainListener);
						runFragment(fragment, "hint");
					}
				}
			} );
			
			return item;
		}
		
		 class ViewHolder {
			 RelativeLayout layout;
			 ImageView friendImg;
			 ImageView clickImg;
			 TextView typeName;
			 TextView date;
			 ImageButton infoBtn;
			 ImageView iconImg;
		 };
	}
	
	
	/**
	 * Sorts in ascending string order, so "10" comes before "9". When either sort value is null
	 * the two rows are treated as equal.
	 */
	Comparator<HintListData> comparator = new Comparator<HintListData>() {
		
		@Override
		public int compare(HintListData lhs, HintListData rhs) {
			if(lhs.sort != null && rhs.sort != null)
				return lhs.sort.compareTo(rhs.sort);
			else
				return 0;
		}
	};
	
	public interface HintListener {

		void onDlgDismiss();
	}
	
	/**
	 * isfProgress stays true until stored rows are found, and isFade is switched off and back on
	 * by the response callback.
	 */
	boolean isfProgress = true;
	boolean isFade = true;
	/**
	 * Adds the fragment over content_frame with the open transition and puts it on the back stack.
	 */
	private void runFragment(Fragment fragment, String tag){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(tag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		getFragmentManager().findFragmentByTag(tag);
		ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
	}
	
	/**
	 * Shared by the start and close animations: start sets isStartAnim, and end pops the top
	 * back-stack entry and clears the flag.
	 */
	private Animation.AnimationListener startOkComplete  = new Animation.AnimationListener() {
		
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
			LogUtils.vv("temp", "리시브리스트 삭제");
			isStartAnim = false;
		}
	};
}
