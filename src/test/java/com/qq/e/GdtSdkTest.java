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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qq.e.ads.AdActivity;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.appwall.AdService;
import com.qq.e.appwall.AppwallActivity;
import com.qq.e.appwall.AppwallItem;
import com.qq.e.appwall.AppwallLinkHandler;
import com.qq.e.appwall.AppwallManager;
import com.qq.e.appwall.GdtAppwall;
import com.qq.e.comm.AdLoader;

import friendlay.adserver.QqAdServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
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

/**
 * The banner and the app wall against the stand-in ad server. Robolectric runs no JavaScript, so
 * each test fetches the script the page names and follows its gdtmsg:// commands itself.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtSdkTest {

    private QqAdServer server;

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new QqAdServer();
        server.start(0);
        System.setProperty("friendlay.server", server.baseUrl());
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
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

    private void awaitRequest(String request) throws InterruptedException {
        for (int i = 0; i < 100 && !server.requests().contains(request); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.requests() + " lacks " + request, server.requests().contains(request));
    }

    private AdView banner(final boolean[] received) {
        AdView adView = new AdView(activity, AdSize.BANNER, "app", "banner");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdReceiv() {
                received[0] = true;
            }

            @Override
            public void onBannerClosed() {
            }

            @Override
            public void onNoAd() {
            }
        });
        adView.fetchAd(new AdRequest());
        return adView;
    }

    @Test
    public void bannerIsShownPingedAndItsClickOpensTheDetailPage() throws Exception {
        boolean[] received = {false};
        AdView adView = banner(received);
        WebView page = (WebView) adView.getChildAt(0);
        List<String> commands = commandsOf(page);
        for (String command : commands.subList(0, commands.size() - 1)) {
            run(page, command);
        }
        assertTrue(received[0]);
        assertEquals(View.VISIBLE, page.getVisibility());
        awaitRequest("/ping?e=imp");

        run(page, commands.get(commands.size() - 1));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), detail.getComponent().getClassName());
        AdActivity detailPage = Robolectric.buildActivity(AdActivity.class, detail).setup().get();
        ViewGroup content = detailPage.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof AdLoader);
        assertEquals(server.baseUrl() + "/detail", detail.getStringExtra("detailUrl"));
        awaitRequest("/detail.js");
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
        WebView page = (WebView) banner(new boolean[1]).getChildAt(0);
        String apk = server.baseUrl() + "/app.apk";
        run(page, "gdtmsg://adsdk.example/choose?title=Game&detailurl=x&pkgname=com.example.chosen"
                + "&downloadurl=" + URLEncoder.encode(apk, StandardCharsets.UTF_8));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(apk, shadowOf(queuedDownload("com.example.chosen")).getUri().toString());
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
