/*
 * Turns ad actions reported by the base event listener into Android intents for downloads, app
 * launches, calls, browser pages, mail and SMS. Each handler works through the owning adapter: it
 * uses the adapter's activity to start activities or UpdateService, and calls reportClick to count
 * the click. Most handlers also call the inherited completeAction once the action is under way.
 * Downloads may first ask the user through a dialog whose buttons are UpdateClickListener and
 * AdActionCancelListener.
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

final class AdActionListener extends SZEventListener
{
    /**
     * Supplies the activity, config interface, config center and reportClick that every handler
     * uses; its activity is read without null checks, so it must be live when an action arrives.
     */
    final AnMobAPIAdapter owner;

    public AdActionListener(AnMobAPIAdapter adapter, Context context,
            WebView webView) {
        super(context, webView);
        owner = adapter;
    }

    @Override
    public void downloadApp(String downloadUrl, String downloadName,
            String identifer) {
        L.d("AdsMOGO SDK", "downloadApp:>" + downloadUrl);
        // A null or empty URL only logs. Otherwise completeAction runs before the user is asked,
        // so it happens even if the dialog is later cancelled.
        if (!TextUtils.isEmpty(downloadUrl)) {
            completeAction();

            // On the dialog path the click is reported later by UpdateClickListener, and only if
            // the user confirms; cancelling reports nothing.
            if (owner.configInterface.getDownloadIsShowDialog()) {
                String title;
                String message;
                String ok;
                String cancel;

                // The country code "cn", in any letter case, selects Chinese dialog labels; every
                // other code gets English ones.
                if (owner.configCenter
                        .getCountryCode()
                        .equalsIgnoreCase(
                                "cn")) {
                    title = "提示";
                    message = "确定要下载吗?";
                    ok = "确认";
                    cancel = "取消";
                } else {
                    title = "Message";
                    message = "Are you sure you want to download?";
                    ok = "OK";
                    cancel = "Cancel";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        owner.activity);
                builder.setMessage(message)
                        .setTitle(title)
                        .setPositiveButton(
                                ok,
                                new UpdateClickListener(this, downloadUrl))
                        .setNegativeButton(cancel,
                                new AdActionCancelListener(this));

                builder.create();
                builder.show();

            } else {
                // Without a dialog the link goes straight to UpdateService with an aduuValidaction
                // extra. If starting the service throws, the URL is opened with a VIEW intent
                // instead, and the click is reported on either path.
                try {
                    Intent i = new Intent(owner.activity,
                            UpdateService.class);
                    i.putExtra("mogo_title", "APK");
                    i.putExtra("mogo_link", downloadUrl);
                    i.putExtra("aduuValidaction", "3");

                    owner.activity.startService(i);
                    owner.reportClick();
                } catch (Exception e) {
                    L.e("AdsMOGO SDK",
                            "adsmogo not UpdateService");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(downloadUrl);
                    intent.setData(uri);
                    owner.activity.startActivity(intent);
                    owner.reportClick();
                }
            }
        } else {
            L.e("AdsMOGO SDK", "downloadApp url is null");
        }
    }

    @Override
    public void launchApp(String bundleId, String downloadUrl) {
        L.d("AdsMOGO SDK", "launchApp:" + downloadUrl);
        // bundleId is parsed as a URI and viewed, and completeAction runs only if that succeeds.
        // On failure the download URL is viewed instead, with errors swallowed. The click is
        // reported in every case, even when both attempts fail.
        try {
            Uri uri = Uri.parse(bundleId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            owner.activity.startActivity(intent);
            completeAction();
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(downloadUrl);
                intent.setData(uri);
                owner.activity.startActivity(intent);
            } catch (Exception e2) {

            }
        }
        owner.reportClick();
    }

    @Override
    public void launchWeiboApp(boolean exist, String downloadUrl) {
        L.d("AdsMOGO SDK", "launchWeiboApp");
        // When exist is true nothing is launched and only completeAction runs. Otherwise the
        // download URL is viewed with errors ignored; the click is counted either way.
        if (exist) {
            completeAction();
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(downloadUrl);
                intent.setData(uri);
                owner.activity.startActivity(intent);
            } catch (Exception e) {

            }
        }
        owner.reportClick();
    }

    @Override
    public void makeCall(String tel) {
        L.d("AdsMOGO SDK", "makeCall");
        try {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            // Click reporting and completeAction follow only if startActivity does not throw.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + tel));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.activity.startActivity(intent);
            owner.reportClick();
            completeAction();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "Can't call");
        }
    }

    @Override
    public void openExternalBrowser(String uri) {
        L.d("AdsMOGO SDK", "openExternalBrowser:" + uri);
        // Reporting and completeAction happen only after the VIEW intent starts; a failure just
        // logs.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(uri);
            intent.setData(content_url);
            owner.activity.startActivity(intent);
            owner.reportClick();
            completeAction();
        } catch (Exception vException) {
            L.e("AdsMOGO SDK", "Cannot  openExternalBrowser");
        }
    }

    @Override
    public void openInnerBrowser(String link) {
        L.d("AdsMOGO SDK", "openInnerBrowser");
        // completeAction runs before the in-app browser is even tried.
        if (!TextUtils.isEmpty(link)) {
            completeAction();
            // The returned instance is discarded; the static getMap is used directly below.
            SendClickSingleton.getInstance();
            // This listener's toString() becomes the key under which the owning adapter is stored.
            // The key travels in the extras so the adapter can be found by whoever reads the
            // "sendClickSingleton" extra.
            String key = toString();
            try {
                Intent intent = new Intent(owner.activity,
                        FriendlayWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", link);

                // No click is reported on this success path; only the fallback below calls
                // reportClick.
                SendClickSingleton.getMap().put(key, owner);
                bundle.putString("sendClickSingleton", key);

                intent.putExtras(bundle);
                owner.activity.startActivity(intent);
            } catch (Exception exception) {
                // open intent error no view to show Ad
                SendClickSingleton.getMap().remove(key);
                // The map entry was removed above so it does not linger after a failed start. The
                // link then opens in an external viewer and the click is reported.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(link);
                intent.setData(content_url);
                owner.activity.startActivity(intent);
                owner.reportClick();
            }
        } else {
            L.e("AdsMOGO SDK", "downloadApp url is null");
        }
    }

    @Override
    public void sendMail(String addressee, String subject, String content) {
        L.d("AdsMOGO SDK", "sendMail");
        try {
            // EXTRA_EMAIL takes an array, so the single addressee is wrapped; the message/rfc822
            // type targets apps that handle email.
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            String[] addressees = { addressee };
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            email.putExtra(android.content.Intent.EXTRA_TEXT, content);
            email.putExtra(android.content.Intent.EXTRA_EMAIL, addressees);
            email.setType("message/rfc822");
            owner.activity.startActivity(email);
            owner.reportClick();
            completeAction();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "Cannot  sendMail");
        }
    }

    @Override
    public void sendSMS(String tel, String content) {
        L.d("AdsMOGO SDK", "sendSMS");
        try {
            // SENDTO with an smsto: URI opens a messaging app addressed to tel, with the sms_body
            // extra prefilling the text.
            Intent intent = new Intent("android.intent.action.SENDTO",
                    Uri.parse("smsto:" + tel));
            intent.putExtra("sms_body", content);
            owner.activity.startActivity(intent);
            owner.reportClick();
            completeAction();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "Cannot send a message");
        }
    }
}
