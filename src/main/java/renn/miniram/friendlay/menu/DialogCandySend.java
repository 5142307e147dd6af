/*
 * Shows a dialog listing friends with checkboxes so the user can pick some and send them candy. On
 * construction the layout is inflated, every row is pre-checked through a simulated tap on the
 * select-all button, and a stored session row may be rewritten once. A send tap joins the checked
 * ids with "^" and posts them through SetReqSuccess. On success it refreshes the list through
 * Get4List, and on failure it retries. Each request gets up to three attempts before the last
 * error goes to the MainEventListener. Closing, and every send tap, plays a scale-out animation
 * whose end dismisses the dialog.
 */
package renn.miniram.friendlay.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.Get4List;
import renn.miniram.friendlay.api.SetReqSuccess;
import renn.miniram.friendlay.api.data.FBListData;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.BaseDialog;
import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.util.AnimUtils;

public class DialogCandySend extends BaseDialog {
	private Context mContext;
	public TextView mTopText;
	private LayoutInflater mInflater;

	public LinearLayout mMainDlgLayout1;
	public RelativeLayout mMainDlgLayout2;

	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Shared by reference with the adapter after setList, so select-all writes and checkbox writes
	 * land on the same FBListData items.
	 */
	public ArrayList<FBListData> mList = new ArrayList<FBListData>();
	public CandySendAdapter mAdapter;
	public ListView mListView;

	private DialogInterface.OnClickListener mPositiveClickListener;
	private DialogInterface.OnClickListener mNeutralClickListener;
	private DialogInterface.OnClickListener mNegativeClickListener;

	public LinearLayout mCheckAllBtn;
	/**
	 * Toggled on every select-all tap; because the constructor taps once, it starts true with all
	 * rows checked.
	 */
	private boolean isCheckClick;
	public RelativeLayout mSendCandyBtn;
	public RelativeLayout mSendCandyBtn2;
	public TextView sendText;
	public ImageView checkImg;
	/**
	 * Filled on each send tap and read later by the success toast to show how many friends were
	 * sent candy.
	 */
	public ArrayList<String> sendFbIds = new ArrayList<String>();
	private Animation mOutAnim;
	/**
	 * True only while mOutAnim runs; the close and send handlers check it so repeated taps do not
	 * restart the out animation.
	 */
	boolean isStartAnim;

	/**
	 * Set by the last failed request and passed to onResErrorEventCall once a retry count reaches
	 * zero.
	 */
	public String mErrorMsg;
	public String mErrorCode;

	public DialogCandySend(Context context, int theme) {
		super(context, theme);
		initDialogLayout(context);
	}

