/*
 * Drives ad rotation for a FriendlayLayout by choosing a ration from RationManager, building an
 * adapter for it and tracking adapters by key in a weakly held map. handleRequestState picks the
 * next ration and posts it to the layout's handler, requestAdapter builds and starts an adapter,
 * and adapters report back through requestAdSuccess or requestAdFail. A success while rotation is
 * stopped is parked in pendingAdModel, and a failure while stopped is remembered in failKey;
 * startRotate replays either one. rotateTimer schedules the next pick after the configured cycle,
 * or at once after a failure. refreshTimer refreshes the banner every refreshMinutes. Request
 * counts collect in adsCount and are reported on a background thread, then reset when an ad is
 * shown or no ration is left.
 */
package renn.miniram.friendlay.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import renn.miniram.friendlay.adapter.AdapterFactory;
import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.friendlay.video.WeakLayoutRunnable;
import renn.miniram.friendlay.controller.count.AdsCount;
import renn.miniram.friendlay.controller.listener.FriendlayCoreListener;
import renn.miniram.friendlay.controller.listener.FriendlayListener;
import renn.miniram.friendlay.model.obj.AdsModel;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

public class FriendlayCore implements FriendlayCoreListener{

    /**
     * Pending refresh task; createRefreshTask replaces it and destroyRefresh clears it.
     */
    private TimerTask refreshTask;
    /**
     * Both this and adMogoStarted must be true before startRotate resumes; pauseRotate clears this
     * one and adwoPuseRotate clears the other.
     */
    private boolean windowFocus=true;
    private boolean adMogoStarted=true;

    public FriendlayLayout layout; //activity layout
    /**
     * Compared against the state passed to handleRequestState and scheduleRotate: 1 means success
     * and reloads rations, 0 means failure.
     */
    private int successState=1;
    private int failState=0;

    /**
     * While true, handleRequestState picks no ration and requestAdSuccess parks new ads. It starts
     * true, so nothing rotates until startRotate runs.
     */
    public boolean isStopped = true; //control getting ads

    private Timer rotateTimer;

    /**
     * Set when a type 16 ad is shown and its config disallows rotation; startRotate then returns
     * without resuming.
     */
    private boolean definedAdNoRotate = false;
    /**
     * Reset by showRotatedAd, so each shown ad triggers onClickAd and a click report at most once.
     */
    private boolean clickHandled = false;

    /**
     * startRotate subtracts this from pauseTime to find how much of the cycle had already elapsed.
     */
    long rotateStartTime = -1;

    /**
     * -1 means no pause since the last scheduleRotate, which makes startRotate pick a fresh ration
     * instead of resuming the remaining time.
     */
    private long pauseTime = -1;

    /**
     * An ad that arrived while stopped; width and height of -3 mark that it came from the
     * two-argument requestAdSuccess.
     */
    private AdsModel pendingAdModel = null;

    /**
     * Keys into adapterMap: showKey is the adapter on screen, requestKey the latest one requested,
     * and failKey the latest one whose request failed.
     */
    protected String showKey;
    protected String requestKey;
    private String failKey;

    /**
     * Insertion-ordered, so its last key is the most recent request. Values are WeakReferences, so
     * each lookup null-checks get() in case the adapter was collected.
     */
    protected LinkedHashMap adapterMap;

    private Timer refreshTimer;

    private RationManager rationManager;
    private FriendlayListener listener;

    /**
     * Both requestAdSuccess and requestAdFail set this to 1.
     */
    private int adRequestState = 0;

    protected AdsCount adsCount;

    /**
     * Converted in startRefreshTimer as minutes * 60 * 1000, so 30 gives 1,800,000 ms.
     */
    private int refreshMinutes = 30;
    /**
     * Copied from the config at construction and written back before each request, undoing any
     * fallback to 0 made for the previous request.
     */
    private int adSize = 0;


    /**
     * This constructor leaves rationManager, rotateTimer and adsCount unset, so the rotation
     * methods need the two-argument constructor.
     */
    public FriendlayCore(FriendlayLayout paramAdMogoLayout) {
        this.layout = paramAdMogoLayout;
        adapterMap = new LinkedHashMap();
    }

