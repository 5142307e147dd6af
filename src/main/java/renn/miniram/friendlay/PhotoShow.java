/*
 * Full-screen photo viewer shown as a fragment. The caller sets the slide menu, the photo URL list
 * and the start position before it attaches. onActivityCreated disables menu sliding, builds the
 * image options and animations, and calls localResource to wire the pager, close button and
 * touch-blocking layout, all found through the activity. Each page inflates a TouchImageView and
 * loads its URL with Universal Image Loader. The first finished load hides the progress bar and
 * shows the pager with a scale-in. Zooming locks paging, page changes are passed to the "friend"
 * FacebookFriendList fragment, and onDestroy restores the title bar and Constants.isShowPhoto.
 */
package renn.miniram.friendlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import renn.miniram.friendlay.common.Constants;
import renn.miniram.friendlay.menu.FacebookFriendList;
import renn.miniram.friendlay.menu.FriendLayMain;
import renn.miniram.friendlay.widget.ImageViewTouchViewPager;
import renn.miniram.friendlay.widget.TouchImageView;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class PhotoShow extends BaseFragment implements View.OnClickListener, TouchImageView.OnFinishListener{

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
    
    SlidingMenu slideMenu;
    
    private ArrayList<String> imgPath;
    private ImageViewTouchViewPager mPager;
    private PagerAdapterClass mAdapterPager;
    private RelativeLayout mLayout;
	private int mCurrentPos;
	private String mImgUrl;
	
	public void setSlideMenu(SlidingMenu mMenu){
		slideMenu = mMenu;
	}
	public void setCurrentPos(int pos){
		mCurrentPos = pos;
	}
	/**
	 * The list is kept by reference and its size is logged here, so a null list throws. getCount
	 * reads the same list later, so it must stay non-null while the pager lives.
	 */
	public void setPhotoList(ArrayList<String> list){
		imgPath = list;
		LogUtils.vv("cook", "imgPath : " + imgPath.size());
	}
	
	ImageView closeView;
	int mPos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.show_img, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		LogUtils.vv("cook", "AAAAAA slideMenu : "+slideMenu);
		// Setup only runs with a slide menu. Without one, the activity's back action is triggered
		// at once instead.
		if(slideMenu != null){
			Constants.isShowPhoto = false;
			slideMenu.setSlidingEnabled(false);
					
			// Images are cached in memory and on disc. RGB_565 uses 2 bytes per pixel instead of
			// the 4 of ARGB_8888, halving bitmap memory.
			options = new DisplayImageOptions.Builder()
													.cacheInMemory(true)
													.cacheOnDisc(true)
													.bitmapConfig(Bitmap.Config.RGB_565)
													.build();
			
			startAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in2);

			endAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out1);
			endAnim.setAnimationListener(closeOkComplete);

			localResource();
		}

		if(slideMenu == null){
			getActivity().onBackPressed();
		}else {
			//하단 레이아웃 가리기위해서 값줌
			if(mMainListener != null)
				mMainListener.onAddShow(true);
		}
	}
	
	public void localResource(){
		titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		titleLayout.setVisibility(View.GONE);

		progressbar = (ProgressBar)getActivity().findViewById(R.id.zoom_in_out_progressBar);

		mPager = (ImageViewTouchViewPager)getActivity().findViewById(R.id.photo_viewpager);
		// Invisible, not gone: the pager builds its pages only once it is laid out.
		mPager.setVisibility(View.INVISIBLE);
		mAdapterPager = new PagerAdapterClass(getActivity());

		// Keeps two pages alive on each side of the current one, so up to five pages exist at
		// once. The margin is 10 pixels between pages.
		mPager.setOffscreenPageLimit(2);
		mPager.setPageMargin(10);
		
		mPager.setAdapter(mAdapterPager);

		mPager.setOnPageChangeListener(new PageChangeListener());

		// Must come after setAdapter. ViewPager ignores setCurrentItem while it has no adapter or
		// no items.
		mPager.setCurrentItem(mCurrentPos);

		LogUtils.vv("cook", "localResource");

		closeView = (ImageView)getActivity().findViewById(R.id.friend_img_close);
		
		// The close button appears 300 ms after setup.
		closeView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				closeView.setVisibility(View.VISIBLE);
				
			}
		}, 300);
		
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//하단 레이아웃 보여주기위해서 값줌
				if(mMainListener != null)
					mMainListener.onAddShow(false);

				// The main listener is told to show the bottom layout again before this fragment
				// is popped.
				getFragmentManager().popBackStack();
			}
		});

		mLayout = (RelativeLayout)getActivity().findViewById(R.id.layout_show_photo);
		
		//터치방지용
		mLayout.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch on the photo layout so nothing reaches the views beneath
				// it.
				return true;
			}
		});

		updateViews();
	}

	public void updateViews(){
	}
	
	//애니메이션 관련
	boolean isStartAnim;
	private Animation startAnim, endAnim;
	private ProgressBar progressbar;
	private RelativeLayout titleLayout;

	public void close(){
		getFragmentManager().popBackStack();
	}
	
	/**
	 * Clears isStartAnim when the animation ends and pops this fragment off the back stack.
	 */
	private Animation.AnimationListener closeOkComplete = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			isStartAnim = false;
			
			getFragmentManager().popBackStack();
		}
	};

	@Override
	public void onFinish(int x, int y) {
		// The fragment is popped only when both values are 0.
		if(x == 0 && y == 0)
			getFragmentManager().popBackStack();
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onDestroy() {

		// Same guard as onActivityCreated, since titleLayout is only looked up when a slide menu
		// was set.
		if(slideMenu != null){
			titleLayout.setVisibility(View.VISIBLE);

			//친구면
			if(Constants.photo_mode.equalsIgnoreCase("friend")){
				FacebookFriendList fragment = (FacebookFriendList)getFragmentManager().findFragmentByTag("friend");
				if(fragment != null){
					fragment.setPagerPosition(mPos);
					fragment.setNotifyAdapter();
				}
			}

			isStartAnim = false;
			Constants.isShowPhoto = true;
		}
		super.onDestroy();
	}

	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	    /**
	     * instantiateItem passes a new listener for every page, so this list starts empty for each
	     * page's load.
	     */
	    final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	    final List<Bitmap> bitmapArry = new ArrayList<Bitmap>();

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        if (loadedImage != null) {
	            bitmapArry.add(loadedImage);
	            LogUtils.vv("cook", "dddddddddd");
	            TouchImageView imageView = (TouchImageView) view;
	            boolean firstDisplay = !displayedImages.contains(imageUri);
	            if (firstDisplay) {
	                FadeInBitmapDisplayer.animate(imageView, 300);
	                displayedImages.add(imageUri);
	            }
	            progressbar.setVisibility(View.GONE);
	            // Only the first load to finish finds the pager invisible, so the scale-in runs
	            // once. Later loads only hide the progress bar.
	            if(mPager.getVisibility() == View.INVISIBLE){
	            	mPager.startAnimation(startAnim);
	            }
	            mPager.setVisibility(View.VISIBLE);
	        }
	    }	    
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			
			if(slideMenu != null){
				slideMenu.setSlidingEnabled(false);
			}
			
			// Kept so onDestroy can hand the final position to the friend list.
			mPos = pos;

			FacebookFriendList fragment = (FacebookFriendList)getFragmentManager().findFragmentByTag("friend");
			if(fragment != null){
				fragment.setPagerPosition(mPos);
			}
		}
	}
	
	public interface PhotoScaleListener{
		public void onCallScale(float scale);
	}
	
	public class PagerAdapterClass extends PagerAdapter{
		private LayoutInflater mInflater;
		private ImageView userImage;

		public PagerAdapterClass(Context c){
			super();
			mInflater = LayoutInflater.from(c);
	    }

		public void setFSize(int size){
		}
		
		@Override
		public int getItemPosition(Object object) {			
		    // POSITION_NONE makes the pager rebuild every page whenever the adapter is notified of
		    // a change.
		    return POSITION_NONE;
		}
		
		@Override
		public int getCount() {
			return imgPath.size();
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			final int pos = position;
			LogUtils.vv("cook", "ddfsfwfwefwe instantiateItem");
			View v = null;

			v = mInflater.inflate(R.layout.photo_image_view, null);

			RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.friend_img_layout);
			ProgressBar bar = (ProgressBar)v.findViewById(R.id.friend_img_progressbar);

			TouchImageView friendImage = (TouchImageView)v.findViewById(R.id.friend_img_pager);
			friendImage.setMaxZoom(4f);
			friendImage.setOnScaleListener(new PhotoScaleListener() {
				
				@Override
				public void onCallScale(float scale) {
					// Any scale other than exactly 1.0 locks paging, so panning a zoomed image
					// does not swipe to another page. Zooming back to 1.0 unlocks it.
					if (scale != 1.0f){
						setPagerEnable(false);
					} else {
						setPagerEnable(true);
					}
				}
			});
			friendImage.setFinish(new TouchImageView.OnFinishListener() {
				@Override
				public void onFinish(int x, int y) {
				}
			});

			// A null or empty URL leaves the page without an image load.
			if(!TextUtils.isEmpty(imgPath.get(pos)))
				imageLoader.displayImage(imgPath.get(pos), friendImage, options, new AnimateFirstDisplayListener());
			
			// The page is inserted at index 0. ViewPager places pages by its own position records,
			// not by child order.
			mPager.addView(v, 0);
			return v;
		}
		
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so no adapter state is saved or restored across configuration changes.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	
	/**
	 * Enabling paging also re-disables menu sliding. Disabling paging leaves the menu alone.
	 */
	public void setPagerEnable(boolean bool){
		if(bool){	// touch enable
			mPager.setPagingEnabled();
			
			if(slideMenu != null){
				slideMenu.setSlidingEnabled(false);
			}
		}else{		// touch disable
			mPager.setPagingDisabled();
		}
	}

	private FriendLayMain.MyMainEventListener mMainListener;

	public void setMainListener(FriendLayMain.MyMainEventListener listener){
		mMainListener = listener;
	}
}
