package renn.miniram.friendlay.menu;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.umeng.fb.FeedbackAgent;

import java.util.Locale;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class Help extends BaseFragment implements View.OnClickListener {
	
	private RelativeLayout mMainLayout;
	private Animation mStartAnim, mOutAnim;
	private String mErrorCode, mErrorMsg;
	private MainEventListener mMainListener;
	private SlidingMenu mSlideMenu;
	/**
	 * True from the start of mStartAnim until its end, so startAnimation cannot restart the
	 * animation while it is running.
	 */
	boolean isStartAnim;
	
	public static Help fOne;
	
	/**
	 * Creates the fragment only on the first call and returns that same object on every later
	 * call.
	 */
	public static Help newInstance(){
		if(fOne==null){
 			fOne = new Help();
 		}
		return fOne;
	}
	
	public void setObject(Object obj) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Child views are found later through getActivity().findViewById, which only finds them
		// once this view is attached, so all setup waits for onActivityCreated.
		return inflater.inflate(R.layout.frag_help, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mMainLayout = (RelativeLayout)getActivity().findViewById(R.id.layout_help);
		
		setInitResources();
		setInitDatas();
		// The animations are loaded after the views are set up. Only mStartAnim gets a listener,
		// so only that animation pops the back stack when it ends.
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		mStartAnim.setAnimationListener(startOkComplete);
	}
	
	private void setInitDatas(){
		
	}
	
	private void setInitResources(){
		setTitleViews();
		progressBar = (ProgressBar)getActivity().findViewById(R.id.pro);
		// The progress drawable is swapped before the WebView starts loading, so the first
		// progress callback already uses it.
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_webview));
		setWebView();
		
	}
	
	private ProgressBar progressBar;

	private WebView webview;
	
	private void setWebView() {
		webview = (WebView)getActivity().findViewById(R.id.rule_1_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The page is fetched again on every load instead of coming from the cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);     // Cache no use
		webview.getSettings().setPluginsEnabled(true);
		// Mode Settings
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setSupportMultipleWindows(false);
		webview.getSettings().setLoadWithOverviewMode(true);
		
		// Scroll Option
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setFocusable(true);
		webview.setFocusableInTouchMode(true);
		
		webview.setWebViewClient(myViewClient);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each progress callback makes the bar visible again, so a new page load after a
				// finished one shows it once more.
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(View.VISIBLE);
				// When a load reaches 100, the bar is hidden 200 ms later instead of at once.
				if(newProgress>=100){
					// Skips the delayed hide if the WebView reference has been cleared.
					if(webview==null)
						return;
					// Hide the bar shortly after loading completes
					webview.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					}, 200);
				}
			}
		});
		
		// The locale is appended as Locale.toString() gives it. For example, with a base URL B and
		// an en_US device, the result is "B/web/faq?locale=en_US".
		String FAQ = Config.getString("WEB_SERVER_URL")+"/web/faq?locale="+Locale.getDefault();
		webview.loadUrl(FAQ);
	}
	
	WebViewClient myViewClient = new WebViewClient() {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.vv("log1","url : "+url);
			// Web links are loaded again in this same view instead of being handed to a browser.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				view.loadUrl(url);
			}

			if (url.startsWith("friendlay://")){
				if(mMainListener!=null){
					mMainListener.onPageMove("friend", true);
				}
			}
			// Returning true marks every URL as handled here, so a scheme that neither branch
			// matches is simply not loaded.
			return true;
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error stops the load that hit it.
			handler.cancel();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
	};

	public void setSlideMenu(SlidingMenu slideMenu){
		mSlideMenu = slideMenu;
	}
	
	public void setMainEventListener(FriendLayMain.MyMainEventListener myMainEventListener) {
		mMainListener = myMainEventListener;
	}
	
	public void setTitleViews(){
		TextView textTitle = (TextView)getActivity().findViewById(R.id.t_title);
		textTitle.setText(R.string.menu6_str);
		textTitle.setVisibility(View.VISIBLE);
		

		RelativeLayout titleLayout = (RelativeLayout)getActivity().findViewById(R.id.t_layout_titlebar);
		// Returning true consumes every touch on the title bar, so touches never reach the views
		// beneath it.
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// The title bar is shared, so each control is set explicitly: the menu and bug-report
		// buttons are shown, and the list, back and candy controls are hidden.
		Button listSingleBtn = (Button)getActivity().findViewById(R.id.list_single_bt);
		listSingleBtn.setVisibility(View.GONE);
		
		ImageButton btnMenu = (ImageButton)getActivity().findViewById(R.id.t_menu_bt);
		btnMenu.setVisibility(View.VISIBLE);
		
		ImageButton btnBack = (ImageButton)getActivity().findViewById(R.id.t_menu_back);
		btnBack.setVisibility(View.GONE);
		
		Button btnReport = (Button)getActivity().findViewById(R.id.t_bug_report);
		btnReport.setVisibility(View.VISIBLE);
		
		RelativeLayout btnCandy = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
		btnCandy.setVisibility(View.GONE);
		
		btnReport.setOnClickListener(this);
	}
	
	public void setTitle(int resId){
		TextView textTitle = (TextView)getActivity().findViewById(R.id.t_title);
		textTitle.setText(resId);
	}

	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener(){
		@Override
		public void onAnimationEnd(Animation animation) {
			// The start animation ends by popping the back stack, so playing it removes the top
			// fragment.
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
		@Override public void onAnimationRepeat(Animation animation) {}
		@Override public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}
	};
	
	public void outAnimation(){
		LogUtils.vv("log1","out anim");
		if(mMainLayout!=null){
			// The out animation has no listener, so it only moves the layout and changes no
			// fragment state.
			mMainLayout.startAnimation(mOutAnim);
		}
	}
	
	public void startAnimation(){
		// Does nothing while the start animation is running or before the layout has been found.
		if(!isStartAnim && mMainLayout!=null){
			mMainLayout.startAnimation(mStartAnim);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.t_bug_report:
			// Opens the Umeng feedback screen on top of the current activity.
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.startFeedbackActivity();


			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
