/*
 * Runs MRAID ad commands on the thread whose Looper the handler was built on. handleMessage
 * dispatches each message code to resize, expand, close, hide, open, playVideo,
 * createCalendarEvent, store-picture or orientation handling. Each of these returns null on
 * success or an error string; handleMessage turns that string into an MRAID error event, and on
 * success it notifies the optional banner and interstitial tracking listeners. Expand and resize
 * take the ad web view out of its AdContentView parent after saveWebViewParams records the parent,
 * layout params and touch listener, and close uses those records to put it back. The STATES value
 * kept in MraidInterface decides which command is allowed next.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.annotation.TargetApi;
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
import android.provider.CalendarContract.Events;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.ycm.android.ads.api.AdView;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstTrackListener;
import renn.miniram.friendlay.ycm.android.ads.listener.MraidInterface;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/**
 * Most operations cast mContext to Activity, so the handler only works fully with an Activity
 * context. Several entry points are synchronized on the handler, so a message being handled and a
 * direct call from another thread cannot change the expand and resize fields at the same time.
 */
@SuppressWarnings("deprecation")
@TargetApi(14)
public final class AdMessageHandler extends Handler {

    /**
     * 设置广告关闭按钮的大小
     */
    private final int CloseControlSize = 50;

    /**
     * Only ever reset to null by clearExpandedAdView here, which expandOneCreative calls before it
     * builds a new dialog.
     */
    AdWebView expandedAdView = null;

    /**
     * The view that was the decor view's child at resizeOldContentIndex before a banner resize. It
     * is moved into adFrame during resize, and undoResize moves it back and clears this field.
     */
    private View resizeOldContent = null;

    /**
     * The activity window's decor view that resizeOldContent was taken from. It is non-null only
     * between a banner resize and undoResize.
     */
    private ViewGroup resizeDecorView = null;

    /**
     * Always set to 0 by resizeWorker, so the first decor child is the one swapped out and later
     * restored.
     */
    private int resizeOldContentIndex = 0;

    /**
     * Invisible close target placed over the resized ad. It is rebuilt on every resize, so a new
     * customClosePosition takes effect.
     */
    private Button resizeCloseButton = null;
    /**
     * Full-window frame put into the decor view during resize. It holds the original app content
     * under the resized ad layout.
     */
    private RelativeLayout adFrame = null;
    /**
     * MRAID property: orientationProperties对象
     */

    private int preExpandRequestedOrientation = -1;
    /**
     * Parsed from expand or orientation properties. It is false only when the value is the string
     * "false", ignoring case; null or any other value means true.
     */
    private boolean expandAllowOrientationChange = true;
    /**
     * Forced orientation taken from the MRAID properties. It becomes none when the property is
     * absent, and updateOrientation reads it.
     */
    private EnumUtil.FORCE_ORIENTATION_PROPERTIES expandForceOrientation = EnumUtil.FORCE_ORIENTATION_PROPERTIES.none;

    /**
     * 记录WebView当前的Params
     */
    private RelativeLayout.LayoutParams webViewParams;

    /**
     * 记录保存WebView父布局
     */
    private RelativeLayout webViewParent;

    /**
     * 记录WebView的触摸监听事件
     */
    private View.OnTouchListener webViewTouchListener;
    /**
     * Filled in lazily from mWebView by handleMessage. resize and startExpand read this field and
     * not the web view, so handleMessage must have run at least once before they are called
     * directly.
     */
    MraidInterface mraidInterface = null;

    /**
     * Must be an Activity for expand, resize of a banner, video playback and orientation changes.
     * The other paths only need startActivity.
     */
    Context mContext;

    AdWebView mWebView;
    /**
     * Non-null only while an expand dialog exists. dismissDialog dismisses it and clears it, which
     * lets the next expand create a fresh dialog.
     */
    ExpandWebDialog exPandDialog;// ad dialog to host expand ad
    // content

    /**
     * 动态添加的最外层父框架
     */
    private RelativeLayout mResizeWebViewLayout;

    /**
     * Optional tracking callback. Every use is null-checked, so leaving it unset simply turns
     * tracking off.
     */
    private AdBannerTrackListener adBannerTrackListener = null;
    private AdItstTrackListener adItstTrackListener = null;

    /**
     * Values of Message.what that handleMessage recognises. Any other value only reaches
     * super.handleMessage.
     */
    public static final int MESSAGE_RESIZE = 1000;
    public static final int MESSAGE_CLOSE = 1001;
    public static final int MESSAGE_HIDE = 1002;
    public static final int MESSAGE_EXPAND = 1004;
    public static final int MESSAGE_ANIMATE = 1005;
    public static final int MESSAGE_OPEN = 1006;
    public static final int MESSAGE_PLAY_VIDEO = 1007;
    public static final int MESSAGE_CREATE_EVENT = 1008;
    public static final int MESSAGE_STOREPICTURE = 1009;
    public static final int MESSAGE_ERROR = 1010;
    public static final int MESSAGE_ORIENTATION_PROPERTIES = 1011;
    /**
     * Bundle keys read by the MESSAGE_ERROR branch to relay an error message and the action it
     * belongs to.
     */
    public static final String ERROR_MESSAGE = "error.Message";
    public static final String ERROR_ACTION = "error.Action";
    /**
     * Bundle key read by open. The value "true", in any case, sends web URLs to an external
     * browser; otherwise they open in FriendlayWebView.
     */
    public static final String OPEN_TYPE = "open.Type";

    /**
     * Interstitial dialog given to the handler by setItstDialog or setExpandDialog.
     * closeInterstitial dismisses it and clears it.
     */
    private android.app.Dialog itstDialog;

