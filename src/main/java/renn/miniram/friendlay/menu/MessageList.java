/*
 * Shows the list of received messages, lets the user tick rows and send the ticked message numbers
 * to the server, then reloads the list. onActivityCreated restores the session from the local
 * database if needed, binds the title bar, list and buttons, and 500 ms later calls
 * apiGetMessageList. Both API callbacks lock the same object and either fill MessageAdapter or
 * pass the error to MainEventListener. Tick state lives on each MessageListData item, so the
 * header checkbox, the row checkboxes and the send button all read and write the same flags.
 * Tapping a row's photo offers a photo viewer or the Facebook profile.
 */
package renn.miniram.friendlay.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import renn.miniram.friendlay.PhotoShow;
import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.GetMessageList;
import renn.miniram.friendlay.api.GetPhotoList;
import renn.miniram.friendlay.api.SetCandyOk;
import renn.miniram.friendlay.api.data.MessageListData;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class MessageList extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Passed to PhotoShow when the photo viewer is opened from a row's photo.
	 */
	private SlidingMenu mSlideMenu;
	/**
	 * Gets candy counts and server errors; every call checks it for null because it may never be
	 * set.
	 */
	private MainEventListener mMainListener;
	private RelativeLayout mMainLayout;
	private Animation mOutAnim, mStartAnim;
	/**
	 * Holds the single instance that newInstance hands out.
	 */
	public static MessageList fOne;
	/**
	 * Filled from a failed API result just before it is passed to mMainListener.
	 */
	private String mErrorCode, mErrorMsg;
	ArrayList<MessageListData> list = new ArrayList<MessageListData>();
	/**
	 * Allocated in setInitResources, but the adapter takes its rows from setList.
	 */
	public ArrayList<MessageListData> mList;
	public MessageAdapter mAdapter;
	public ListView mListView;
	public RelativeLayout topLayout;
	public TextView emptyView;
	public Button multiSend;
	public CheckBox multiCheck;
	public boolean isAlived =false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Lock shared by the SetCandyOk and GetMessageList callbacks, so their handlers run one at a
	 * time.
	 */
	private Object object = new Object();
	LinearLayout.LayoutParams params;

	/**
	 * isAlived becomes true at construction and on each showing (onActivityCreated), false in
	 * onDestroy; the API callbacks check it before touching views.
	 */
	public MessageList() {
		isAlived = true;
	}

	/**
	 * Creates the fragment on the first call and returns the same object on every later call.
	 */
	public static MessageList newInstance() {
		if (fOne == null) {
			fOne = new MessageList();
		}
		return fOne;
	}

	public void setObject(Object data) {
	}

	/**
	 * mMainLayout is bound only in onActivityCreated, so an earlier call does nothing.
	 */
	public void outAnimation() {
		LogUtils.vv("log1", "out anim");
		if(mMainLayout!=null)
		mMainLayout.startAnimation(mOutAnim);
	}

	/**
	 * True from the start to the end of mStartAnim, so startAnimation does not restart an
	 * animation that is already running.
	 */
	boolean isStartAnim;
	public void startAnimation() {
		if(!isStartAnim&&mMainLayout!=null)
		mMainLayout.startAnimation(mStartAnim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are found later through getActivity().findViewById, so this layout must be
		// attached before onActivityCreated looks them up.
		View v = inflater.inflate(R.layout.frag_message_list, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;

		// If either the session key or the FB id is missing from Config, all three values are
		// reloaded from the stored database row. If there is no row, Config is left unchanged.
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

		// Must be bound before setInitDatas, which posts the delayed fetch on this view.
		mMainLayout = (RelativeLayout) getActivity().findViewById(
				R.id.layout_message);

		// The stub, empty-URI and failure cases all show the same placeholder. RGB_565 uses 2
		// bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.frame_s_failed)
				.showImageForEmptyUri(R.drawable.frame_s_failed)
				.showImageOnFail(R.drawable.frame_s_failed).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// setInitResources must run first because the delayed fetch in setInitDatas writes into
		// mAdapter, topLayout, emptyView and multiSend.
		setInitResources();
		setInitDatas();
		
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		mStartAnim.setAnimationListener(startOkComplete);
	}

	
	/**
	 * When the entry animation ends it pops the back stack, so startAnimation also closes the top
	 * fragment.
	 */
	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};
	
	private void setInitDatas() {
		// A gender of "male" shows the female background, and any other value shows the male one.
		if (Config.getString("gender").equalsIgnoreCase("male")) {
			((ImageView) getActivity().findViewById(R.id.friend_bg_image))
					.setImageResource(R.drawable.bg_female);
		} else {
			((ImageView) getActivity().findViewById(R.id.friend_bg_image))
					.setImageResource(R.drawable.bg_male);
		}
		// The first fetch waits 500 ms and runs on the UI thread through mMainLayout's handler.
		mMainLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				apiGetMessageList();
			}
		}, 500L);
	}

	private void setInitResources() {
		setTitleViews();
		mList = new ArrayList<MessageListData>();
		mListView = (ListView) getActivity().findViewById(R.id.message_list_listview);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);

		topLayout = (RelativeLayout) getActivity().findViewById(R.id.message_top_layout);
		emptyView = (TextView) getActivity().findViewById(R.id.messge_empty_ms);
		multiSend = (Button) getActivity().findViewById(R.id.message_check_send);
		multiCheck = (CheckBox) getActivity().findViewById(R.id.message_check);

		// If no row is ticked, a toast is shown and nothing is sent. Otherwise the ticked message
		// numbers are joined with "^" and sent through apiSetCandyOk.
		multiSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.vv("temp", "센드 ");
				if (!mAdapter.isOneCheck()) {
					Toast.makeText(getActivity(), "not check", Toast.LENGTH_SHORT).show();
				} else {
					StringBuffer reqMessageNo = mAdapter.getCheckMessageNo();
					LogUtils.vv("temp", "reqMessageNo : " + reqMessageNo);
					apiSetCandyOk(reqMessageNo.toString());
				}
			}
		});

		// Sets or clears isCheck on every row, then redraws so getView pushes the flags into the
		// row checkboxes.
		multiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (mAdapter != null) {
						mAdapter.allCheck();
						mAdapter.notifyDataSetChanged();
					}
				} else {
					if (mAdapter != null) {
						mAdapter.resetCheck();
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void updateViews() {

	}

	public void setSlideMenu(SlidingMenu slideMenu) {
		mSlideMenu = slideMenu;
	}

	public void setMainEventListener(MainEventListener l) {
		mMainListener = l;
	}

	/**
	 * Sets up the title bar shared with other screens: shows the title, menu and candy buttons and
	 * hides the single-list, back and bug buttons.
	 */
	public void setTitleViews() {
		TextView title = (TextView) getActivity().findViewById(R.id.t_title);
		title.setText(R.string.received_msg);
		title.setVisibility(View.VISIBLE);

		RelativeLayout title_layout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		// Returning true consumes every touch on the bar, so touches never reach the views beneath
		// it.
		title_layout.setOnTouchListener(new View.OnTouchListener() {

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
		// The back button is hidden here but still routed to onClick.
		t_back.setOnClickListener(this);

		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);

		RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
	}

	public void setTitle(int titleid) {
		TextView title = (TextView) getActivity().findViewById(R.id.t_title);
		title.setText(titleid);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and other ids are ignored.
		switch (v.getId()) {
		case R.id.t_menu_back:
			LogUtils.vv("log1", "back");
			getActivity().onBackPressed();
			break;

		default:
			break;
		}
	}

	public void onDestroy() {
		super.onDestroy();
		isAlived = false;
	}

	/*
	 * api call
	 */
	public void apiSetCandyOk(String message_no) {
		// The hold dialog stays up until the callback dismisses it.
		showUiHoldAnimDlg();
		SetCandyOk canOk = new SetCandyOk(Config.getString("FB_ID"),
				Config.getString("session_key"), message_no);
		// On success, the new candy count, timer and refill seconds go to the listener and the
		// list is fetched again. For example, "12^15^" asks the server to handle messages 12 and
		// 15.
		canOk.request(new AbstractResource.Callback() {
			
			@Override
			public void onResult(IResource data) {
				// Locks the same object as the list callback, so this result is not handled while
				// the list callback is running.
				synchronized (object) {
				dismissUiHoldAnimDlg();
				if (data.isSuccessed()) {

					SetCandyOk result = (SetCandyOk) data;
					if (mMainListener != null) {
						mMainListener.onTimerTaskCall(result.candy_count,
								result.candy_timer, result.refill_sec, true);
					}
					LogUtils.vv("log1", "캔디개수 : " + result.candy_count);
					LogUtils.vv("log1", "타이머 : " + result.candy_timer);
					LogUtils.vv("log1", "리필 : " + result.refill_sec);
					apiGetMessageList();
				} else {
					dismissUiHoldAnimDlg();
					mErrorCode = data.getErrorCode();
					mErrorMsg = data.getErrorMsg();
					if (mMainListener != null) {
						mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
					}
				}
			}
		}
		});
	}

	public void apiGetMessageList() {
		showUiHoldAnimDlg();
		GetMessageList message = new GetMessageList(Config.getString("FB_ID"),
				Config.getString("session_key"));
		message.request(new AbstractResource.Callback() {

			@Override
			public void onResult(IResource data) {
				synchronized (object) {
					// A response that arrives after onDestroy is dropped without touching any
					// views.
					if(isAlived){
					if (data.isSuccessed()) {
						dismissUiHoldAnimDlg();
						GetMessageList result = (GetMessageList) data;
						// The adapter keeps the result's list itself, so tick flags are read and
						// written on those same items.
						mAdapter.setList(result.mList);
						mAdapter.notifyDataSetInvalidated();

						// An empty result hides the header and send button and shows the server's
						// no-result text. Otherwise the list controls are shown.
						if (result.mList.size() == 0) {
							topLayout.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setText(result.no_result_msg);

							multiSend.setVisibility(View.GONE);
						} else {
							topLayout.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
							multiSend.setVisibility(View.VISIBLE);
						}
						// A second redraw 100 ms later repaints the rows after the invalidate
						// above.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						}, 100L);
					} else {
						dismissUiHoldAnimDlg();
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						if (mMainListener != null) {
							mMainListener.onResErrorEventCall(mErrorMsg,
									mErrorCode);
						}
					}
				}
			}
			}
		});
	}

	/**
	 * Adapter over the current message rows. It inflates list_item_message, binds text, date,
	 * photo and checkbox, and keeps tick state on the row items.
	 */
	class MessageAdapter extends BaseAdapter {

		ArrayList<MessageListData> list = new ArrayList<MessageListData>();
		boolean isCheckMode;

		public void setList(ArrayList<MessageListData> mListTemp) {
			list = mListTemp;
		}

		public ArrayList<MessageListData> getList() {
			return list;
		}

		@Override
		public int getCount() {
			LogUtils.vv("log1", "list.size: " + list.size());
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

		public void setCheckMode(boolean bool) {
			isCheckMode = bool;
		}

		public void resetCheck() {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).isCheck = false;
			}
		}

		public void allCheck() {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).isCheck = true;
			}
		}

		/**
		 * Stops at the first ticked row. An empty list returns false.
		 */
		public boolean isOneCheck() {
			boolean isCheck = false;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isCheck) {
					isCheck = true;
					break;
				}
			}
			return isCheck;
		}

		/**
		 * Appends each ticked message_no followed by "^". For example, ticked rows 3 and 7 give
		 * "3^7^", and no ticked rows give an empty buffer.
		 */
		public StringBuffer getCheckMessageNo() {
			StringBuffer reqMessageNo = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isCheck) {
					reqMessageNo.append(list.get(i).message_no).append("^");
				}
			}
			return reqMessageNo;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Final copy captured by the row's listeners, which therefore act on the position
			// bound in this call.
			final int pos = position;
			final ViewHolder holder;
			// Reuses recycled rows through the ViewHolder stored in the view's tag, and inflates
			// only when no view is given.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.list_item_message, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.message_layout);
				holder.friendImg = (ImageView) convertView.findViewById(R.id.message_image);
				holder.body = (TextView) convertView.findViewById(R.id.message_body);
				holder.date = (TextView) convertView.findViewById(R.id.message_date);
				holder.check = (CheckBox) convertView.findViewById(R.id.message_bt_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.body.setText(list.get(pos).body);
			
		    	// Expects create_date like 2000-01-31T09:30:00+0000 (the pattern's Z is an RFC 822
		    	// offset). If parsing fails, the stack trace is printed and the date text is not
		    	// set.
		    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.getDefault());
			Date d;
			try {
				d = sdf.parse(list.get(pos).create_date);
				holder.date.setText(d.toLocaleString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// The last row gets the rounded bottom background, and every other row gets the plain
			// box.
			if( pos == list.size()-1){
				holder.layout.setBackgroundResource(R.drawable.basic_bg_bottom);
			}else{
				holder.layout.setBackgroundResource(R.drawable.bg_box_b);
			}
			// Rows with a URL load through the image loader, which rounds the image in
			// AnimateFirstDisplayListener. Rows without one get the placeholder, rounded here.
			if (!TextUtils.isEmpty(list.get(pos).main_img_url)) {

				imageLoader.displayImage(list.get(pos).main_img_url,
						holder.friendImg, options,new AnimateFirstDisplayListener());
			} else {
				Bitmap bm = BitmapFactory.decodeResource(
						getResources(), R.drawable.frame_s_failed);
				Bitmap cbm = Common.getCircularBitmap(bm);
				holder.friendImg.setImageBitmap(cbm);
			}

			// 체크박스 설정
			holder.check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							if (isChecked) {
								list.get(pos).isCheck = true;
							} else {
								list.get(pos).isCheck = false;
							}
						}
					});

			// 리스트 클릭시 체크박스 발생
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row toggles the checkbox, which fires its listener
					// and updates isCheck.
					holder.check.performClick();
				}
			});

			// Opens a two-item dialog: item 0 loads the other user's photos, and item 1 opens
			// their Facebook page.
			holder.friendImg.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					CharSequence[] items = {
							getResources().getString(R.string.photo_show_msg),
							getResources().getString(R.string.facebook_show_msg) };
					AlertDialog.Builder builder;
					// The Holo Light dialog theme needs API 11 (Honeycomb) or later, and older
					// devices get the default builder.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						builder = new AlertDialog.Builder(getActivity(),
								AlertDialog.THEME_HOLO_LIGHT);
					} else {
						builder = new AlertDialog.Builder(getActivity());
					}
					builder.setItems(items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									if (item == 0) {
										if (!TextUtils
												.isEmpty(list.get(pos).fb_id_other)) {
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
															dismissUiHoldAnimDlg();
															// The fragment may have been detached while the
															// request ran, and the code below needs the
															// activity.
															if (getActivity() == null)
																return;
															if (data
																	.isSuccessed()) {
																ArrayList<String> photoArry = (ArrayList<String>) data
																		.getList();
																if (photoArry.size() > 0) {
																	// Photos open only when Constants.isShowPhoto is
																	// set. Otherwise a non-empty result does nothing.
																	if (Constants.isShowPhoto) {
																		final PhotoShow photoShow = new PhotoShow();
																		photoShow.setSlideMenu(mSlideMenu);
																		photoShow.setPhotoList(photoArry);
																		// The transaction is built now and committed 400 ms
																		// later. commitAllowingStateLoss keeps the commit
																		// from throwing if the activity's state was saved
																		// during the wait.
																		final FragmentTransaction ft = getFragmentManager()
																				.beginTransaction();
																		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
																		ft.addToBackStack("photo");
																		new Handler()
																				.postDelayed(
																						new Runnable() {

																							@Override
																							public void run() {
																								ft.add(
																										R.id.content_frame,
																										photoShow,
																										"photo")
																										.commitAllowingStateLoss();
																							}
																						},
																						400L);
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

										}
									} else if (item == 1) {
										// Both the other user's id and link are needed to build
										// the Facebook intent, and otherwise the tap does nothing.
										if (!TextUtils
												.isEmpty(list.get(pos).fb_id_other)
												&& !TextUtils
														.isEmpty(list.get(pos).fb_link)) {
											Intent facebookIntent = Common.getOpenFacebookIntent(
													getActivity(), list.get(pos).fb_id_other, list.get(pos).fb_link);
											 startActivity(facebookIntent); 
											 
										}
									}
								}
							});
					AlertDialog alert = builder.create();
					alert.setCancelable(true);
					// Any exception from show is swallowed, and no dialog appears.
					try {
						alert.show();
					} catch (Exception e) {

					}
				}
			});
			// The checkbox listener was replaced above, so this setChecked fires the listener for
			// this row and writes back the same value. A recycled row's old position is not
			// touched.
			if (list.get(pos).isCheck) {
				holder.check.setChecked(true);
			} else {
				holder.check.setChecked(false);
			}

			return convertView;
		}

		/**
		 * Caches the row's child views in the convertView tag so findViewById runs only when a row
		 * is first inflated.
		 */
		class ViewHolder {
			RelativeLayout layout;
			TextView body, date;
			ImageView friendImg;
			CheckBox check;
		}
	}
	
	
	/**
	 * Fades an image in the first time its URI is shown, then replaces it with a circular copy.
	 * getView creates a new listener for each displayImage call, so each instance starts with an
	 * empty displayedImages list.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
				// The loader has already set the loaded image on the view, so its drawable is read
				// back as a BitmapDrawable, rounded, and set again.
				BitmapDrawable draw = (BitmapDrawable) ((ImageView) view)
						.getDrawable();
				Bitmap bm = draw.getBitmap();
				Bitmap cbm = Common.getCircularBitmap(bm);

				imageView.setImageDrawable(new BitmapDrawable(cbm));
			}
		}
	}

	
}
