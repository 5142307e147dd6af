/*
 * Carries out MRAID commands sent as Android messages by an ad web view, on the thread that owns
 * this Handler. It can show the ad expanded in a dialog or as a second creative, resize it by
 * reparenting it over the activity's decor view, and close it back into its banner layout. It also
 * opens URLs, plays video, adds calendar events and applies orientation rules. handleMessage reads
 * the command code and Bundle, calls the matching public method, and turns any non-null returned
 * string into an MRAID error event. Expand and resize first record the ad's original parent,
 * layout params and touch listener, and closeAd later uses those records, resizeLayout,
 * outerLayout and the moved decor child to undo the change. Orientation fields set during expand
 * feed updateOrientation, and dismissExpandDialog restores the orientation saved before the
 * expand.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixrilix.android.ads.api.AdView;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstTrackListener;
import renn.miniram.friendlay.ycm.android.ads.listener.MraidInterface;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil.CALENDAR_EVENT_PARAMETERS;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil.FORCE_ORIENTATION_PROPERTIES;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil.ORIENTATION_PROPERTIES;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil.STATES;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A Handler subclass, so commands run one at a time on its looper thread; most public entry points
 * are also synchronized on this instance, which serializes them with calls made from other
 * threads.
 */
public final class MraidActionHandler extends Handler {

    /**
     * Most UI actions need this to be an Activity; without one they log, return an error string or
     * skip the work.
     */
    Context context = null;
    AdWebView adView = null;
    /**
     * Null until the first handleMessage fills it from adView, so resize and
     * setOrientationProperties, which use it directly, depend on being reached through
     * handleMessage.
     */
    MraidInterface mraidInterface = null;

    /**
     * Both listeners are optional; every callback on them is null-checked before it is called.
     */
    private AdBannerTrackListener adListener = null;
    private AdItstTrackListener adStateListener = null;

    /**
     * Unscaled close-control size; layout params and the minimum-size check pass it through
     * Utils.scaleValue with the web view's scale, while the button's own minimum size uses it as
     * is.
     */
    final private int closeSize = 50;
    /**
     * Reset to null by clearWebView each time a new expand dialog is about to be created.
     */
    AdWebView expandedWebView = null;
    /**
     * Decor child that a first resize moved into outerLayout; restoreDecorView puts it back at
     * decorIndex and clears these fields.
     */
    private View decorChild = null;
    private ViewGroup decorView = null;
    /**
     * Set to 0 by resizeAdView, so the moved child is always the decor view's first child.
     */
    private int decorIndex = 0;

    /**
     * Reused while it is showing: a second expand only updates its options instead of creating a
     * new dialog.
     */
    ExpandDialog expandDialog;
    /**
     * Supplied from outside through setInterstitialDialog; close() dismisses it and drops the
     * reference.
     */
    private ExpandAdDialog interstitialDialog;

    /**
     * Views created by the first resize: outerLayout fills the decor view, holds the app's
     * original content and resizeLayout, and resizeLayout holds the ad plus closeButton.
     */
    private Button closeButton = null;
    private RelativeLayout resizeLayout;
    private RelativeLayout outerLayout = null;

    /**
     * Read once in the constructor and used for expand defaults and resize validation, so it
     * reflects the screen metrics at construction time.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Record of the ad's home in the banner layout; saveOriginalLayout fills it only while a value
     * is null, so the first capture is kept for all later expands and resizes.
     */
    private RelativeLayout originalParent;
    private RelativeLayout.LayoutParams originalParams;
    private View.OnTouchListener originalTouchListener;

    /**
     * Requested orientation captured just before an expand; dismissExpandDialog restores it.
     */
    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean allowOrientationChange = true;
    /**
     * Set from the expand or orientation properties; none means no forced orientation, and
     * updateOrientation then uses allowOrientationChange instead.
     */
    private EnumUtil.FORCE_ORIENTATION_PROPERTIES forceOrientation = FORCE_ORIENTATION_PROPERTIES.none;