    /**
     * Returned by expand when the MRAID state is not DEFAULT, expanded or resized. startExpand
     * also returns it when its properties fail to parse.
     */
    public static final String STR_RICHMEDIA_ERROR_EXPAND = "Error: expand: Cannot expand an ad that is not in the current state.";
    public static final String STR_RICHMEDIA_ERROR_RESIZE = "Error: resize: Cannot resize an ad that is not in the current state.";
    public static final String STR_EMPTY_SERVER_RESPONSE = "No ads available";
    public static final String STR_NULL_AD_ERROR = "Unknown error: ad object is null...";
    public static final String STR_NO_AD_CONTENT_ERROR = "Unkonwn error: ad object has no content...";
    /**
     * Captured once in the constructor. Its width and height in pixels are the screen bounds used
     * to clamp and validate expand and resize sizes.
     */
    private DisplayMetrics metrics;
	/**
	 * Bundle keys for the video, expand and open requests that this handler reads.
	 */
	public static final String PLAYBACK_URL = "playback.Url";
	public static final String EXPAND_URL = "expand.Url";
	public static final String RESIZE_HEIGHT = "resize.Height";
	public static final String RESIZE_WIDTH = "resize.Width";
	public static final String OPEN_URL = "open.Url";
    public static final String STR_INVALID_PARAM = "invalid param";

    /**
     * Handler() with no Looper binds to the calling thread's Looper, so this must be built on a
     * thread that has one. That is normally the UI thread, because every handler method touches
     * views.
     */
    public AdMessageHandler(Context context, AdWebView webView) {
        super();
        mContext = context;
        mWebView = webView;
        metrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Builds a square close area whose side is CloseControlSize points, converted to device pixels
     * with the web view's scale. The position name is mapped to RelativeLayout rules, where -1 is
     * RelativeLayout.TRUE. For example, bottom_left pins the area to the parent's left and bottom
     * edges.
     */
    private RelativeLayout.LayoutParams createCloseLayoutParameters(String url) {
        RelativeLayout.LayoutParams layout;

        layout = new RelativeLayout.LayoutParams(Utils.mraidPointToDevicePixel(CloseControlSize, mWebView
                .getScale()), Utils.mraidPointToDevicePixel(CloseControlSize, mWebView.getScale()));

        EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION closePosition = MraidInterface
                .get_RESIZE_CUSTOM_CLOSE_POSITION_by_name(url);

        // top_right and every enum value not listed above fall through to the top-right corner.
        switch (closePosition) {
            case top_left:
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                break;
            case top_center:
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                layout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                break;
            case center:
                layout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                break;
            case bottom_left:
                layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                break;
            case bottom_right:
                layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                break;
            case bottom_center:
                layout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                break;
            case top_right:
            default:
                layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                break;
        }
        return layout;
    }

    /**
     * Empty text and a transparent background make the button an invisible tap target above the
     * creative. A click goes to CloseClickListener, which is given this handler. The minimum size
     * uses the raw 50, while the layout params use the scaled size.
     */
    private Button createResizeCloseButton(String url) {
        Button b = new Button(mContext);
        b.setMinimumHeight(CloseControlSize);
        b.setMinimumWidth(CloseControlSize);
        b.setText("");
        b.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams lp = createCloseLayoutParameters(url);
        b.setLayoutParams(lp);
        b.setOnClickListener(new CloseClickListener(this));
        return b;
    }

    /**
     * 根据Dialog创建WebView
     *
     * @param opt dialog配置信息
     * @return 错误信息
     */
    private String expandOneCreative(DialogOptions opt) {

        // A second expand while the dialog is still showing only applies the new options to that
        // dialog and does not open another one.
        if (exPandDialog != null && exPandDialog.isShowing()) {
            exPandDialog.expandDialogOptions(opt);
        } else {

            // The original placement is recorded only while the web view still sits in its banner
            // container. saveWebViewParams itself keeps only the first recording.
            if (mWebView.getParent() instanceof AdContentView) {
                saveWebViewParams();
            }
            clearExpandedAdView();
            // A View can have only one parent, and adding it elsewhere while it is attached
            // throws. It has to be detached before ExpandWebDialog can host it.
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }

            // Clears the banner's touch handling while expanded. close reinstalls the saved
            // webViewTouchListener.
            mWebView.setOnTouchListener(null);

            if (!(mContext instanceof Activity)) {
                String strError = new String("context must instanceof Activity");
                LogUtil.addErrorLog(strError);
                return strError;
            }

            if (((Activity) mContext).isFinishing()) {
                String strError = new String("mcontext instanceof Activity is finishing");
                LogUtil.addErrorLog(strError);
                return strError;
            }

            // create expand ad dialog
            exPandDialog = new ExpandWebDialog(mContext, mWebView, opt);
            exPandDialog.show();
        }
        // Runs for both a newly created dialog and a reused one, so changed orientation properties
        // are applied either way.
        updateOrientation();
        return null;
    }

    /**
     * 显示第二个广告
     *
     * @param opt           dialog配置信息
     * @param url           广告的Url地址
     * @param width         广告的宽度
     * @param height        广告的长度
     * @param useCustomClose 是否显示关闭按钮
     * @return 错误信息
     */
    private String expandTwoCreative(DialogOptions opt, String url, Integer width, Integer height,
                                     Boolean useCustomClose) {

        // The second creative is handled by ExpandTwoCreativeThread, and this method returns null
        // at once. Any failure on that thread therefore does not reach the return value that
        // handleMessage checks.
        StringBuffer sb = new StringBuffer();
        Thread netThread = new ExpandTwoCreativeThread(this, url, sb, opt, width, height, useCustomClose);
        netThread.setName("[AdSizeUtilities] expandTwoCreative");

        netThread.start();

        return null;
    }

    /**
     * 根据字段名获取value
     *
     * @param object json对象
     * @param name   字段名
     * @return 返回获取的value
     */
    private String getJsonValue(JSONObject object, String name) {

        // Returns an empty string when the key is missing or its value cannot be read as a string,
        // because JSONObject.getString throws JSONException in those cases.
        String strRet = "";
        try {
            strRet = object.getString(name);
        } catch (JSONException e) {
        }
        return strRet;
    }

    /**
     * 解析时间字段
     *
     * @param dateString 时间
     * @return 时间的长的表示
     */
    private synchronized Long parseDateString(String dateString) {
        // Expects minute precision with a numeric zone, as in yyyy-MM-dd'T'HH:mm+0800. A string
        // that cannot be parsed is logged and the current time is returned instead, so a calendar
        // event is still created with a start or end of now.
        Long value = 0L;

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
            Date date = format.parse(dateString);
            value = date.getTime();
        } catch (Exception ex) {
            LogUtil.addErrorLog("DeviceFeatures exception parsing date " + ex.getMessage());
            value = System.currentTimeMillis();
        }

