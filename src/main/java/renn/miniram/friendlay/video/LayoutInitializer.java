/*
 * Runnable that prepares a FriendlayLayout. It fills a new FriendlayConfigCenter from the
 * constructor arguments and device data, queues a config fetch and an installed-app check on the
 * layout's scheduler, turns off scroll bars and loads the close-button image. The config center is
 * set before the two tasks are queued, since they work on the same layout. The image chosen
 * depends on the PNG size the screen calculator reports; a failure to load it is only printed and
 * leaves closeButtonBackground unchanged.
 */
package renn.miniram.friendlay.video;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import renn.miniram.friendlay.controller.CountryCodeHelper;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.L;

final class LayoutInitializer implements Runnable {
    private boolean rotateDefined;
    private int adType;
    private boolean expressMode;
    private int width;
    private int height;
    private String appId;
    private Activity activity;
    private int adSize;
    private FriendlayLayout adsLayout;
    private FriendlayLayout layout;

    /**
     * layout receives the config and the image, while layout1 is the one handed to the config
     * fetch; the argument suppressMode becomes expressMode.
     */
    public LayoutInitializer(FriendlayLayout layout, FriendlayLayout layout1, Activity activity1, String adAppId, int adType, boolean suppressMode, int width, int height, boolean rotateDefined, int adSize) {
        this.layout = layout;
        this.width = 0;
        this.height = 0;
        this.rotateDefined = false;
        this.adsLayout = layout1;
        activity = activity1;
        appId = adAppId;
        this.adType = adType;
        expressMode = suppressMode;
        this.width = width;
        this.height = height;
        this.rotateDefined = rotateDefined;
        this.adSize = adSize;
    }

    @Override
    public final void run() {
        layout.configCenter = new FriendlayConfigCenter();
        layout.configCenter.setAppid(appId);
        layout.configCenter.setAdType(adType);
        layout.configCenter.setExpressMode(expressMode);
        layout.configCenter.setWidth(width);
        layout.configCenter.setHeight(height);
        layout.configCenter.setRotate_DEFINED_AD(rotateDefined);
        layout.configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));
        layout.configCenter.setPngSize(FriendlayScreenCalc.getPngSize(activity));
        layout.configCenter.setAdSize(adSize);

        L.d_developer("AdsMOGO SDK", "getInfo start");

        // The fetch receives adsLayout, which ConfigFetcher holds weakly; both tasks are queued
        // with a delay of 0 seconds.
        layout.scheduler.scheduleOnce(new ConfigFetcher(layout, adsLayout), 0L, TimeUnit.SECONDS);

        layout.scheduler.scheduleOnce(new LayoutRefresher(layout), 0L, TimeUnit.SECONDS);

        layout.setHorizontalScrollBarEnabled(false);
        layout.setVerticalScrollBarEnabled(false);

        try {
            InputStream ins;
            // A PNG size of 3 selects the _h close image and every other value selects the plain
            // one; each is looked up on the classpath first and in the app assets when that
            // returns null.
            if (FriendlayScreenCalc.getPngSize(activity) == 3) {
                ins = this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/adsmogo_ad_close_h.png");
                if (ins == null) {
                    ins = FriendlayUtilTool.openAsset(activity, "adsmogo_ad_close_h.png");
                }

            } else {
                ins = this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/adsmogo_ad_close.png");
                if (ins == null) {
                    ins = FriendlayUtilTool.openAsset(activity, "adsmogo_ad_close.png");
                }
            }

            layout.closeButtonBackground = new BitmapDrawable(ins);

            ins.close();
        } catch (Exception e) {

            e.printStackTrace();
        }


    }
}
