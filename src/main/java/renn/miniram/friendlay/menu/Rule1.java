/*
 * A settings sub-screen fragment that shows a server-hosted rules page in a WebView, sliding in on
 * entry and out on exit. Once the activity is created it slides its own layout in and asks the
 * fragment tagged "setting" to animate out. It then sets up the shared title bar (skipped in login
 * mode), the progress bar and the WebView, and loads the page for the device locale. close() plays
 * the exit animation, whose listener pops the back stack when it ends; isStartAnim blocks a second
 * close while that runs.
 */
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

import java.util.Locale;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.common.Config;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class Rule1 extends BaseFragment implements View.OnClickListener
{
	private WebView webview;
	private MainEventListener mMainListener;
	private RelativeLayout mMainLayout;
	/**
	 * False unless the one-argument constructor passes true; when true, the shared title bar is
	 * neither set up nor retitled.
	 */
	private boolean isLoginType;
	private SlidingMenu mSlideMenu;
	Animation slideAnim;
	/**
	 * Set when the exit animation starts and cleared right after the back stack is popped; close()
	 * does nothing while it is true.
	 */
	boolean isStartAnim = false;
	private Animation mCloseAnim;
	/**
	 * Shared instance handed out by newInstance(); it is created once and never reset in this
	 * class.
	 */
	public static Rule1 fOne;
	private String mErrorMsg;
	private String mErrorCode;
	private ProgressBar progressBar;

	/**
	 * Lazy singleton: the first call builds the fragment with the no-argument constructor, so
	 * isLoginType is false, and every later call returns that same object.
	 */
	public static Rule1	newInstance()
	{
		if(fOne == null)fOne = new Rule1();
		
		return fOne;
	}

	public Rule1()
	{

	}
	
	public Rule1(boolean isLoginType)
	{
		this.isLoginType = isLoginType;
	}


	public void setObject(Object obj)
	{
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent; the views are later looked up through the activity, not through
		// the returned view.
		return inflater.inflate(R.layout.frag_setting_rule1, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		mMainLayout = (RelativeLayout)getActivity().findViewById(R.id.layout_setting_rule1);
		// mMainLayout must be assigned before this call, since pageAnimation and close both
		// animate it.
		pageAnimation();

		setInitResources();

		setInitDatas();
		
		// The exit animation is loaded only here, so close() relies on onActivityCreated having
		// already run.
		mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
		mCloseAnim.setAnimationListener(closeOkComplete);
	}
	
	private void setInitDatas()
	{ 
	}

	private void updateViews()
	{
	}
	
	
	
	public void setSlideMenu(SlidingMenu slideMenu)
	{
		mSlideMenu = slideMenu;
	}

	public void setMainEventListener(MainEventListener mainListener)
	{
		mMainListener = mainListener;
	}
	
	public void setTitleViews()
	{
		TextView t = (TextView)getActivity().findViewById(R.id.t_title);
		if(t!=null){t.setText(R.string.menu6_1_str);}
		t.setVisibility(View.VISIBLE);
		
		RelativeLayout titlebar = (RelativeLayout)getActivity().findViewById(R.id.t_layout_titlebar);
		// Returning true consumes every touch on the title bar, so touches do not fall through to
		// views beneath it.
		titlebar.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		Button singlebtn = (Button)getActivity().findViewById(R.id.list_single_bt);
		singlebtn.setVisibility(View.GONE);
		ImageButton menu = (ImageButton)getActivity().findViewById(R.id.t_menu_bt);
		menu.setVisibility(View.GONE);
		
		ImageButton back = (ImageButton)getActivity().findViewById(R.id.t_menu_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		Button get_car = (Button)getActivity().findViewById(R.id.t_bug_report);
		get_car.setVisibility(View.GONE);
		
		RelativeLayout report = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
		report.setVisibility(View.GONE);
	}
	
	public void setTitle(int titleid)
	{
		// Mirrors setInitResources: in login mode the title bar belongs to someone else and is
		// left as is.
		if(!isLoginType)
		{
			TextView t = (TextView)getActivity().findViewById(R.id.t_title);
			t.setText(titleid);
		}
	}
	
	private void setInitResources()
	{
		if(!isLoginType) setTitleViews();
		
		// The progress bar is assigned before setWebView, because the progress callback writes to
		// it as soon as loading starts.
		progressBar = (ProgressBar)getActivity().findViewById(R.id.pro);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_webview));
		setWebView();
	}
	private void pageAnimation()
	{
		slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
		mMainLayout.startAnimation(slideAnim);
		
		// The settings fragment, if it is found under the tag "setting", animates out while this
		// page animates in.
		Setting setting = (Setting)getFragmentManager().findFragmentByTag("setting");
		if(setting != null)setting.outAnimation();
	}
	
	public void close()
	{
		if (!isStartAnim)
		{
			mMainLayout.startAnimation(mCloseAnim);
			Setting setting = (Setting)getFragmentManager().findFragmentByTag("setting");
			// The settings title bar is restored at once, while the fragment is only removed after
			// the slide-out ends.
			if(setting != null)setting.setTitleViews();
		}
	}

	private Animation.AnimationListener closeOkComplete = new Animation.AnimationListener()
	{
		public void onAnimationStart(Animation animation)
		{
			isStartAnim = true;
		}

		public void onAnimationRepeat(Animation animation)
		{

		}

		public void onAnimationEnd(Animation animation)
		{
			// Popping here rather than in close() lets the slide-out finish before the fragment is
			// removed.
			getFragmentManager().popBackStack();isStartAnim = false;
		}
	};

	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.t_menu_back:
			LogUtils.vv("log1", "back");
			// The back button goes through the activity's back handling instead of calling close()
			// directly.
			getActivity().onBackPressed();
		break;
		}
	}
	
	private void setWebView()
	{
		webview = (WebView)getActivity().findViewById(R.id.rule_1_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setSupportMultipleWindows(false);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.setWebViewClient(myViewClient);
		// Every progress report shows the bar; at 100 it is hidden 200 ms later, and a later
		// report below 100 shows it again.
		webview.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(View.VISIBLE);
                if (newProgress >= 100 && webview != null) {
                    webview.postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
		});
		// The URL is the configured server base plus the rule path and Locale.toString(), so a
		// device set to US English requests .../web/rule?locale=en_US.
		webview.loadUrl(Config.getString("WEB_SERVER_URL") + "/web/rule?locale=" + Locale.getDefault());
	}
	
	WebViewClient myViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.vv("log1", "url : "+url);
			if (url.startsWith("http://") || url.startsWith("https://")){
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops loading any page whose certificate check fails rather than
			// proceeding.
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

}