        return value;
    }

    /**
     * Resize属性是否合法
     *
     * @param width                广告的宽度
     * @param height               广告的高度
     * @param customClosePosition  自定义关闭位置
     * @param offsetX              X坐标轴偏移
     * @param offsetY              Y坐标轴偏移
     * @param allowOffscreen       是否允许偏离屏幕
     * @return 返回错误信息
     */
    private String resizePropertiesValid(int width, int height, String customClosePosition, int offsetX,
                                         int offsetY, boolean allowOffscreen) {
        // The size is checked against the full screen in pixels. For example, on a 720 by 1280
        // screen a width of 800 is rejected before any view is touched.
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        if ((width > screenWidth) || (height > screenHeight)) {
            return "Resize to larger than screen size not allowed";
        }
        int closeControlSize = Utils.mraidPointToDevicePixel(CloseControlSize, mWebView.getScale());
        // The resized ad must be at least as big as the scaled close area, so the close button
        // always fits inside it.
        if ((width < closeControlSize) || (height < closeControlSize)) {
            return "Resize must be large enough for close control.";
        }
        return null;
    }

    /**
     * 完成广告的放置工作
     *
     * @param width                广告的宽度
     * @param height               广告的高度
     * @param customClosePosition  自定义关闭位置
     * @param offsetX              X坐标轴的偏移
     * @param offsetY              Y坐标轴的偏移
     * @param allowOffscreen       是否允许偏离屏幕
     * @return 返回错误信息
     */
    private String resizeWorker(int width, int height, String customClosePosition, int offsetX, int offsetY,
                                boolean allowOffscreen) {
        // all the following values are in px
        LogUtil.addLog(width + "," + height + "," + offsetX + "," + offsetY + "," + customClosePosition);

        // Records the banner placement before the web view is moved, so close can restore it.
        if (mWebView.getParent() instanceof AdContentView) {
            saveWebViewParams();
        }
        int[] location = new int[2];

        location[0] = 0;
        location[1] = 0;

        // The new position is the web view's current screen position plus the requested offsets.
        // For example, a view at (0, 100) with offsetY 30 starts at myTop 130.
        mWebView.getLocationOnScreen(location);

        int myLeft = location[0] + offsetX;
        int myTop = location[1] + offsetY;

        mContext.getResources().getDisplayMetrics();
        // get size info of the app's content area, i.e., screen size minus
        // title & notification bar
        Rect appFrame = new Rect();
        // When the context is not an Activity, appFrame stays empty with top 0, so maxHeight is
        // the full screen height and minDisplayable is 0.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.getWindowVisibleDisplayFrame(appFrame);
        }
        // use screen resolution to specify max size of new ad view
        int maxWidth = metrics.widthPixels;
        // appFrame.top is the height above the app's visible area, such as the status bar. With a
        // 1280 screen and a top of 50, maxHeight is 1230 and the ad may not start above y 50.
        int maxHeight = metrics.heightPixels - appFrame.top;
        int minDisplayable = appFrame.top;

        // Oversized dimensions are clamped to the usable area. For example, a width of 800 with
        // maxWidth 720 becomes 720.
        if (width > maxWidth) {
            // too wide
            width = maxWidth;
        }
        if (height > maxHeight) {
            // too tall
            height = maxHeight;
        }
        // The ad is shifted left to keep its right edge on screen. With myLeft 500, width 300 and
        // maxWidth 720, myLeft becomes 500 - (800 - 720) = 420.
        if (myLeft < 0) {
            // too far to the left
            myLeft = 0;
        } else if ((myLeft + width) > maxWidth) {
            // too far to the right
            myLeft -= (myLeft + width - maxWidth);
        }
        // The vertical correction also subtracts minDisplayable. With minDisplayable 50, maxHeight
        // 1230, myTop 1000 and height 300, the sum 1300 exceeds 1230, so myTop becomes 1000 -
        // (1300 - 50 - 1230) = 980.
        if (myTop < minDisplayable) {
            // too far to the top
            myTop = minDisplayable;
        } else if ((myTop + height) > maxHeight) {
            // too far at the bottom
            myTop -= (myTop + height - minDisplayable - maxHeight);
        }
        // re-layout the ad view with a new close
        // button and a new ad frame

        if ((mWebView.getParent() instanceof AdContentView) && !(mContext instanceof Activity)) {
            return "context must instanceof Activity";
        }

        // The size and state events reach the creative before the view tree is changed below.
        mWebView.getMraidInterface().fireSizeChangeEvent(width, height);

        mWebView.getMraidInterface().setState(EnumUtil.STATES.resized);
        mWebView.getMraidInterface().fireStateChangeEvent(EnumUtil.STATES.resized);

        ViewGroup group = (ViewGroup) mWebView.getParent();

        // The margins place the ad at the clamped myLeft and myTop, and the explicit width and
        // height replace MATCH_PARENT.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(myLeft, myTop, Integer.MIN_VALUE, Integer.MIN_VALUE);
        params.width = width;
        params.height = height;

        if (mWebView.isServerTransparent()) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        // This is the first resize from the banner. The web view moves into mResizeWebViewLayout
        // together with a close button, and the decor view's first child moves into adFrame. The
        // resized ad can then float over the whole window and not only inside the banner's bounds.
        if (group instanceof AdContentView) {

            adFrame = new RelativeLayout(mContext);
            ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            adFrame.setLayoutParams(params1);

            group.removeView(mWebView);

            mWebView.setOnTouchListener(null);

            mResizeWebViewLayout = new RelativeLayout(mContext);
            mResizeWebViewLayout.setLayoutParams(params);
            adFrame.addView(mResizeWebViewLayout);

            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(adLayoutParams);
            mResizeWebViewLayout.addView(mWebView);

            resizeCloseButton = createResizeCloseButton(customClosePosition);
            mResizeWebViewLayout.addView(resizeCloseButton);

            resizeDecorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();

            // save normal content and old layout
            resizeOldContentIndex = 0;
            // The first decor child is the app's whole content tree. Its slot is recorded so
            // undoResize can put it back at the same index.
            resizeOldContent = resizeDecorView.getChildAt(resizeOldContentIndex);

            // The old content is removed from its actual parent first, because it cannot be added
            // to adFrame while still attached.
            ViewGroup innerDecorView = (ViewGroup) resizeOldContent.getParent();
            innerDecorView.removeView(resizeOldContent);
            adFrame.addView(resizeOldContent);

            // adFrame takes the old content's slot, so the window now shows the app content and
            // the ad layered inside one frame.
            resizeDecorView.addView(adFrame, resizeOldContentIndex);

            // Bringing the ad layout to the front, and the close button to the front within it,
            // keeps the ad above the app content and the close button above the ad.
            adFrame.bringChildToFront(mResizeWebViewLayout);
            mResizeWebViewLayout.bringChildToFront(resizeCloseButton);

            mWebView.requestLayout();
            adFrame.requestLayout();

            mWebView.requestFocus();
        } else {
            // The web view is already resized, so its parent is mResizeWebViewLayout. It simply
            // gets the new bounds, and the close button is rebuilt so a changed close position
            // takes effect.
            group.setLayoutParams(params);
            group.requestLayout();
            mWebView.requestLayout();

            if (mResizeWebViewLayout != null) {
                mResizeWebViewLayout.removeView(resizeCloseButton);
                resizeCloseButton = createResizeCloseButton(customClosePosition);
                mResizeWebViewLayout.addView(resizeCloseButton);
            }

        }

        return null;
    }

    /**
     * The check makes the first recording stick: once both fields are set, later calls leave them
     * alone, and nothing in this class resets them. Callers check for an AdContentView parent
     * first, and the casts require that parent to be a RelativeLayout.
     */
    private void saveWebViewParams() {

        if (webViewParams == null || webViewParent == null) {
            webViewParams = ((RelativeLayout.LayoutParams) mWebView.getLayoutParams());

            webViewParent = (RelativeLayout) mWebView.getParent();

            // The listener returned by getL is kept so close can set it on the web view again.
            webViewTouchListener = mWebView.getL();

            mWebView.getLocationOnScreen(webViewLocation);
        }
    }

    private int[] webViewLocation = new int[2];

    /**
     * A manifest orientation other than unspecified or sensor is treated as the app's own choice
     * and left untouched. If the activity info cannot be found, the MRAID properties are applied
     * anyway.
     */
    final void updateOrientation() {
        LogUtil.addLog("updateOrientation");
        if (mContext instanceof Activity) {
            // always check for no orientation change first
            try {
                ComponentName comp = ((Activity) mContext).getComponentName();
                ActivityInfo info = ((Activity) mContext).getPackageManager().getActivityInfo(comp, PackageManager.GET_META_DATA);
                LogUtil.addLog("config orientation = " + info.screenOrientation);
                if ((info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        && (info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR)) {
                    LogUtil.addLog("开发者不允许转屏");
                    return;
                }
            } catch (PackageManager.NameNotFoundException e2) {
            }

            LogUtil.addLog("expandForceOrientation == " + expandForceOrientation.toString());
            // The forced orientation is requested first, and the allowOrientationChange branch
            // below runs afterwards. When change is allowed, the final request is SENSOR.
            switch (expandForceOrientation) {
                case portrait:
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case landscape:
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    break;
            }

            if (expandAllowOrientationChange) {
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            } else {
                // Orientation change is not allowed and nothing is forced, so the current
                // configuration is locked in. An undefined configuration becomes NOSENSOR.
                if (expandForceOrientation == EnumUtil.FORCE_ORIENTATION_PROPERTIES.none) {
                    // lock to the current orientation
                    switch (((Activity) mContext).getResources().getConfiguration().orientation) {
                        case Configuration.ORIENTATION_LANDSCAPE:
                            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case Configuration.ORIENTATION_PORTRAIT:
                            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case Configuration.ORIENTATION_UNDEFINED:
                        default:
                            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                            break;
                    }
                }
            }
        }
    }

    final synchronized public void clearExpandedAdView() {
        this.expandedAdView = null;
    }

    /**
     * Interstitials close through closeInterstitial whatever their state. An expanded or resized
     * ad is taken apart and returned to its saved banner parent; other states do nothing. The
     * method always returns null, so handleMessage never fires a close error.
     */
    public final String close(Bundle data) {
        EnumUtil.STATES state = mWebView.getMraidInterface().getState();
        if (mWebView.getPlacementType() == EnumUtil.PLACEMENT_TYPES.interstitial) {
            closeInterstitial();
        } else if (state == EnumUtil.STATES.expanded) {
            // dismissDialog also restores the requested orientation that startExpand saved.
            dismissDialog();
            // An ad that was resized and then expanded still has the resize frame, so that is
            // undone here as well.
            if (mResizeWebViewLayout != null) {
                mResizeWebViewLayout.removeView(mWebView);
                mResizeWebViewLayout.removeView(resizeCloseButton);

                if (adFrame != null) {
                    adFrame.removeView(mResizeWebViewLayout);
                }

                undoResize();

                mResizeWebViewLayout = null;
                adFrame = null;

                mWebView.resizeResume();
            }
            // Detaches the web view from any parent that is not the banner container, such as
            // dialog content, so it can be added back to the banner.
            ViewGroup group = (ViewGroup) this.mWebView.getParent();
            if (group != null && !(group instanceof AdContentView)) {
                ((ViewGroup) this.mWebView.getParent()).removeView(mWebView);
            }
            // The web view is re-added with its saved layout params only when it is now detached,
            // which avoids adding it twice to an AdContentView that still holds it.
            if (webViewParent instanceof AdContentView && mWebView.getParent() == null) {
                ((AdContentView) webViewParent).addView(mWebView, webViewParams);
                ((AdContentView) webViewParent).requestLayout();

                mWebView.setOnTouchListener(webViewTouchListener);
            }
            mWebView.getMraidInterface().setDefaultVP();
            // The creative is told it is back in DEFAULT only after the view hierarchy has been
            // restored.
            mWebView.getMraidInterface().setState(EnumUtil.STATES.DEFAULT);
            mWebView.getMraidInterface().fireStateChangeEvent(EnumUtil.STATES.DEFAULT);
            mWebView.expandResume();

        } else if (state == EnumUtil.STATES.resized) {
            // For a resize, the web view and close button are first taken out of the resize
            // layout, and undoResize then puts the app's original content back into the decor
            // view.
            if (mResizeWebViewLayout != null) {
                mResizeWebViewLayout.removeView(mWebView);
                mResizeWebViewLayout.removeView(resizeCloseButton);

                if (adFrame != null) {
                    adFrame.removeView(mResizeWebViewLayout);
                }

                undoResize();

                mResizeWebViewLayout = null;
                adFrame = null;
            }
            if (webViewParent instanceof AdContentView) {
                ((AdContentView) webViewParent).addView(mWebView, webViewParams);
                mWebView.setOnTouchListener(webViewTouchListener);
            }
            mWebView.getMraidInterface().setDefaultVP();
            mWebView.getMraidInterface().setState(EnumUtil.STATES.DEFAULT);
            mWebView.getMraidInterface().fireStateChangeEvent(EnumUtil.STATES.DEFAULT);
            mWebView.resizeResume();
        }
        return null;
    }

    /**
     * An interstitial can only be hidden from DEFAULT or loading. Hiding dismisses the
     * interstitial dialog, marks the state hidden and reports the ad as not viewable. Every other
     * case is only logged.
     */
    public final void closeInterstitial() {
        if (mWebView.getPlacementType() == EnumUtil.PLACEMENT_TYPES.interstitial) {
            EnumUtil.STATES state = mWebView.getMraidInterface().getState();
            if ((state == EnumUtil.STATES.DEFAULT) || (state == EnumUtil.STATES.loading)) {
                if (itstDialog != null && itstDialog.isShowing()) {
                    itstDialog.dismiss();
                    itstDialog = null;
                }
                mWebView.getMraidInterface().setState(EnumUtil.STATES.hidden);
                mWebView.getMraidInterface().fireStateChangeEvent(EnumUtil.STATES.hidden);
                mWebView.getMraidInterface().setViewable(false);
            } else {
                String strError = new String("AdView Attempt to close interstitial with state not default, ignored");
                LogUtil.addErrorLog(strError);
            }
        } else {
            String strError = new String("AdView Attempt to close interstitial with wrong placement");
            LogUtil.addErrorLog(strError);
        }
    }

    /**
     * Description, summary and location fall back to an empty string, while start and end are
     * required. The edit intent opens the calendar app's editor already filled in, so the user
     * still confirms the event. A null Bundle is caught by the outer handler and reported as a
     * parameter error.
     */
    public final String createCalendarEvent(Bundle data) {
        String strRetError = null;

        String desc = "";
        String sUmmARY = "";
        String location = "";
        String start;
        String end;

        try {

            desc = data.getString(MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.description));

            if (desc == null) {
                desc = "";
            }

            sUmmARY = data.getString(MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.summary));

            if (sUmmARY == null) {
                sUmmARY = "";
            }

            location = data.getString(MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.location));

            if (location == null) {
                location = "";
            }

            //
            // Start date & time is REQUIRED
            //
            start = data.getString(MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.start));

            if (start == null) {
                strRetError = "Missing calendar event start date/time, cannot continue";
                return strRetError;
            }

            //
            // end date & time is REQUIRED
            //
            end = data.getString(MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.end));

            if (end == null) {
                strRetError = "Missing calendar event end date/time, cannot continue";
                return strRetError;
            }


            try {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                // An unparseable date does not cause an error here, because parseDateString
                // substitutes the current time.
                intent.putExtra(Events.DTSTART, parseDateString(start));
                intent.putExtra(Events.DTEND, parseDateString(end));
                intent.putExtra(Events.TITLE, sUmmARY);
                intent.putExtra(Events.EVENT_LOCATION, location);
                intent.putExtra(Events.DESCRIPTION, desc);
                mContext.startActivity(intent);
            } catch (Exception e) {
                strRetError = "Error creating calendar: " + e.getMessage();
                LogUtil.addErrorLog(strRetError);
            }
        } catch (Exception e) {
            strRetError = "Error getting parameters for calendar event: " + e.getMessage();
        }

        return strRetError;
    }

    /**
     * Acts only while the expand dialog is showing. It then restores the orientation that
     * startExpand saved in preExpandRequestedOrientation.
     */
    public final synchronized void dismissDialog() {
        if (exPandDialog != null && exPandDialog.isShowing()) {

            exPandDialog.dismiss();
            exPandDialog = null;

            if (mContext instanceof Activity) {
                ((Activity) mContext).setRequestedOrientation(preExpandRequestedOrientation);
            }
        }
    }

    /**
     * Expansion is allowed from DEFAULT, expanded or resized. From any other state the expand
     * error string is returned without touching the views.
     */
    public final String expand(Bundle data) {
        String strRetError = null;
        if (!(mContext instanceof Activity)) {
            String strError = new String("context must instanceof Activity");
            LogUtil.addErrorLog(strError);

        } else if ((mWebView.getMraidInterface().getState() != EnumUtil.STATES.DEFAULT)
                && (mWebView.getMraidInterface().getState() != EnumUtil.STATES.expanded)
                && (mWebView.getMraidInterface().getState() != EnumUtil.STATES.resized)) {

            strRetError = STR_RICHMEDIA_ERROR_EXPAND;
        } else {
            strRetError = startExpand(data);
        }
        return strRetError;
    }

    @TargetApi(5)
    @Override
    public final synchronized void handleMessage(Message msg) {
        String strError = null;

        Bundle data = msg.getData();
        if (mraidInterface == null) {
            mraidInterface = mWebView.getMraidInterface();

        }
        switch (msg.what) {
            case MESSAGE_RESIZE: {
                // resizeParse runs before the resize is tried, and resizeResume runs again if it
                // fails.
                mWebView.resizeParse();
                strError = resize(data);
                // mraid fire error event:
                if (strError != null) {
                    mWebView.resizeResume();
                    mraidInterface.fireErrorEvent(strError, "resize");
                } else if (adBannerTrackListener != null) {
                    adBannerTrackListener.onBannerResize();
                }
                break;
            }
            case MESSAGE_CREATE_EVENT: {

                strError = createCalendarEvent(data);
                if (strError != null) { // fire calendar added false
                    mraidInterface.fireErrorEvent(strError, "createCalendarEvent");
                    // A failed calendar event sends both an error event and a calendarAdded event
                    // with false, so the creative always gets a calendarAdded result.
                    mraidInterface.fireCalendarAddedEvent(false);
                    LogUtil.addErrorLog(strError);
                } else {
                    // fire calendar added true
                    mraidInterface.fireCalendarAddedEvent(true);

                    if (adBannerTrackListener != null) {
                        adBannerTrackListener.onBannerCreateCalendar();
                    }

                    if (adItstTrackListener != null) {
                        adItstTrackListener.onItstCreateCalendar();
                    }
                }

                break;
            }
            case MESSAGE_EXPAND: {
                strError = expand(data);

                // mraid fire error event:
                if (strError != null) {
                    // expandResume runs on failure, while expandParse runs only after a successful
                    // expand.
                    mWebView.expandResume();

                    mraidInterface.fireErrorEvent(strError, "expand");
                    LogUtil.addErrorLog(strError);
                } else {
                    if (adBannerTrackListener != null) {
                        adBannerTrackListener.onBannerExpand();
                    }

                    mWebView.expandParse();
                }
                break;
            }
            case MESSAGE_CLOSE: {

                strError = close(data);
                // fire mraid error event:
                if (strError != null) {
                    mraidInterface.fireErrorEvent(strError, "close");
                }
                break;
            }

            case MESSAGE_HIDE: {

                strError = hide(data);
                // fire mraid error event:
                if (strError != null) {
                    mraidInterface.fireErrorEvent(strError, "hide");
                    LogUtil.addErrorLog(strError);
                }
                break;
            }
            case MESSAGE_PLAY_VIDEO: {

                strError = playVideo(data);

                if (strError != null) {
                    mraidInterface.fireErrorEvent(strError, "playVideo");
                    LogUtil.addErrorLog(strError);
                } else {
                    if (adBannerTrackListener != null) {
                        adBannerTrackListener.onBannerOpenVideo();
                    }

                    if (adItstTrackListener != null) {
                        adItstTrackListener.onItstOpenVideo();
                    }
                }
                break;

            }
            case MESSAGE_OPEN: {
                strError = open(data);

                // fire mraid error event:
                if (strError != null) {
                    mraidInterface.fireErrorEvent(strError, "open");
                    LogUtil.addErrorLog(strError);
                }
                break;
            }
            case MESSAGE_STOREPICTURE: {

                // A missing key counts as stored, because the default value is true.
                boolean bStored = data.getBoolean("storePicture", true);

                if (bStored) {
                    if (adBannerTrackListener != null) {
                        adBannerTrackListener.onBannerStorePicture();
                    }

                    if (adItstTrackListener != null) {
                        adItstTrackListener.onItstStorePicture();
                    }
                }

                mraidInterface.firePictureAddedEvent(bStored);

                break;
            }

            case MESSAGE_ERROR: {
                // Lets other code post an error, with message and action, to be raised on this
                // thread as an MRAID error event.
                String message = data.getString(ERROR_MESSAGE);
                String action = data.getString(ERROR_ACTION);
                mraidInterface.fireErrorEvent(message, action);
                LogUtil.addErrorLog(message);
                break;
            }
            case MESSAGE_ORIENTATION_PROPERTIES: {
                strError = updateOrientationProperties(data);
                // fire mraid error event:
                if (strError != null) {
                    mraidInterface.fireErrorEvent(strError, "setOrientationProperties");
                    LogUtil.addErrorLog(strError);
                }
                break;
            }
        }
        super.handleMessage(msg);
    }

    /**
     * Only interstitials can be hidden, by making the web view GONE. The MRAID state is not
     * changed.
     */
    public final String hide(Bundle data) {
        String strRetError = null;

        if (mWebView.getPlacementType() == EnumUtil.PLACEMENT_TYPES.interstitial) {

            mWebView.setVisibility(View.GONE);
        } else {
            strRetError = new String("Hide called for ad that is not interstitial");
        }
        return strRetError;
    }

    /**
     * The URL is URL-decoded and then routed by scheme to mail, SMS, dialer or web. A missing URL,
     * or a URL with no scheme, causes an exception that is caught, and its message is returned as
     * the error.
     */
    public final String open(Bundle data) {

        String strRetError = null;
        boolean openExternally = false;
        String url = data.getString(OPEN_URL);
        try {
            url = URLDecoder.decode(url, "UTF-8");
            Uri uri = Uri.parse(url);
            // mailto
            if (uri.getScheme().equalsIgnoreCase("mailto")) {
                // MailTo splits the mailto URL into recipient, subject, cc and body, which become
                // the extras of a send intent.
                MailTo mailTo = MailTo.parse(url);
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailTo.getSubject());
                emailIntent.putExtra(android.content.Intent.EXTRA_CC, mailTo.getCc());
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailTo.getBody());
                mContext.startActivity(emailIntent);

                if (adBannerTrackListener != null) {
                    adBannerTrackListener.onBanneMail();
                }

                if (adItstTrackListener != null) {
                    adItstTrackListener.onItstMail();
                }

            } else if (uri.getScheme().equalsIgnoreCase("sms")) {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
                emailIntent.setType("vnd.android-dir/mms-sms");
                // Removes the four characters "sms:", so "sms:12345" is passed on as the address
                // "12345".
                emailIntent.putExtra("address", url.substring(4));
                mContext.startActivity(emailIntent);

                if (adBannerTrackListener != null) {
                    adBannerTrackListener.onBanneSms();
                }

                if (adItstTrackListener != null) {
                    adItstTrackListener.onItstSms();
                }
            } else if (uri.getScheme().equalsIgnoreCase("tel")) {
                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_DIAL);
                emailIntent.setData(uri);
                mContext.startActivity(emailIntent);

                if (adBannerTrackListener != null) {
                    adBannerTrackListener.onBannerCall();
                }

                if (adItstTrackListener != null) {
                    adItstTrackListener.onItstCall();
                }
            } else { //web页
                try {
                    // A missing type causes an exception that is caught, so the page opens in the
                    // app's own browser.
                    String type = data.getString(OPEN_TYPE);
                    if (type.equalsIgnoreCase("true")) {
                        openExternally = true;
                    } else {
                        openExternally = false;
                    }
                } catch (Exception e) {
                    openExternally = false;
                }

                if (openExternally) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setData(uri);
                    mContext.startActivity(intent);
                } else {
                    // FriendlayWebView receives the listeners and ad data through static setters
                    // before it starts, because these objects are not put into the intent.
                    if (mWebView.getAdLaunchListener() != null) {
                        FriendlayWebView.setBannerLaunchListener(mWebView.getAdLaunchListener());
                    }

                    if (mWebView.getBrowserShareListener() != null) {
                        FriendlayWebView.setLandingPageListener(mWebView.getBrowserShareListener());
                    }

                    if (mWebView.getmData() != null) {
                        FriendlayWebView.setCurrentAdEntity(mWebView.getmData());
                    }

                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity,
                    // and starting an activity from any other context requires it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isaXdXcXhXiXnXa", true);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("istransparent", mWebView.isServerTransparent());
                    bundle.putString("browserurl", url);

                    // The download track is sent only when it is non-empty.
                    if (mWebView.getmDownloadTrack() != null && mWebView.getmDownloadTrack().length() > 0) {
                        bundle.putString("downloadtrack", mWebView.getmDownloadTrack());
                    }

                    intent.putExtras(bundle);
                    intent.setClass(mContext, FriendlayWebView.class);
                    mContext.startActivity(intent);
                }

                // Landing-page tracking runs for both the external browser and the in-app browser.
                if (adBannerTrackListener != null) {
                    adBannerTrackListener.onBannerOpenLandingPage();
                }

                if (adItstTrackListener != null) {
                    adItstTrackListener.onItstOpenLandingPage();
                }
            }
        } catch (Exception e) {

            strRetError = e.getMessage();
        }

        return strRetError;
    }

    /**
     * A missing playback URL becomes an empty string. The string is URL-decoded once for the
     * player, and decoded a second time for the Uri check. Decoding errors are returned with their
     * exception message.
     */
    public final String playVideo(Bundle data) {
        String playbackuri = "";

        try {
            playbackuri = data.getString(PLAYBACK_URL);

            if (playbackuri != null) {
                playbackuri = URLDecoder.decode(playbackuri, "utf-8");
            } else {
                playbackuri = "";
            }

            Uri uri = Uri.parse(URLDecoder.decode(playbackuri, "utf-8"));
            if (uri == null) {
                return "No playback uri for video found, skipping...";
            }
        } catch (Exception e) {

            return "Error getting playback uri for video: " + e.getMessage();
        }

        String strRetError = null;

        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                String strError = new String("context instanceof Activity is finishing");
                LogUtil.addErrorLog(strError);
                strRetError = strError;
            } else {
                // The player gets the URL decoded once. playVideoParse is called after the dialog
                // is shown, and VideoDismissListener handles the dismissal.
                AdVideoDialogPlayer mAdVideoDialogPlayer = new AdVideoDialogPlayer(mContext, playbackuri);

                mAdVideoDialogPlayer.show();

                mWebView.playVideoParse();

                mAdVideoDialogPlayer.setOnDismissListener(new VideoDismissListener(this));
            }
        } else {

            String strError = new String("context must instanceof Activity");
            LogUtil.addErrorLog(strError);
            strRetError = strError;
        }

        return strRetError;
    }

    /**
     * Only inline ads in DEFAULT or resized state can resize. The check uses the cached
     * mraidInterface field, which handleMessage sets.
     */
    public final String resize(Bundle data) {
        LogUtil.addLog(mraidInterface.getState().toString());
        String strError = null;
        if (this.mraidInterface.getPlacementType() != EnumUtil.PLACEMENT_TYPES.inline) {
            strError = new String("Error: resize: Cannot resize an ad that is not inline ad");
        } else if ((mraidInterface.getState() != EnumUtil.STATES.DEFAULT)
                && (mraidInterface.getState() != EnumUtil.STATES.resized)) {
            strError = STR_RICHMEDIA_ERROR_RESIZE;
        } else {
            LogUtil.addLog(mraidInterface.getState().toString());
            strError = startResize(data);
        }
        return strError;
    }

    public final void setAdBannerTrackListener(AdBannerTrackListener adBannerTrackListener) {
        this.adBannerTrackListener = adBannerTrackListener;
    }

    public final void setAdItstTrackListener(AdItstTrackListener adItstTrackListener) {
        this.adItstTrackListener = adItstTrackListener;
    }

    public final void setItstDialog(ItstDialog dialog) {
        this.itstDialog = dialog;
    }

    /**
     * Parses allowOrientationChange and forceOrientation the same way startExpand does, then
     * applies them with updateOrientation. Any exception, for example from a null Bundle, returns
     * the expand error string without changing the orientation.
     */
    public final synchronized String setOrientationProperties(Bundle data) {

        String strError = "Error: expand: Cannot expand an ad that is not in the current state.";
        try {

            String temp = data.getString(MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.allowOrientationChange));

            if (temp != null && temp.equalsIgnoreCase("false")) {
                expandAllowOrientationChange = false;
            } else {
                expandAllowOrientationChange = true;
            }

            temp = data.getString(MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.forceOrientation));

            if (temp == null) {
                expandForceOrientation = EnumUtil.FORCE_ORIENTATION_PROPERTIES.none;
            } else {
                expandForceOrientation = MraidInterface.get_force_orientation_properties__by_name(temp);
            }
        } catch (Exception e) {
            return strError;
        }

        updateOrientation();
        return null;
    }

    /**
     * 广告放大
     *
     * @param data 广告放大时传递的数据
     * @return 错误信息
     */
    public final synchronized String startExpand(Bundle data) {

        Integer width;
        Integer height;
        Boolean useCustomClose;
        String url;

        String strRetURL = "Error: expand: Cannot expand an ad that is not in the current state.";

        try {

            String temp = data.getString(MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.width));

            if (temp != null) {
                width = Integer.parseInt(temp);

            } else {
                width = metrics.widthPixels;
            }

            temp = data.getString(MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.height));

            if (temp != null) {
                height = Integer.parseInt(temp);

            } else {
                height = metrics.heightPixels;
            }

            temp = data.getString(MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.useCustomClose));

            if (temp != null && temp.equalsIgnoreCase("true")) {
                useCustomClose = true;
            } else {
                useCustomClose = false;
            }

            temp = data.getString(MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.allowOrientationChange));

            if (temp != null && temp.equalsIgnoreCase("false")) {
                expandAllowOrientationChange = false;
            } else {
                expandAllowOrientationChange = true;
            }

            temp = data.getString(MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.forceOrientation));

            if (temp == null) {
                expandForceOrientation = EnumUtil.FORCE_ORIENTATION_PROPERTIES.none;
            } else {
                expandForceOrientation = MraidInterface.get_force_orientation_properties__by_name(temp);
            }

            url = data.getString(EXPAND_URL);

        } catch (Exception e) {

            return strRetURL;
        }

        // Negative or oversized values are clamped to the screen. For example, a width of "-1" or
        // "2000" on a 720-pixel-wide screen both become 720.
        if ((width < 0) || (width > metrics.widthPixels)) {
            width = metrics.widthPixels;
        }
        if ((height < 0) || (height > metrics.heightPixels)) {
            height = metrics.heightPixels;
        }

        // The cast is safe only because expand checked for an Activity first. The saved value is
        // what dismissDialog restores.
        preExpandRequestedOrientation = ((Activity) mContext).getRequestedOrientation();

        DialogOptions opt = new DialogOptions();

        opt.backgroundColor = Color.BLACK;
        opt.customClose = useCustomClose;
        opt.height = height;
        opt.width = width;

        opt.dismissRunnable = new ExpandDismissRunnable(this);

        if (mWebView.getParent().getParent() instanceof AdView) {
            mWebView.getParent().getParent();
        }

        // The state changes to expanded and the event is fired before the dialog or thread starts.
        // A failure after this point is reported by handleMessage through expandResume and the
        // error event.
        mraidInterface.setState(EnumUtil.STATES.expanded);

        mraidInterface.fireStateChangeEvent(EnumUtil.STATES.expanded);

        if ((url != null) && (url.length() > 0) && !url.equalsIgnoreCase("undefined")) {
            strRetURL = expandTwoCreative(opt, url, width, height, useCustomClose);

        } else {
            strRetURL = expandOneCreative(opt);
        }
        return strRetURL;
    }

    /**
     * 调用startResize方法
     *
     * @param data 广告的属性
     * @return 如果调整成功返回null，如果调整失败返回错误信息
     */
    public final synchronized String startResize(Bundle data) {
        Integer width;
        Integer height;

        String strError = STR_RICHMEDIA_ERROR_RESIZE;

        String customClosePosition;
        Integer offsetX;
        Integer offsetY;
        Boolean allowOffscreen;

        try {
            String temp = data.getString(MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.width));

            if (temp != null) {
                width = Utils.mraidPointToDevicePixel(Integer.parseInt(temp), mWebView.getScale());
            } else {
                return STR_RICHMEDIA_ERROR_RESIZE;
            }
            temp = data.getString(MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.height));

            if (temp != null) {
                height = Utils.mraidPointToDevicePixel(Integer.parseInt(temp), mWebView.getScale());
            } else {
                return STR_RICHMEDIA_ERROR_RESIZE;
            }
            customClosePosition = data.getString(MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.customClosePosition));

            if (customClosePosition == null) {
                customClosePosition = MraidInterface
                        .get_resize_custom_close_position_name(EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION.top_right);
            }

            temp = data.getString(MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.offsetX));

            if (temp != null) {
                offsetX = Utils.mraidPointToDevicePixel(Integer.parseInt(temp), mWebView.getScale());
            } else {
                offsetX = 0;
            }

            temp = data.getString(MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.offsetY));

            if (temp != null) {
                offsetY = Utils.mraidPointToDevicePixel(Integer.parseInt(temp), mWebView.getScale());
            } else {
                offsetY = 0;
            }

            temp = data.getString(MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.allowOffscreen));

            if (temp != null && temp.equalsIgnoreCase("false")) {
                allowOffscreen = false;
            } else {
                allowOffscreen = true;
            }

        } catch (Exception e) {
            return strError;
        }

        // Validation runs first, and resizeWorker changes views and fires events only when
        // validation returns null.
        strError = resizePropertiesValid(width, height, customClosePosition, offsetX, offsetY, allowOffscreen);

        if (strError == null) {
            strError = resizeWorker(width, height, customClosePosition, offsetX, offsetY, allowOffscreen);
        }

        return strError;
    }

    /**
     * Moves the app's original content from adFrame back into the decor view at the index it came
     * from. Clearing both fields afterwards makes a second call do nothing.
     */
    public final synchronized void undoResize() {
        if (resizeDecorView != null && resizeOldContent != null) {

            ViewGroup innerDecorView = (ViewGroup) resizeOldContent.getParent();
            innerDecorView.removeView(resizeOldContent);

            resizeDecorView.addView(resizeOldContent, resizeOldContentIndex);

            resizeOldContent = null;
            resizeDecorView = null;
        }
    }

    /**
     * Orientation properties are applied only while expanded. In any other state they are ignored
     * and null is returned, so no error is raised.
     */
    public final String updateOrientationProperties(Bundle data) {

        if (mraidInterface.getState() == EnumUtil.STATES.expanded) {
            return setOrientationProperties(data);
        }
        return null;
    }


    /** setItstDialog for the interstitial of the ixrilix copy of this SDK. */
    public final void setExpandDialog(android.app.Dialog dialog) {
        // Uses the same field as setItstDialog, so closeInterstitial dismisses whichever dialog
        // was set last.
        this.itstDialog = dialog;
    }
}
