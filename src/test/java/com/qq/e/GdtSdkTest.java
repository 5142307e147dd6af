package com.qq.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.qq.e.ads.AdActivity;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.appwall.AdService;
import com.qq.e.appwall.AppwallActivity;
import com.qq.e.appwall.AppwallItem;
import com.qq.e.appwall.AppwallLinkHandler;
import com.qq.e.appwall.AppwallManager;
import com.qq.e.appwall.GdtAppwall;
import com.qq.e.comm.AdLoader;

import friendlay.adserver.MediationAdServer;
import friendlay.adserver.QqAdServer;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import renn.miniram.friendlay.AppDriver;
import renn.miniram.friendlay.controller.listener.FriendlayListener;
import renn.miniram.friendlay.splash.FriendlaySplash;
import renn.miniram.friendlay.splash.FriendlaySplashListener;
import renn.miniram.friendlay.video.FriendlayLayout;

/**
 * The banner and splash as the mediation selects them (a config ration of type 107 served by the
 * mediation stand-in), and the app wall, against the stand-in ad server. Robolectric runs no
 * JavaScript, so each test fetches the script the page names and follows its gdtmsg:// commands itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtSdkTest {

    private QqAdServer server;

    private Activity activity;

    private final List<String> calls = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new QqAdServer();
        server.start(0);
        MediationAdServer mediation = new MediationAdServer();
        mediation.rations.put("app-gdt", "{\"id\":\"00000000000000000000000000001107\",\"ty\":107,\"n\":\"gdt\","
                + "\"w\":100,\"p\":1,\"k\":\"{\\\"appid\\\":\\\"g-app\\\",\\\"pid\\\":\\\"g-pos\\\"}\",\"to\":10}");
        server.serveOthersWith(mediation);
        System.setProperty("friendlay.server", server.baseUrl());
        activity = Robolectric.setupActivity(Activity.class);
        AppDriver.onWifi(activity);
        // the app wall's apps are kept for the process, and each test's download ids start again
        ReflectionHelpers.<Map<?, ?>>getStaticField(AppwallLinkHandler.class, "itemsByPkg").clear();
    }

    @After
    public void tearDown() {
        FriendlayLayout.clear();
        FriendlaySplash.splashListener = null;
        System.clearProperty("friendlay.server");
        server.stop();
    }

    /** The commands of the script that a page loads from the server, in order. */
    private static List<String> commandsOf(WebView page) throws Exception {
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        Matcher src = Pattern.compile("<script src=([^>]+)>").matcher(html);
        assertTrue(src.find());
        String script;
        try (InputStream in = new URL(src.group(1)).openStream()) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> commands = new ArrayList<String>();
        Matcher command = Pattern.compile("'(gdtmsg://[^']+)'").matcher(script);
        while (command.find()) {
            commands.add(command.group(1));
        }
        return commands;
    }

    private static void run(WebView page, String command) {
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, command));
    }

    /** Waits until a request to the stand-ins starts with the path (and query). */
    private void awaitRequest(String request) {
        AppDriver.await(() -> server.requests().stream().anyMatch(r -> r.startsWith(request)));
    }

    /** A listener of the type that notes each call with its last argument, e.g. "onReceiveAd gdt". */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : " " + args[args.length - 1]));
            return method.getReturnType() == boolean.class ? false : null;
        }));
    }

    @Test
    public void mediationBannerIsShownPingedCountedAndItsClickOpensTheDetailPage() throws Exception {
        FriendlayLayout banner = new FriendlayLayout(activity, "app-gdt");
        banner.setFriendlayListener(listener(FriendlayListener.class));
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewRootImpl) banner.getRootView().getParent()).dispatchAppVisibility(true);
        WebView[] found = new WebView[1];
        AppDriver.await(() -> (found[0] = AppDriver.find(banner, WebView.class, page -> true)) != null);
        WebView page = found[0];
        List<String> commands = commandsOf(page);
        for (String command : commands.subList(0, commands.size() - 1)) {
            run(page, command);
        }
        AppDriver.await(() -> calls.contains("onReceiveAd gdt"));
        assertEquals(View.VISIBLE, page.getVisibility());
        awaitRequest("/ping?e=imp");
        awaitRequest("/stat/322/app-gdt/");

        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        run(page, commands.get(commands.size() - 1));
        awaitRequest("/clk/322/app-gdt/");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), detail.getComponent().getClassName());
        AdActivity detailPage = Robolectric.buildActivity(AdActivity.class, detail).setup().get();
        ViewGroup content = detailPage.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof AdLoader);
        assertEquals(server.baseUrl() + "/detail", detail.getStringExtra("detailUrl"));
        awaitRequest("/detail.js");
    }

    @Test
    public void mediationSplashShowsTheSdkAdCountsItAndCloses() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new FriendlaySplash(activity, "app-gdt", container, 320, 480)
                .setFriendlaySplashListener(listener(FriendlaySplashListener.class));
        AppDriver.await(() -> calls.contains("onSplashSucceed"));
        assertTrue(AppDriver.text(container).contains("Splash ad g-pos"));
        awaitRequest("/exmet.ashx?appid=app-gdt");
        AppDriver.waitUntil("the splash to close", 10, () -> calls.contains("onSplashClose"));
    }

    /** Runs the download service that a click started for pkg; returns pkg's queued download. */
    private static DownloadManager.Request queuedDownload(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(pkg, start.getStringExtra("pkgname"));
        Robolectric.buildService(AdService.class, start).create().startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(downloads).getRequest(AppwallLinkHandler.findByPkg(pkg).getDownloadId());
    }

    @Test
    public void bannerDownloadChoiceQueuesTheChosenApp() throws Exception {
        WebView page = (WebView) new AdView(activity, AdSize.BANNER, "app", "banner").getChildAt(0);
        String apk = server.baseUrl() + "/app.apk";
        run(page, "gdtmsg://adsdk.example/choose?title=Game&detailurl=x&pkgname=com.example.chosen"
                + "&downloadurl=" + URLEncoder.encode(apk, StandardCharsets.UTF_8));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(apk, shadowOf(queuedDownload("com.example.chosen")).getUri().toString());
    }

    @Test
    public void aDownloadCompletesWhileAnotherAppWaitsForItsService() throws Exception {
        WebView page = (WebView) new AdView(activity, AdSize.BANNER, "app", "banner").getChildAt(0);
        String download = "gdtmsg://adsdk.example/appdownload?url="
                + URLEncoder.encode(server.baseUrl() + "/app.apk", StandardCharsets.UTF_8) + "&pkgname=";
        run(page, download + "com.example.game");
        shadowOf(queuedDownload("com.example.game")).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // its download service not run yet, so it has no download id (and it comes first of the apps)
        run(page, download + "com.example.notes");
        AppwallItem item = AppwallLinkHandler.findByPkg("com.example.game");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager
                .ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, item.getDownloadId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(item.isDone());
    }

    @Test
    public void appWallListsTheAppAndItsDownloadCompletes() throws Exception {
        GdtAppwall.init(activity, "app", "wall");
        GdtAppwall.showAppwall();
        Intent show = shadowOf(activity).getNextStartedActivity();
        AppwallActivity wall = Robolectric.buildActivity(AppwallActivity.class, show).setup().get();
        WebView page = AppwallManager.getInstance().getWebView();
        assertSame(wall.findViewById(android.R.id.content), page.getParent().getParent());
        String download = null;
        for (String command : commandsOf(page)) {
            if (command.contains("/appdownload?")) {
                download = command;
            }
        }
        run(page, download);

        shadowOf(queuedDownload(QqAdServer.APP_PACKAGE)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        AppwallItem item = AppwallLinkHandler.findByPkg(QqAdServer.APP_PACKAGE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager
                .ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, item.getDownloadId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(item.isDone());
        awaitRequest("/ping?e=dl");
        awaitRequest("/ping?e=dled");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