    public FriendlayCore(FriendlayLayout layout, FriendlayListener listener) {
        this.layout = layout;
        this.listener = listener;
        rationManager = new RationManager(this.layout.configCenter);
        adSize = this.layout.configCenter.getAdSize();
        // Replaced on each scheduleRotate, because a cancelled Timer accepts no new tasks.
        rotateTimer = new Timer();
        adsCount = new AdsCount(layout.activityReference.get());
        adapterMap = new LinkedHashMap();

    }

    /**
     * Builds a CoreTimerTask bound to this core and stores it in refreshTask; startRefreshTimer
     * builds its own task the same way when it schedules.
     */
    private TimerTask createRefreshTask() {
        L.i("AdsMOGO SDK", "initThirtyMinutesRefreshTimerTask");
        if(refreshTask == null) {
            cancelRefreshTask();
            refreshTask = null;
        }
        refreshTask = new CoreTimerTask(this);
        return refreshTask;
    }

    /**
     * Turns the outcome of the last request into the next step: a success reloads the rations
     * before choosing, and the flag is also passed to getRation. Nothing is chosen while rotation
     * is stopped.
     */
    private void handleRequestState(int requestState) {
        L.i("AdsMOGO SDK","core requestState:"+(requestState==failState ? "AdRequestStateFail" : "AdRequestStateSuccess"));
        if (this.rationManager == null) {
            L.e("AdsMOGO SDK","Core core rationManager is null");
            return;
        }

        boolean isSuccess;
        if (requestState==successState) {
            isSuccess=true;
        } else {
            isSuccess=false;
        }
        Ration ration = null;

        if(isSuccess){
            rationManager.reload();
        }

        if (!isStopped) {
            // When every ration weight is zero, rotation stops and stays stopped until
            // startRotate.
            if (!rationManager.hasValidRations()) {
                L.e("AdsMOGO SDK","Sum of ration weights is 0 - no ads to be shown");
                isStopped = true;
            } else {

                // If getRation throws, ration stays null and the retry branch below runs instead.
                try{
                    ration = rationManager.getRation(isSuccess);
                }catch (Exception e){
                    L.e("AdsMOGO SDK","getNextRation err:"+e);
                }

                L.i("AdsMOGO SDK","private void core ration -->" + ration);
                if (ration != null) {
                    // The chosen ration is handed to the layout's handler rather than requested on
                    // this timer thread.
                    this.layout.handler.post(new RationRunnable(this, ration));
                } else {
                    if (this.layout!=null && this.layout.configCenter!=null){
                        // With no ration available, a retry is scheduled after one cycle, e.g.
                        // cycleTime 30 gives 30000 ms, using the success state so the rations
                        // reload.
                        scheduleRotate(this.layout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cycleTime * 1000, successState);
                    }
                    // no ration left: report the pending request counts as failed
                    if (adsCount != null && adsCount.getNidAndType().size() > 0) {
                        adsCount.setBk(1);
                        reportAndResetCount();
                        if (listener != null) {
                            listener.onFailedReceiveAd();
                        }
                    }
                }
            }
        }


    }


    /**
     * Cancels and replaces rotateTimer so only one rotate task is pending. It records the start
     * time and clears pauseTime so a later resume measures from this schedule.
     */
    private void scheduleRotate(int milliseconds, int state) {
        rotateTimer.cancel();
        rotateTimer = new Timer();
        rotateTimer.schedule(new RotateTimerTask(this, state), (long)milliseconds);
        rotateStartTime = System.currentTimeMillis();
        pauseTime = -1;

    }

    /**
     * Refreshes the banner and schedules the next refresh, so refreshes repeat every
     * refreshMinutes. Without a layout it tears the refresh timer down instead.
     */
    static void thirtyMinutesRefreshTimeOut(FriendlayCore core) {
        L.d("AdsMOGO SDK", "banner core thirtyMinutesRefreshTimeOut");
        if (core.layout != null) {
            core.layout.refreshBanner();
            core.startRefreshTimer();
        } else {
            core.destroyRefresh();
        }
    }

    /**
     * Entry point for a rotate timer task, which passes along the state it was scheduled with.
     */
    static void onRotateTimer(FriendlayCore core, int state) {
        core.handleRequestState(state);
    }


