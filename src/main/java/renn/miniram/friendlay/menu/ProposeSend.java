/*
 * Shows the people the user has sent a like to, lets the user filter them by name, and lets each
 * one be opened in chat, viewed as photos or a profile link, or cancelled. onActivityCreated
 * restores session values if needed, wires the views, then setInitDatas shows the rows cached in
 * DBSendLike and, 330 ms later, calls apiGetLikeList. That callback replaces mList with the server
 * list, sorts it, rewrites the cache and switches between the list and the empty message. The
 * adapter records each row's layout in tempView, so apiSetDolike can slide a cancelled row out
 * before removing it from both lists and from the table. Both network callbacks lock the shared
 * object and drop their result once onDestroy has cleared isAlived.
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
import android.net.Uri;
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
import renn.miniram.friendlay.common.SimpleDialogs;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.db.DBSendLike;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource.Callback;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class ProposeSend extends BaseFragment implements OnClickListener{
	/**
	 * The single instance handed out by newInstance; it stays set after the fragment is destroyed,
	 * so later calls reuse the same object.
	 */
	public static ProposeSend fOne = null;
	/**
	 * Set true by the constructor and onActivityCreated and false in onDestroy; every network
	 * callback returns at once when it is false, so results that arrive after destruction touch no
	 * views.
	 */
	public boolean isAlived = false;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Rebuilt by setOption; apiGetLikeList switches it between the variant with a stub image and
	 * the one without.
	 */
	protected DisplayImageOptions options;

	private LinearLayout mMainLayout2;
	private RelativeLayout mMainLayout1;
	
	private ImageButton mCancelBtn;
	private EditText mEdit;
	private ListView mListView;
	private TextView emptyView;
	private RelativeLayout inputLayout;
	private Animation mLeftInAnim;
	private Animation mOutAnim;
	private Animation mStartAnim;

	private String noEmptyStr;
	private int cancelDenySec = 0;
	private String cancelDenyMsg;
	
	
	private SlidingMenu mSlideMenu;
	private MainEventListener mMainListener;
	private String mErrorCode;
	private String mErrorMsg;
	
	
	/**
	 * The adapter holds a reference to either mList (the full list) or mListTemp (the
	 * name-filtered subset), never a copy, so removing an entry from these lists also removes it
	 * from the adapter's data.
	 */
	private SendAdapter mAdapter;
	private ArrayList<LikeListData> mList;
	private ArrayList<LikeListData> mListTemp;
	/**
	 * Row layouts indexed by adapter position, filled by getView and re-created at the list's size
	 * whenever the list is replaced; apiSetDolike uses it to find the row view to animate.
	 */
	private View[] tempView ;
	
	private int mRefillTime;
	private int mCandyCount;
	private int mCandyMax;
	
	/**
	 * Lock shared by the like-list and cancel callbacks so their updates to mList, tempView and
	 * the views do not interleave.
	 */
	private Object object = new Object(); 
	
	/**
	 * Returns one shared instance for the whole process; each showing sets isAlived again in
	 * onActivityCreated.
	 */
	public static ProposeSend newInstance(){
		if(fOne == null){
			fOne = new ProposeSend();
		}
		return fOne;
	}

	public void setRefillTile(int time, int candycount, int candymax){
		mRefillTime = time;
		mCandyCount = candycount;
		mCandyMax = candymax;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.frag_candy_send, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;
		
		// Set for as long as this screen is alive; onDestroy clears it again.
		Common.isReceiveList = true;
		
		// If Config lacks the session key or the user id, both are reloaded from the saved DB row,
		// along with the server URL, before any request reads them; if no row is stored, Config is
		// left unchanged.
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

		// The first load uses the variant with a placeholder image, because no rows are on screen
		// yet.
		setOption(true);

		
		mMainLayout1 = (RelativeLayout) getActivity().findViewById(R.id.layout_send_friend);
		mMainLayout2 = (LinearLayout) getActivity().findViewById(R.id.layout_send_friend_2);
		
		// Must run before setInitDatas: the delayed runnable and the request callbacks use
		// mAdapter, mListView, inputLayout and emptyView, which are only assigned here.
		setInitResources();
		setInitDatas(0);
		
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		// When this animation ends, startOkComplete pops the back stack; startAnimation is what
		// plays it.
		mStartAnim.setAnimationListener(startOkComplete);
		
		Constants.photo_mode = "send";
	}

	/**
	 * With true, each image shows the failure frame as a stub while it loads; false leaves the
	 * stub out and keeps only the empty-URI and failure images. Both variants cache in memory and
	 * on disc and decode in RGB_565 to halve bitmap memory.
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
	
	public void setObject(Object obj){
		
	}
	
	boolean isStartAnim;
	/**
	 * The background shows the gender opposite to the stored one. The cached rows are read
	 * synchronously, but they are only shown 330 ms later, together with the server request; type
	 * is passed on to apiGetLikeList, where 0 may show the progress dialog and selects
	 * notifyDataSetInvalidated.
	 */
	public void setInitDatas(final int type){
		
		if(Config.getString("gender").equalsIgnoreCase("male")){
			((ImageView) getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_female);
		}else{
			((ImageView) getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_male);
		}
		
		
		DBSendLike dbSend = new DBSendLike(getActivity());
		dbSend.open();
		mList = dbSend.getDBSendLikeList();
		dbSend.close();

		mMainLayout1.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// A non-empty cache is shown at once, so the user sees rows while the server list
				// is still loading.
				if( mList != null && mList.size() > 0){
					mMainLayout2.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
					inputLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					mAdapter.setList(mList);
					tempView = new View[mList.size()];
					// Rows are already visible, so apiGetLikeList shows no blocking dialog.
					// Nothing shown resets this to true, so later refreshes on this instance skip
					// the dialog as well.
					isfProgress = false;
				}
				// Runs whether or not the cache had rows; the server answer replaces whatever was
				// shown.
				apiGetLikeList(true, type);
			}
		}, 330);
		
		
	}
	
	private void updateViews(){
		
	}
	
	public void setSlideMenu(SlidingMenu menu){
		mSlideMenu = menu;
	}
	
	public void setMainEventListener(FriendLayMain.MyMainEventListener myMainEventListener) {
		mMainListener = myMainEventListener;
	}
	
	/**
	 * Sets the title text by gender and shows only the menu and candy buttons in the shared title
	 * bar.
	 */
	public void setTitleViews(){

		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		if(Config.getString("gender").equalsIgnoreCase("male")){
			titleView.setText(R.string.menu3_str_4m);
		}else{
			titleView.setText(R.string.menu3_str_4f);
		}

		titleView.setVisibility(View.VISIBLE);

		RelativeLayout titleLayout =(RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		// Consuming every touch on the title bar keeps a drag there from reaching the sliding
		// menu.
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  return true; // then touch events will not be also passed to parent onTouch SlidingMenu as well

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
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(titleid);
	}
	
	/**
	 * Creates fresh empty lists and the adapter, then looks up the views. setInitDatas replaces
	 * mList right afterwards with the cached rows.
	 */
	private void setInitResources(){
		
		setTitleViews();
		mList = new ArrayList<LikeListData>();
		mListTemp = new ArrayList<LikeListData>();

		mListView = (ListView) getActivity().findViewById(R.id.send_listview);
		mAdapter = new SendAdapter();
		mListView.setAdapter(mAdapter);

		emptyView = (TextView) getActivity().findViewById(R.id.send_empty_ms);

		inputLayout = (RelativeLayout) getActivity().findViewById(R.id.input_layout);
		mEdit = (EditText) getActivity().findViewById(R.id.send_edit);

		mCancelBtn = (ImageButton) getActivity().findViewById(R.id.send_cancel_bt);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged with an empty string, which restores
				// the full list and hides this button.
				mEdit.setText("");
			}
		});

		mEdit.addTextChangedListener(textWatcher);
		mEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the Enter key still reach the default handling after the
				// keyboard is hidden.
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					HideSoftKey();
				}
				return false;
			}
		});

	}
	
	private void HideSoftKey(){
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}
	
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String editText = s.toString();
			if(editText.length() > 0){
				if(mList.size() != 0){
					mCancelBtn.setVisibility(View.VISIBLE);
					// The filter is rebuilt from the full mList on every change, not from the
					// previous result, so deleting characters widens the match again.
					mListTemp.clear();
					for(int i = 0 ; i < mList.size() ; i++){
						String name = mList.get(i).mem_name.toLowerCase();
						if(name.contains(editText.toLowerCase())){

							mListTemp.add(mList.get(i));
						}
					}

					if(mListTemp.size() == 0){
						emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
					}

					// From here on, adapter positions are positions in mListTemp, and tempView and
					// apiSetDolike index by those positions.
					mAdapter.setList(mListTemp);
					mAdapter.notifyDataSetInvalidated();
				}
			}else if(editText.length() == 0){
				// An empty box restores the full list and shows the empty message only when mList
				// itself has no entries.
				if(mList != null){
					if(mList.size() == 0){
						emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
					}
				}
	
				mCancelBtn.setVisibility(View.GONE);
				mAdapter.setList(mList);
				mAdapter.notifyDataSetInvalidated();
			}
		}
	};
	
	@Override
	public void onClick(View v) {

		v.getId();
		
	}
	
	
	/**
	 * Binds one LikeListData per row. setList stores the caller's list reference, so later changes
	 * to that list show up on the next notify.
	 */
	class SendAdapter extends BaseAdapter{

		/**
		 * Scratch values, overwritten by each getView call.
		 */
		long sTimeSecond = 0;
		long CurrentTimeS = 0;
		ArrayList<LikeListData> list = new ArrayList<LikeListData>();		
		
		public void setList(ArrayList<LikeListData> mListTemp) {
			list = mListTemp;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.list_item_send, null);
				holder = new ViewHolder();

				holder.layout = (RelativeLayout) convertView.findViewById(R.id.send_layout);
				holder.friendImg = (ImageView) convertView.findViewById(R.id.send_friend_image);
				holder.clickImg = (ImageView) convertView.findViewById(R.id.send_click_img);
				holder.friendName = (TextView) convertView.findViewById(R.id.send_friend_name);
				holder.friendName.setSelected(true);
				holder.date = (TextView) convertView.findViewById(R.id.send_friend_date);
				holder.cancelBtn = (ImageButton) convertView.findViewById(R.id.send_friend_x_bt);
				
				holder.iconImg = (ImageView) convertView.findViewById(R.id.send_friend_icon);
				holder.message = (TextView) convertView.findViewById(R.id.send_message);
				
				convertView.setTag(holder);
				
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// "n" shows the ic_m_n icon and "a" shows ic_m_u; any other value hides the icon.
			// Opening a chat sets the value to "a".
			String hasChat = list.get(pos).haschat.toLowerCase();
			if(hasChat.equalsIgnoreCase("n")){ //N
				holder.iconImg.setVisibility(View.VISIBLE);
				holder.iconImg.setImageResource(R.drawable.ic_m_n);
			}else if(hasChat.equalsIgnoreCase("a")){
				holder.iconImg.setVisibility(View.VISIBLE);
				holder.iconImg.setImageResource(R.drawable.ic_m_u);

			}else{
				holder.iconImg.setVisibility(View.GONE);
			}
			
			// Recycled row views may still be GONE from an earlier cancel animation, so every bind
			// makes the layout visible again.
			holder.layout.setVisibility(View.VISIBLE);
			// Records this row's layout under its position so a cancel can animate it. tempView is
			// sized to the list when the list is set.
			if(tempView.length > 0){
				tempView[pos] = holder.layout;	
			}
			holder.friendName.setText(list.get(pos).mem_name);
			
			// The pattern expects a numeric zone offset after the seconds, such as +0000; a value
			// without one raises ParseException.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.getDefault());
			try {
				Date d = sdf.parse(list.get(pos).create_date);
				holder.date.setText(d.toLocaleString());
				LogUtils.vv("temp", "시간 str: " + d.getTime());
				sTimeSecond = d.getTime()/1000; 
				
				CurrentTimeS = System.currentTimeMillis() / 1000;
				LogUtils.vv("temp", "cancel_deny_sec:" + list.get(pos).cancel_deny_sec + " : " + Math.abs( (CurrentTimeS - sTimeSecond) ));
				
				// The cancel icon appears once more seconds have passed since creation than
				// cancel_deny_sec allows. For example, a row created 100 s ago with "300" shows
				// the lock icon, and after 301 s it shows the cancel icon. On a parse failure, the
				// recycled icon is left as it was.
				if(Math.abs( (CurrentTimeS - sTimeSecond) ) > Integer.parseInt(list.get(pos).cancel_deny_sec) ){
					holder.cancelBtn.setImageResource(R.drawable.bg_bt_cancel);
				}else{
					holder.cancelBtn.setImageResource(R.drawable.bg_bt_send_lock);	
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if(!TextUtils.isEmpty(list.get(pos).message)){
				holder.message.setVisibility(View.VISIBLE);
				// A message longer than four characters that starts with "-[" and ends with "]-"
				// is replaced by the sticker_send_msg text. For example, "-[ab]-" (6 chars) shows
				// that text, while shorter messages are always shown as written.
				if(list.get(pos).message.length()>4){
					if(list.get(pos).message.substring(0, 2).equalsIgnoreCase("-[") //스티커 처리
							&& list.get(pos).message.substring(list.get(pos).message.length()-2, list.get(pos).message.length()).equalsIgnoreCase("]-")){
						holder.message.setText(R.string.sticker_send_msg);
					}else{
						holder.message.setText(list.get(pos).message);
					}
				}else{
					holder.message.setText(list.get(pos).message);
				}
			}else{
				holder.message.setVisibility(View.GONE);
			}
			
			LogUtils.vv("temp", "시간: " + list.get(pos).create_date);
			LogUtils.vv("temp", "tz: " + System.currentTimeMillis());
			
			// Loaded images are cropped to a circle by AnimateFirstDisplayListener; without a URL,
			// the failure frame is decoded and cropped here directly.
			if(!TextUtils.isEmpty(list.get(pos).main_img_url)){
				imageLoader.displayImage(list.get(pos).main_img_url, holder.friendImg, options,
						new AnimateFirstDisplayListener());
			}else{
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.frame_x_failed);
				Bitmap cbm = Common.getCircularBitmap(bm);
				
				holder.friendImg.setImageBitmap(cbm);
			}
			
			// A chat opens only when the row has a match number and no fragment tagged "chat"
			// exists. After that, the row is marked "a" so its icon switches to ic_m_u.
			holder.layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(!TextUtils.isEmpty(list.get(pos).anony_match_no)){
						
						Chatting chat = (Chatting) getFragmentManager().findFragmentByTag("chat");
						if(chat == null){
							chat = new Chatting();
							chat.setMainEventListener(mMainListener);
							chat.setSlideMenu(mSlideMenu);
							chat.setBottomText(true);
							chat.setMatchInfo(list.get(pos).anony_match_no,
									list.get(pos).mem_name);
							runFragment(chat, "chat");

							list.get(pos).haschat = "a";
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			// Shows the press overlay while the finger is down and hides it on up or cancel.
			// Returning false lets the click listener below still fire.
			holder.friendImg.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						holder.clickImg.setVisibility(View.VISIBLE);
					}
					
					if(event.getAction() == MotionEvent.ACTION_UP){
						holder.clickImg.setVisibility(View.GONE);
					}
					
					if(event.getAction() == MotionEvent.ACTION_CANCEL){
						holder.clickImg.setVisibility(View.GONE);
					}
					
					return false;
				}
			});
			
			holder.friendImg.setOnClickListener(new OnClickListener(){
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					LogUtils.vv("log1", "클릭1");
					
			        final CharSequence[] items = {getResources().getString(R.string.photo_show_msg),
			        		getResources().getString(R.string.facebook_show_msg)};

					AlertDialog.Builder builder;
			        // On API 11 and above, the dialog uses the Holo light theme.
			        if (android.os.Build.VERSION.SDK_INT >= 11) { // 11~
			            builder = new AlertDialog.Builder(getActivity(),
			                    AlertDialog.THEME_HOLO_LIGHT);
			        } else {
			            builder = new AlertDialog.Builder(getActivity());
			        }

					builder.setItems(items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int item) {
							LogUtils.vv("log1", "item : " + item );
							// Item 0 fetches the other user's photo list and, if it is non-empty
							// and Constants.isShowPhoto is set, opens PhotoShow. Any other item
							// opens fb_link with ACTION_VIEW.
							if(item == 0){
								showUiHoldAnimDlg();
								GetPhotoList photoList = new GetPhotoList(Config.getString("FB_ID"), 
										Config.getString("session_key"),
										list.get(pos).fb_id_other);
								photoList.request(new Callback() {
									
									@Override
									public void onResult(IResource data) {
										// The hold dialog is dismissed before the detach check, so
										// it is not left showing when the fragment has gone.
										dismissUiHoldAnimDlg();
										if(getActivity() == null) return;
										
										if(data.isSuccessed()){
											
											ArrayList<String> photoArry = (ArrayList<String>) data.getList();
											
											if(photoArry.size() > 0){
												if(Constants.isShowPhoto){
													PhotoShow photoShow = new PhotoShow();
													photoShow.setPhotoList(photoArry);
													photoShow.setSlideMenu(mSlideMenu);
													runMenuFragment(photoShow, "photo");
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
								Uri uri = Uri.parse(list.get(pos).fb_link);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}
					});

					final AlertDialog alert = builder.create();
					alert.setCancelable(true);
					alert.show();
				}
			});
			
			holder.cancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// If create_date fails to parse, both values stay 0 and the difference is 0.
					// With cancel_deny_sec "300", for example, 0 < 300 and the deny dialog is
					// shown.
					long sTime = 0;
					long CurrentTime = 0;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.getDefault());
					try {
						Date d = sdf.parse(list.get(pos).create_date);
						sTime = d.getTime() / 1000;
						CurrentTime = System.currentTimeMillis() / 1000;
					
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					LogUtils.vv("temp", "cancel_deny_sec:" + list.get(pos).cancel_deny_sec + " : " + Math.abs( (CurrentTime - sTime) ));
					// Unlike getView, this compares the signed elapsed seconds. Inside the window,
					// it shows cancelDenyMsg, which is taken from the last like-list response.
					if((CurrentTime - sTime) < Integer.parseInt(list.get(pos).cancel_deny_sec) ){
						SimpleDialogs.createCustomDialog(
								getActivity(), cancelDenyMsg, true, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();
						
					}else{
						// Once the user has ticked the dialog's checkbox (which == 1 stores true),
						// cancels are sent without asking again.
						boolean isCheck2 = Config.getBoolean("propose_send_alert_dlg");
						if(isCheck2){
							apiSetDolike("cancel", pos, null);
						}else{
							
							int read_msg_id = 0;
							if(Config.getString("gender").equalsIgnoreCase("male")){
								read_msg_id = R.string.delete_ready_male;
							}else{
								read_msg_id = R.string.delete_ready_female;
							}
							 
							CustomVerDialog dialog = new CustomVerDialog(getActivity(), R.style.Dialog);
							dialog.setCheckBox(true, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LogUtils.vv("log1", "선택 : " + which);
									if(which == 1){
										Config.put("propose_send_alert_dlg", true);
									}else{
										Config.put("propose_send_alert_dlg", false);
									}
								}
							});
							dialog.setContentMessage(read_msg_id);
							// The first listener sends the cancel request for this position; the
							// second closes the dialog without doing anything.
							dialog.setTwoButtonEvent(2,
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											apiSetDolike("cancel", pos, null);
										}
									}, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
							dialog.show();
						

						}
					}
					
				}
			});
			
			return convertView;
		}
		
		/**
		 * Caches the row's child views in the convertView tag, so rebinding skips findViewById.
		 */
		class ViewHolder{
			RelativeLayout layout;
			ImageView friendImg;
			TextView friendName;
			TextView date;
			ImageButton cancelBtn;
			ImageView clickImg;
			ImageView iconImg;
			TextView message;
		}
		
	}
	
	/**
	 * Adds the fragment over content_frame with a back-stack entry, and does nothing when no
	 * fragment manager is attached. commitAllowingStateLoss lets the commit run after state has
	 * been saved.
	 */
	private void runMenuFragment(Fragment fragment, final String tag){

		if(getFragmentManager() != null){
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.addToBackStack(tag);
			ft.add(R.id.content_frame, fragment, tag)
			.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Same as runMenuFragment but with the open transition and no fragment-manager check.
	 */
	private void runFragment(Fragment fragment, final String tag){

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(tag);
		getFragmentManager().findFragmentByTag(tag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();

	}
	
	
	/**
	 * Orders by the sort string lexicographically, so "10" comes before "9". If either value is
	 * null, the pair counts as equal.
	 */
	Comparator<LikeListData> comparator = new Comparator<LikeListData>() {
		@Override
		public int compare(LikeListData u1, LikeListData u2) {
			if(u1.sort != null && u2.sort != null)
				return u1.sort.compareTo(u2.sort);
			else
				return 0;
		}
	};
	
	/**
	 * Returns true only when every slot holds a row view that is not visible. An array of length
	 * zero also gives true.
	 */
	public boolean isItemEmptyViews(){
		boolean result = true;
		for(int i = 0 ; i < tempView.length ; i++){
			if(tempView[i] == null || tempView[i].getVisibility() == View.VISIBLE){
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived = false;
		Common.isReceiveList = false;
		
		if(mSlideMenu != null){
			mSlideMenu.setSlidingEnabled(true);
		}
	}
	
	/**
	 * Cancels the like for the entry at this adapter position, which is a position in the filtered
	 * list while a filter is active. denyff becomes "1" only when the others_friends setting is
	 * "1". On failure, the error is passed to mMainListener.
	 */
	private void apiSetDolike(String type, final int position, String need){
		final LikeListData item = (LikeListData) mAdapter.getItem(position);
		
		String denyff = "0";
		if(Config.getString("others_friends").equalsIgnoreCase("1")){
			denyff = "1";
		}
		SetDoLike doLike = new SetDoLike(Config.getString("FB_ID"),
				Config.getString("session_key"),
				type,
				item.fb_id_other,
				"",
				need,
				denyff,
				"",
				"",
				"");
		doLike.request(new Callback() {
			
			@Override
			public void onResult(final IResource data) {
				// Locks the same object as apiGetLikeList, so a list refresh cannot replace mList
				// or tempView halfway through this update.
				synchronized (object) {
					
					if(!isAlived){ return; }
					
					if(data.isSuccessed())
					{
						LogUtils.vv("log1", "apiSetDolike success true");
						Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_to_left);
						LogUtils.vv("log1", "postition: " + position);
						// The row must have been drawn for tempView to hold it; otherwise no
						// animation starts on this path.
						LogUtils.vv("log1", "tempView[position]: " + tempView[position]);
						if(tempView[position] != null){
							tempView[position].startAnimation(anim);	
						}
						
						anim.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								
								// Hides the animated row view and takes the entry out of mList and
								// mListTemp, so no later getView shows it again.
								tempView[position].setVisibility(View.GONE);
								mList.remove(item);
								mListTemp.remove(item);
								// Re-created empty at the new size, and redrawn rows fill it
								// again. The emptiness check right after therefore gives true only
								// when mList now has no entries.
								tempView = new View[mList.size()];
								mAdapter.notifyDataSetChanged();

								// The list counts as empty once every recorded row view has been
								// hidden; a null slot in tempView (a row not drawn yet) counts as
								// shown.
								if(isItemEmptyViews()){
									emptyView.setVisibility(View.VISIBLE);
									emptyView.setText(noEmptyStr);
									mListView.setVisibility(View.GONE);
								}else
								{
									emptyView.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}
								
					
								// The local cache row is deleted by the other user's id, so the
								// entry does not come back from the cache on the next visit.
								DBSendLike dbSend = new DBSendLike(getActivity());
								dbSend.open();
								dbSend.deleteRow(item.fb_id_other);
								dbSend.close();
							}
						});
					}else
					{
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						dismissUiHoldAnimDlg();
						
						if(mMainListener != null){
							mMainListener.onResErrorEventCall( mErrorMsg,
									mErrorCode );
						}
						
					}
				}
			}
		});
	}
	
	/**
	 * Empties the table and then inserts every entry in one transaction, so the cache mirrors the
	 * latest server list in its current order.
	 */
	private void insertDB(ArrayList<LikeListData> list){
		DBSendLike dbSend = new DBSendLike(getActivity());
		dbSend.open();
		dbSend.deleteAllDB();
		dbSend.beginTransaction();
		
		for(int i = 0 ; i < list.size() ; i++){
			dbSend.insertDB(list.get(i).fb_id_other,
					list.get(i).mem_name,
					list.get(i).main_img_url,
					list.get(i).create_date,
					list.get(i).haschat,
					list.get(i).anony_match_no,
					list.get(i).fb_link,
					list.get(i).sort, list.get(i).message,
					list.get(i).cancel_deny_msg, list.get(i).cancel_deny_sec);
		}
		
		dbSend.setTransactionSuccessful();
		dbSend.endTransaction();
		dbSend.close();
	}

	boolean isfProgress = true;
	boolean isFade = true;
	/**
	 * type 0 may show the progress dialog and, with bool true, uses notifyDataSetInvalidated;
	 * other combinations use notifyDataSetChanged.
	 */
	private void apiGetLikeList(final boolean bool, final int type){
		
		if(type == 0){
			if(isfProgress){
				showUiHoldAnimDlg();
			}
		}
		
		GetLikeList likeList = new GetLikeList(Config.getString("FB_ID"),
				Config.getString("session_key"),
				"",
				"",
				"");
		likeList.request(new Callback() {
			
			@Override
			public void onResult(final IResource data) {
				
				synchronized (object) {
					if(!isAlived){return;}
					if(data.isSuccessed())
					{
						
						// When rows are already on screen, the no-stub options and no fade are
						// used for this reload, so the images being reloaded show no placeholders
						// or fades. One second later, both are set back to their default.
						if(mList == null){
							setOption(true);
							isFade = true;
						}else{
							if(mList.size() > 0){
								setOption(false);
								isFade = false;
							}else{
								setOption(true);
								isFade = true;
							}
						}
						if(isfProgress){
							dismissUiHoldAnimDlg();	
						}
						
						// The server list replaces mList and the adapter's list. Any text in the
						// filter box is not applied to the new list until it changes.
						mList = (ArrayList<LikeListData>) data.getList();
						mAdapter.setList(mList);
						tempView = new View[mList.size()];	
						if(bool){
							if(type == 0){
								mAdapter.notifyDataSetInvalidated();	
							}else{
								mAdapter.notifyDataSetChanged();
							}
							
						}else{
							mAdapter.notifyDataSetChanged();	
						}
						
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								isFade = true;
								setOption(isFade);
							}
						}, 1000);
						
						try{
							// Sorted in place after the notify; because the adapter holds this
							// same object, later redraws and insertDB use the sorted order.
							Collections.sort(mList, comparator);	
						}catch(Exception e){
							
						}
						
						insertDB(mList);
						
						GetLikeList result = (GetLikeList) data;
						// Kept for later: apiSetDolike shows noEmptyStr when the last row is
						// cancelled, and the cancel button shows cancelDenyMsg.
						noEmptyStr = result.no_result_msg;
						cancelDenyMsg = result.cancel_deny_msg;
						cancelDenySec = result.cancel_deny_sec;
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
						
						// Falls back to the no_search_friend text when the server sent no message,
						// so the filter's empty state still shows some text.
						if(TextUtils.isEmpty(emptyView.getText().toString())){
							emptyView.setText(R.string.no_search_friend);
						}
						
						LogUtils.vv("log1", "좋아한 친구수 : "  + mList.size() );
						
					}else{
						dismissUiHoldAnimDlg();
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						if(mMainListener != null){
							mMainListener.onResErrorEventCall( mErrorMsg,
									mErrorCode );
						}
					}
				}
			}
		});
	}
	

	/**
	 * Fades an image in only when isFade is set and the URI is not yet in this listener's set,
	 * then replaces the shown image with a circular copy.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay && isFade) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}
				
				LogUtils.vv("temp", "이미지 로드 완료");
				// Reads the bitmap back from the view's drawable, which must be a BitmapDrawable
				// for the cast to succeed.
				BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view).getDrawable();
				Bitmap bm = drawable.getBitmap();
				Bitmap cbm = Common.getCircularBitmap(bm);
				imageView.setImageBitmap(cbm);
			}
		}
	}
	
	public ProposeSend(){
		isAlived = true;
	}

	/**
	 * Plays page_out on the main layout; this does nothing before onActivityCreated has found the
	 * layout.
	 */
	public void outAnimation(){
		LogUtils.vv("log1", "out anim" );
		if(mMainLayout1 != null){
			mMainLayout1.startAnimation(mOutAnim);
		}
	}
	
	/**
	 * isStartAnim is true while page_in runs, which blocks startAnimation from restarting it. At
	 * the end, the top back-stack entry is popped.
	 */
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
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};
	
	/**
	 * mSlideMenu must already be set through setSlideMenu, because sliding is re-enabled even when
	 * the animation is skipped.
	 */
	public void startAnimation(){
		if(!isStartAnim && mMainLayout1 != null){
			mMainLayout1.startAnimation(mStartAnim);	
		}
		
		mSlideMenu.setSlidingEnabled(true);
	}
}
