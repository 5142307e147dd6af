/*
 * Full-screen fragment that loads the URL given to setUrl into a WebView, shows load progress, and
 * hides the shared title bar while it is open. onDestroy shows the title bar again. newInstance
 * hands out one static instance, so fields such as mUrl carry over between showings. close() plays
 * a slide-out animation, and the listener on that animation pops the back stack when it ends.
 * isStartAnim blocks a second close while the animation is running.
 */
package renn.miniram.friendlay.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;

import renn.miniram.friendlay.R;
import renn.miniram.friendlay.listener.MainEventListener;
import renn.miniram.gaf.base.BaseFragment;
import renn.miniram.gaf.base.LogUtils;

public class Advertise extends BaseFragment implements View.OnClickListener
{
	/**
	 * Shared instance that newInstance creates on first use and returns on every later call.
	 */
	public static Advertise fOne;
	/**
	 * True from the start of the close animation until it ends; close() does nothing while it is
	 * set.
	 */
	boolean isStartAnim;
	private RelativeLayout mMainLayout;
	private SlidingMenu mSlideMenu;
	private MainEventListener mMainListener;
	private String mErrorMsg;
	private String mErrorCode;
	private RelativeLayout titleLayout;

	private WebView webview;
	private String mUrl;
	private ProgressBar progressBar;

	Animation slideAnim;
	private Animation mCloseAnim;

	/**
	 * Returns the same object on every call after the first, so a fragment that was removed is
	 * reused with its old field values.
	 */
	public static Advertise newInstance()
	{
		if (fOne == null)
			fOne = new Advertise();
		return fOne;
	}

	public void setObject(Object obj)
	{

	}

	/**
	 * Must be called before onActivityCreated, because setWebview loads mUrl there; setting it
	 * later does not reload the page.
	 */
	public void setUrl(String url)
	{
		mUrl = url;
	}

	/**
	 * When the slide-out ends, pops the back stack to remove this fragment and clears isStartAnim;
	 * when it starts, sets the flag.
	 */
	private android.view.animation.Animation.AnimationListener closeOkComplete = new Animation.AnimationListener()
	{
		public void onAnimationEnd(Animation arg0)
		{
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}

		public void onAnimationRepeat(Animation animation)
		{
		}

		public void onAnimationStart(Animation animation)
		{
			isStartAnim = true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_advertise, null);
	}

	/**
	 * pageAnimation needs mMainLayout, which is looked up first; setInitResources then hides the
	 * title bar and starts loading the page. close() depends on mCloseAnim, which is only ready
	 * once this method has run.
	 */
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_advertise);
		pageAnimation();
		setInitResources();
		setInitDatas();
		mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
		mCloseAnim.setAnimationListener(closeOkComplete);
	}

	private void setInitDatas()
	{
	}

	private void setInitResources()
	{
		// Kept in a field so that onDestroy can make the same title bar visible again.
		titleLayout=(RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		titleLayout.setVisibility(View.GONE);
		progressBar = (ProgressBar) getActivity().findViewById(R.id.pro);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_webview));
		setWebview();
	}

	private void updateViews()
	{

	}

	public void setSlideMenu(SlidingMenu sMenu)
	{
		mSlideMenu = sMenu;

	}

	public void setMainEventListener(MainEventListener sMainListener)
	{
		mMainListener = sMainListener;
	}

	public void setTitle(int titleid)
	{
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(titleid);
	}

	private void pageAnimation()
	{
		slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
		mMainLayout.startAnimation(slideAnim);
		// If a fragment tagged "friend" is on screen, it plays its own exit animation while this
		// page slides in.
		FacebookFriendList friend=(FacebookFriendList) getFragmentManager().findFragmentByTag("friend");
		if(friend!=null)
		{
			friend.outAnimation();
		}
	}

	/**
	 * The fragment is not removed here; the back-stack pop happens in closeOkComplete once the
	 * animation finishes.
	 */
	public void close()
	{
		if (!isStartAnim) mMainLayout.startAnimation(mCloseAnim);
	}

	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.t_menu_back:
			LogUtils.vv("log1","back");
			getActivity().onBackPressed();
			break;
		}

	}
	@Override
	public void onDestroy() {
		// Undoes the GONE set in setInitResources, so the title bar is back for whatever is shown
		// next.
		titleLayout.setVisibility(View.VISIBLE);
		super.onDestroy();
	}
	
	private void setWebview()
	{
		// Runs with JavaScript enabled and caching off (LOAD_NO_CACHE), so each visit fetches the
		// page again.
		webview = (WebView) getActivity().findViewById(R.id.ad_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setSupportMultipleWindows(false);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setFocusable(true);
		webview.setFocusableInTouchMode(true);
		// Because a WebViewClient is set, links the page opens load inside this WebView instead of
		// going to an external browser.
		webview.setWebViewClient(myViewClient);
		webview.setWebChromeClient(new WebChromeClient()
		{

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				// Shows the alert text as a Toast and confirms the result so the page's script can
				// continue.
				Toast.makeText(getActivity(), message, 3000).show();
				result.confirm();
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{

				// The bar is made visible on every progress update; after progress reaches 100 it
				// is hidden 200 ms later.
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(View.VISIBLE);

				if (newProgress >= 100 && webview != null)
					webview.postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							progressBar.setVisibility(View.GONE);

						}
					}, 200);
			}
		});
		webview.loadUrl(mUrl);
	}
	
	/**
	 * Leaves each URL to default handling, which keeps navigation inside this WebView.
	 */
	WebViewClient myViewClient = new WebViewClient()
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return super.shouldOverrideUrlLoading(view, url);
		}
	};
}
