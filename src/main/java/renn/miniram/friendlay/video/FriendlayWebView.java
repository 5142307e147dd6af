/*
 * Runs one activity in one of three modes chosen from the launch intent's extras: an ad landing
 * browser built around AdWebView, a fullscreen landscape video player for an S2sEntity, or a plain
 * WebView browser with a bottom toolbar and a progress bar. onCreate picks the mode and builds its
 * view tree. The web clients, touch listeners, threads and handlers it installs call back into
 * package-visible methods such as refreshNavButtons, showStopButton, handleUrlScheme,
 * notifyPageComplete and startVideoPlayback. Static fields carry the current ad entity and several
 * listeners between instances, and onDestroy clears most of them in ad mode. APK downloads from
 * the ad view are handed to the system DownloadManager through reflection, and other downloads go
 * to an ACTION_VIEW intent.
 */
package renn.miniram.friendlay.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.itl.AdapterRegistry;
import renn.miniram.friendlay.model.obj.S2sEntity;
import renn.miniram.friendlay.splash.FriendlaySplash;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.L;
import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.base.RecordThread;
import renn.miniram.friendlay.ycm.android.ads.controller.BookmarkThread;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdFsLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdVideoLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.controller.AdBaseController;
import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;
import renn.miniram.friendlay.ycm.android.ads.util.EncryptUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;
import renn.miniram.friendlay.ycm.android.ads.views.AdWebView;

/**
 * Is its own DownloadListener only for adWebView (set in initWebView); the plain-mode webView gets
 * a separate DownloadStarter instead.
 */
public class FriendlayWebView extends Activity implements DownloadListener {

    /**
     * In ad mode onDestroy stops it with stopBlow and drops it; nothing in this class assigns it,
     * so it stays null unless another class in the package sets it.
     */
    RecordThread recordThread;

    private FrameLayout webContainer;
    private RelativeLayout rootLayout;
    /**
     * Outermost frame in ad mode. onCreate creates it before initWebView, and initWebView and
     * addBottomBar then add their children to it, so both need it to be non-null.
     */
    private FrameLayout contentLayout;

    /**
     * Key this s2s instance owns in the AdapterRegistry send-count map; onCreate finishes the
     * activity when it is empty, and onDestroy removes it from the map.
     */
    String sendCount;

    /**
     * True while a page is loading (set by showStopButton) and false once refreshNavButtons or
     * refreshAdNavButtons has run after a load.
     */
    boolean pageLoading = false;
    /**
     * Makes notifyPageComplete act only once per activity, whether the page finishes first or the
     * auto-close timer fires first.
     */
    private boolean pageCompleted = false;
    /**
     * Plain mode only: when true, a link handled by handleUrlScheme leaves the activity open, and
     * the back key also notifies FriendlaySplash.splashListener before finishing.
     */
    boolean isSplash = false;
    /**
     * Reloaded each time a toolbar is built; every toolbar button gets this same drawable instance
     * as its background.
     */
    BitmapDrawable barBackground;
    BitmapDrawable barBackgroundPressed;
    AdWebView adWebView;
    /**
     * Full-screen view shown inside customViewContainer. When it is set, closeWebView hides it,
     * detaches it and calls customViewCallback, so customViewCallback must be set whenever this
     * is.
     */
    View customView;
    String downloadUrl;
    VideoPlayerView videoView = null;
    TextView videoOverlayText = null;
    ImageView videoCloseButton = null;
    private FrameLayout webWrapper;
    boolean videoStarted = false;
    /**
     * Sentinel-coded position in milliseconds: -2 means the video has never lost focus, so
     * onWindowFocusChanged does not resume it; -1 means a saved position was already restored; a
     * value of 0 or more is the position to seek to when focus returns.
     */
    private int savedVideoPosition = -2;
    boolean videoPaused = false;
    /**
     * Paired with customView; closeWebView calls it after removing customView so the web content's
     * full-screen state ends.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Created GONE in initWebView beneath the web content; it only becomes visible when a custom
     * view is placed in it.
     */
    FrameLayout customViewContainer;
    /**
     * Created in ad mode before MessageSendThread starts, so the thread always finds a handler for
     * this activity.
     */
    Handler messageHandler;
    private S2sEntity s2sEntity;
    String redirectUrl;
    /**
     * These three launch listeners are static, so they outlive any one activity; ad-mode onDestroy
     * sets all three to null after resuming the banner listener.
     */
    private static AdFsLaunchListener fullscreenLaunchListener;
    private static AdVideoLaunchListener videoLaunchListener;
    private static AdBannerLaunchListener bannerLaunchListener;

    /**
     * Starts true and is not changed anywhere in this class.
     */
    boolean loadPending = true;
    ImageView backButton;
    ImageView forwardButton;
    ImageView refreshButton;
    ProgressBarView progressBar;
    /**
     * Plain mode only: a one-shot 2000 ms timer that is scheduled in onCreate when a click key is
     * present and cancelled by cancelAutoClose.
     */
    private Timer autoCloseTimer;
    /**
     * Set from the "isItl" extra and only consulted when adMode is false; selects the fullscreen
     * video player.
     */
    private boolean s2sMode = false;

    Handler uiHandler = new Handler();

    /**
     * Static and shared by every instance; setCurrentAdEntity ignores null, so only ad-mode
     * onDestroy ever clears it.
     */
    static AdEntity currentAdEntity;
    /**
     * Set from the "isaXdXcXhXiXnXa" intent extra. It decides which branch of onCreate,
     * onConfigurationChanged, onDestroy and onKeyDown runs.
     */
    private boolean adMode = false;
    /**
     * Static; when true, onCreate stores this activity in AdBaseController.browserView and
     * onDestroy clears that reference again.
     */
    private static boolean openWebMode = false;
    /**
     * Defaults to true, but in ad mode it is overwritten from the "istransparent" extra whenever
     * extras exist; Bundle.getBoolean returns false when the key is missing.
     */
    private boolean transparentBar = true;
    /**
     * Given in density-independent units and scaled to pixels once in ad-mode onCreate; for
     * example, at a density of 2.0, 48 becomes 96.
     */
    private int buttonHeight = 48;
    private int buttonWidth = 48;
    static OnLandingPageListener landingPageListener;

