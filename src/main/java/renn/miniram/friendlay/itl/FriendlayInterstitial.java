/*
 * Public entry point for interstitial and video ads. Setup finds the top-level activity, checks
 * manifest registrations, sets the global FriendlayUtil.channel and schedules a config setup task
 * on the instance's own scheduler. When setup reports readiness through isReadyLoadAd, a
 * FriendlayInterstitialCore is created once and rotation starts; show, cancel, close, pause and
 * resume calls forward to that core and do nothing before it exists. A state listener set before
 * the core exists is kept and handed to the core when it is created.
 */
package renn.miniram.friendlay.itl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.controller.service.CountService;
import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.util.FriendlayUtil;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.util.NetworkJudge;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public class FriendlayInterstitial
    implements FriendlayConfigInterface
{
    /**
     * Static and only ever set to false, so the load task is scheduled once per process, however
     * many instances exist.
     */
    private static boolean isFirstLoad = true;
    private FriendlayInterstitialCore core;
    /**
     * Weak, so this object does not keep a destroyed activity from being garbage collected;
     * callers must check get() for null.
     */
    public WeakReference<Activity> activityReference;
    /**
     * Set through setFriendlayInterstitialListener and returned by getListener.
     */
    private FriendlayInterstitialListener listener;
    public FriendlayConfigCenter configCenter;
    /**
     * Used only when set before the core exists.
     */
    private FriendlayInterstitialStateListener stateListener;
    public final Handler handler;
    public final ScheduledTaskExecutor scheduler;

    /**
     * Interstitial setup: ad type 1 with no view group.
     */
    public FriendlayInterstitial(Activity activity, String appId)
    {
        this.handler = new Handler();
        this.scheduler = new ScheduledTaskExecutor();
        L.i("AdsMOGO SDK", "FriendlayInterstitial isRotate：" + true);
        initialize(activity, appId, true, 1, null);
    }

    /**
     * Video setup: ad type 3, with the view group that hosts the video.
     */
    public FriendlayInterstitial(Activity activity, String appId, ViewGroup viewGroup)
    {
        this.handler = new Handler();
        this.scheduler = new ScheduledTaskExecutor();
        initialize(activity, appId, true, 3, viewGroup);
    }

    private void initialize(Activity activity, String appId, boolean isRotate, int adType, ViewGroup viewGroup)
    {
        L.i("AdsMOGO SDK", "FriendlayInterstitial isRotate：" + isRotate);
        Activity topActivity = activity;
        try
        {
            // Walk up to the top-level parent activity
            while (topActivity.isChild())
                topActivity = topActivity.getParent();
        }
        catch (Exception e)
        {
            // If walking the parent chain throws, the activity passed in is used.
            topActivity = activity;
        }
        if (adType == 3)
            L.d_developer("AdsMOGO SDK", "Welcome to use MogoVideo SDK 1.4.8\nYour appId is " + appId);
        else if (adType == 1)
            L.d_developer("AdsMOGO SDK", "Welcome to use MogoInterstitial SDK 1.4.8\nYour appId is " + appId);
        L.d("AdsMOGO SDK", "Internal version number :322");
        this.activityReference = new WeakReference(topActivity);
        if (activity != null)
        {
            try
            {
                Intent webViewIntent = new Intent(activity, FriendlayWebView.class);
                // A null result means FriendlayWebView is not declared in the manifest; setup
                // still continues after the logs and the toast.
                if (activity.getPackageManager().resolveActivity(webViewIntent, 0) == null)
                {
                    Log.e("AdsMOGO SDK", "You havn't register FriendlayWebView at AndroidManifest");
                    Log.e("AdsMOGO SDK", "You havn't register FriendlayWebView at AndroidManifest");
                    Log.e("AdsMOGO SDK", "You havn't register FriendlayWebView at AndroidManifest");
                    Log.e("AdsMOGO SDK", "You havn't register FriendlayWebView at AndroidManifest");
                    Log.e("AdsMOGO SDK", "You havn't register FriendlayWebView at AndroidManifest");
                    Log.e("AdsMOGO SDK", "You havn't register FriendlayWebView at AndroidManifest");
                    Toast.makeText(activity, "You havn't register FriendlayWebView at AndroidManifest", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
            }
        }
        Intent updateIntent = new Intent(activity, UpdateService.class);
        Intent countIntent = new Intent(activity, CountService.class);
        // The channel is "0" only when both UpdateService and CountService resolve, otherwise "1";
        // it is a static shared by every instance.
        if ((activity.getPackageManager().resolveService(updateIntent, 0) != null) && (activity.getPackageManager().resolveService(countIntent, 0) != null))
        {
            L.d("AdsMOGO SDK", "cpaServiec  is  configured");
            FriendlayUtil.channel = "0";
        }
        else
        {
            L.e("AdsMOGO SDK", "cpaServiec  is not configured");
            FriendlayUtil.channel = "1";
        }
        // Zero delay on the scheduler, so the constructor returns before config is loaded; this is
        // passed twice, once as the host and once as the config interface.
        this.scheduler.scheduleOnce(new FriendlayInterstitialConfigSetupTask(this, this, appId, isRotate, adType, viewGroup), 0L, TimeUnit.SECONDS);
    }

    /**
     * Static: empties the shared config cache, the pending network state and the adapter list,
     * which affects every instance.
     */
    public static void clear()
    {
        L.d_developer("AdsMOGO SDK", "cache Is Cleaning");
        if ((FriendlayConfigCenter.configCache != null) && (!FriendlayConfigCenter.configCache.isEmpty()))
            FriendlayConfigCenter.configCache.clear();
        NetworkJudge.clearPending();
        FriendlayAdapter.mogoAdapterList.clear();
    }

    /**
     * Forwards to core.stop(true); does nothing before isReadyLoadAd has created the core.
     */
    public final void showInterstitial()
    {
        if (this.core != null)
        {
            L.d("AdsMOGO SDK", "interstitialMogoS");
            this.core.stop(true);
        }
    }

    @Override
    public void addMogoView(ViewGroup viewGroup, RelativeLayout.LayoutParams layoutParams)
    {
    }

    public final FriendlayInterstitialListener getListener()
    {
        return this.listener;
    }

    public void changeCurrentActivity(Activity activity)
    {
        if (activity != null)
        {
            Activity topActivity = activity;
            try
            {
                // Walk up to the top-level parent activity
                while (topActivity.isChild())
                    topActivity = topActivity.getParent();
                activity = topActivity;
            }
            catch (Exception e)
            {
            }
            // Only a different activity, by identity, replaces the weak reference.
            if ((this.activityReference == null) | (this.activityReference.get() == null) | (this.activityReference.get() != activity))
            {
                this.activityReference = null;
                this.activityReference = new WeakReference(activity);
            }
            if (this.core != null)
                this.core.finishAdapter();
        }
    }

    public void changeCurrentVideoViewGroup(ViewGroup viewGroup)
    {
        // The view is replaced only when config has been set up and the new group differs from the
        // current one.
        if ((viewGroup != null) && (this.configCenter != null) && (this.configCenter.getView() != viewGroup))
            this.configCenter.setView(viewGroup);
    }

    public void clearThread()
    {
        L.d("AdsMOGO SDK", "Thread Is Cleaning");
        if (this.scheduler != null)
        {
            this.scheduler.shutdown();
            this.scheduler.shutdownNow();
        }
    }

    public void closeFriendlayInterstitial()
    {
        if (this.core != null)
            this.core.closeAd();
    }

    @Override
    public WeakReference<Activity> getActivityReference()
    {
        return this.activityReference;
    }

    @Override
    public boolean getDownloadIsShowDialog()
    {
        return false;
    }

    @Override
    public FriendlayConfigCenter getFriendlayConfigCenter()
    {
        return this.configCenter;
    }

    @Override
    public Handler getHandler()
    {
        return this.handler;
    }

    @Override
    public boolean getIsOtherSizes()
    {
        return false;
    }

    public boolean getSateIsWait()
    {
        // False until the core exists.
        return this.core != null ? this.core.isWait() : false;
    }

    @Override
    public ScheduledTaskExecutor getScheduler()
    {
        return this.scheduler;
    }

    public void interstitialCancel()
    {
        if (this.core != null)
        {
            L.d("AdsMOGO SDK", "InterstitialCancel");
            this.core.setWait(false);
        }
    }

    public void interstitialShow(boolean isWait)
    {
        if (this.core != null)
        {
            L.d("AdsMOGO SDK", "InterstitialShow isWait" + isWait);
            this.core.showInterstitial(isWait);
        }
    }

    /**
     * True only while the referenced activity is still alive and not finishing; any exception
     * gives false.
     */
    @Override
    public boolean isGetinfoRefresh()
    {
        boolean refresh = false;
        try
        {
            if ((this.activityReference != null) && (this.activityReference.get() != null) && (!((Activity)this.activityReference.get()).isFinishing()))
            {
                return true;
            }
            refresh = false;
        }
        catch (Exception e)
        {
        }
        return refresh;
    }

    @Override
    public void isReadyLoadAd()
    {
        L.i("AdsMOGO SDK", "getInfo finish");
        // The static flag makes the load task run once per process, while the core below is
        // created once per instance and startRotate runs on every call.
        if (isFirstLoad)
        {
            isFirstLoad = false;
            this.scheduler.scheduleOnce(new FriendlayInterstitialLoadTask(this), 0L, TimeUnit.SECONDS);
        }
        if (this.core == null)
        {
            this.core = new FriendlayInterstitialCore(this);
            // Applies a state listener that was set before the core existed.
            this.core.setStateListener(this.stateListener);
        }
        this.core.startRotate();
    }

    @Override
    public void isSplashNotGetInfo()
    {
    }

    public void pauseVideoAD()
    {
        if (this.core != null)
            this.core.pauseVideo();
    }

    public void resumeVideoAD()
    {
        if (this.core != null)
            this.core.resumeVideo();
    }

    @Override
    public void setCloseButtonVisibility(int visibility)
    {
    }

    public void setFriendlayInterstitialListener(FriendlayInterstitialListener listener)
    {
        this.listener = listener;
    }

    /**
     * Once the core exists the listener goes straight to it and the field is no longer updated.
     */
    public void setFriendlayInterstitialStateListener(FriendlayInterstitialStateListener stateListener)
    {
        if (this.core != null)
        {
            this.core.setStateListener(stateListener);
        }
        else
        {
            this.stateListener = stateListener;
        }
    }
}