    public MraidActionHandler(Context c, AdWebView wv) {
        context = c;
        adView = wv;
        // Display metrics are taken from the resources of the context given here.
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Parses the pattern year-month-day, a literal T, hours:minutes, then an RFC 822 zone offset,
     * and returns epoch milliseconds. Any failure, including a null input, is logged and yields
     * the current time, so a malformed start and end both become "now". A new SimpleDateFormat is
     * made on each call.
     */
    private synchronized Long parseDate(String datePropertyValue) {
        Long retval;
        try {
            String format = "yyyy-MM-dd'T'HH:mmZ";

            SimpleDateFormat theFormat = new SimpleDateFormat(format);
            Date calendarDate = theFormat.parse(datePropertyValue);
            retval = calendarDate.getTime();
        } catch (Exception ex) {
            LogUtil.addErrorLog("DeviceFeatures exception parsing date " + ex.getMessage());
            retval = System.currentTimeMillis();
        }
        return retval;
    }

    /**
     * Returns null when the size is acceptable, otherwise a message. Only w and h decide the
     * result. Example: on a 1080x1920 screen, w=1200 is rejected as too large, and w smaller than
     * the scaled close size is rejected because the close control would not fit.
     */
    private String validateResize(int w, int h, String customClosePosition, int offsetX, int offsetY,
                                  boolean allowOffscreen) {
        String errMsg = null;
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        if (w > screenWidth || h > screenHeight) {
            errMsg = "Resize to larger than screen size not allowed";
        } else {
            int scaledCloseSize = Utils.scaleValue(closeSize, adView.getScale());
            if (w < scaledCloseSize || h < scaledCloseSize) {
                errMsg = "Resize must be large enough for close control.";
            }
        }
        return errMsg;
    }

    /**
     * Returns null on success or an error string. If an expand dialog is already showing, only its
     * options change. Otherwise the ad is taken out of its parent and a new ExpandDialog is built
     * around it. updateOrientation runs after either successful path.
     */
    private String showExpandDialog(ExpandOptions expandOptions) {
        if (expandDialog != null && expandDialog.isShowing()) {
            expandDialog.updateOptions(expandOptions);
        } else {
            // Records the original layout only while the ad still sits in the banner, so an ad
            // that is already moved keeps its first record.
            if (adView.getParent() instanceof AdBannerLayout) {
                saveOriginalLayout();
            }

            clearWebView();

            // A view can have only one parent, so it must be detached before the dialog can host
            // it.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            // Cleared while expanded; closeAd puts back the saved originalTouchListener.
            adView.setOnTouchListener(null);

            if (!(context instanceof Activity)) {
                LogUtil.addErrorLog("context must instanceof Activity");
                return "context must instanceof Activity";
            } else if (((Activity) context).isFinishing()) {
                LogUtil.addErrorLog("mcontext instanceof Activity is finishing");
                return "mcontext instanceof Activity is finishing";
            }

            expandDialog = new ExpandDialog(this.context, adView, expandOptions);
            expandDialog.show();
        }
        updateOrientation();
        return null;
    }

    /**
     * Hands the expand URL and options to an ExpandTwoCreativeThread that holds this handler, then
     * returns null at once. The result of loading the second creative is not reported through this
     * return value.
     */
    private String startExpandThread(ExpandOptions expandOptions, String url, Integer useWidth,
                                     Integer useHeight, Boolean clientFlag) {
        StringBuffer sb = new StringBuffer();
        Thread ta = new ExpandTwoCreativeThread(this, url, sb, expandOptions, useWidth, useHeight,
                clientFlag);
        ta.setName("[AdSizeUtilities] expandTwoCreative");
        ta.start();
        return null;
    }

    /**
     * Builds square params of the scaled close size and places them by the MRAID position name.
     * Any name that maps to a case not listed here falls to the default, the top-right corner.
     */
    private RelativeLayout.LayoutParams createCloseButtonParams(String customClosePosition) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Utils.scaleValue(closeSize, adView.getScale()),
                Utils.scaleValue(closeSize, adView.getScale()));

