package cc.alretro.mobile.ads.lite.inner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class WeiboBrowserUtil {
    float x;
    float y;
    boolean enabled;

    /**
     * enabled starts true; the fields are package-private, so only code in this package can change
     * them.
     */
    public WeiboBrowserUtil(float x, float y) {
        this.x = x;
        this.y = y;
        this.enabled = true;
    }

    /**
     * Casts keys and values to String, skips null values and joins the pairs with ampersands, then
     * turns the first ampersand into a question mark. So {url=a, extparam=null} gives ?url=a, and
     * an empty map gives an empty string. Values are not encoded here, and HashMap order decides
     * the pair order.
     */
    public static String buildQuery(HashMap params) {
        StringBuilder result = new StringBuilder();
        for (Object o : params.keySet()) {
            String key = (String) o;
            String value = (String) params.get(key);
            if (value != null) {
                result.append("&").append(key).append("=").append(value);
            }
        }
        return result.toString().replaceFirst("&", "?");
    }

    public static void openIntent(Context context, String action, String query) throws ClientNotFoundException {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setData(Uri.parse(query.toString()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler becomes the checked ClientNotFoundException, so callers must
            // handle it.
            throw new ClientNotFoundException("无法找到微博官方客户端");
        }
    }

    public static void openBrowser(Context context, String url, String sinainternalbrowser, String extparam) throws ClientNotFoundException {
        if (context == null) {
            throw new IllegalParamException("context不能为空");
        } else if (TextUtils.isEmpty(url)) {
            throw new IllegalParamException("url不能为空");
        } else if ( !TextUtils.isEmpty(sinainternalbrowser)
                && !"topnav".equals(sinainternalbrowser)
                && !"default".equals(sinainternalbrowser)
                && !"fullscreen".equals(sinainternalbrowser)) {
            // A null or empty mode is accepted; any other value outside topnav, default and
            // fullscreen is rejected.
            throw new IllegalParamException("sinainternalbrowser不合法");
        } else {
            HashMap map = new HashMap();
            // Only the url is encoded. An empty-string mode is still non-null, so it is added as
            // sinainternalbrowser= with no value, while a null mode or extparam is left out.
            map.put("url", Uri.encode(url));
            map.put("sinainternalbrowser", sinainternalbrowser);
            map.put("extparam", extparam);

            String query = "sinaweibo://browser" + buildQuery(map);
            String action = Intent.ACTION_VIEW;
            openIntent(context, action, query);
        }
    }

    public String getX() {
        return String.valueOf(this.x);
    }

    public String getY() {
        return String.valueOf(this.y);
    }

    public String getEnabledValue() {
        // Encodes the flag as 1 or 0.
        return enabled ? "1" : "0";
    }
}