	/**
	 * Only this constructor assigns mList before initDialogLayout; the other two start with an
	 * empty list.
	 */
	public DialogCandySend(Context context, ArrayList<FBListData> list) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mList = list;
		initDialogLayout(context);
	}

	protected DialogCandySend(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialogLayout(context);
	}

	public void setList(ArrayList<FBListData> list) {
		mList = list;
	}

	@Override
	public void setTitle(int titleId) {
	}

	@Override
	public void setTitle(CharSequence title) {
	}

	public void setIcon(int iconId) {
	}

	/**
	 * Any exception from super.show() is discarded, so showing never throws to the caller and the
	 * dialog simply stays hidden.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {

		}
	}

	private MainEventListener mMainListener;

	public void setMainEventListener(MainEventListener myMainEventListener) {
		this.mMainListener = myMainEventListener;
	}

	private void initDialogLayout(Context context) {
		this.mContext = context;

		// Missing, empty or failed photo URLs all fall back to the same frame_s_failed image;
		// RGB_565 drops alpha to halve bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.frame_s_failed)
				.showImageForEmptyUri(R.drawable.frame_s_failed)
				.showImageOnFail(R.drawable.frame_s_failed)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		View layout = getLayoutInflater().inflate(R.layout.dialog_candy_send,
				null);
		// A transparent window background leaves only the inflated layout visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(layout);

		mMainDlgLayout1 = (LinearLayout) findViewById(R.id.dlg_send_candy_layout1);
		mMainDlgLayout2 = (RelativeLayout) findViewById(R.id.dlg_send_candy_layout2);
		mTopText = (TextView) findViewById(R.id.dlg_send_candy_top_text);

		mCheckAllBtn = (LinearLayout) findViewById(R.id.dlg_send_candy_checkall);
		mSendCandyBtn = (RelativeLayout) findViewById(R.id.dlg_send_candy_bt);
		mSendCandyBtn2 = (RelativeLayout) findViewById(R.id.dlg_send_candy_bt2);
		checkImg = (ImageView) findViewById(R.id.candy_list_send_bt_check_img);
		sendText = (TextView) findViewById(R.id.dlg_sned_candy_text);

		LogUtils.vv("log1", "캔디보내기 팝업");
		mOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_out3);
		mOutAnim.setAnimationListener(this.startOkComplete);

		mListView = (ListView) findViewById(R.id.dlg_send_candy_listview);
		mAdapter = new CandySendAdapter();
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);

		// 전체선택 버튼
		mCheckAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch reads the flag before it flips at the end, so the first tap checks
				// every row and the second unchecks them.
				if (!isCheckClick) {
					mCheckAllBtn.setBackgroundResource(R.drawable.bt_05_p);
					checkImg.setImageResource(R.drawable.bt_05check_p);
					for (int i = 0; i < mList.size(); i++) {
						mList.get(i).isCheck = true;
					}
					mAdapter.notifyDataSetChanged();
				} else {
					mCheckAllBtn.setBackgroundResource(R.drawable.bt_05);
					checkImg.setImageResource(R.drawable.bt_05check);
					for (int i = 0; i < mList.size(); i++) {
						mList.get(i).isCheck = false;
					}
					mAdapter.notifyDataSetChanged();
				}

				isCheckClick = !isCheckClick;
			}
		});

		// 닫기 버튼
		ImageView closeBtn = (ImageView) findViewById(R.id.dlg_send_candy_img_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Ignores taps while the out animation is running; its end listener dismisses the
				// dialog.
				if (!isStartAnim) {
					mMainDlgLayout2.startAnimation(mOutAnim);
				}
			}
		});

		// Runs once per isRunOn cycle: the flag is cleared at the end so later dialogs skip the
		// save. getDBData runs before deleteAllDB, so the stored guide flags carry over into the
		// new row.
		if (Constants.isRunOn == true) {
			LogUtils.vv("log1", "캔디보내기에서 savetime 저장");
			DBProvider db = new DBProvider(mContext);
			db.open();

			// data stays null if getDBData finds nothing; then the table is emptied and no row is
			// reinserted.
			DBData data = null;
			if (db != null) {
				data = db.getDBData();
			}
			db.deleteAllDB();
			if (data != null) {
				// The save time is the current epoch milliseconds as a string; the other fields
				// are read back from Config.
				db.insertDB(Config.getString("FB_ID"),
						Config.getString("session_key"),
						(System.currentTimeMillis() / 1) + "",
						Config.getString("facebook_token"),
						Config.getString("API_SERVER_URL"),
						Config.getString("others_friends"),
						data.show_guide1, data.show_guide2);
			}
			db.close();
			Constants.isRunOn = false;
		}

		AnimUtils.scaleIn(mMainDlgLayout2, 200);
		// Runs the select-all handler once, so isCheckClick becomes true and every row in mList is
		// checked before display.
		mCheckAllBtn.performClick();
		setMenuBlingBtn(mSendCandyBtn2, true);
	}

	/** bling 버튼 표시/해제 */
	public void setMenuBlingBtn(View view, boolean b) {
		// true shows the view and attaches the menu_bling animation; false hides it with GONE and
		// clears any animation.
		if (b) {
			view.setVisibility(View.VISIBLE);
			view.setAnimation(AnimationUtils
					.loadAnimation(mContext, R.anim.menu_bling));
		} else {
			view.setVisibility(View.GONE);
			view.clearAnimation();
		}
	}

	/**
	 * Loops forever: a 500 ms scale from 0.8 to 1.1, then after 400 ms a 400 ms settle back to
	 * 1.0, then a 500 ms pause before calling itself again.
	 */
	private void setSendTextAnim(final View view) {// 애니메이션
		AnimUtils.scaleInOver3(view, 500, 0.8f, 1.1f, 1.0f, 1.0f, null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AnimUtils.scaleInOver3(view, 400, 1.1f, 1.0f, 1.0f, 1.0f,
						new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										setSendTextAnim(view);
									}
								}, 500);
							}
						});
			}
		}, 400);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};

	public void setSendListener(DialogInterface.OnClickListener onClickListener) {
		// A null listener leaves the send button without a click handler.
		if (onClickListener != null) {
			this.mNegativeClickListener = onClickListener;
			mSendCandyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caller's listener fires with BUTTON_NEGATIVE on every send tap, before
					// the checked count is tested.
					mNegativeClickListener.onClick(DialogCandySend.this,
							DialogInterface.BUTTON_NEGATIVE);
					if (mAdapter.getCheckedCount() <= 0) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.no_fackbook_select),
								Toast.LENGTH_SHORT).show();
					} else {
						sendFbIds.clear();
						StringBuilder ids = new StringBuilder();
						for (FBListData data : mAdapter.getList()) {
							if (data.isCheck) {
								sendFbIds.add(data.fb_id_other);
								// Each id is followed by a caret, so checked ids a and b give
								// "a^b^".
								ids.append(data.fb_id_other).append("^");
							}
						}
						// The 3 is the attempt budget: failures call again with 3, 2 and 1, and
						// count 0 reports the stored error.
						apiSendFbIds(ids.toString(), 3);
					}

					// The out animation starts whether or not anything was sent, so the dialog
					// closes while requests are still in flight.
					if (!isStartAnim) {
						mMainDlgLayout2.startAnimation(mOutAnim);
					}
				}
			});

		}
	}

	/**
	 * 선택된 아이디들을 api서버로 보냅니다.
	 */
	private void apiSendFbIds(final String ids, final int count) {
		LogUtils.vv("log1", "보낼 ids: " + ids);
		// Reached only after three failed attempts; it reports the error from the last failure.
		if (count == 0) {
			if (mMainListener != null) {
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			}
		} else {
			SetReqSuccess reqSussess = new SetReqSuccess(
					Config.getString("FB_ID"),
					Config.getString("session_key"), ids);
			reqSussess.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
					if (data.isSuccessed()) {
						LogUtils.vv("log1", "캔디보내기 완료후 서버응답 완료. 캔디충전됨");
						SetReqSuccess result = (SetReqSuccess) data;
						// The shown amount is sendFbIds.size(): the ids the send button collected.
						String candyPlusMsg = String.format(mContext
								.getResources().getString(R.string.candy_plus),
								sendFbIds.size());
						Toast.makeText(mContext, candyPlusMsg,
								Toast.LENGTH_SHORT).show();
						if (mMainListener != null) {
							// Hands the server's new candy count, timer and refill seconds to the
							// main listener to restart its timer.
							mMainListener.onTimerTaskCall(result.candy_count,
									result.candy_timer, result.refill_sec, true);
						}

						// Starts the list refresh with its own three-attempt budget.
						apiGetCandySendList(3);
					} else {
						mErrorMsg = data.getErrorMsg();
						mErrorCode = data.getErrorCode();
						// Retries with the same id string and one fewer attempt.
						apiSendFbIds(ids, count - 1);
					}
				}
			});
		}
	}

	/**
	 * 캔디 보내기 리스트를 api서버로 요청
	 */
	private void apiGetCandySendList(final int count) {
		// Uses the same retry scheme as apiSendFbIds, with its own three attempts, and reports
		// through onResErrorEventCall at zero.
		if (count == 0) {
			if (mMainListener != null) {
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			}
		} else {
			Get4List list4req = new Get4List(
					Config.getString("FB_ID"),
					Config.getString("session_key"), "0",
					"5");
			list4req.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
					if (data.isSuccessed()) {
						// The server list replaces mList and the adapter list; the select-all flag
						// and button images keep their previous state.
						mList = (ArrayList) data.getList();
						mAdapter.setList(mList);
						mAdapter.notifyDataSetInvalidated();
						Get4List list = (Get4List) data;

						// An empty refreshed list closes the dialog directly, without the out
						// animation.
						if (mList.size() == 0) {
							dismiss();
						}
					} else {
						mErrorMsg = data.getErrorMsg();
						mErrorCode = data.getErrorCode();
						apiGetCandySendList(count - 1);
					}
				}
			});
		}
	}

	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Remembers which URIs this listener has already faded in, so the 300 ms fade runs once
		 * per URI for that listener.
		 */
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
				// Reads back the bitmap the loader just placed in the view, then shows the version
				// returned by Common.getCircularBitmap instead.
				BitmapDrawable drawable = ((BitmapDrawable) ((ImageView) view)
						.getDrawable());
				Bitmap bitmap = drawable.getBitmap();
				Bitmap cbm = Common.getCircularBitmap(bitmap);
				imageView.setImageBitmap(cbm);
			}
		}
	}

	/**
	 * Binds FBListData rows to recycled item views; the isCheck flag on each item is the only
	 * selection state.
	 */
	class CandySendAdapter extends BaseAdapter {

		ArrayList<FBListData> list = new ArrayList<FBListData>();

		public CandySendAdapter() {
		}

		public void setList(ArrayList<FBListData> mListTemp) {
			list = mListTemp;
		}

		public ArrayList<FBListData> getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;
			ViewHolder holder;

			// Inflates and caches the child views in a ViewHolder only for new rows; recycled rows
			// reuse the tagged holder.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.list_item_candy_send, null);
				holder = new ViewHolder();
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.candy_send_layout);
				holder.friendImg = (ImageView) convertView
						.findViewById(R.id.candy_send_image);
				holder.friendName = (TextView) convertView
						.findViewById(R.id.candy_send_name);
				holder.checkView = (CheckBox) convertView
						.findViewById(R.id.candy_send_x_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.friendName.setText(list.get(pos).mem_name); // 이름설정

			// Rows with an empty image URL start no load, so a recycled view can keep the previous
			// row's photo.
			if (!TextUtils.isEmpty(list.get(pos).main_img_url)) {
				imageLoader.displayImage(list.get(pos).main_img_url,
						holder.friendImg, options,
						new AnimateFirstDisplayListener());
			}

			// The listener is replaced before setChecked runs; otherwise a recycled checkbox's old
			// listener would write the new state into the item it showed before.
			holder.checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view,
						boolean isChecked) {
					if (isChecked) {
						list.get(pos).isCheck = true;
					} else {
						list.get(pos).isCheck = false;
					}
				}
			});

			// Restores the stored state onto the reused checkbox; the listener set just above
			// writes the same value back.
			if (list.get(pos).isCheck) {
				holder.checkView.setChecked(true);
			} else {
				holder.checkView.setChecked(false);
			}

			return convertView;
		}

		/** 몇개가 check되어있는지 갯수 리턴 */
		public int getCheckedCount() {
			// Counts across the adapter's current list; the send handler treats zero as nothing
			// selected and shows a toast.
			int count = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isCheck) {
					count++;
				}
			}
			LogUtils.vv("log1", "checked count: " + count);
			return count;
		}

		class ViewHolder {
			TextView friendName;
			CheckBox checkView;
			LinearLayout layout;
			ImageView friendImg;
		}
	}

	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		// Hides the outer layout and dismisses when the scale-out ends, then clears the flag so
		// the guards accept taps again.
		public void onAnimationEnd(Animation animation) {
			mMainDlgLayout1.setVisibility(View.GONE);
			dismiss();
			isStartAnim = false;
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}
	};
}