        RESIZE_CUSTOM_CLOSE_POSITION p = MraidInterface.get_RESIZE_CUSTOM_CLOSE_POSITION_by_name(
                customClosePosition);
        switch (p) {
            case top_left:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            case top_center:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                break;
            case center:
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                break;
            case bottom_left:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
            case bottom_right:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
            case bottom_center:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
            default:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
        }
        return params;
    }

    /**
     * Places the ad at its current screen position plus the offsets, clamped to the screen below
     * the status bar. It fires the resized size and state events, then either updates an existing
     * resize container or builds a full-screen overlay above the app content. Returns null.
     */
    private String resizeAdView(int useWidth, int useHeight, String customClosePosition, int offsetX,
                                int offsetY, boolean allowOffscreen) {
        LogUtil.addLog(useWidth + "," + useHeight + "," + offsetX + "," + offsetY + ","
                + customClosePosition);

        if (adView.getParent() instanceof AdBannerLayout) {
            saveOriginalLayout();
        }

        // Example: an ad at screen (0, 300) with offsets (20, 40) gives a target of xx=20, yy=340.
        int[] lIndic = new int[2];
        adView.getLocationOnScreen(lIndic);

        int xx = lIndic[0] + offsetX;
        int yy = lIndic[1] + offsetY;

        // The visible frame's top is taken as the status bar height. With a non-Activity context
        // the rect stays zero, so no status bar space is reserved.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Rect rect = new Rect();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        }

        int maxScreenWidth = displayMetrics.widthPixels;
        // Example: heightPixels 1920 with rect.top 60 gives maxScreenHeight 1860, and yPos starts
        // at 60.
        int maxScreenHeight = displayMetrics.heightPixels - rect.top;
        int statusBarHeight = rect.top;

        // Enforce location on screen
        int xPos = 0;
        int yPos = statusBarHeight;

        // Make sure resize is completely on the screen

        if (useWidth > maxScreenWidth) {
            // Oversized requests are cut down to the screen before positioning.
            useWidth = maxScreenWidth;
        }

        if (useHeight > maxScreenHeight) {
            useHeight = maxScreenHeight;
        }

        // A negative xx leaves xPos at 0. When the ad would run past the right edge, xPos is still
        // 0 here, so the formula reduces to maxScreenWidth - useWidth. Example: width 1080,
        // xx=900, useWidth=400 gives 900 - (1300 - 0 - 1080) = 680.
        if (xx >= 0) {
            if (xx + useWidth > maxScreenWidth) {
                xPos = xx - (xx + useWidth - xPos - maxScreenWidth);
            } else {
                xPos = xx;
            }
        }

        // A target above the status bar keeps yPos at statusBarHeight. Overflow example: statusBar
        // 60, maxScreenHeight 1860, yy=1600, useHeight=400 gives 1600 - (2000 - 60 - 1860) = 1520.
        if (yy < yPos) {
            yPos = yPos;
        } else if (yy + useHeight > maxScreenHeight) {
            yPos = yy - (yy + useHeight - yPos - maxScreenHeight);
        } else {
            yPos = yy;
        }

        // The size and state events fire before any view changes, in both branches below.
        adView.getMraidInterface().fireSizeChangeEvent(useWidth, useHeight);
        adView.getMraidInterface().setState(EnumUtil.STATES.resized);
        adView.getMraidInterface().fireStateChangeEvent(EnumUtil.STATES.resized);

        ViewGroup adParent = (ViewGroup) adView.getParent();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Left and top margins carry the computed position; the width and height set next replace
        // MATCH_PARENT.
        params.setMargins(xPos, yPos, Integer.MIN_VALUE, Integer.MIN_VALUE);
        params.width = useWidth;
        params.height = useHeight;
        if (adView.isTransparent()) {
            adView.setBackgroundColor(0);
        }

        // The ad already sits in resizeLayout from an earlier resize, so its container gets the
        // new params and the close button is rebuilt at the new position.
        if (!(adParent instanceof AdBannerLayout)) {
            adParent.setLayoutParams(params);
            adParent.requestLayout();
            adView.requestLayout();

            if (resizeLayout != null) {
                resizeLayout.removeView(closeButton);
                closeButton = createCloseButton(customClosePosition);
                resizeLayout.addView(closeButton);
            }
        } else { // still inside the banner layout
            // First resize from the banner: the new full-screen outerLayout will hold both the
            // app's content and the ad's container.
            outerLayout = new RelativeLayout(context);
            ViewGroup.LayoutParams outerParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            outerLayout.setLayoutParams(outerParams);

            adParent.removeView(adView);
            adView.setOnTouchListener(null);

            resizeLayout = new RelativeLayout(context);
            resizeLayout.setLayoutParams(params);
            outerLayout.addView(resizeLayout);

            // -1 is MATCH_PARENT, so the ad fills resizeLayout.
            adView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            resizeLayout.addView(adView);

            closeButton = createCloseButton(customClosePosition);
            resizeLayout.addView(closeButton);

            // This branch casts context to Activity to reach the window's decor view.
            decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decorIndex = 0;
            decorChild = decorView.getChildAt(decorIndex);
            // The decor child must leave its parent before outerLayout can adopt it; outerLayout
            // then takes its slot at index 0 in the decor view.
            ViewGroup childParent = (ViewGroup) decorChild.getParent();
            childParent.removeView(decorChild);
            outerLayout.addView(decorChild);

            decorView.addView(outerLayout, decorIndex);
            // Raises resizeLayout above the app content and the close button above the ad so that
            // taps reach it.
            outerLayout.bringChildToFront(resizeLayout);
            resizeLayout.bringChildToFront(closeButton);
            adView.requestLayout();
            outerLayout.requestLayout();
            adView.requestFocus();
        }

        return null;
    }

    /**
     * Creates an invisible, textless button whose click is handled by CloseClickListener with this
     * handler, and whose position comes from createCloseButtonParams.
     */
    private Button createCloseButton(String customClosePosition) {
        Button b = new Button(context);
        b.setMinimumHeight(closeSize);
        b.setMinimumWidth(closeSize);
        b.setText("");
        b.setBackgroundColor(0);
        b.setLayoutParams(createCloseButtonParams(customClosePosition));
        b.setOnClickListener(new CloseClickListener(this));
        return b;
    }

    // Remembers where the ad sat in the banner layout so closeAd can put it back.
    private void saveOriginalLayout() {

        // Guard so that later expands or resizes never overwrite the first saved record.
        if (originalParams == null || originalParent == null) {
            originalParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            originalParent = (RelativeLayout) adView.getParent();
            originalTouchListener = adView.getTouchListener();
            // Also keeps the ad's screen location at save time in mlocOnScreen.
            adView.getLocationOnScreen(mlocOnScreen);
        }
    }

    /**
     * Filled by saveOriginalLayout on the first capture.
     */
    private int[] mlocOnScreen = new int[2];

    /**
     * Does nothing without an Activity. When the manifest fixes the activity's orientation to
     * anything other than unspecified or sensor, it returns without change. Otherwise it applies
     * forceOrientation, or, when none, allows sensor rotation or locks the current orientation,
     * depending on allowOrientationChange.
     */
    final void updateOrientation() {
        LogUtil.addLog("updateOrientation");
        if (context instanceof Activity) {
            try {
                ComponentName componentName = ((Activity) context).getComponentName();
                ActivityInfo activityInfo = ((Activity) context).getPackageManager()
                        .getActivityInfo(componentName, PackageManager.GET_META_DATA);
                LogUtil.addLog("config orientation = " + activityInfo.screenOrientation);
                if (activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        || activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                } else {
                    LogUtil.addLog("开发者不允许转屏");
                    return;
                }

            } catch (PackageManager.NameNotFoundException ex) {
                // do nothing
            }

            LogUtil.addLog("expandForceOrientation == " + forceOrientation.toString());
            // A forced landscape or portrait is applied here. The block below changes nothing more
            // when a force is set, because both of its branches need none.
            switch (forceOrientation) {
                case landscape:
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case portrait:
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case none:
                    break;
            }

            // Example: allowOrientationChange false, force none, device in landscape gives a lock
            // on landscape. A configuration that is neither landscape nor portrait gives NOSENSOR.
            if (allowOrientationChange && forceOrientation == EnumUtil.FORCE_ORIENTATION_PROPERTIES.none) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (forceOrientation == EnumUtil.FORCE_ORIENTATION_PROPERTIES.none) {
                int orientationConstant = ((Activity) context).getResources().getConfiguration().orientation;
                switch (orientationConstant) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        ((Activity) context)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        ((Activity) context)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    default:
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                        break;
                }
            }

        }
    }

    // ////////////////////////////////////////////////////////////////////
    // MRAID Commands

    /**
     * expand() - shows the ad in an expanded dialog, or loads the expand URL
     * as a second creative.
     * 
     * @param params
     * @return error message, or null
     */

    public String expand(Bundle params) {
        // Allowed from the DEFAULT, expanded or resized states. With a non-Activity context only a
        // log is written and null is returned.
        String errorMsg = null;
        if (!(context instanceof Activity)) {
            LogUtil.addErrorLog("context must instanceof Activity");
        } else if (adView.getMraidInterface().getState() != STATES.DEFAULT
                && adView.getMraidInterface().getState() != STATES.expanded
                && adView.getMraidInterface().getState() != STATES.resized) {
            errorMsg = "Error: expand: Cannot expand an ad that is not in the current state.";
        } else {
            errorMsg = expandWithProperties(params);
        }
        return errorMsg;
    }

    public void close() {
        // Only interstitials are handled here; other placement types just log.
        if (adView.getPlacementType() == EnumUtil.PLACEMENT_TYPES.interstitial) {

            EnumUtil.STATES _state = adView.getMraidInterface().getState();
            // Only a DEFAULT or loading interstitial is closed; any other state is logged and
            // ignored.
            if (_state == EnumUtil.STATES.DEFAULT || _state == EnumUtil.STATES.loading) {

                // Close this ad.
                if (interstitialDialog != null && interstitialDialog.isShowing()) {
                    interstitialDialog.dismiss();
                    interstitialDialog = null;
                }

                // Order matters to the creative: the state becomes hidden, the change event fires,
                // and then the ad is marked not viewable.
                adView.getMraidInterface().setState(EnumUtil.STATES.hidden);
                adView.getMraidInterface().fireStateChangeEvent(EnumUtil.STATES.hidden);
                adView.getMraidInterface().setViewable(false);
            } else {
                LogUtil.addErrorLog("AdView Attempt to close interstitial with state not default, ignored");
            }
        } else {
            LogUtil.addErrorLog("AdView Attempt to close interstitial with wrong placement");
        }
    }

    public void setAdListener(AdBannerTrackListener adEListener) {
        this.adListener = adEListener;
    }

    public void setAdStateListener(AdItstTrackListener adSListener) {
        this.adStateListener = adSListener;
    }

    /**
     * Lets the interstitial's owner register its dialog so that close() can dismiss it.
     */
    public void setInterstitialDialog(ExpandAdDialog expandAdDialog) {
        this.interstitialDialog = expandAdDialog;
    }

    /**
     * Opens the URL from params as mail, SMS, dialer, external browser or the
     * in-app browser.
     * 
     * @param params
     * @return error message, or null
     */
    public String open(Bundle params) {
        // URL-decodes "open.Url" once and picks an action by scheme: mail compose, SMS, dialer, or
        // otherwise a browser. Any exception, such as a missing URL, a URL without a scheme or no
        // activity to handle the intent, is caught, and its message becomes the returned error.
        String errstr = null;
        String urlString = params.getString("open.Url");
        boolean useExtBrowser = false;

        try {
            urlString = URLDecoder.decode(urlString, "UTF-8");
            Uri uri = Uri.parse(urlString);
            if (uri.getScheme().equalsIgnoreCase("mailto")) {
                // Only the first recipient is passed as an array; the CC value is passed as a
                // plain string.
                MailTo mt = MailTo.parse(urlString);
                // Send mail...
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, mt.getSubject());
                i.putExtra(android.content.Intent.EXTRA_CC, mt.getCc());
                i.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());

                context.startActivity(i);
                if (this.adListener != null) {
                    this.adListener.onBanneMail();
                }
                if (adStateListener != null) {
                    adStateListener.onItstMail();
                }
            } else if (uri.getScheme().equalsIgnoreCase("sms")) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");

                String number = null;

                // The number is the decoded URL after its first four characters. Example:
                // "sms:12345" gives "12345".
                number = urlString.substring("sms:".length());

                sendIntent.putExtra("address", number);
                context.startActivity(sendIntent);
                if (this.adListener != null) {
                    this.adListener.onBanneSms();
                }
                if (adStateListener != null) {
                    adStateListener.onItstSms();
                }
            } else if (uri.getScheme().equalsIgnoreCase("tel")) {
                Intent sendIntent = new Intent(Intent.ACTION_DIAL);
                sendIntent.setData(uri);
                context.startActivity(sendIntent);
                if (this.adListener != null) {
                    this.adListener.onBannerCall();
                }
                if (adStateListener != null) {
                    adStateListener.onItstCall();
                }
            } else {

                try {
                    // Only "true", in any case, selects the external browser. A missing open.Type
                    // throws here and is swallowed, which leaves the in-app browser.
                    if (params.getString("open.Type").equalsIgnoreCase("true")) {
                        useExtBrowser = true;
                    }

                } catch (Exception ex) {
                }

                if (useExtBrowser) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {
                    // Each non-null listener from the ad view is handed to
                    // AdBrowserView.setListener in turn before the browser activity starts.
                    if (adView.getClickListener() != null) {
                        com.ixrilix.android.ads.views.AdBrowserView.setListener(adView.getClickListener());
                    }
                    if (adView.getStateListener() != null) {
                        com.ixrilix.android.ads.views.AdBrowserView.setListener(adView.getStateListener());
                    }
                    if (adView.getBrowserListener() != null) {
                        com.ixrilix.android.ads.views.AdBrowserView.setListener(adView.getBrowserListener());
                    }
                    Intent serviceIntent = new Intent();
                    // NEW_TASK is needed when context is not an Activity.
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Bundle serviceParams = new Bundle();
                    serviceParams.putBoolean("istransparent", adView.isTransparent());
                    serviceParams.putString("browserurl", urlString);

                    // The download tracking URL is passed only when it is non-empty.
                    if (adView.getDownloadTrackUrl() != null && adView.getDownloadTrackUrl().length() > 0)
                        serviceParams.putString("downloadtrack", adView.getDownloadTrackUrl());

                    serviceIntent.putExtras(serviceParams);
                    serviceIntent.setClass(context, com.ixrilix.android.ads.views.AdBrowserView.class);
                    context.startActivity(serviceIntent);
                }

                // The landing-page callbacks fire for both the external and the in-app browser.
                if (this.adListener != null) {
                    this.adListener.onBannerOpenLandingPage();
                }
                if (adStateListener != null) {
                    adStateListener.onItstOpenLandingPage();
                }
            }
        } catch (Exception ex) {
            errstr = ex.getMessage();
        }
        return errstr;
    }

    /**
     * Moves the decor child that a resize borrowed back into the decor view at its saved index.
     * The fields are then cleared, so later calls do nothing until another resize.
     */
    public synchronized void restoreDecorView() {
        if (decorView != null && decorChild != null) {
            ViewGroup childParent = (ViewGroup) decorChild.getParent();
            childParent.removeView(decorChild);
            decorView.addView(decorChild, decorIndex);
            decorChild = null;
            decorView = null;
        }
    }

    /**
     * Reads "playback.Url", defaulting to an empty string. A parse failure returns an error before
     * any UI is shown. The dialog is given the once-decoded URL.
     */
    public String playVideo(Bundle params) {
        String errorMsg = null;
        String playbackUrl = "";
        try {
            String param = params.getString("playback.Url");
            if (param != null)
                playbackUrl = URLDecoder.decode(param, "utf-8");

            Uri uri = Uri.parse(URLDecoder.decode(playbackUrl, "utf-8"));
            if (uri == null) {
                return "No playback uri for video found, skipping...";
            }
        } catch (Exception ex) {
            return "Error getting playback uri for video: " + ex.getMessage();
        }

        if (!(context instanceof Activity)) {
            errorMsg = "context must instanceof Activity";
            LogUtil.addErrorLog("context must instanceof Activity");
        } else if (((Activity) context).isFinishing()) {
            errorMsg = "context instanceof Activity is finishing";
            LogUtil.addErrorLog("context instanceof Activity is finishing");
        } else {

            // Without a finishing check the dialog would be attached to a dying window, so both
            // Activity checks come first.
            VideoPlayerDialog dlg = new VideoPlayerDialog(context, playbackUrl);
            dlg.show();
            adView.onVideoStarted();

            // VideoDismissListener holds this handler, so it can react when the player dialog
            // closes.
            dlg.setOnDismissListener(new VideoDismissListener(this));
        }
        return errorMsg;
    }

    /**
     * Does nothing unless an expand dialog is showing. After dismissing it, the orientation saved
     * before the expand is restored.
     */
    public synchronized void dismissExpandDialog() {
        if (expandDialog != null && expandDialog.isShowing()) {
            expandDialog.dismiss();
            expandDialog = null;
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(originalOrientation);
            }
        }
    }

    /**
     * resize the adview within the state constraints imposed by MRAID
     * 
     * @param params
     * @return error message, or null
     */
    public String resize(Bundle params) {
        // Only inline ads in the DEFAULT or resized state may resize. mraidInterface must already
        // be set, as handleMessage does.
        String errorMsg = null;

        LogUtil.addLog(mraidInterface.getState().toString());
        if (mraidInterface.getPlacementType() != EnumUtil.PLACEMENT_TYPES.inline) {
            errorMsg = "Error: resize: Cannot resize an ad that is not inline ad";
        } else if (mraidInterface.getState() != EnumUtil.STATES.DEFAULT
                && mraidInterface.getState() != EnumUtil.STATES.resized) {
            errorMsg = "Error: resize: Cannot resize an ad that is not in the current state.";
        } else {
            LogUtil.addLog(mraidInterface.getState().toString());
            errorMsg = resizeWithProperties(params);
        }
        return errorMsg;
    }

    public synchronized void clearWebView() {
        expandedWebView = null;
    }

    /**
     * closeAd() - returns an expanded or resized ad to its default state and
     * puts it back into its original layout; interstitials are closed.
     * 
     * @param params
     * @return error message, or null
     */
    public String closeAd(Bundle params) {
        // Interstitials go to close(). An expanded ad leaves its dialog and any resize overlay and
        // rejoins the banner layout. A resized ad leaves the overlay and rejoins the banner. In
        // both cases the state returns to DEFAULT. Any other state returns null with no action.
        String errstr = null;

        EnumUtil.STATES _state = adView.getMraidInterface().getState();
        if (adView.getPlacementType() == EnumUtil.PLACEMENT_TYPES.interstitial) {
            close();
        } else if (_state == EnumUtil.STATES.expanded) {

            dismissExpandDialog();

            // An ad expanded from the resized state still has the resize overlay, so it is torn
            // down as well.
            if (resizeLayout != null) {
                resizeLayout.removeView(adView);
                resizeLayout.removeView(closeButton);

                if (outerLayout != null) {
                    outerLayout.removeView(resizeLayout);
                }

                restoreDecorView();

                resizeLayout = null;
                outerLayout = null;

                adView.onResizeEnded();
            }

            // After the dialog is gone the ad may still belong to the dialog's container. It is
            // removed so the banner can adopt it.
            ViewGroup adParent = (ViewGroup) adView.getParent();
            if (adParent != null && !(adParent instanceof AdBannerLayout)) {
                adParent.removeView(adView);
            }

            // The null-parent check keeps addView from failing on a view that already has a
            // parent.
            if (originalParent instanceof AdBannerLayout && adView.getParent() == null) {
                ((AdBannerLayout) originalParent).addView(adView, originalParams);
                ((AdBannerLayout) originalParent).requestLayout();
                adView.setOnTouchListener(originalTouchListener);
            }

            // Order matters: the viewport is reset, then the DEFAULT state is set and announced,
            // and only then is the ad view told the expand ended.
            adView.getMraidInterface().setDefaultVP();
            adView.getMraidInterface().setState(EnumUtil.STATES.DEFAULT);
            adView.getMraidInterface().fireStateChangeEvent(EnumUtil.STATES.DEFAULT);
            adView.onExpandEnded();
        } else if (_state == EnumUtil.STATES.resized) {

            if (resizeLayout != null) {
                resizeLayout.removeView(adView);
                resizeLayout.removeView(closeButton);

                if (outerLayout != null) {
                    outerLayout.removeView(resizeLayout);
                }

                restoreDecorView();

                resizeLayout = null;
                outerLayout = null;
            }

            // The ad was just removed from resizeLayout, so it can be re-added at once. When the
            // resize did not start from a banner layout, the ad is not re-added here.
            if (originalParent instanceof AdBannerLayout) {
                ((AdBannerLayout) originalParent).addView(adView, originalParams);
                adView.setOnTouchListener(originalTouchListener);
            }

            adView.getMraidInterface().setDefaultVP();
            adView.getMraidInterface().setState(EnumUtil.STATES.DEFAULT);
            adView.getMraidInterface().fireStateChangeEvent(EnumUtil.STATES.DEFAULT);
            adView.onResizeEnded();
        }
        return errstr;
    }

    /**
     * hide() - this is used only for interstitial.
     * 
     * @param params
     * @return error message, or null
     */
    public String hide(Bundle params) {
        // For interstitials only. It hides the view but does not change the MRAID state.
        String errstr = null;
        if (adView.getPlacementType() == EnumUtil.PLACEMENT_TYPES.interstitial) {
            adView.setVisibility(View.GONE);
        } else {
            errstr = "Hide called for ad that is not interstitial";
        }
        return errstr;
    }

    /**
     * Description, summary and location default to empty; a missing start or end returns an error
     * before any intent is built. Both times go through parseDate, so an unparsable time becomes
     * the current time rather than an error.
     */
    public String createCalendarEvent(Bundle params) {
        String errstr = null;
        try {
            String useDescription = "";
            String useSummary = "";
            String useLocation = "";
            String useStart = "";
            String useEnd = "";

            try {
                useDescription = params.getString(MraidInterface
                        .get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.description));
                if (useDescription == null)
                    useDescription = "";

                useSummary = params.getString(MraidInterface
                        .get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.summary));
                if (useSummary == null)
                    useSummary = "";

                useLocation = params.getString(MraidInterface
                        .get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.location));
                if (useLocation == null)
                    useLocation = "";

                useStart = params.getString(MraidInterface
                        .get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.start));
                if (useStart == null)
                    return "Missing calendar event start date/time, cannot continue";

                useEnd = params.getString(MraidInterface
                        .get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.end));
                if (useEnd == null)
                    return "Missing calendar event end date/time, cannot continue";
            } catch (Exception ex) {
                return "Error getting parameters for calendar event: " + ex.getMessage();
            }

            try {
                // An edit intent on the calendar event item type, with millisecond start and end
                // extras, opens the calendar app's event editor.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("dtstart", this.parseDate(useStart));
                intent.putExtra("dtend", this.parseDate(useEnd));
                intent.putExtra("title", useSummary);
                intent.putExtra("eventLocation", useLocation);
                intent.putExtra("description", useDescription);
                context.startActivity(intent);
            } catch (Exception ex) {
                errstr = "Error creating calendar: " + ex.getMessage();
                LogUtil.addErrorLog(errstr);
            }

            return errstr;
        } catch (Exception ex) {
            return "Error getting parameters for calendar event: " + ex.getMessage();
        }
    }

    /**
     * Only takes effect in the expanded state. In any other state it returns null, so no error
     * event is raised.
     */
    public String setOrientationProperties(Bundle params) {
        String errstr = null;

        if (mraidInterface.getState() == EnumUtil.STATES.expanded) {
            errstr = updateOrientationProperties(params);
        }
        return errstr;
    }

    /**
     * handleMessage - First point where we handle events from our browser view.
     */
    @Override
    public synchronized void handleMessage(Message msg) {
        // Entry point for commands from the web view: msg.what selects the command and msg.getData
        // holds its parameters.
        Bundle mdata = msg.getData();
        String errstr = null;

        // Filled lazily here because the ad view's MRAID interface is used only from this point
        // on.
        if (mraidInterface == null) {
            mraidInterface = adView.getMraidInterface();
        }

        // Code 1006 runs open, 1000 resize, 1004 expand, 1001 closeAd, 1002 hide, 1007 playVideo,
        // 1008 createCalendarEvent, 1009 reports a picture result, 1010 relays an error and 1011
        // sets orientation properties. Other codes are ignored.
        switch (msg.what) {
            case 1006:
                errstr = this.open(mdata);
                if (errstr != null) {
                    mraidInterface.fireErrorEvent(errstr, "open");
                    LogUtil.addErrorLog(errstr);
                }
                break;
            case 1000:
                // onResizeStarted is called before the attempt, so a failure calls onResizeEnded
                // to balance it.
                adView.onResizeStarted();
                errstr = resize(mdata);
                if (errstr != null) {
                    adView.onResizeEnded();
                    mraidInterface.fireErrorEvent(errstr, "resize");
                } else if (adListener != null) {
                    adListener.onBannerResize();
                }
                break;
            case 1004:
                // For an expand URL, success means only that the loading thread started.
                errstr = expand(mdata);
                if (errstr != null) {
                    adView.onExpandEnded();
                    mraidInterface.fireErrorEvent(errstr, "expand");
                    LogUtil.addErrorLog(errstr);
                } else {
                    if (adListener != null) {
                        adListener.onBannerExpand();
                    }
                    adView.onExpanded();
                }

                break;
            case 1001:
                errstr = this.closeAd(mdata);
                if (errstr != null) {
                    mraidInterface.fireErrorEvent(errstr, "close");
                }
                break;
            case 1002:
                errstr = this.hide(mdata);
                if (errstr != null) {
                    mraidInterface.fireErrorEvent(errstr, "hide");
                    LogUtil.addErrorLog(errstr);
                }
                break;
            case 1007:
                errstr = this.playVideo(mdata);
                if (errstr != null) {
                    mraidInterface.fireErrorEvent(errstr, "playVideo");
                    LogUtil.addErrorLog(errstr);
                } else {
                    if (adListener != null) {
                        adListener.onBannerOpenVideo();
                    }
                    if (adStateListener != null) {
                        adStateListener.onItstOpenVideo();
                    }
                }
                break;
            case 1008:
                errstr = this.createCalendarEvent(mdata);
                if (errstr != null) {
                    mraidInterface.fireErrorEvent(errstr, "createCalendarEvent");
                    // The calendar-added event reports failure and success alongside the error
                    // event, so the creative hears the outcome either way.
                    mraidInterface.fireCalendarAddedEvent(false);
                    LogUtil.addErrorLog(errstr);
                } else {
                    mraidInterface.fireCalendarAddedEvent(true);
                    if (adListener != null) {
                        adListener.onBannerCreateCalendar();
                    }
                    if (adStateListener != null) {
                        adStateListener.onItstCreateCalendar();
                    }
                }
                break;
            case 1009:
                // A missing "storePicture" key counts as success. Listeners hear only successes,
                // while the creative always gets the event.
                boolean success = mdata.getBoolean("storePicture", true);
                if (success && adListener != null) {
                    adListener.onBannerStorePicture();
                }
                if (success && adStateListener != null) {
                    adStateListener.onItstStorePicture();
                }
                mraidInterface.firePictureAddedEvent(success);
                break;
            case 1010:
                // Relays an error raised elsewhere, taking the message and the action name from
                // the Bundle.
                errstr = mdata.getString("error.Message");
                String action = mdata.getString("error.Action");
                mraidInterface.fireErrorEvent(errstr, action);
                LogUtil.addErrorLog(errstr);
                break;
            case 1011:
                errstr = setOrientationProperties(mdata);
                if (errstr != null) {
                    mraidInterface.fireErrorEvent(errstr, "setOrientationProperties");
                    LogUtil.addErrorLog(errstr);
                }
                break;
        }

        super.handleMessage(msg);
    }

    /**
     * Reads width and height (default: the screen size), the custom-close flag, the orientation
     * properties and the expand URL. A parse failure returns the generic expand error.
     * Out-of-range sizes are clamped, the current orientation is saved, and the state becomes
     * expanded before either the second-creative thread or the expand dialog runs.
     */
    public synchronized String expandWithProperties(Bundle params) {
        String errstr = "Error: expand: Cannot expand an ad that is not in the current state.";
        Boolean useCustomClose = false;
        Integer useH = null;
        Integer useW = null;

        String urlString;
        try {
            urlString = params.getString(MraidInterface
                    .get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.width));
            // Width and height are used as given, not scaled. A non-numeric value throws
            // NumberFormatException, which the catch turns into the error return.
            if (urlString != null)
                useW = Integer.parseInt(urlString);
            else
                useW = displayMetrics.widthPixels;

            urlString = params.getString(MraidInterface
                    .get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.height));
            if (urlString != null)
                useH = Integer.parseInt(urlString);
            else
                useH = displayMetrics.heightPixels;

            urlString = params.getString(MraidInterface
                    .get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.useCustomClose));
            if (urlString != null && urlString.equalsIgnoreCase("true"))
                useCustomClose = true;

            urlString = params.getString(MraidInterface
                    .get_orientation_properties_name(ORIENTATION_PROPERTIES.allowOrientationChange));
            if (urlString != null && urlString.equalsIgnoreCase("false")) {
                allowOrientationChange = false;
            } else {
                allowOrientationChange = true;
            }

            urlString = params.getString(MraidInterface
                    .get_orientation_properties_name(ORIENTATION_PROPERTIES.forceOrientation));
            if (urlString == null) {
                forceOrientation = FORCE_ORIENTATION_PROPERTIES.none;
            } else {
                forceOrientation = MraidInterface.get_force_orientation_properties__by_name(urlString);
            }

            urlString = params.getString("expand.Url");
        } catch (Exception ex) {
            return errstr;
        }

        // Example: on a 1080-wide screen, width -1 or 2000 becomes 1080.
        if (useW < 0 || useW > displayMetrics.widthPixels) {
            useW = displayMetrics.widthPixels;
        }
        if (useH < 0 || useH > displayMetrics.heightPixels) {
            useH = displayMetrics.heightPixels;
        }

        // Saved here so dismissExpandDialog can restore it. The cast relies on expand() having
        // already checked for an Activity.
        originalOrientation = ((Activity) context).getRequestedOrientation();

        ExpandOptions opt = new ExpandOptions();
        opt.backgroundColor = Color.BLACK;
        opt.useCustomClose = useCustomClose;
        opt.height = useH;
        opt.width = useW;
        opt.callback = new ExpandCallback(this);

        if (adView.getParent().getParent() instanceof AdView) {
            AdView parentAd = (AdView) adView.getParent().getParent();
        }

        mraidInterface.setState(EnumUtil.STATES.expanded);
        mraidInterface.fireStateChangeEvent(EnumUtil.STATES.expanded);

        errstr = null;

        // An empty value or the literal "undefined" counts as no URL; then the current ad is shown
        // in the dialog instead of loading a second creative.
        if (urlString != null && urlString.length() >= 1 && !urlString.equalsIgnoreCase("undefined")) {
            errstr = startExpandThread(opt, urlString, useW, useH, useCustomClose);
        } else {
            errstr = showExpandDialog(opt);
        }
        return errstr;
    }

    /**
     * Parses the same two orientation properties as expandWithProperties, with the same defaults,
     * then applies them through updateOrientation.
     */
    public synchronized String updateOrientationProperties(Bundle params) {
        String errstr = "Error: expand: Cannot expand an ad that is not in the current state.";

        String urlString;
        try {
            urlString = params.getString(MraidInterface
                    .get_orientation_properties_name(ORIENTATION_PROPERTIES.allowOrientationChange));
            if (urlString != null && urlString.equalsIgnoreCase("false")) {
                allowOrientationChange = false;
            } else {
                allowOrientationChange = true;
            }

            urlString = params.getString(MraidInterface
                    .get_orientation_properties_name(ORIENTATION_PROPERTIES.forceOrientation));
            if (urlString == null) {
                forceOrientation = FORCE_ORIENTATION_PROPERTIES.none;
            } else {
                forceOrientation = MraidInterface.get_force_orientation_properties__by_name(urlString);
            }

        } catch (Exception ex) {
            return errstr;
        }

        updateOrientation();
        return null;
    }

    /**
     * Width and height are required; a missing one returns the error at once. The close position
     * defaults to the top-right name, the offsets default to 0, and allowOffscreen stays true
     * unless "false" is given. Validation runs before any view changes.
     */
    public synchronized String resizeWithProperties(Bundle params) {
        String errstr = "Error: resize: Cannot resize an ad that is not in the current state.";
        String useCustomClosePosition;
        Integer useH = null;
        Integer useW = null;
        Integer useX = 0;
        Integer useY = 0;
        Boolean useOffscreen = true;

        String urlString;
        try {
            urlString = params.getString(MraidInterface
                    .get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.width));
            if (urlString == null) {
                return errstr;
            }
            // Sizes and offsets are scaled through Utils.scaleValue with the ad's scale before
            // they are compared with the screen metrics and used for layout.
            useW = Utils.scaleValue(Integer.parseInt(urlString), adView.getScale());

            urlString = params.getString(MraidInterface
                    .get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.height));
            if (urlString == null) {
                return errstr;
            }
            useH = Utils.scaleValue(Integer.parseInt(urlString), adView.getScale());

            useCustomClosePosition = params.getString(MraidInterface
                    .get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.customClosePosition));
            if (useCustomClosePosition == null) {
                useCustomClosePosition = MraidInterface
                        .get_resize_custom_close_position_name(EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION.top_right);
            }

            urlString = params.getString(MraidInterface
                    .get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.offsetX));
            if (urlString != null)
                useX = Utils.scaleValue(Integer.parseInt(urlString), adView.getScale());

            urlString = params.getString(MraidInterface
                    .get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.offsetY));
            if (urlString != null)
                useY = Utils.scaleValue(Integer.parseInt(urlString), adView.getScale());

            urlString = params.getString(MraidInterface
                    .get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.allowOffscreen));
            if (urlString != null && urlString.equalsIgnoreCase("false"))
                useOffscreen = false;
        } catch (Exception ex) {
            return errstr;
        }

        // resizeAdView runs only when validation returned null, so a rejected size leaves the
        // layout and the state untouched.
        errstr = this.validateResize(useW, useH, useCustomClosePosition, useX, useY, useOffscreen);
        if (errstr == null) {
            errstr = this.resizeAdView(useW, useH, useCustomClosePosition, useX, useY, useOffscreen);
        }

        return errstr;
    }
}
