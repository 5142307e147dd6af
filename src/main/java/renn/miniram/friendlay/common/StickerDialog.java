/*
 * Translucent dialog that shows a grid of sticker images and reports the name of the tapped
 * sticker to a Chatting.StickerCallbackListener. Every constructor runs initDialogLayout, which
 * picks one of two parallel sets: the m_ arrays when the stored gender is male, and the f_ arrays
 * otherwise. It then attaches a GridAdapter that reads the chosen id and name arrays by position.
 * Tapping a sticker sends the name at the same index to the listener and closes the dialog.
 * Tapping the outer layout or the close area also dismisses it.
 */
package renn.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.menu.Chatting;
import renn.miniram.gaf.base.BaseDialog;
import renn.miniram.gaf.base.LogUtils;
import renn.miniram.gaf.util.AnimUtils;

public class StickerDialog extends BaseDialog implements View.OnClickListener {
	
	private Context mContext;
	private LayoutInflater mInflater;	

	int gif_index;
	public ScrollView mScrollView;

	public GridView mGridView;

	public Chatting.StickerCallbackListener mStickerImageListener;
	private String[] mStickerStr;
	private Integer[] mStickerId;
		
	/**
	 * These are the names sent to the listener. Each entry must stay at the same index as its
	 * drawable in m_stickerImgId, because the adapter looks both up by one position.
	 */
	private final String[] m_stickerImgStr = {
			"m_001^3","m_002^3","m_003^3","m_004^3",
			"m_005^3","m_006^3","m_007^3","m_008^3",
			"m_009^3","m_010^3","m_011^3","m_012^3",
			"m_013^3","m_014^3","m_015^3","m_016^3",
			"m_017^3","m_018^3","m_019^3","m_020^3"
	};
	
	private final String[] f_stickerImgStr = {
			"f_001^3","f_002^3","f_003^3","f_004^3",
			"f_005^3","f_006^3","f_007^3","f_008^3",
			"f_009^3","f_010^3","f_011^3","f_012^3",
			"f_013^3","f_014^3","f_015^3","f_016^3",
			"f_017^3","f_018^3","f_019^3","f_020^3"
	};
	
	private final Integer[] m_stickerImgId = {
			R.drawable.m_001, R.drawable.m_002, R.drawable.m_003, R.drawable.m_004,
			R.drawable.m_005, R.drawable.m_006, R.drawable.m_007, R.drawable.m_008,
			R.drawable.m_009, R.drawable.m_010, R.drawable.m_011, R.drawable.m_012,
			R.drawable.m_013, R.drawable.m_014, R.drawable.m_015, R.drawable.m_016,
			R.drawable.m_017, R.drawable.m_018, R.drawable.m_019, R.drawable.m_020,
			
	};
	
	private final Integer[] f_stickerImgId = {
			R.drawable.f_001, R.drawable.f_002, R.drawable.f_003, R.drawable.f_004,
			R.drawable.f_005, R.drawable.f_006, R.drawable.f_007, R.drawable.f_008,
			R.drawable.f_009, R.drawable.f_010, R.drawable.f_011, R.drawable.f_012,
			R.drawable.f_013, R.drawable.f_014, R.drawable.f_015, R.drawable.f_016,
			R.drawable.f_017, R.drawable.f_018, R.drawable.f_019, R.drawable.f_020					
	};
			
	/**
	 * Message 0 runs AnimUtils.scaleIn on mScrollView with a duration of 200; any other code does
	 * nothing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) { 				   

			case 0:

				AnimUtils.scaleIn(mScrollView, 200);

				break;


			default : 
				break;	    		
			}
		}
	};

	/**
	 * Grid adapter over the selected id array. The array's length sets the item count, which is 20
	 * cells for either set.
	 */
	public class GridAdapter extends BaseAdapter {

		LayoutInflater inflater;

		class ViewHolder {
			ImageView sticker_img;
		}

		@Override
		public int getCount() {
			return mStickerId.length;
		}

		@Override
		public Object getItem(int position) {
			return mStickerId;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LogUtils.vv("temp", "어댑 1111");



			int pos = position;	

			final ViewHolder holder;
			// A view is inflated only when the grid has none to recycle. The holder stored in the
			// tag lets recycled cells skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_grid_sticker, null);
				holder = new ViewHolder();
				holder.sticker_img = (ImageView) convertView.findViewById(R.id.sticker_img);

				// The image takes the parent's layout-params width and a fixed height of 125. The
				// max size of 50 with CENTER_INSIDE bounds the drawable inside that box.
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(parent.getLayoutParams().width, 125);
				holder.sticker_img.setLayoutParams(params);
				holder.sticker_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.sticker_img.setMaxHeight(50);
				holder.sticker_img.setMaxWidth(50);

				convertView.setTag(holder);
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image and the click listener are reset on every bind, because a recycled cell
			// may still hold another position's sticker. The new listener captures this cell's
			// pos.
			holder.sticker_img.setImageResource(mStickerId[pos]);	   
			holder.sticker_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// With no callback set, a tap does nothing and the dialog stays open.
					if (mStickerImageListener != null) {
						String sName = mStickerStr[pos];
						LogUtils.vv("menu", "sName1: " + sName);
						mStickerImageListener.onStickerImageName(sName);
						dismiss();
					}

				}
			});

			return convertView;
		}
	}

	public StickerDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initDialogLayout(context);
	}

	public StickerDialog(Context context, int theme) {
		super(context, theme);
		initDialogLayout(context);
	}

	protected StickerDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialogLayout(context);
	}

	/**
	 * Both setTitle overloads and setIcon further down are empty, so titles and icons passed in
	 * are ignored.
	 */
	public void setTitle(int titleId) {

	}

	public void setTitle(CharSequence title) {

	}

	@Override
	public void show() {


		// Any exception from showing the window is caught and ignored.
		try {
			
			super.show();
		} catch(Exception e) {
		}
	}
	
	public void setIcon(int iconId) {
		
	}

	private void initDialogLayout(Context context) {
		
		mContext = context;

		View layout = getLayoutInflater().inflate(R.layout.dialog_sticker, null);
		
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(layout);
		
		// Any value other than male, in any letter case, selects the f_ set.
		if(Config.getString("gender").equalsIgnoreCase("male")) {
			mStickerStr = m_stickerImgStr;
			mStickerId = m_stickerImgId;
		} else {
			mStickerStr = f_stickerImgStr;
			mStickerId = f_stickerImgId;
		}

		mGridView  = (GridView) findViewById(R.id.gridview);
		mGridView.setAdapter(new GridAdapter());


		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.sticker_layout);
		// The dialog itself handles clicks on the outer layout and on the close area, and onClick
		// dismisses for both ids.
		mainLayout.setOnClickListener(this);
		

		LinearLayout close = (LinearLayout) findViewById(R.id.sticker_close);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.sticker_layout:
			dismiss();
			break;
		case R.id.sticker_close:
			dismiss();
			break;
		}
	}	
	
	/**
	 * Must be set before the user taps a sticker, or the choice is not delivered.
	 */
	public void setCallbackListener(Chatting.StickerCallbackListener stickerCallbackListener) {
		mStickerImageListener = stickerCallbackListener;			
	}
	
	

}
