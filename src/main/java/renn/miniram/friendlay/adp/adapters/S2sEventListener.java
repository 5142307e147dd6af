/*
 * Handles the actions an ad's web view raises, through overrides of SZEventListener: downloads,
 * app launches, calls, browsers, mail and SMS. Each handler starts an Intent from the adapter's
 * activity and reports the click with handleClick, and most also call completeAction from the
 * superclass. A download either asks first with a localized dialog whose buttons are
 * DownloadConfirmListener and DownloadCancelListener, or starts UpdateService directly and falls
 * back to a browser. The inner browser passes the adapter to FriendlayWebView through
 * SendClickSingleton's map, keyed by this listener's toString.
 */
package renn.miniram.friendlay.adp.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cc.alretro.mobile.ads.lite.SZEventListener;

import renn.miniram.friendlay.video.FriendlayWebView;
import renn.miniram.friendlay.controller.SendClickSingleton;
import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.util.L;

final class S2sEventListener extends SZEventListener {
    /**
     * Package-visible so that the dialog listeners can reach the adapter's activity and click
     * reporting.
     */
    final FriendlayS2sAdapter adapter;

    public S2sEventListener(FriendlayS2sAdapter adapter, Context ctx, WebView webView) {
        super(ctx, webView);
        this.adapter = adapter;
    }

