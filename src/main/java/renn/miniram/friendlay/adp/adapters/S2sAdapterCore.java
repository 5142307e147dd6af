/*
 * Drives the nested SDK adapters of the server-to-server adapter, using the adapterMap, requestKey
 * and showKey inherited from FriendlayCore. requestAdapter builds an adapter for a ration,
 * finishes the previously stored one, stores the new one as a weak reference under its toString
 * key, and starts it. Success callbacks copy requestKey to showKey, set the outer ration type to
 * net plus 2000 and report back to the outer adapter. Failure removes the view and the map entry
 * and then posts NotifyRunnable. The rotation and listener hooks do nothing here.
 */
package renn.miniram.friendlay.adp.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import renn.miniram.friendlay.adapter.AdapterFactory;
import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.count.AdsCount;
import renn.miniram.friendlay.controller.listener.FriendlayListener;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.L;

/**
 * 自动优化Adapter核心类
 * 
 * 
 */
final class S2sAdapterCore extends FriendlayCore {

    /**
     * The outer adapter whose ration this core updates and whose finishRequest, notifyResult and
     * showSdkAd receive the results.
     */
    private FriendlayS2sAdapter adapter;

    public S2sAdapterCore(FriendlayS2sAdapter adapter, FriendlayLayout layout) {
        super(layout);
        this.adapter = adapter;
    }

    // 获取统计对象
    public final AdsCount getAdsCount() {
        return adsCount;
    }

    /**
     * Rotation and listener hooks are empty here: this core never rotates, and getListener always
     * returns null.
     */
    @Override
    public final void setListener(FriendlayListener listener) {
    }

    @Override
    public final void pauseRotate() {

    }

    public final void resumeRotate() {
    }

    @Override
    public final FriendlayListener getListener() {
        return null;
    }

    @Override
    public final void startRotate(boolean isImmediately) {
    }

    public final void stopRotate() {

    }

    @Override
    protected final void requestAdapter(Ration ration) {
        L.i("AdsMOGO SDK", "s2s bulidAndRequestAdapter");
        // adsCount is created on first use from the activity held by the layout's reference.
        if (adsCount == null) {
            adsCount = new AdsCount((Context) layout.activityReference.get());
        }
        FriendlayAdapter adapter = AdapterFactory.createAdapter(layout, ration, true);
        if (adapter != null) {
            L.i("AdsMOGO SDK", String.format("s2s request sdkad info: \nkey: %s\ntype: %s", ration.key,
                    ration.type));
            // Records the network under its offset type; for example, ration type 5 becomes both
            // the key and the value "/2005".
            adsCount.getNidAndType().put("/" + (ration.type + 2000),
                    "/" + (ration.type + 2000));
            if (adapterMap != null && adapterMap.size() > 0) {
                // The loop keeps the last key the iteration yields, so the adapter finished below
                // is whichever entry the map iterates last.
                Iterator<String> iterator = adapterMap.keySet().iterator();
                String adapterKey = null;
                while (iterator.hasNext()) {
                    adapterKey = iterator.next();
                }
                if (!TextUtils.isEmpty(adapterKey)) {
                    FriendlayAdapter lastAdapter = ((WeakReference<FriendlayAdapter>) adapterMap.get(adapterKey)).get();
                    if (lastAdapter != null) {
                        lastAdapter.finish();
                    }
                }
            }
            // The new adapter's toString becomes requestKey. getRunningAdapter reads it,
            // requestAdSuccess copies it to showKey, and requestAdFail removes its entry.
            this.requestKey = adapter.toString();
            WeakReference<FriendlayAdapter> reference = new WeakReference<FriendlayAdapter>(adapter);
            if (adapterMap != null) {
                adapterMap.put(requestKey, reference);
            }
            // The core listener and the core are both set before handle, so the nested adapter's
            // callbacks reach this class.
            adapter.setFriendlayCoreListener(this);
            adapter.setFriendlayCore(this);
            adapter.handle();
        } else {
            requestAdFail(null);
        }
    }

    public final FriendlayAdapter getCurrentAdapter() {
        FriendlayAdapter adapter = null;
        // Returns null when showKey is empty, when there is no map, or when the adapter has been
        // collected.
        if (!TextUtils.isEmpty(showKey) && adapterMap != null) {
            adapter = ((WeakReference<FriendlayAdapter>) adapterMap.get(showKey)).get();
        }
        return adapter;
    }

    /** The adapter whose request runs now (the last one built). */
    public final FriendlayAdapter getRunningAdapter() {
        FriendlayAdapter adapter = null;
        // Unlike getCurrentAdapter, this also checks that the entry still exists, because
        // requestAdFail removes it.
        if (!TextUtils.isEmpty(requestKey) && adapterMap != null && adapterMap.get(requestKey) != null) {
            adapter = ((WeakReference<FriendlayAdapter>) adapterMap.get(requestKey)).get();
        }
        return adapter;
    }

    public final FriendlayAdapter removeCurrentAdapter() {
        FriendlayAdapter adapter = null;
        if (!TextUtils.isEmpty(showKey) && adapterMap != null) {
            adapter = ((WeakReference<FriendlayAdapter>) adapterMap.remove(showKey)).get();
        }
        return adapter;
    }

    @Override
    public final void adwoPuseRotate() {
    }

    @Override
    public final void countClick(Ration ration) {
        // Ignores the ration it is given and counts the click against the outer adapter's ration,
        // whose type requestAdSuccess has already set.
        super.countClick(adapter.getRation());
    }

    @Override
    public final void requestAdSuccess(ViewGroup adView, int net) {
        // The request that just succeeded becomes the shown one, so getCurrentAdapter and
        // removeCurrentAdapter then refer to it.
        showKey = requestKey;
        // Network ids are stored offset by 2000, matching the keys recorded in requestAdapter; for
        // example, net 12 gives type 2012.
        adapter.getRation().type = net + 2000;
        adapter.finishRequest(true, adView, true);
    }

    @Override
    public final void requestAdSuccess(ViewGroup adView, int net, int width, int height) {
        showKey = requestKey;
        adapter.getRation().type = net + 2000;
        // This overload passes the size on to notifyResult instead of calling finishRequest.
        adapter.notifyResult(true, adView, width, height);
    }

    @Override
    public final void requestAdFail(ViewGroup adView) {
        L.i("AdsMOGO SDK", "S2sAdapterCore (requestAdFail)");
        if (adView != null && layout != null) {
            layout.handler.post(new RemoveViewRunnable(this, adView));
        }
        // The removed weak reference can be null when requestKey has no entry, and
        // AdapterCleanupRunnable accepts a null reference.
        WeakReference<FriendlayAdapter> weakOption = (WeakReference<FriendlayAdapter>) adapterMap.remove(requestKey);
        if (layout != null) {
            // Cleanup is posted before NotifyRunnable on the same handler, so the failed adapter
            // is finished before showSdkAd runs.
            layout.handler.post(new AdapterCleanupRunnable(this, weakOption));
            layout.handler.post(new NotifyRunnable(adapter));
        }
    }
}
