/*
 * Builds the side menu of a sliding-menu screen. It binds the menu rows, profile image, name,
 * badge icons and rate text from the hosting activity's views. It forwards most clicks to a
 * listener set by the host. On activity creation it restores session values into Config from the
 * local database when they are missing, then requests member info from the server. A successful
 * reply is stored in fields and Config and drawn by updateViews, while a failure goes to the main
 * event listener; a separate row opens another app or its store page.
 */
package renn.miniram.friendlay.menu;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.api.MemInfo;
import renn.miniram.friendlay.common.Common;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.db.DBData;
import renn.miniram.friendlay.db.DBProvider;
import renn.miniram.friendlay.network.AbstractResource;
import renn.miniram.friendlay.network.IResource;
import renn.miniram.gaf.base.LogUtils;

public class MenuListFragment extends Fragment implements View.OnClickListener{
	public LinearLayout menu1, menu2, menu3, menu4, menu5, menu6, menu7, menu8,
			menu9, menu10, otherApp;
	private ListView mListView;
	/**
	 * Held in a static field, so every later call to newInstance in the process returns this same
	 * fragment.
	 */
	private static MenuListFragment mMenuListF;
	private ImageView myImage;
	private TextView myName, myMessage;
	private SlidingMenu mMenu;
	/**
	 * Receives forwarded clicks from the profile image, the message row and the ten menu rows;
	 * while it is null those clicks only change the row highlight.
	 */
	private View.OnClickListener mOnOk;
	private LinearLayout mNotiLayout;
	private TextView emptyText;
	private ProgressBar mRefreshView;
	private ProgressBar mRefreshBase;
	/**
	 * Profile image URL from the last successful member-info reply; null until a reply arrives.
	 */
	private String myImgPath;
	private ScrollView mScrollView;
	private ImageView myImageView;
	private ImageView proposeNew;
	private ImageView messageNew;
	private ImageView likeNew;
	private ImageView sendLikeNew;
	
	private String messageCount, rateCount;
	private TextView rateText;
	
	/**
	 * URL last handed to the image loader, compared in updateViews so an unchanged URL is not
	 * loaded again; it starts empty, so the first non-empty URL is always loaded.
	 */
	private String tempImgPath="";
	
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	
	public MenuListFragment() {

		LogUtils.vv("bundle", "MenuList 생성자");
	}
	
	/**
	 * Creates the fragment on the first call and returns the stored one afterwards; there is no
	 * locking, so calls are expected on one thread.
	 */
	public static MenuListFragment newInstance() {
		
		if(mMenuListF == null)
			mMenuListF = new MenuListFragment();
		return mMenuListF;
	}
	
	public void setMenu(SlidingMenu menu){
		mMenu = menu;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.vv("bundle", "MenuList onCreateView");
		// Inflated with no parent, so the layout root's parameters are not resolved against the
		// container.
		return inflater.inflate(R.layout.fragment_menu_list, null);
	}
	
	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If either session value is missing from Config, the session key, user id and server URL
		// are copied from the record DBProvider returns; when it returns null, Config is left
		// unchanged.
		if(TextUtils.isEmpty(Config.getString("session_key")) || TextUtils.isEmpty(Config.getString("FB_ID"))){
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData mDBData = null;
			if (db != null) {
				mDBData = db.getDBData();
			}
			db.close();
			if(mDBData!=null){
				Config.put("session_key",  mDBData.session_key);
				Config.put("FB_ID",  mDBData.fb_id);
				Config.put("API_SERVER_URL",  mDBData.api_server_url);
			}
		}
		
		// The stub, empty-URI and failure images are the same drawable; RGB_565 uses two bytes per
		// pixel instead of four and has no alpha.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.frame_x_failed)
		.showImageForEmptyUri(R.drawable.frame_x_failed)
		.showImageOnFail(R.drawable.frame_x_failed)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();		
		