    @Override
    public final void downloadApp(final String url, String title, String content) {
        L.d("AdsMOGO SDK", "downloadApp:>" + url);
        // An empty URL only logs: no dialog, download or click count follows.
        if (TextUtils.isEmpty(url)) {
            L.e("AdsMOGO SDK", "downloadApp url is null");
        } else {
            // completeAction runs before any dialog appears, so it is called even if the user then
            // cancels.
            completeAction();
            if (adapter.configInterface.getDownloadIsShowDialog()) {
                String messageText = null;
                String confirmText = null;
                String cancelText = null;
                String loadingText = null;
                // The Chinese texts are used only when the country code is "cn" in any letter
                // case, and every other code gets English; getCountryCode must not return null
                // here.
                if (adapter.configCenter.getCountryCode().equalsIgnoreCase("cn")) {
                    messageText = "确定要下载吗?";
                    confirmText = "确认";
                    cancelText = "取消";
                    loadingText = "提示";
                } else {
                    messageText = "Are you sure you want to download?";
                    confirmText = "OK";
                    cancelText = "Cancel";
                    loadingText = "Message";
                }
                AlertDialog.Builder builder = null;
                builder = new AlertDialog.Builder(adapter.activity);
                builder.setMessage(messageText).setTitle(loadingText)
                        .setPositiveButton(confirmText, new DownloadConfirmListener(this, url))
                        .setNegativeButton(cancelText, new DownloadCancelListener(this));
                builder.create();
                builder.show();

            } else {
                // Without the dialog the click is counted at once; with the dialog, only
                // DownloadConfirmListener counts it, and only when the user confirms.
                try {
                    Intent intent = null;
                    intent = new Intent(adapter.activity, UpdateService.class);
                    intent.putExtra("mogo_title", "APK");
                    intent.putExtra("mogo_link", url);
                    // This path tags the service request with aduuValidaction "3", whereas the
                    // confirm path sends isAduu as false.
                    intent.putExtra("aduuValidaction", "3");
                    adapter.activity.startService(intent);
                    adapter.handleClick();
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "adsmogo not UpdateService");
                    Intent intentBrowser = new Intent();
                    intentBrowser.setAction(Intent.ACTION_VIEW);
                    intentBrowser.setData(Uri.parse(url));
                    adapter.activity.startActivity(intentBrowser);
                    adapter.handleClick();
                }
            }
        }
    }

    @Override
    public final void launchApp(String url, String deeplink) {
        L.d("AdsMOGO SDK", "launchApp:" + deeplink);
        try {
            // url is tried first as a view Intent, and completeAction runs only if that start
            // succeeds. If it throws, deeplink is opened instead, and a second failure is silently
            // ignored.
            Uri uri = Uri.parse(url);
            Intent launchAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            adapter.activity.startActivity(launchAppIntent);
            completeAction();
        } catch (Exception e) {
            try {
                Intent intentBrowser = new Intent();
                intentBrowser.setAction(Intent.ACTION_VIEW);
                intentBrowser.setData(Uri.parse(deeplink));
                adapter.activity.startActivity(intentBrowser);
            } catch (Exception ex) {
                // Do Nothing
            }
        }
        // The click is counted whether or not either launch worked.
        adapter.handleClick();
    }

    @Override
    public final void launchWeiboApp(boolean appinstalled, String linkUrl) {
        L.d("AdsMOGO SDK", "launchWeiboApp");
        // When the app is installed nothing is launched here; otherwise linkUrl opens in a
        // browser. The click is counted in both cases.
        if (appinstalled) {
            completeAction();
        } else {
            try {
                Intent intentBrowser = new Intent();
                intentBrowser.setAction(Intent.ACTION_VIEW);
                intentBrowser.setData(Uri.parse(linkUrl));
                adapter.activity.startActivity(intentBrowser);
            } catch (Exception e) {
                // Do Nothing
            }
        }
        adapter.handleClick();
    }

    @Override
    public final void makeCall(String mobile) {
        L.d("AdsMOGO SDK", "makeCall");
        try {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call,
            // and FLAG_ACTIVITY_NEW_TASK starts the dialer in a new task.
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.activity.startActivity(i);
            // handleClick and completeAction follow only a successful start, so a failure just
            // logs.
            adapter.handleClick();
            completeAction();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "Can't call");
        }
    }

    @Override
    public final void openExternalBrowser(String url) {
        L.d("AdsMOGO SDK", "openExternalBrowser:" + url);
        // If the browser cannot start, this only logs and skips both the click count and
        // completeAction.
        try {
            Intent intentBrowser = new Intent();
            intentBrowser.setAction(Intent.ACTION_VIEW);
            intentBrowser.setData(Uri.parse(url));
            adapter.activity.startActivity(intentBrowser);
            adapter.handleClick();
            completeAction();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "Cannot  openExternalBrowser");
        }
    }

    @Override
    public final void openInnerBrowser(final String url) {
        L.d("AdsMOGO SDK", "openInnerBrowser");
        // An empty URL only logs; otherwise completeAction runs before the web view is opened.
        if (TextUtils.isEmpty(url)) {
            L.e("AdsMOGO SDK", "openInnerBrowser url is null");
        } else {
            completeAction();
            SendClickSingleton.getInstance();
            // This listener's toString is the key, and it travels in the bundle as
            // sendClickSingleton alongside the link.
            String key = this.toString();
            try {
                Intent intent = new Intent(adapter.activity, FriendlayWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", url);
                // The adapter is registered before startActivity, and handleClick is not called on
                // this success path.
                SendClickSingleton.getMap().put(key, adapter);
                bundle.putString("sendClickSingleton", key);
                intent.putExtras(bundle);
                adapter.activity.startActivity(intent);
            } catch (Exception e) {
                // On failure the map entry is removed again, the URL opens in an external browser,
                // and the click is counted here instead.
                SendClickSingleton.getMap().remove(key);
                Intent intentBrowser = new Intent();
                intentBrowser.setAction(Intent.ACTION_VIEW);
                intentBrowser.setData(Uri.parse(url));
                adapter.activity.startActivity(intentBrowser);
                adapter.handleClick();
            }
        }
    }

    @Override
    public final void sendMail(String receiver, String subject, String body) {
        L.d("AdsMOGO SDK", "sendMail");
        try {
            // message/rfc822 limits the chooser to mail apps, and the receiver goes in as a
            // one-element array because EXTRA_EMAIL takes a String array.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            String[] tos = { receiver };
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
            emailIntent.setType("message/rfc822");
            adapter.activity.startActivity(emailIntent);
            adapter.handleClick();
            completeAction();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "Cannot  sendMail");
        }
    }

    @Override
    public final void sendSMS(String mobile, String content) {
        L.d("AdsMOGO SDK", "sendSMS");
        try {
            // smsto: with ACTION_SENDTO opens a messaging app addressed to mobile, and sms_body
            // prefills the text; the click and completeAction happen only if the start succeeds.
            Uri uri = Uri.parse("smsto:" + mobile);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", content);
            adapter.activity.startActivity(intent);
            adapter.handleClick();
            completeAction();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "Cannot send a message");
        }
    }
}
