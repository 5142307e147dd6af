/*
 * Contract between the config setup code and an ad host: it exposes the host's activity, handler,
 * scheduler and config center, plus callbacks such as isReadyLoadAd, which FriendlayInterstitial
 * uses to create its core and start rotation. FriendlayInterstitial implements addMogoView,
 * isSplashNotGetInfo and setCloseButtonVisibility as no-ops.
 */
package renn.miniram.friendlay.itl;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.util.ScheduledTaskExecutor;

public abstract interface FriendlayConfigInterface
{
    public abstract void addMogoView(ViewGroup viewGroup, RelativeLayout.LayoutParams layoutParams);

    public abstract WeakReference<Activity> getActivityReference();

    public abstract boolean getDownloadIsShowDialog();

    public abstract FriendlayConfigCenter getFriendlayConfigCenter();

    public abstract Handler getHandler();

    public abstract boolean getIsOtherSizes();

    public abstract ScheduledTaskExecutor getScheduler();

    public abstract boolean isGetinfoRefresh();

    public abstract void isReadyLoadAd();

    public abstract void isSplashNotGetInfo();

    public abstract void setCloseButtonVisibility(int visibility);
}