		// Views are bound first, because the member-info callback started by setInitDatas calls
		// updateViews, which uses them.
		setInitResources();
		setInitDatas();
	}
	
	private void setInitDatas(){
		// Repeats the restore check, so it only does work when the earlier attempt left a value
		// empty.
		if(TextUtils.isEmpty(Config.getString("session_key")) || TextUtils.isEmpty(Config.getString("FB_ID"))){
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData mDBData = null;
			if (db != null) {
				mDBData = db.getDBData();
			}
			if(mDBData!=null){
				Config.put("session_key",  mDBData.session_key);
				Config.put("FB_ID",  mDBData.fb_id);
				Config.put("API_SERVER_URL",  mDBData.api_server_url);
			}
			db.close();
		}
		// Runs even if nothing was restored; apiMemInfo skips the request when no server URL is
		// stored.
		apiMemInfo();
	}
	
	public void setInitResources(){
		LogUtils.vv("bundle", "MenuList setInitResources");
		
		// Views are looked up through the activity rather than this fragment's own view, so these
		// ids must be in the activity's hierarchy by the time onActivityCreated runs.
		menu1 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_1);
		menu2 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_2);
		menu3 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_3);
		menu4 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_4);
		menu5 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_5);
		menu6 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_6);
		menu7 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_7);
		menu8 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_8);
		menu9 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_9);
		menu10 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_10);

		otherApp = (LinearLayout) getActivity().findViewById(R.id.menu_run_app);
		
		TextView menu_aunual_income = (TextView) getActivity().findViewById(R.id.menu_aunual_income);
		
		// Any gender value other than "male", ignoring case, selects the 4f label.
		if(Config.getString("gender").equalsIgnoreCase("male")){
			menu_aunual_income.setText(R.string.menu2_str_4m);
		}else{
			menu_aunual_income.setText(R.string.menu2_str_4f);
		}
		rateText = (TextView) getActivity().findViewById(R.id.matching_rate);
		
		otherApp.setOnClickListener(this);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		menu3.setOnClickListener(this);
		menu4.setOnClickListener(this);
		menu5.setOnClickListener(this);
		menu6.setOnClickListener(this);
		menu7.setOnClickListener(this);
		menu8.setOnClickListener(this);
		menu9.setOnClickListener(this);
		menu10.setOnClickListener(this);
		
		
		LogUtils.vv("log1", "AAA하하하: "+Locale.KOREA.toString() + ", " + Locale.getDefault().toString() );
		
		
		if(Locale.getDefault().toString().equalsIgnoreCase(Locale.KOREA.toString())){
			//국가유입코드가 한국일 경우
		}else{
			//외국인 경우
		}
		
		
		myName = (TextView) getActivity().findViewById(R.id.menu_my_name);
		myMessage = (TextView) getActivity().findViewById(R.id.menu_my_message);
		myName.setText(Config.getString("MEM_NAME"));

		LinearLayout messegeNew = (LinearLayout) getActivity().findViewById(R.id.menu_message_layout);
		messegeNew.setOnClickListener(this);
		proposeNew = (ImageView) getActivity().findViewById(R.id.propose_new);
		messageNew = (ImageView) getActivity().findViewById(R.id.message_new);
		likeNew = (ImageView) getActivity().findViewById(R.id.like_new);
		sendLikeNew = (ImageView) getActivity().findViewById(R.id.send_like_new);
		myImageView = (ImageView) getActivity().findViewById(R.id.my_image);
		myImageView.setOnClickListener(this);
	}
	
	/**
	 * Copies the member-info fields into the views. Each badge is shown only while its flag is
	 * true and hidden otherwise, so a later reply with false clears a badge shown earlier.
	 */
	public void updateViews(){

		// A null or empty URL keeps the current image; a URL equal to the last one, ignoring case,
		// is not reloaded.
		if(!TextUtils.isEmpty(myImgPath)){
			if(!tempImgPath.equalsIgnoreCase(myImgPath))
				imageLoader.displayImage(myImgPath, myImageView, options,  new AnimateFirstDisplayListener());
			tempImgPath = myImgPath;
		}
		
		if(!isNewMatch){
			proposeNew.setVisibility(View.GONE);
		}else{
			proposeNew.setVisibility(View.VISIBLE);
		}
		
		if(!isNewMessage){
			messageNew.setVisibility(View.GONE);
		}else{
			messageNew.setVisibility(View.VISIBLE);
		}
		
		if(!isLikeNew){
			likeNew.setVisibility(View.GONE);
		}else{
			likeNew.setVisibility(View.VISIBLE);
		}
		
		LogUtils.vv("parse", "isSendLikeNew : "+isSendLikeNew);
		
		if(!isSendLikeNew){
			sendLikeNew.setVisibility(View.GONE);
		}else{
			sendLikeNew.setVisibility(View.VISIBLE);
		}
		
		// A count of "0" blanks the text instead of showing zero, and a null or empty count keeps
		// whatever text was there.
		if(!TextUtils.isEmpty(messageCount)){
			if(messageCount.equalsIgnoreCase("0")){
				myMessage.setText("");
			}else{
				myMessage.setText(messageCount);
			}
		}
		
		if(!TextUtils.isEmpty(rateCount)){
			rateText.setText(rateCount);
		}
		
		myName.setText(Config.getString("MEM_NAME"));
	}
	
	public void setUserName(String name){
		myName.setText(name);
	}
	
	public void setOnClickListener(View.OnClickListener onok) {
		mOnOk = onok;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.my_image:
			if (mOnOk != null) {
				mOnOk.onClick(v);
			}
			break;
			
		case R.id.menu_message_layout:
			if (mOnOk != null) {
				mOnOk.onClick(v);											
			}
			break;
			
		// For the ten rows, the tapped row is highlighted first and the host listener then handles
		// the selection.
		case R.id.bt_menu_1:
		case R.id.bt_menu_2:
		case R.id.bt_menu_3:
		case R.id.bt_menu_9:
		case R.id.bt_menu_4:
		case R.id.bt_menu_8:
		case R.id.bt_menu_5:
		case R.id.bt_menu_10:
		case R.id.bt_menu_6:
		case R.id.bt_menu_7:

			setMenuBackgroundImg(v);

			if (mOnOk != null) {
				mOnOk.onClick(v);
			}
			break;
		case R.id.menu_run_app:
			// This row never reaches mOnOk; it opens the given package directly.
			launch3rdApp("band.miniram.friendlay");
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Resets the rows to the normal background, then gives the passed view the pressed background;
	 * a null view just clears the highlight. Nothing happens until setInitResources has bound the
	 * rows.
	 */
	public void setMenuBackgroundImg(View view){
		if(menu1!=null && menu2!=null && menu3!=null && menu4!=null && menu5!=null &&menu6!=null &&menu7!=null &&menu8!=null){
			menu1.setBackgroundResource(R.drawable.bg_left_menu);
			menu2.setBackgroundResource(R.drawable.bg_left_menu);
			menu3.setBackgroundResource(R.drawable.bg_left_menu);
			menu4.setBackgroundResource(R.drawable.bg_left_menu);
			menu5.setBackgroundResource(R.drawable.bg_left_menu);
			menu6.setBackgroundResource(R.drawable.bg_left_menu);
			menu7.setBackgroundResource(R.drawable.bg_left_menu);
			menu8.setBackgroundResource(R.drawable.bg_left_menu);
			menu9.setBackgroundResource(R.drawable.bg_left_menu);
			menu10.setBackgroundResource(R.drawable.bg_left_menu);	
			
			if(view!=null)
				view.setBackgroundResource(R.drawable.menu_list_bg_p);
		}
	
	}
	
	/**
	 * Resolves inline image names for Html.fromHtml; the name "ic_new" maps to ic_new3, and
	 * setting the bounds to the intrinsic size is what lets the drawable occupy space in the text.
	 */
	public class ImageGetter implements Html.ImageGetter {
	    public Drawable getDrawable(String source) {
	    	int id=0;
	    	if(source.equals("ic_new")){
	    		id = R.drawable.ic_new3;
	    	}
	        Drawable d = getResources().getDrawable(id);
	        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	        return d;
	    }
	};

	
	/**
	 * Simulates a tap on the fifth row, so it takes the same path as a user click: highlight, then
	 * forward to mOnOk.
	 */
	public void performCandySendList(){
		menu5.performClick();
	}
	
	/**
	 * Splits content at whatever character fills the width, ignoring word boundaries, and appends
	 * each piece followed by a newline. Example: if 10 characters fit, a 25-character string is
	 * appended as 10, newline, 10, newline, then the last 5.
	 */
	private void appendToTextViewByNonWordBreak(TextView text_view, int text_view_width, String content) {
		final String split_text = content;
		final Paint paint = text_view.getPaint();
		final float textviewwidth = text_view_width;
		String temp_split_text = split_text;
		while (temp_split_text.length() > 0) {
			// breakText measures forward from the start and returns how many characters fit within
			// the width.
			int break_idx = paint.breakText(temp_split_text, true, textviewwidth, null);
			LogUtils.vv("log1", "break_idx: "+break_idx);
			if (temp_split_text.length() <= break_idx) {
				text_view.append(temp_split_text);
				break;
			}
			text_view.append(temp_split_text.substring(0, break_idx));
			temp_split_text = temp_split_text.substring(break_idx);
			text_view.append("\n");
		}
	}

	public void setNickName(String name){
		myName.setText(name);
	}
	
	/**
	 * Badge flags written by the member-info callback and read by updateViews; their default of
	 * false keeps the badges hidden before any reply.
	 */
	private boolean isNewMatch;
	private boolean isNewMessage;
	private boolean isLikeNew;
	private boolean isSendLikeNew;
	
	/**
	 * Sends the user id, session key, registration id and device model; nothing is sent while no
	 * server URL is stored in Config.
	 */
	public void apiMemInfo() {
		if (!TextUtils.isEmpty(Config.getString("API_SERVER_URL"))) {
			LogUtils.vv("temp", "맴버인포 요청");
			MemInfo memInfo = new MemInfo(Config.getString("FB_ID"), Config.getString("session_key"), Config.getString("REG_ID"), Build.MODEL);
			memInfo.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource res) {
					LogUtils.vv("temp", "맴버인포 요청11");
					if (res.isSuccessed()) {
						LogUtils.vv("temp", "맴버인포 요청22");
						MemInfo data = (MemInfo) res;
						myImgPath = data.main_img_url;
						
						isNewMessage = data.message_new;
						isNewMatch = data.match_new;
						isLikeNew = data.like_new;
						isSendLikeNew = data.like_chat_new;
						messageCount = data.message_count;
						rateCount = data.stat_str;
						
						myImgPath = data.main_img_url;
						
						// Stored in Config so later reads see the server's values: updateViews
						// reads the name, and the gender label is chosen from this value the next
						// time setInitResources runs.
						Config.put("MEM_NAME", data.mem_name);
						Config.put("gender", data.gender);
						Config.put("my_fb_link", data.fb_link);
						
						
						updateViews();
					} else {
						
						// Failures reach the host only if a main event listener was set; otherwise
						// they are dropped.
						if (mMainListener != null) {
							mMainListener.onResErrorEventCall(res
									.getErrorMsg(), res.getErrorCode());
						}
					}
				}
			});
		}
	}

	/**
	 * Set by the host through setMainEventListener; receives the error message and code of a
	 * failed member-info request.
	 */
	FriendLayMain.MyMainEventListener mMainListener;

	public void setMainEventListener(FriendLayMain.MyMainEventListener listener) {
		mMainListener = listener;
	}
	
	/**
	 * Shows the loaded profile image as a circular bitmap.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		/**
		 * Takes the bitmap back from the view the loader has just filled, crops it to a circle
		 * with Common.getCircularBitmap and sets it on the profile view; a null loaded bitmap
		 * leaves the placeholder in place.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				LogUtils.vv("temp", "이미지 로드 완료");
				BitmapDrawable drawable=(BitmapDrawable)((ImageView) view).getDrawable();
				Bitmap bitmap=drawable.getBitmap();
				
				Bitmap cbm = Common.getCircularBitmap(bitmap);
				myImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				myImageView.setImageBitmap(cbm);
			}
		}
	}
	
	
	/**
	 * Checks whether a launcher activity of packageName exists. If one does, it brings an existing
	 * task of that app forward or starts the app's launch intent. Otherwise it opens the store
	 * page.
	 */
	@SuppressLint("NewApi") 
	private void launch3rdApp(String packageName) { 
	    Intent mainIntent; 
	    Intent launchIntent; 
	     
	    boolean isAppInstalled = false; 
	    mainIntent = new Intent(Intent.ACTION_MAIN, null); 
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER); 

	     
	    List<ResolveInfo> pkgAppsList = getActivity().getPackageManager().queryIntentActivities(mainIntent, 0);
	     
	    // The loop stops at the first match, so the flag ends true only when some launcher entry
	    // belongs to the package.
	    for (ResolveInfo resolveInfo : pkgAppsList) {

	        if( resolveInfo.activityInfo.packageName.equals(packageName) ){ 
	             
	            isAppInstalled = true;
	            break;
	             
	        }else{ 
	             
	            isAppInstalled = false; 
	             
	        } 
	    } 
	     
	    if(isAppInstalled){ 
	         
	    	// bring an existing task of the app to the front if there is one
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    final ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			    // Integer.MAX_VALUE asks for every recent task, and tasks that cannot be
			    // relaunched are left out of the list.
			    final List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
			    ActivityManager.RecentTaskInfo ait = null;    
			    for (int i=0; i < recentTasks.size(); i++)
		        {
		            ActivityManager.RecentTaskInfo ti = recentTasks.get(i);
		            if (ti.baseIntent.getComponent().getPackageName().equals(packageName)) 
		            {
		                ait = ti;
		                break;       
		            }
		        }
			    // An id above -1 marks a task that is still running; a recent but finished task
			    // falls through to a fresh launch.
			    if(ait != null && ait.id > -1) {
			        // MOVE_TASK_WITH_HOME also places the home screen behind the task, so going
			        // back from it returns home.
			        activityManager.moveTaskToFront(ait.persistentId,   
			                ActivityManager.MOVE_TASK_WITH_HOME);  
			        return;
			    } 
		   }
	    	
	       launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
	        if(launchIntent!=null){ 
	            // NEW_TASK starts the app in its own task instead of stacking it on this one.
	            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            getActivity().startActivity(launchIntent);
	        } 
	         
	    }else{ 
	         
	        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
	        marketLaunch.setData(Uri.parse("market://details?id="+"band.miniram.friendlay"));
	        // The store intent is started only when some app can handle the market URI, so on a
	        // device without a store the click does nothing.
	        if (marketLaunch.resolveActivity(getActivity().getPackageManager()) != null)
	            startActivity(marketLaunch); 
	         
	    } 
	     
	}

}