    /**
     * Plain-mode browser; in the other two modes it stays null, which is why onDestroy checks it
     * before destroying it.
     */
    WebView webView;
    /**
     * Plain-mode start address from the "link" extra; it is also the text that shareLink sends.
     */
    String linkUrl;

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
        // The outer try covers the intent path and the final close; any exception only gets
        // logged, so a failed download never crashes the activity.
        try {
            LogUtil.addLog("onDownloadStart");
            // Parses the string form of the API level so the GINGERBREAD comparison works as a
            // plain integer check.
            final int apiVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
            // The DownloadManager path is taken only when all four conditions hold: the ad view
            // has no loaded page, the API level is at least GINGERBREAD, the MIME type is the APK
            // type (case-insensitive), and external storage is mounted. Any other case falls
            // through to the ACTION_VIEW intent below.
            if (adWebView.getUrl() == null && apiVersion >= Build.VERSION_CODES.GINGERBREAD && mimetype.equalsIgnoreCase("application/vnd.android.package-archive")
                    && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // The service name is read through reflection on Context. If the lookup fails,
                    // the inner catch only prints the trace, nothing gets enqueued, and the
                    // activity can still close at the end.
                    Object downloadMgr = getSystemService(Context.class.getField("DOWNLOAD_SERVICE").get(null).toString());
                    Uri uri = Uri.parse(url);

                    // Every DownloadManager call goes through reflection, so this class has no
                    // compile-time link to android.app.DownloadManager.
                    Class requestClass = FriendlayWebView.this.getClass().getClassLoader().loadClass("android.app.DownloadManager$Request");
                    Constructor requestConstructor = requestClass.getConstructor(Uri.class);
                    Object request = requestConstructor.newInstance(uri);

                    Method setNetMthd = requestClass.getMethod("setAllowedNetworkTypes", Integer.TYPE);
                    // The two network flags are OR-ed together, so the download may run over
                    // either mobile data or Wi-Fi, while the next call rules out roaming.
                    int netType = requestClass.getField("NETWORK_MOBILE").getInt(null) | requestClass.getField("NETWORK_WIFI").getInt(null);
                    setNetMthd.invoke(request, netType);
                    setNetMthd = requestClass.getMethod("setAllowedOverRoaming", Boolean.TYPE);
                    setNetMthd.invoke(request, false);

                    // The request's MIME type comes from the URL's file extension, not from the
                    // mimetype argument; a URL with no recognised extension gives null here.
                    String mimetype1 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    Method setMimeTypeMthd = requestClass.getMethod("setMimeType", String.class);
                    setMimeTypeMthd.invoke(request, mimetype1);

                    Method setPosMthd = requestClass.getMethod("setShowRunningNotification", Boolean.TYPE);
                    setPosMthd.invoke(request, true);

                    setPosMthd = requestClass.getMethod("setVisibleInDownloadsUi", Boolean.TYPE);
                    setPosMthd.invoke(request, true);
                    // Storage state is checked again right before the destination is chosen,
                    // because it can change after the first check.
                    boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                    Method setUriMthd = requestClass.getMethod("setDestinationInExternalPublicDir", String.class, String.class);
                    Date now = new Date();
                    // The 14-digit yyyyMMddHHmmss stamp makes generated names unique per second;
                    // the same formatter is reused for the tracking file name below.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                    String virtualName = df.format(now) + ".apk";
                    // The fallback name comes from the last URL segment. For example, with
                    // ".../app.apk" the segment is lower-cased and ".apk" becomes stamp + ".apk",
                    // giving "app<stamp>.apk"; ".../get" gives "get<stamp>.apk"; a URL ending in
                    // "/" keeps "<stamp>.apk".
                    if (url != null && url.lastIndexOf("/") != -1) {
                        String splitResult = url.substring(url.lastIndexOf("/") + 1);
                        if (splitResult != null && splitResult.length() > 0) {
                            if (splitResult.toLowerCase().contains(".apk")) {
                                splitResult = splitResult.toLowerCase().replace(".apk", df.format(now) + ".apk");
                            } else {
                                splitResult = splitResult + df.format(now) + ".apk";
                            }
                            virtualName = splitResult;
                        }
                    }

                    if (isSDPresent) {
                        // A non-empty Content-Disposition wins over the URL-derived name. For
                        // example, attachment; filename="dir/game.apk" gives "game.apk". When it
                        // has no filename, or the name is empty, "." or "..", virtualName is used
                        // instead.
                        String fileName = contentDisposition;
                        if (contentDisposition == null || contentDisposition.length() <= 0) {
                            fileName = virtualName;
                        } else {
                            fileName = lastPathSegment(dispositionFileName(contentDisposition));
                            if (fileName.length() == 0 || fileName.equals(".") || fileName.equals("..")) {
                                fileName = virtualName;
                            }
                        }
                        // The public downloads folder name is read through reflection; if it comes
                        // back empty, the SD path with "/download" appended is used as the
                        // directory argument.
                        Field downDirField = Environment.class.getField("DIRECTORY_DOWNLOADS");
                        Object downDirObj = downDirField.get(null);
                        String downDir = downDirObj.toString();
                        if (downDir.length() == 0) {
                            downDir = Utils.getSDPath() + "/download";
                        }

                        // A destination is set only when storage is mounted; without one,
                        // DownloadManager falls back to its own default location.
                        setUriMthd.invoke(request, downDir, fileName);
                    }

                    Method setTitleMthd = requestClass.getMethod("setTitle", CharSequence.class);
                    // The notification title is a fixed string literal, independent of the file
                    // name.
                    setTitleMthd.invoke(request, "下载应用");
                    Class downclass = FriendlayWebView.this.getClass().getClassLoader().loadClass("android.app.DownloadManager");
                    Method enquenMthd = downclass.getMethod("enqueue", requestClass);
                    // The id returned by enqueue is used in the tracking file name below, which
                    // lets each download be matched with its tracking data.
                    long downloadId = (Long) enquenMthd.invoke(downloadMgr, request);

                    // When the launch extra "downloadtrack" was supplied, its bytes are passed
                    // through EncryptUtil.encrypt and written to a private file named
                    // ad_download_<stamp>_<id>.txt. Mode 0 is Context.MODE_PRIVATE, so an existing
                    // file with that name is overwritten.
                    if (FriendlayWebView.this.downloadTrackData != null && FriendlayWebView.this.downloadTrackData.length() > 0) {
                        String filename = "ad_download_" + df.format(new Date()) + "_" + downloadId + ".txt";
                        FileOutputStream outputStream = openFileOutput(filename, 0);
                        outputStream.write(EncryptUtil.encrypt(FriendlayWebView.this.downloadTrackData.getBytes()));
                        outputStream.flush();
                        outputStream.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Every other case (a non-APK type, an older API, unmounted storage, or an ad view
                // that already shows a page) opens the URL in another app; NEW_TASK keeps the
                // opened app out of this activity's task.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only MP4 gets an explicit data type, so a video player is chosen; other types
                // are resolved from the URI alone.
                if (mimetype.equalsIgnoreCase("video/mp4")) {
                    intent.setDataAndType(uri, mimetype);
                }
                startActivity(intent);
            }


            // This runs after either branch. When the ad view never loaded a page, the launch was
            // itself a download, so the empty browser is torn down and finished.
            if (adWebView.getUrl() == null) {
                closeWebView();
            }
        } catch (Exception ex) {
            LogUtil.addErrorLog(ex.getMessage());
        }
    }

    /**
     * Cuts everything up to the last '/' or '\' and trims the rest. For example, "a/b\c.apk "
     * gives "c.apk"; with neither separator, the index is -1 and the whole trimmed string is kept.
     */
    private static String lastPathSegment(String name) {
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(sep + 1).trim();
    }

    /**
     * The match is case-insensitive, allows spaces around '=' and an optional opening quote, and
     * captures up to the next quote or ';'. For example, FILENAME = "x.apk"; size=1 gives "x.apk".
     * A header with no match gives "", which onDownloadStart swaps for the generated name.
     */
    private static String dispositionFileName(String disposition) {
        Matcher m = Pattern.compile("filename\\s*=\\s*\"?([^\";]*)\"?", Pattern.CASE_INSENSITIVE).matcher(disposition);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Read from the "downloadtrack" extra in ad mode; when it is non-empty, onDownloadStart writes
     * it out encrypted next to each enqueued download.
     */
    private String downloadTrackData;
    /**
     * Both are read from the "pkg" and "iurl" extras in plain mode when the page is not a splash.
     */
    String packageName;
    String impressionUrl;

    /**
     * A null argument is ignored, so this setter can only replace the entity, never clear it;
     * clearing happens in ad-mode onDestroy.
     */
    public static void setCurrentAdEntity(AdEntity adEntity) {
        if (adEntity != null) {
            currentAdEntity = adEntity;
        }
    }

    public static final void setBannerLaunchListener(AdBannerLaunchListener listener) {
        bannerLaunchListener = listener;
    }

    public static void setLandingPageListener(OnLandingPageListener landingPageListener) {
        FriendlayWebView.landingPageListener = landingPageListener;
    }

    /**
     * Synchronized on this activity, so two callers cannot start threads at the same moment;
     * still, every call starts a new BookmarkThread, and duplicates are not filtered.
     */
    final synchronized void startLoadingThread(String str) {
        new BookmarkThread(this, str).start();
    }

    /**
     * Copies the body of URL s into file s1 in 1024-byte chunks with 30-second connect and read
     * timeouts. It returns true after a full copy; on any IOException it deletes s1 (which may be
     * a partial file) and returns false.
     */
    public static boolean downloadFile(String s, String s1) {
        boolean flag;
        try {
            HttpURLConnection httpurlconnection = (HttpURLConnection)(new URL(s)).openConnection();
            httpurlconnection.setConnectTimeout(30000);
            httpurlconnection.setReadTimeout(30000);
            httpurlconnection.setDoInput(true);
            httpurlconnection.connect();
            InputStream inputstream = httpurlconnection.getInputStream();
            FileOutputStream fileoutputstream = new FileOutputStream(s1);
            byte abyte0[] = new byte[1024];
            do
            {
                // A read of -1 at end of stream stops the loop; because the check is <= 0, a
                // zero-length read also ends the copy.
                int i = inputstream.read(abyte0);
                if (i <= 0)
                    break;
                fileoutputstream.write(abyte0, 0, i);
            } while (true);
            fileoutputstream.close();
            inputstream.close();
            flag = true;
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            new File(s1).delete();
            flag = false;
        }
        return flag;
    }

    void shareLink() {
        // Shares linkUrl as plain text with an empty subject; in any mode other than plain,
        // linkUrl is null and the text extra is null.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, this.linkUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Wrapping the intent in a chooser makes the user pick the target app each time, even when
        // a default is set.
        startActivity(Intent.createChooser(intent, "\u9009\u62e9\u5206\u4eab\u65b9\u5f0f"));
    }

    /**
     * Updates the toolbar icons of the plain web view after a page has finished loading.
     */
    void refreshNavButtons() {
        // Plain-mode counterpart of refreshAdNavButtons; it must run on the UI thread after
        // webView exists and addToolbarButtons has created the three buttons. The single catch
        // means an exception ends the update, and buttons not yet reached keep their old state.
        try {
            this.pageLoading = false;
            if (this.webView.canGoBack()) {
                // Each icon is looked up on the classpath first and falls back to the app's
                // assets; refreshAdNavButtons, showStopButton, addBottomBar and addToolbarButtons
                // all use the same two-step lookup.
                InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_back.png");
                if (iStr == null) {
                    iStr = FriendlayUtilTool.openAsset(this, "webview_bar_back.png");
                }
                this.backButton.setImageDrawable(new BitmapDrawable(iStr));
                iStr.close();
                // An enabled button gets a fresh NavButtonTouchListener, and a disabled one gets a
                // null listener, so a greyed arrow ignores touches.
                this.backButton.setOnTouchListener(new NavButtonTouchListener(this));
            } else {
                InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_back_grey.png");
                if (iStr == null) {
                    iStr = FriendlayUtilTool.openAsset(this, "webview_bar_back_grey.png");
                }
                this.backButton.setImageDrawable(new BitmapDrawable(iStr));
                iStr.close();
                this.backButton.setOnTouchListener(null);
            }
            if (this.webView.canGoForward()) {
                InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_next.png");
                if (iStr == null) {
                    iStr = FriendlayUtilTool.openAsset(this, "webview_bar_next.png");
                }
                this.forwardButton.setImageDrawable(new BitmapDrawable(iStr));
                iStr.close();
                this.forwardButton.setOnTouchListener(new NavButtonTouchListener(this));
            } else {
                InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_next_grey.png");
                if (iStr == null) {
                    iStr = FriendlayUtilTool.openAsset(this, "webview_bar_next_grey.png");
                }
                this.forwardButton.setImageDrawable(new BitmapDrawable(iStr));
                iStr.close();
                this.forwardButton.setOnTouchListener(null);
            }
            InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_refresh.png");
            if (iStr == null) {
                iStr = FriendlayUtilTool.openAsset(this, "webview_bar_refresh.png");
            }
            this.refreshButton.setImageDrawable(new BitmapDrawable(iStr));
            iStr.close();
            // Id 3 marks the refresh button as being in its reload state; showStopButton switches
            // it back to id 6 while a page loads, so the id follows the current icon.
            this.refreshButton.setId(3);
            this.refreshButton.setOnTouchListener(new NavButtonTouchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the toolbar icons of the ad web view after a page has finished loading.
     */
    void refreshAdNavButtons() {
        // Same as refreshNavButtons, except history is checked on adWebView; it is meant for ad
        // mode, where webView is null.
        L.e("AdsMOGO SDK", "loadAdXChinaComplete");
        try {
            this.pageLoading = false;
            if (this.adWebView.canGoBack()) {
                InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_back.png");
                if (iStr == null) {
                    iStr = FriendlayUtilTool.openAsset(this, "webview_bar_back.png");
                }
                this.backButton.setImageDrawable(new BitmapDrawable(iStr));
                iStr.close();
                this.backButton.setOnTouchListener(new NavButtonTouchListener(this));
            } else {
                InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_back_grey.png");
                if (iStr == null) {
                    iStr = FriendlayUtilTool.openAsset(this, "webview_bar_back_grey.png");
                }
                this.backButton.setImageDrawable(new BitmapDrawable(iStr));
                iStr.close();
                this.backButton.setOnTouchListener(null);
            }
            if (this.adWebView.canGoForward()) {
                InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_next.png");
                if (iStr == null) {
                    iStr = FriendlayUtilTool.openAsset(this, "webview_bar_next.png");
                }
                this.forwardButton.setImageDrawable(new BitmapDrawable(iStr));
                iStr.close();
                this.forwardButton.setOnTouchListener(new NavButtonTouchListener(this));
            } else {
                InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_next_grey.png");
                if (iStr == null) {
                    iStr = FriendlayUtilTool.openAsset(this, "webview_bar_next_grey.png");
                }
                this.forwardButton.setImageDrawable(new BitmapDrawable(iStr));
                iStr.close();
                this.forwardButton.setOnTouchListener(null);
            }
            InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_refresh.png");
            if (iStr == null) {
                iStr = FriendlayUtilTool.openAsset(this, "webview_bar_refresh.png");
            }
            this.refreshButton.setImageDrawable(new BitmapDrawable(iStr));
            iStr.close();
            this.refreshButton.setId(3);
            this.refreshButton.setOnTouchListener(new NavButtonTouchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the refresh button to its stop state while a page is loading.
     */
    void showStopButton() {
        try {
            // Marks loading and shows the pause icon with id 6, the same state addBottomBar and
            // addToolbarButtons give the refresh button when they first create it.
            this.pageLoading = true;
            InputStream iStr = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_pause.png");
            if (iStr == null) {
                iStr = FriendlayUtilTool.openAsset(this, "webview_bar_pause.png");
            }
            this.refreshButton.setImageDrawable(new BitmapDrawable(iStr));
            iStr.close();
            this.refreshButton.setId(6);
            this.refreshButton.setOnTouchListener(new NavButtonTouchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        getWindowManager().getDefaultDisplay().getWidth();
        getWindowManager().getDefaultDisplay().getHeight();

        if (rootLayout == null) {
            rootLayout = new RelativeLayout(getApplicationContext());
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            rootLayout.setLayoutParams(params1);
            contentLayout.addView(rootLayout);
            setContentView(contentLayout);
        }
        if (adWebView == null) {
            adWebView = new AdWebView(this);
            // A transparent background needs the software layer on API level HONEYCOMB and later;
            // the call is made through reflection, and any failure is ignored, which leaves the
            // default layer type.
            if (transparentBar) {
                if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        Method mSetLayerType = adWebView.getClass().getMethod("setLayerType", int.class, Paint.class);
                        Field fldSoft = View.class.getField("LAYER_TYPE_SOFTWARE");
                        mSetLayerType.invoke(adWebView, fldSoft.getInt(View.class), null);
                    } catch (Exception e) {
                    }
                }
                adWebView.setBackgroundColor(Color.TRANSPARENT);
            }
            // JavaScript is on, and wide viewport plus overview mode make pages open zoomed out to
            // their full width; the cache follows normal HTTP rules.
            WebSettings settings = adWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            adWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // Resulting tree: rootLayout > webWrapper > (customViewContainer, then LinearLayout >
            // webContainer > adWebView). customViewContainer is added first, so it sits below the
            // web content in drawing order.
            webWrapper = new FrameLayout(this);
            webWrapper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            customViewContainer = new FrameLayout(this);
            customViewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            customViewContainer.setVisibility(View.GONE);
            webWrapper.addView(customViewContainer);

            LinearLayout layout2 = new LinearLayout(this);

            layout2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            webContainer = new FrameLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            webContainer.setLayoutParams(params);
            layout2.addView(webContainer);
            webContainer.addView(adWebView);

            webWrapper.addView(layout2);
            rootLayout.addView(webWrapper);
            // All callbacks are wired after the view is attached: the JS bridge, share action,
            // page client, chrome client, this activity as download listener, and a zoom touch
            // listener.
            adWebView.setAdWebOldSdkListener(new JsBridgeListener(this));

            adWebView.setOnActionListener(new ShareActionListener(this));
            adWebView.setWebViewClient(new PageWebViewClient(this));
            adWebView.setWebChromeClient(new WebViewChromeClient(this));
            adWebView.setDownloadListener(this);
            adWebView.setOnTouchListener(new ZoomTouchListener(this));
        }

        int btnWidth = Utils.dip2px(this, 64);
        int btnHeight = Utils.dip2px(this, 64);
        RelativeLayout.LayoutParams backLyParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        backLyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    private void closeWebView() {
        // Tears down the ad browser and finishes the activity. It is reached from the back key
        // when there is no history, and from onDownloadStart when the ad view never loaded a page.
        LogUtil.addLog("closeFriendlayWebView");
        if (adWebView != null) {
            // Loading an empty URL and then stopping clears the shown content before the cache is
            // cleared and the view is released; adWebView is then set to null, so later null
            // checks skip it.
            adWebView.loadUrl("");
            adWebView.stopLoading();
            adWebView.clearCache(false);
            rootLayout.removeView(adWebView);
            adWebView.clearHistory();
            adWebView.freeMemory();
            adWebView = null;
        }
        // When a full-screen custom view is showing, it is hidden and detached, and its callback
        // is told, before the activity finishes.
        if (customView != null) {
            customView.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            customView = null;
            customViewContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
        }
        finish();
    }

    /**
     * Handles phone, market and media links outside the web view.
     *
     * @return 0 if the link was handled, -1 if it should be loaded in the web view
     */
    int handleUrlScheme(String str) {
        // Starts at 0 (handled); only the last branch sets -1. A failed dial or media intent is
        // logged but still counts as handled, so the caller will not load that URL in the page
        // either.
        int procResult = 0;

        // Example: "tel:123" opens the dialer with that number and returns 0.
        if (str.startsWith("tel:")) {
            try {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(str));
                startActivity(intent);
            } catch (Exception e9) {
                L.w("AdsMOGO SDK", "open tel err:" + e9);
            }
        } else if (str.contains("market://")) {
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);

            if (activities.size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "无可用市场", 200).show();
            }
        } else if (str.startsWith("http:") && str.toLowerCase().endsWith(".mp3") || str.startsWith("http:") && str.toLowerCase().endsWith(".mp4")) {
            if (str.toLowerCase().endsWith(".mp3")) {
                try {
                    Intent intent  = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(str);
                    intent.setDataAndType(uri, "audio/*");
                    startActivity(intent);
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "splash startActivity err(mp3):" + e);
                }
            } else if (str.toLowerCase().endsWith(".mp4")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(str);
                    intent.setDataAndType(uri, "video/*");
                    startActivity(intent);
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "splash startActivity err(mp4):" + e);
                }
            }
        } else {
            // Every other URL returns -1, so the caller loads it in the web view.
            procResult = -1;
        }
        return procResult;
    }

    final void notifyPageComplete() {
        // The auto-close timer is cancelled first so it cannot fire after completion has been
        // reported.
        cancelAutoClose();
        if (!this.pageCompleted) {
            this.pageCompleted = true;
            // The adapter is removed from the SendClickSingleton map before onPageComplete is
            // called on it, so even another instance sharing the key cannot report the same click
            // twice.
            if (!TextUtils.isEmpty(clickSingletonKey)) {
                SendClickSingleton.getInstance();
                if (SendClickSingleton.getMap().containsKey(clickSingletonKey)) {
                    ((FriendlayAdapter) SendClickSingleton.getMap().remove(clickSingletonKey)).onPageComplete();
                }
            }
        }
    }

    public final void startVideoPlayback() {

        // Starts only once, and only when the video view and overlay text exist; videoStarted
        // blocks repeats. The progress thread is started before playback, and then the overlay and
        // optional close button become visible.
        if (!(this.videoView == null || this.videoOverlayText == null || this.videoStarted)) {
            this.videoStarted = true;
            new VideoProgressThread(this).start();
            this.videoView.start();
            this.videoOverlayText.setVisibility(View.VISIBLE);
            if (this.videoCloseButton != null) {
                this.videoCloseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds the bottom navigation bar and the progress bar to the content layout.
     */
    public final void addBottomBar() {
        // Builds the toolbar in contentLayout. Bar height comes from 43 units and progress-bar
        // height from 10 units, both converted with the screen density; the progress bar is added
        // last, so it draws over the top of the frame.
        double printResolution = FriendlayScreenCalc.getDensity(this);
        double screenHeight = FriendlayScreenCalc.convertToScreenPixels(43, printResolution);
        double d3 = FriendlayScreenCalc.convertToScreenPixels(10, printResolution);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int) d3);
        progressBar = new ProgressBarView(this);
        progressBar.setVisibility(View.GONE);
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // This ABOVE rule points at the bar's id 51; these params are not attached to any view in
        // this method.
        layoutParams.addRule(RelativeLayout.ABOVE, 51);
        RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) screenHeight);
        barLayoutParams.addRule(12);
        LinearLayout interLayout = new LinearLayout(this);
        interLayout.setId(51);

        interLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams interParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (int) screenHeight, 1);
        interParams.gravity = Gravity.CENTER_VERTICAL;
        try {
            InputStream iStr = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_bgimg.png");
            if (iStr == null) {
                iStr = FriendlayUtilTool.openAsset(this, "webview_bar_bgimg.png");
            }
            FriendlayWebView.this.barBackground = new BitmapDrawable(iStr);
            iStr.close();

            InputStream iStr2 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_bgimg_prs.png");
            if (iStr2 == null) {
                iStr2 = FriendlayUtilTool.openAsset(this, "webview_bar_bgimg_prs.png");
            }
            FriendlayWebView.this.barBackgroundPressed = new BitmapDrawable(iStr2);
            iStr2.close();


            InputStream is1 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_back_grey.png");
            if (is1 == null) {
                is1 = FriendlayUtilTool.openAsset(this, "webview_bar_back_grey.png");
            }
            BitmapDrawable bmpGreyBack = new BitmapDrawable(is1);
            is1.close();

            InputStream is2 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_next_grey.png");
            if (is2 == null) {
                is2 = FriendlayUtilTool.openAsset(this, "webview_bar_next_grey.png");
            }
            BitmapDrawable bmpGreyNext = new BitmapDrawable(is2);
            is2.close();

            InputStream is3 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_pause.png");
            if (is3 == null) {
                is3 = FriendlayUtilTool.openAsset(this, "webview_bar_pause.png");
            }
            BitmapDrawable bmpRefresh = new BitmapDrawable(is3);
            is3.close();

            InputStream is4 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_share.png");
            if (is4 == null) {
                is4 = FriendlayUtilTool.openAsset(this, "webview_bar_share.png");
            }
            BitmapDrawable bmpShare = new BitmapDrawable(is4);
            is4.close();

            InputStream is5 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_close.png");
            if (is5 == null) {
                is5 = FriendlayUtilTool.openAsset(this, "webview_bar_close.png");
            }
            BitmapDrawable bmpClose = new BitmapDrawable(is5);
            is5.close();

            // Button ids: back 1, forward 2, refresh 6, share 4, close 5. Back and forward start
            // grey with no touch listener until refreshNavButtons or refreshAdNavButtons enables
            // them.
            this.backButton = new ImageView(this);
            this.backButton.setId(1);
            this.backButton.setImageDrawable(bmpGreyBack);
            this.backButton.setBackgroundDrawable(barBackground);
            this.backButton.setPadding(0, 12, 0, 12);

            this.forwardButton = new ImageView(this);
            this.forwardButton.setId(2);
            this.forwardButton.setBackgroundDrawable(barBackground);
            this.forwardButton.setImageDrawable(bmpGreyNext);
            this.forwardButton.setPadding(0, 12, 0, 12);

            // Refresh starts in its loading state (pause icon, id 6), matching showStopButton,
            // because the first page is still loading when the bar appears.
            this.refreshButton = new ImageView(this);
            this.refreshButton.setId(6);
            this.refreshButton.setImageDrawable(bmpRefresh);
            this.refreshButton.setBackgroundDrawable(barBackground);
            this.refreshButton.setPadding(0, 12, 0, 12);

            ImageView shareButton = new ImageView(this);
            shareButton.setId(4);
            shareButton.setImageDrawable(bmpShare);
            shareButton.setBackgroundDrawable(barBackground);
            shareButton.setOnTouchListener(new NavButtonTouchListener(this));
            shareButton.setPadding(0, 12, 0, 12);

            ImageView closeButton = new ImageView(this);
            closeButton.setId(5);
            closeButton.setImageDrawable(bmpClose);
            closeButton.setBackgroundDrawable(barBackground);
            closeButton.setOnTouchListener(new NavButtonTouchListener(this));
            closeButton.setPadding(0, 12, 0, 12);

            // All five buttons share one LayoutParams with weight 1 and width WRAP_CONTENT, so the
            // extra width is split evenly across the bar.
            interLayout.addView(backButton, interParams);
            interLayout.addView(forwardButton, interParams);
            interLayout.addView(refreshButton, interParams);
            interLayout.addView(shareButton, interParams);
            interLayout.addView(closeButton, interParams);
            layout.addView(interLayout, barLayoutParams);
            contentLayout.addView(layout);
            contentLayout.addView(progressBar, frameLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the given bar with the back, forward, refresh, share and close buttons.
     */
    private void addToolbarButtons(LinearLayout barLayout, LinearLayout.LayoutParams buttonParams) {
        // Same button set, ids and initial states as addBottomBar, but it fills the given bar and
        // leaves placement to the caller; plain-mode onCreate uses it. Every call replaces
        // backButton, forwardButton, refreshButton and both background drawables.
        try {
            InputStream iStr = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_bgimg.png");
            if (iStr == null) {
                iStr = FriendlayUtilTool.openAsset(this, "webview_bar_bgimg.png");
            }
            FriendlayWebView.this.barBackground = new BitmapDrawable(iStr);
            iStr.close();

            InputStream iStr2 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_bgimg_prs.png");
            if (iStr2 == null) {
                iStr2 = FriendlayUtilTool.openAsset(this, "webview_bar_bgimg_prs.png");
            }
            FriendlayWebView.this.barBackgroundPressed = new BitmapDrawable(iStr2);
            iStr2.close();

            InputStream is1 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_back_grey.png");
            if (is1 == null) {
                is1 = FriendlayUtilTool.openAsset(this, "webview_bar_back_grey.png");
            }
            BitmapDrawable bmpGreyBack = new BitmapDrawable(is1);
            is1.close();

            InputStream is2 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_next_grey.png");
            if (is2 == null) {
                is2 = FriendlayUtilTool.openAsset(this, "webview_bar_next_grey.png");
            }
            BitmapDrawable bmpGreyNext = new BitmapDrawable(is2);
            is2.close();

            InputStream is3 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_pause.png");
            if (is3 == null) {
                is3 = FriendlayUtilTool.openAsset(this, "webview_bar_pause.png");
            }
            BitmapDrawable bmpRefresh = new BitmapDrawable(is3);
            is3.close();

            InputStream is4 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_share.png");
            if (is4 == null) {
                is4 = FriendlayUtilTool.openAsset(this, "webview_bar_share.png");
            }
            BitmapDrawable bmpShare = new BitmapDrawable(is4);
            is4.close();

            InputStream is5 = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/webview_bar_close.png");
            if (is5 == null) {
                is5 = FriendlayUtilTool.openAsset(this, "webview_bar_close.png");
            }
            BitmapDrawable bmpClose = new BitmapDrawable(is5);
            is5.close();

            this.backButton = new ImageView(this);
            this.backButton.setId(1);
            this.backButton.setImageDrawable(bmpGreyBack);
            this.backButton.setBackgroundDrawable(barBackground);
            this.backButton.setPadding(0, 12, 0, 12);

            this.forwardButton = new ImageView(this);
            this.forwardButton.setId(2);
            this.forwardButton.setBackgroundDrawable(barBackground);
            this.forwardButton.setImageDrawable(bmpGreyNext);
            this.forwardButton.setPadding(0, 12, 0, 12);

            this.refreshButton = new ImageView(this);
            this.refreshButton.setId(6);
            this.refreshButton.setImageDrawable(bmpRefresh);
            this.refreshButton.setBackgroundDrawable(barBackground);
            this.refreshButton.setPadding(0, 12, 0, 12);

            ImageView shareButton = new ImageView(this);
            shareButton.setId(4);
            shareButton.setImageDrawable(bmpShare);
            shareButton.setBackgroundDrawable(barBackground);
            shareButton.setOnTouchListener(new NavButtonTouchListener(this));
            shareButton.setPadding(0, 12, 0, 12);

            ImageView closeButton = new ImageView(this);
            closeButton.setId(5);
            closeButton.setImageDrawable(bmpClose);
            closeButton.setBackgroundDrawable(barBackground);
            closeButton.setOnTouchListener(new NavButtonTouchListener(this));
            closeButton.setPadding(0, 12, 0, 12);

            barLayout.addView(backButton, buttonParams);
            barLayout.addView(forwardButton, buttonParams);
            barLayout.addView(refreshButton, buttonParams);
            barLayout.addView(shareButton, buttonParams);
            barLayout.addView(closeButton, buttonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only ad mode reacts; since initWebView keeps existing views, the page survives the
        // change without reloading.
        super.onConfigurationChanged(newConfig);
        if (adMode) {
            this.initWebView();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the intent flags and builds one of three layouts; every later path in the class
        // depends on which of adMode, s2sMode or neither was set here.
        super.onCreate(savedInstanceState);
        String url3 = "";
        Intent intent = getIntent();
        this.adMode = intent.getBooleanExtra("isaXdXcXhXiXnXa", false);
        L.e("AdsMOGO SDK", "adsmogowebview isaXdXcXhXiXnXa: " + this.adMode);
        if (this.adMode) {
            // requestWindowFeature must come before any content is set; here it runs before
            // initWebView calls setContentView.
            requestWindowFeature((int) Window.FEATURE_NO_TITLE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

            float ty = outMetrics.density;
            buttonHeight = (int) (buttonHeight * ty);
            buttonWidth = (int) (buttonWidth * ty);

            Bundle b = null;
            LogUtil.addLog("FriendlayWebView onCreate");

            // The ad-mode settings all come from these extras; without extras, url3 stays empty
            // and the ad view loads an empty URL.
            b = getIntent().getExtras();
            if (b != null) {
                openWebMode = b.getBoolean("isopenweb");
                transparentBar = b.getBoolean("istransparent");
                url3 = b.getString("browserurl");
                downloadTrackData = b.getString("downloadtrack");
                if (openWebMode) {
                    AdBaseController.browserView = this;
                }
            }

            // Tells the banner listener that a landing page has opened; onDestroy later calls
            // bannerLandingPageResume on it before clearing it.
            if (bannerLaunchListener != null) {
                bannerLaunchListener.bannerLandingPageParse();
            }

            if (this.contentLayout == null) {
                this.contentLayout = new FrameLayout(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                this.contentLayout.setLayoutParams(params);
            }

            // The handler is created before MessageSendThread starts, so the thread can post to it
            // as soon as it runs.
            this.messageHandler = new WebViewHandler(this);
            new MessageSendThread(this).start();

            // contentLayout was created just above; initWebView needs it and then sets it as the
            // activity's content.
            this.initWebView();
            adWebView.loadUrl(url3);
            LogUtil.addLog(url3);
        } else {
            this.s2sMode = intent.getBooleanExtra("isItl", false);
            if (this.s2sMode) {
                L.d("AdsMOGO SDK", "adsmogowebview :　s2s video ");
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Fullscreen and landscape are both set before initVideoPlayer calls
                // setContentView.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                try {
                    // A bad extra, a missing entity, or an empty send count ends the activity
                    // before any views are built, so initVideoPlayer never sees a null entity.
                    this.s2sEntity = (S2sEntity) intent.getSerializableExtra("s2s");
                } catch (Exception e7) {
                    L.e("AdsMOGO SDK", "FriendlayInterstitialActivity getS2s err:" + e7);
                    finish();
                    return;
                }
                this.sendCount = getIntent().getStringExtra("adsMogoInterstitialSendCount");
                if (this.s2sEntity == null || TextUtils.isEmpty(this.sendCount)) {
                    finish();
                    L.e("AdsMOGO SDK", "FriendlayInterstitialActivity s2s:" + this.s2sEntity + " and adsMogoInterstitialSendCount:" + this.sendCount);
                    return;
                }
                this.initVideoPlayer();
            } else {
                // Plain mode: the bar is 43 units high and the progress strip 10 units, both
                // converted with the screen density.
                double printResolution = FriendlayScreenCalc.getDensity(this);
                double screenHeight = (double) FriendlayScreenCalc.convertToScreenPixels(43, printResolution);
                double progressHeight = (double) FriendlayScreenCalc.convertToScreenPixels(10, printResolution);
                FrameLayout interLayout = new FrameLayout(this);
                FrameLayout.LayoutParams interParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

                FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int) progressHeight);
                progressBar = new ProgressBarView(this);
                progressBar.setVisibility(View.GONE);

                RelativeLayout layout = new RelativeLayout(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                // The web view is placed above the bar via id 51, which is set on interLayout2
                // below; the bar is aligned by barLayoutParams.
                layoutParams.addRule(RelativeLayout.ABOVE, 51);
                RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) screenHeight);
                barLayoutParams.addRule(12);
                this.webView = new WebView(this);
                this.webView.setVerticalScrollBarEnabled(false);
                LinearLayout interLayout2 = new LinearLayout(this);
                interLayout2.setId(51);

                interLayout2.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams interParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, (int) screenHeight, 1);
                interParams2.gravity = Gravity.CENTER_VERTICAL;
                addToolbarButtons(interLayout2, interParams2);
                layout.addView(interLayout2, barLayoutParams);
                layout.addView(this.webView, layoutParams);

                interLayout.addView(layout, interParams);
                // The progress bar is added after the layout, so it overlays the top of the page
                // instead of taking space in the layout.
                interLayout.addView(this.progressBar, progressParams);

                // addContentView adds on top of the window's content, unlike setContentView, which
                // replaces it.
                addContentView(interLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                this.webView.setWebViewClient(new WebPageClient(this));

                Bundle extras = getIntent().getExtras();
                // getExtras is read without a null check, so this mode needs the launch intent to
                // carry extras.
                linkUrl = extras.getString("link");
                this.clickSingletonKey = extras.getString("sendClickSingleton");
                this.isSplash = extras.getBoolean("isSplash", false);
                if (!this.isSplash) {
                    L.d("AdsMOGO SDK", "adsmogowebview :　mogo public webview ");
                    this.downloadUrl = extras.getString("durl");
                    this.redirectUrl = extras.getString("rurl");
                    this.impressionUrl = extras.getString("iurl");
                    this.packageName = extras.getString("pkg");

                } else {
                    L.d("AdsMOGO SDK", "adsmogowebview :　mogo splash webview ");
                }
                // The 2-second timer is armed only when there is a click key to report; any
                // earlier timer is cancelled first, so at most one is pending.
                if (!TextUtils.isEmpty(this.clickSingletonKey)) {
                    if (this.autoCloseTimer != null) {
                        this.autoCloseTimer.cancel();
                        this.autoCloseTimer = null;
                    }
                    this.autoCloseTimer = new Timer();
                    this.autoCloseTimer.schedule(new WebViewTimerTask(this), 2000L);
                }
                // Phone, market and media links are handed off before anything loads; completion
                // is reported at once, and the activity then finishes unless it is a splash.
                if (this.handleUrlScheme(linkUrl) != -1) {
                    notifyPageComplete();
                    if (this.isSplash) {
                        return;
                    }
                    finish();
                    return;
                }
                webView.setDownloadListener(new DownloadStarter(this));
                webView.setWebChromeClient(new ProgressChromeClient(this));
                WebSettings settings = webView.getSettings();
                settings.setUseWideViewPort(true);
                settings.setJavaScriptEnabled(true);
                // Plugins are enabled through PluginState on API 8 and later, and through the
                // older boolean setter below that.
                if (Build.VERSION.SDK_INT >= 8) {
                    settings.setPluginState(WebSettings.PluginState.ON);
                } else {
                    settings.setPluginsEnabled(true);
                }
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                // Built-in zoom stays on for gestures, and FriendlayUtilTool.disableZoomControls
                // is applied to the settings and the view.
                FriendlayUtilTool.disableZoomControls(settings, webView);
                // An initial scale of 25 opens the page at 25 percent zoom.
                webView.setInitialScale(25);
                webView.loadUrl(linkUrl);
            }
        }
    }

    /**
     * Local cache file for the s2s video; stays empty unless the entity has a video extension.
     */
    public String videoLocalPath = "";
    /**
     * Key into the SendClickSingleton map, from the "sendClickSingleton" extra; notifyPageComplete
     * and onDestroy remove it from the map.
     */
    private String clickSingletonKey;

    private void initVideoPlayer() {
        // Every character that matches chinesePattern is replaced by its UTF-8 bytes as %XX
        // escapes before the link is parsed; the loop visits each match, and groupCount is 0, so
        // only group 0 is used. replaceAll swaps every copy of that character, so later matches of
        // the same character find it already escaped.
        String videoLink = this.s2sEntity.getVideoUrl();
        Pattern bcStr = Pattern.compile(this.chinesePattern);
        Matcher pa = bcStr.matcher(videoLink);
        while (pa.find()) {
            for (int index = 0; index <= pa.groupCount(); index++) {
                try {
                    videoLink = videoLink.replaceAll(pa.group(index), URLEncoder.encode(pa.group(index), "utf-8"));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        Uri uri = Uri.parse(videoLink);
        this.videoOverlayText = new TextView(this);
        this.videoOverlayText.setVisibility(View.GONE);
        this.videoOverlayText.setBackgroundColor(Color.argb(100, 128, 155, 173));
        // The overlay starts GONE and becomes visible only once playback starts or focus returns
        // to the window.
        this.videoOverlayText.setTextColor(-1);
        // A close button is created only when getVideoClosable() is 1; otherwise videoCloseButton
        // stays null, and every later use checks for null.
        if (this.s2sEntity.getVideoClosable() == 1) {
            this.videoCloseButton = new ImageView(this);
            this.videoCloseButton.setVisibility(View.GONE);
            BitmapDrawable closeIcon;
            try {
                InputStream iStr = FriendlayWebView.this.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/adsmogo_fullad_close.png");
                if (iStr == null) {
                    iStr = FriendlayUtilTool.openAsset(this, "adsmogo_fullad_close.png");
                }
                closeIcon = new BitmapDrawable(iStr);
                iStr.close();
                this.videoCloseButton.setBackgroundDrawable(closeIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.videoCloseButton.setOnClickListener(new VideoCloseListener(this));
        }

        this.videoView = new VideoPlayerView(this);
        RelativeLayout videoLayout = new RelativeLayout(this);
        MediaController mediaController = new MediaController(this);
        mediaController.hide();
        // With a video extension, the cache path is the MD5 hex of the encoded link plus that
        // extension, so the same link always maps to the same file. The first time, the video
        // streams from the URI while a background thread gets the link and target path; later
        // showings play the local file.
        if (!TextUtils.isEmpty(this.s2sEntity.getVideoExt())) {
            File folder = new File("/sdcard/MOGO_VIDEO");
            if (!folder.exists()) {
                folder.mkdir();
            }
            this.videoLocalPath = "/sdcard/MOGO_VIDEO/" + FriendlayUtilTool.md5Hex(videoLink) + "." + this.s2sEntity.getVideoExt();
            File videoFile = new File(this.videoLocalPath);
            if (!videoFile.exists()) {
                this.videoView.setVideoURI(uri);

                new Thread(new ScriptCallRunnable(FriendlayWebView.this, videoLink, videoLocalPath)).start();
            } else {
                this.videoView.setVideoPath(this.videoLocalPath);
            }
        } else {
            this.videoView.setVideoURI(uri);
        }
        // Error, prepared and completion listeners and a touch listener are all attached before
        // the layout is set, so none of the player's events happen before they are in place.
        this.videoView.setOnErrorListener(new VideoErrorListener(this));
        this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
        this.videoView.setOnCompletionListener(new VideoCompletionListener(this) );
        this.videoView.setOnTouchListener(new VideoClickTouchListener(this));
        // The overlay text is aligned to the left edge and the close button to the right edge; the
        // video view is added first, so both draw on top of it.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams1.setMargins(0, 2, 2, 0);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams2.setMargins(0, 0, 0, 0);
        videoLayout.addView(this.videoView);
        if (this.videoCloseButton != null) {
            videoLayout.addView(this.videoCloseButton, layoutParams2);
        }
        videoLayout.addView(this.videoOverlayText, layoutParams1);
        setContentView(videoLayout);
    }

    /**
     * Safe to call any number of times: it does nothing when no timer is pending.
     */
    private void cancelAutoClose() {
        if (this.autoCloseTimer != null) {
            this.autoCloseTimer.cancel();
            this.autoCloseTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup depends on the mode set in onCreate; super.onDestroy runs last in every case.
        if (adMode) {
            LogUtil.addLog("adBrowseview onDestroy");
            try {
                if (recordThread != null) {
                    recordThread.stopBlow();
                    recordThread = null;
                }
                // The banner listener is told that the landing page has closed, and then all three
                // static listeners are cleared, so a later launch does not reuse them.
                if (bannerLaunchListener != null) {
                    bannerLaunchListener.bannerLandingPageResume();
                }
                bannerLaunchListener = null;
                fullscreenLaunchListener = null;
                videoLaunchListener = null;
                // Clears the static browserView only if this instance set it in onCreate.
                if (openWebMode) {
                    AdBaseController.browserView = null;
                }
                currentAdEntity = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (s2sMode) {
            // Removes this instance's send count, so the registry no longer lists this s2s video.
            AdapterRegistry.getInstance();
            HashMap map = AdapterRegistry.getSendCountMap();
            if (map != null && map.containsKey(sendCount)) {
                map.remove(sendCount);
            }
        } else {
            // The timer is cancelled and the web view destroyed before the click key is dropped;
            // removing the key means the adapter is never told that this page completed.
            this.cancelAutoClose();
            if (this.webView != null) {
                this.webView.stopLoading();
                this.webView.destroy();
                this.webView = null;
            }
            if (!TextUtils.isEmpty(this.clickSingletonKey)) {
                SendClickSingleton.getInstance();
                if (SendClickSingleton.getMap().containsKey(clickSingletonKey)) {
                    SendClickSingleton.getMap().remove(clickSingletonKey);
                }
            }

        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ad mode steps back through page history and closes when there is none. Back is swallowed
        // in s2s mode, so the video cannot be left with the key. Plain mode notifies the splash
        // listener when it is a splash and then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.adMode) {
                if (this.adWebView != null && this.adWebView.canGoBack()) {
                    this.adWebView.goBack();
                } else {
                    this.closeWebView();
                }
                return true;
            } else if (this.s2sMode) {
                return true;
            }
            if (FriendlaySplash.splashListener != null && isSplash) {
                FriendlaySplash.splashListener.onSplashClose();
            }
            finish();
        }
        // Every key reaches super.onKeyDown, but the method returns false except for the two early
        // returns above.
        super.onKeyDown(keyCode, event);
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus restores the saved position (when one is 0 or more), shows the overlay
        // and close button again, and resumes playback. With -2, nothing resumes, because the
        // video never lost focus and startVideoPlayback controls the first start.
        if (hasFocus) {
            if (videoView != null && savedVideoPosition != -2) {
                if (savedVideoPosition >= 0) {
                    videoView.seekTo(savedVideoPosition);
                    savedVideoPosition = -1;
                }
                videoOverlayText.setVisibility(View.VISIBLE);
                if (videoCloseButton != null) {
                    videoCloseButton.setVisibility(View.VISIBLE);
                }
                videoView.start();
                videoPaused = false;
            }
        } else if (videoView != null) {
            videoOverlayText.setVisibility(View.GONE);
            if (videoCloseButton != null) {
                videoCloseButton.setVisibility(View.GONE);
            }
            savedVideoPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /**
     * Single-character pattern that initVideoPlayer uses to pick which characters of the video
     * link to percent-encode.
     */
    private String chinesePattern = "[\\u4e00-\\u9fa5]";
}