    /**
     * Does nothing while refreshTimer is null, so startRotate creates the Timer first. A Timer
     * throws if it was cancelled or the task was already scheduled; that error is caught and
     * printed here.
     */
    private void startRefreshTimer() {
        L.d("AdsMOGO SDK","banner core startThirtyMinutesRefreshTimer");
        if(refreshTimer!=null){

            if(this.layout!=null){
                try {
                    refreshTimer.schedule(createRefreshTask(), refreshMinutes * 60 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                destroyRefresh();
            }

        }

    }


    private void cancelRefreshTimer() {
        try{
            if(refreshTimer!=null){
                refreshTimer.cancel();
            }
        }catch(Exception e){

        }

    }

    private void cancelRefreshTask() {
        try{
            if (refreshTask != null) {
                refreshTask.cancel();
            }
        }catch(Exception e){

        }

    }

    @Override
    public void ErrorPlayEnd() {

    }

    /**
     * Runs when the requested ad is displayed. It drops the previously shown adapter and posts its
     * cleanup, promotes the requested adapter to shown, restarts the cycle, reports counts and
     * notifies the listener.
     */
    public final void showRotatedAd(ViewGroup showAdView) {
        if (!TextUtils.isEmpty(showKey)) {
            WeakReference oldWeakAdapter = (WeakReference) adapterMap.remove(showKey);
            if (oldWeakAdapter != null && this.layout!=null) {
                this.layout.handler.post(new AdapterCleanupTask(this, oldWeakAdapter));
            }
        }

        // After this, showKey and requestKey hold the same String object, which startRotate and
        // adwoPuseRotate compare with ==.
        showKey = requestKey;
        definedAdNoRotate = false;
        clickHandled = false;
        int cycleTime = this.layout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cycleTime * 1000;
        L.d("AdsMOGO SDK","After " + cycleTime + "ms in rotation");
        scheduleRotate(cycleTime, 1);
        // The counts for the requests that led to this ad are reported and a fresh AdsCount is
        // started.
        reportAndResetCount();
        if (listener != null) {
            String adPlat = "";
            if (adapterMap != null) {
                WeakReference curWeakAdapter = (WeakReference) adapterMap.get(showKey);
                if (curWeakAdapter!=null) {
                    FriendlayAdapter adapter = (FriendlayAdapter) curWeakAdapter.get();
                    if (adapter!= null) {
                        Ration curRation = adapter.getRation();
                        if (curRation != null) {
                            if (curRation.name.equals("")) {
                                // A fixed label is used when the ration's name is empty;
                                // requestAdapter and countClick use the same label.
                                adPlat = "\u8865\u4f59";
                            } else {
                                adPlat = curRation.name;
                            }

                        }
                    }
                }

            }
            listener.onReceiveAd(showAdView, adPlat);
        }
    }



    public void setListener(FriendlayListener listener) {
        this.listener = listener;
    }

    /**
     * request data
     * @param ration
     */
    protected void requestAdapter(Ration ration) {

        FriendlayAdapter adapter = AdapterFactory.createAdapter(layout, ration.clone(), true);
        L.d_developer("AdsMOGO SDK","bulidAndRequestAdapter:  " + ration.name + "  " + ration.type);
        if (adapter != null) {

            // Recreated if missing, so the counting below always has an object.
            if (adsCount == null) {
                adsCount = new AdsCount(layout.activityReference.get());
            }
            // these types and S2S adapters count their requests themselves
            if (9 == ration.type || 27 == ration.type || 45 == ration.type
                    || 48 == ration.type || 54 == ration.type
                    || ration.type == 2000 || adapter.isS2s()) {

                adapter.setAdCount(adsCount);
            } else {
                // S2S rations served by a non-S2S adapter are counted under the base type

                if (!adapter.isS2s() && ration.isS2s && ration.type >= 1000 && ration.type < 1500) {
                    // For example, type 1005 on an S2S ration served by a non-S2S adapter is
                    // recorded as nid|5.
                    int type = ration.type - 1000;
                    // Key and value are the same string, so the map works as a set and a repeated
                    // nid|type is recorded once.
                    adsCount.getNidAndType().put(ration.nid + "|" + type, ration.nid + "|" + type);
                } else {
                    adsCount.getNidAndType().put(ration.nid + "|" + ration.type, ration.nid + "|" + ration.type);
                }
            }
            L.d_developer("AdsMOGO SDK",
                    String.format(
                            "request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s", ration.key, ration.nid,
                            ration.type, ration.name));

            // finish the most recently requested adapter
            String curKey = null;
            Ration curRation = null;
            if (adapterMap != null && adapterMap.size() > 0) {
                Set rotateSet = adapterMap.keySet();
                Iterator rotateIterator = rotateSet.iterator();
                while (rotateIterator.hasNext()) {
                    // The loop only advances curKey, so it ends on the last-inserted key, the
                    // previous request.
                    curKey = (String) rotateIterator.next();
                }
                if (!TextUtils.isEmpty(curKey)) {
                    WeakReference curWeakAdapter = (WeakReference) adapterMap.get(curKey);
                    FriendlayAdapter curAdapter11 = (FriendlayAdapter) curWeakAdapter.get();
                    if (curAdapter11 != null) {
                        curAdapter11.finish();
                    }
                }
            }


            if (listener != null) {
                String curAdapter11 = "";
                if (ration!=null) {
                    curRation = ration;
                    if (curRation.name.equals("")) {
                        curAdapter11 = "\u8865\u4f59";
                    } else {
                        curAdapter11 = curRation.name;
                    }
                }
                listener.onRequestAd(curAdapter11);
            }

            // The adapter's toString becomes its map key, and the new adapter is now the latest
            // request.
            requestKey = adapter.toString();
            WeakReference wr = new WeakReference(adapter);
            adapterMap.put(requestKey, wr);

            // Restores the configured size, which the fallback below may lower to 0 for this
            // request only.
            this.layout.configCenter.setAdSize(adSize);
            adapter.setFriendlayCoreListener(this);
            adapter.setFriendlayCore(this);
            L.d_developer("AdsMOGO SDK",ration.name + " is handle");

            String str = GetUserInfo.getScreenSize(this.layout.activityReference.get());
            double Density = FriendlayScreenCalc.getDensity(this.layout.activityReference.get());
            // fall back to the default size when the requested banner is wider than the screen
            if(this.layout.getIsOtherSizes()){
                String screensize =  GetUserInfo.getScreenSize(this.layout.activityReference.get());
                double density =  FriendlayScreenCalc.getDensity(this.layout.activityReference.get());
                // The screen size string has the form W*H, so "480*800" gives width 480 and height
                // 800.
                String[] screenArray = screensize.split("\\*");
                int screenwidth = Integer.parseInt(screenArray[0]);
                int screenHeight = Integer.parseInt(screenArray[1]);
                int orientation = GetUserInfo.getScreenOrientation(this.layout.activityReference.get());
                // Size 1 is compared at 468 and size 2 at 728 converted to pixels. If that is
                // larger than the width in orientation 0 or the height in orientation 1, the size
                // falls back to 0.
                if(this.layout.configCenter.getAdSize()!=0){
                    if(this.layout.configCenter.getAdSize()==1){
                        switch (orientation)
                        {
                            case 0:
                                if(FriendlayScreenCalc.convertToScreenPixels(468, density)>screenwidth){
                                    this.layout.configCenter.setAdSize(0);
                                }
                                break;
                            case 1:
                                if(FriendlayScreenCalc.convertToScreenPixels(468, density)>screenHeight){
                                    this.layout.configCenter.setAdSize(0);
                                }
                                break;
                        }
                    }else if(this.layout.configCenter.getAdSize()==2){
                        switch (orientation){
                            case 0:
                                if(FriendlayScreenCalc.convertToScreenPixels(728, density)>screenwidth){
                                    this.layout.configCenter.setAdSize(0);
                                }
                                break;
                            case 1:
                                if(FriendlayScreenCalc.convertToScreenPixels(728, density)>screenHeight){
                                    this.layout.configCenter.setAdSize(0);
                                }
                                break;
                        }
                    }
                }
            }


            // Starts the request; this core was registered above as the adapter's listener and
            // core.
            adapter.handle();

        } else {
            L.d_developer("AdsMOGO SDK","Request Adapter is null");
            // A missing adapter is treated as a failed request, which schedules the next ration
            // immediately.
            this.requestAdFail(null);
        }

    }

    /**
     * Clears adMogoStarted, so startRotate(true) alone cannot resume. It stops the timer only when
     * the latest request is either shown or failed, and records pauseTime for resuming.
     */
    public void adwoPuseRotate(){
        adMogoStarted = false;
        L.d("AdsMOGO SDK","core adwoPuseRotate");
        if (showKey != null  && requestKey != null && showKey == requestKey) {
            isStopped = true;
            rotateTimer.cancel();
            pauseTime = System.currentTimeMillis();
        }else if(failKey != null && requestKey != null && failKey == requestKey){
            isStopped = true;
            rotateTimer.cancel();
            pauseTime = System.currentTimeMillis();
        }

    }

    /**
     * onRealClickAd fires on every click with an ad showing; once clickHandled is set, later
     * clicks on the same shown ad skip onClickAd and the click report.
     */
    public void countClick(Ration ration){
        if (!TextUtils.isEmpty(showKey) && adapterMap != null && !adapterMap.isEmpty()) {

            if (listener!=null) {
                listener.onRealClickAd();
            }

            WeakReference curWeakAdapter = (WeakReference) adapterMap.get(showKey);
            if (curWeakAdapter!=null) {
                FriendlayAdapter adapter = (FriendlayAdapter) curWeakAdapter.get();
                if (adapter != null && !clickHandled) {
                    clickHandled = true;
                    if (listener!=null) {
                        String curAdapter = "";
                        if (ration!=null) {
                            Ration curRation = ration;
                            if (curRation.name.equals("")) {
                                curAdapter = "\u8865\u4f59";
                            } else {
                                curAdapter = curRation.name;
                            }
                        }
                        listener.onClickAd(curAdapter);
                    }
                    // The click report runs on its own thread.
                    Thread countClickThread = new Thread(new LayoutCountRunnable(this, layout,ration));
                    countClickThread.start();
                }
            }

        }
    }

    /**
     * Clears windowFocus and, if rotation was running, stops it and records pauseTime so
     * startRotate can resume with the time left in the cycle.
     */
    public void pauseRotate(){
        windowFocus = false;
        if(!isStopped){
            L.i("AdsMOGO SDK","core puseRotate");
            isStopped = true;
            rotateTimer.cancel();
            pauseTime = System.currentTimeMillis();
        }
    }

    /**
     * Maps the config's ad type to the report's type: 8 gives 11, 16 gives 10, 128 gives 6, and
     * any other gives 1. It sends a clone on a background thread and always starts a new AdsCount,
     * even when nothing was reported.
     */
    public void reportAndResetCount(){
        if (adsCount != null && adsCount.getNidAndType().size() > 0) {
            FriendlayLayout layout = this.layout;
            int adtype = this.layout.configCenter.getAdType();
            int interType = 0;
            switch (adtype) {
                case 8:
                    interType = 11;
                    break;
                case 16:
                    interType = 10;
                    break;
                case 128:
                    interType = 6;
                    break;

                default:
                    interType = 1;
                    break;
            }
            adsCount.setAid(this.layout.configCenter.getAppid());
            adsCount.setCn(this.layout.configCenter.adsMogoConfigDataList.getCurConfigData().getLabel());
            adsCount.setAdtype(interType);
            adsCount.setLc(this.layout.configCenter.getCityName());
            Context context = null;
            if (layout!=null) {
                context = (Context) layout.activityReference.get();
            }
            // A clone is sent, so counts added after the reset below don't reach this report.
            Thread countReportRunnable = new Thread(new AdsCountRunnable(this, adsCount.clone(), context));
            countReportRunnable.start();
        }
        adsCount = null;
        adsCount = new AdsCount(layout.activityReference.get());
    }


    public FriendlayListener getListener() {
        return listener;
    }



    /**
     * Asks the shown adapter for its ration; only a non-null ration goes on to countClick.
     */
    public void handleClick(){
        if (!TextUtils.isEmpty(showKey) && adapterMap != null && !adapterMap.isEmpty()) {
            WeakReference curWeakAdapter = (WeakReference) adapterMap.get(showKey);
            if (curWeakAdapter!=null) {
                FriendlayAdapter adapter = (FriendlayAdapter) curWeakAdapter.get();
                if (adapter != null) {
                    Ration ration = adapter.click();
                    if (ration != null) {
                        countClick(ration);
                    }
                }
            }
        }

    }

    /**
     * Nulls both the task and the timer, so startRefreshTimer does nothing until startRotate
     * creates a new Timer.
     */
    public final void destroyRefresh() {
        L.i("AdsMOGO SDK","destroyThirtyMinutesRefresh");
        if(refreshTask!=null){
            cancelRefreshTask();
            refreshTask=null;
        }

        if(refreshTimer!=null){
            cancelRefreshTimer();
            refreshTimer=null;
        }

    }

    /**
     * Removes the shown adapter from the map without finishing it and returns its ration type, or
     * 0 when nothing is shown or the adapter was collected.
     */
    public final int removeCurrentType(){
        int showtype = 0;
        if (!TextUtils.isEmpty(showKey)) {
            WeakReference oldWeakAdapter = (WeakReference) adapterMap.remove(showKey);
            if (oldWeakAdapter != null) {
                FriendlayAdapter curAdapter = (FriendlayAdapter) oldWeakAdapter.get();
                if (curAdapter != null) {
                    Ration curRation = curAdapter.getRation();
                    if (curRation != null) {
                        showtype = curRation.type;
                    }
                }
            }
        }

        return showtype;
    }

    /**
     * Finishes every adapter still reachable, then empties the map.
     */
    public final void destroyAdapters() {
        if (adapterMap!=null && adapterMap.size()>0) {
            Set set = adapterMap.keySet();
            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                String str = (String) iterator.next();
                if (!TextUtils.isEmpty(str)) {
                    WeakReference weakAdapter = (WeakReference) adapterMap.get(str);
                    FriendlayAdapter adapter = (FriendlayAdapter) weakAdapter.get();
                    if (adapter != null) {
                        adapter.finish();
                    }
                }
            }
            adapterMap.clear();
        }
        System.gc();
    }


    @Override
    public void playEnd() {

    }

    /**
     * Called when the current adapter failed to load an ad.
     * @param viewGroup     ViewGroup
     */
    @Override
    public void requestAdFail(ViewGroup viewGroup) {

        // Removing the failed view is posted to the layout's handler.
        if (viewGroup!=null && this.layout!=null) {
            this.layout.handler.post(new RemoveViewRunnable(this, viewGroup));
        }

        // The failed adapter leaves the map. The reference may be null and is posted for cleanup
        // regardless.
        WeakReference weakAdapter = (WeakReference) adapterMap.remove(requestKey);
        if (this.layout!=null) {
            this.layout.handler.post(new AdapterCleanupPoster(this, weakAdapter));
        }

        adRequestState = 1;
        // Remembered so that a failure arriving while stopped can be replayed by startRotate.
        failKey = requestKey;
        // Picks the next ration at once, using the failure state, so the rations are not reloaded.
        scheduleRotate(0, 0);
    }

    /**
     * Called when the current adapter loaded an ad; keeps it pending while rotation is stopped.
     * @param viewGroup     ViewGroup
     */
    @Override
    public void requestAdSuccess(ViewGroup viewGroup, int adErrorCode) {
        adRequestState=successState;

        FriendlayLayout weakLayout = (FriendlayLayout) this.layout.adsMogoLayoutReference.get();

        // While stopped, except for type 128, the view is parked. The -3 sizes make startRotate
        // replay it through this two-argument overload.
        if (isStopped && weakLayout.configCenter.getAdType() != 128) {

            pendingAdModel = new AdsModel(-3, -3);
            pendingAdModel.setAdView(viewGroup);
            pendingAdModel.setType(adErrorCode);
        }  else {
            // A type 16 ad whose config disallows rotation is shown but leaves rotation stopped.
            if (weakLayout.configCenter.getAdType() == 16 && !weakLayout.configCenter.isRotate_DEFINED_AD()) {
                L.i("AdsMOGO SDK","GETINFO_DEFINED_AD not Rotate");

                isStopped = true;
                definedAdNoRotate = true;
            } else {
                isStopped = false;
                definedAdNoRotate = false;
            }

            pendingAdModel = null;
            // Display is posted to the layout's handler, and the parked ad is cleared because this
            // one supersedes it.
            weakLayout.handler.post(new WeakLayoutRunnable(weakLayout, viewGroup, adErrorCode));
        }

    }


    @Override
    public void requestAdSuccess(ViewGroup viewGroup, int adErrorCode, int width, int height) {
        adRequestState = successState;

        FriendlayLayout weakLayout = layout.adsMogoLayoutReference.get();
        if (weakLayout != null) {
            if (isStopped && weakLayout.configCenter.getAdType() != 128) {

                // The real dimensions are kept, so the replay goes through this four-argument
                // overload.
                pendingAdModel = new AdsModel(width, height);
                pendingAdModel.setAdView(viewGroup);
                pendingAdModel.setType(adErrorCode);
            } else {


                if (weakLayout.configCenter.getAdType() == 16  && !weakLayout.configCenter.isRotate_DEFINED_AD()) {
                    L.i("AdsMOGO SDK","GETINFO_DEFINED_AD not Rotate");

                    isStopped = true;
                    definedAdNoRotate = true;
                } else {
                    isStopped = false;
                    definedAdNoRotate = false;
                }
                pendingAdModel = null;
                weakLayout.handler.post(new WeakLayoutRunnable(weakLayout, viewGroup, adErrorCode, width, height));
            };

        }
    }



    /**
     * true marks window focus and false marks the started flag; rotation resumes only once both
     * are set. After pauseRotate plus adwoPuseRotate, both startRotate(true) and
     * startRotate(false) are needed.
     */
    public void startRotate(boolean isWindowFocus){
        L.d_developer("AdsMOGO SDK","startRotate");

        L.d("AdsMOGO SDK","isWindowFocus :"+isWindowFocus);

        L.d("AdsMOGO SDK","adWindowFocus :" + windowFocus + " adMOGOStart:" + adMogoStarted);
        if (isWindowFocus) {
            windowFocus = true;
        } else {
            adMogoStarted = true;
        }
        if (windowFocus && adMogoStarted) {

            L.d("AdsMOGO SDK","core startRotate");
            if (!isStopped) {
                L.i("AdsMOGO SDK","startRotate not Stop");
                return;
            }

            // a defined ad that must not rotate stays stopped
            if (this.layout.configCenter.getAdType() == 16 && !this.layout.configCenter.isRotate_DEFINED_AD() && definedAdNoRotate) {
                L.i("AdsMOGO SDK","GETINFO_DEFINED_AD not Rotate");
                return;
            } else {
                isStopped = false;
            }



            // Either nothing has been requested yet or the latest request is already shown, so the
            // choice is between resuming the cycle and starting fresh.
            if (adRequestState == -1 || requestKey == null || showKey == requestKey) {
                // An improveClick of 1 forces a fresh start even after a pause.
                int timer = layout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().improveClick==1?1:0;
                if(pauseTime != -1 && timer == 0){
                    // Example: cycleTime 30, scheduled at t and paused at t+12000, leaves 30000 -
                    // 12000 = 18000 ms; a negative result is clamped to 0.
                    long surplusTime = layout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cycleTime * 1000 - (pauseTime - rotateStartTime);
                    L.v("AdsMOGO SDK","surplusTime > " + surplusTime);
                    surplusTime = surplusTime < 0 ? 0 : surplusTime;
                    L.v("AdsMOGO SDK", "surplus Time > " + surplusTime);
                    scheduleRotate((int) surplusTime,1);
                }else{
                    L.v("AdsMOGO SDK","this core");
                    try{
                        // Fresh start: pick a ration now, then rebuild the refresh timer from
                        // scratch.
                        handleRequestState(successState);
                        L.i("AdsMOGO SDK","initThirtyMinutesRefreshTimer");
                        if(refreshTimer!=null){
                            cancelRefreshTimer();
                            refreshTimer=null;
                        }
                        refreshTimer = new Timer();
                        createRefreshTask();
                        startRefreshTimer();
                    }catch(Exception e){
                        L.e("AdsMOGO SDK","Core core err:"+e);
                    }
                }
            }else if (adRequestState == -1 || requestKey == null || showKey != requestKey) {
                if (pendingAdModel!= null) {
                    synchronized (pendingAdModel) {
                        int width  = pendingAdModel.getWidth();
                        int height = pendingAdModel.getHeight();

                        ViewGroup view = pendingAdModel.getAdView();
                        int type = pendingAdModel.getType();
                        L.v("AdsMOGO SDK", "adModel is not null,type > "+ type);

                        // Cleared before the replay; with isStopped now false, the replay displays
                        // the ad instead of parking it again.
                        pendingAdModel = null;
                        // show already retrieved ad from cache
                        if (width > -3 && height > -3) {
                            requestAdSuccess(view, type, width, height);
                        } else {
                            requestAdSuccess(view, type);
                        }
                    }
                } else if (!TextUtils.isEmpty(failKey) && failKey.equals(requestKey)) {
                    L.v("AdsMOGO SDK","curFailAdapterKey = curReqAdapterKey");
                    requestAdFail(null);
                }
            }
        }
    }




}
