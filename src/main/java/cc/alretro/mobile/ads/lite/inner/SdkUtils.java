/*
 * Static helpers for the SDK's web requests and home-screen shortcuts. getUserAgent builds one
 * user agent string, from a WebView when possible or from build and locale properties otherwise,
 * and caches it for the process; applyUserAgent puts it on a WebView. handleShortcut stores a
 * six-element JSON array on one call. On a later call without cacheOnly it unpacks that array into
 * createShortcut, which asks a content provider whether a matching entry exists and otherwise
 * broadcasts a launcher install-shortcut intent.
 */
package cc.alretro.mobile.ads.lite.inner;

import android.R;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

import org.json.JSONArray;

public final class SdkUtils {

    /**
     * Cached result of getUserAgent; once set, every later call returns it unchanged, whatever
     * context is passed.
     */
    private static String userAgent = null;
    /**
     * Shortcut JSON waiting for the next handleShortcut call without cacheOnly; that call clears
     * it.
     */
    private static String pendingShortcutJson = null;
    /**
     * Set only when isShortcutPresent reports a match; a broadcast alone leaves it false, so the
     * next createShortcut queries again.
     */
    private static boolean shortcutInstalled = false;

    public static String getUserAgent(Context context) {
        if (userAgent != null) {
            return userAgent;
        } else {
            if (context != null) {
                WebView view = new WebView(context);
                WebSettings settings = view.getSettings();
                String s = settings.getUserAgentString();
                // Accepts the WebView's string only if it is non-empty and differs from the
                // literal checked here; otherwise it falls through to the hand-built string.
                if (s != null && s.length() != 0 && !s.equals("Java0")) {
                    userAgent = s + " (Mobile; AlretroLite_1.0)";
                    return userAgent;
                }

            }
            String platform = System.getProperty("os.name", "Linux");
            String os = "Android " + Build.VERSION.RELEASE;
            String locale = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
            // An empty language falls back to en, and a country is appended when present, so
            // language EN with country US gives en-us.
            if (locale.length() == 0) {
                locale = "en";
            }
            String m_country = Locale.getDefault().getCountry().toLowerCase(Locale.US);
            if (m_country.length() > 0) {
                locale += "-" + m_country;
            }
            String device = Build.MODEL;
            String id = Build.ID;

            // Builds a WebKit-style browser string from os.name, release, locale, model and build
            // id; both paths end with the same SDK suffix.
            String sUserAgent = "Mozilla/5.0 (" + platform + "; U; " + os + "; " + locale + "; " + device + " Build/" + id + ") AppleWebKit/0.0 (KHTML, like Gecko) Version/0.0 Mobile Safari/0.0";

            userAgent = sUserAgent + " (Mobile; AlretroLite_1.0)";

            return userAgent;
        }
    }

    public static void createShortcut(Context context, String authority, String search, String params, String icon, String label, String uri) {
        if (!shortcutInstalled) {
            try {
                // A provider match marks the shortcut installed without broadcasting; a failed or
                // null query does the same, since isShortcutPresent returns true then.
                if (isShortcutPresent(context, authority, search, params)) {
                    shortcutInstalled = true;
                } else {
                    int iconResource;
                    try {
                        // android.R is imported, so icon names a field of the platform's drawable
                        // class; any lookup failure uses the default search icon.
                        iconResource = R.drawable.class.getField(icon).getInt(null);
                    } catch (Exception e) {
                        MobLog.verbose("", e);
                        iconResource = android.R.drawable.ic_search_category_default;
                    }

                    // add to workspace
                    Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                    // The launcher intent carries the label, the icon and a view intent for uri;
                    // duplicate false asks the launcher not to add a second copy.
                    installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
                    installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(context, iconResource));
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(uri));
                    installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                    installIntent.putExtra("duplicate", false);
                    context.sendBroadcast(installIntent);
                }
            } catch (Exception e) {
                MobLog.verbose(e.getMessage(), e);
            }
        }
    }

    /**
     * With cacheOnly, jsonArray replaces any earlier cached array; otherwise jsonArray is ignored
     * and the cached array is used.
     */
    public static void handleShortcut(Context context, String jsonArray, boolean cacheOnly) {
        if (cacheOnly) {
            // just cache shortcut json
            pendingShortcutJson = jsonArray;
        } else {
            // createShortcut from cache json
            if (pendingShortcutJson != null) {
                try {
                    JSONArray ja = new JSONArray(pendingShortcutJson);
                    // Only a six-element array is used, mapped in order to authority, search,
                    // params, icon, label and uri; any other length is dropped silently.
                    if (ja.length() == 6) {
                        createShortcut(context,
                                ja.getString(0),
                                ja.getString(1),
                                ja.getString(2),
                                ja.getString(3),
                                ja.getString(4),
                                ja.getString(5));
                    }
                } catch (Exception e) {
                    MobLog.verbose(e.getMessage(), e);
                }
                // Cleared even when parsing or creation failed, so each cached array gets exactly
                // one attempt.
                pendingShortcutJson = null;
            }
        }
    }

    public static void applyUserAgent(WebView webView) {
        // Passes the application context to getUserAgent; because of the cache, only the first
        // caller's context affects the result.
        Context context = webView.getContext().getApplicationContext();
        String ua = getUserAgent(context);
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(ua);
    }

    private static boolean isShortcutPresent(Context context, String authority, String search, String params) {
        boolean ret = true;
        try {
            String uriStr = authority;
            // authority is parsed as the query URI and params is split on commas into arguments
            // for the search clause, so a,b gives two arguments.
            String[] searchArgs = params.split(",");
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(
                    Uri.parse(uriStr),
                    null,
                    search,
                    searchArgs,
                    null
            );
            // A row means present and an empty cursor means absent; a null cursor or any exception
            // counts as present, which stops the broadcast.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ret = true;
                } else {
                    ret = false;
                }
            } else {
                ret = true;
            }
        } catch (Exception e) {
            ret = true;
            MobLog.verbose(e.getMessage(), e);
        }

        return ret;
    }
}
