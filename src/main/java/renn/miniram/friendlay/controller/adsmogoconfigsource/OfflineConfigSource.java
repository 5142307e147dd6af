/*
 * Loads an ad configuration bundled in the activity's assets, picks one section of it by ad type
 * and country code, and parses that section into config data. The result goes to three places: the
 * shared static cache, the config center's data list, and device storage through AdapterFactory.
 * start() relies on the configInterface inherited from ConfigSource, and that interface must
 * supply a live activity and a config center. If any of these is missing, start() logs and returns
 * without throwing. Unlike the other sources, it never hands off to a next source.
 */
package renn.miniram.friendlay.controller.adsmogoconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.adapter.AdapterFactory;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.util.L;

public final class OfflineConfigSource extends ConfigSource {

    public OfflineConfigSource(FriendlayConfigInterface adsMogoConfigInterface) {
        super(adsMogoConfigInterface);
    }

    /**
     * Reads the whole stream line by line through an 8192-char buffer, decoding with the platform
     * default charset, and appends "\n" after every line. The stream is closed in the finally
     * block. Any IOException, whether from reading or from closing, makes the method return null,
     * even after a full read.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);

        StringBuilder sb = new StringBuilder();
        String line = null;

        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        	L.e("AdsMOGO SDK", "Caught IOException in convertStreamToString()", e);
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            	L.e("AdsMOGO SDK", "Caught IOException in convertStreamToString()", e);
                return null;
            }
        }

        return sb.toString();
    }

    @Override
    public final void start() {
        InputStream in = null;

        try {

            L.v("AdsMOGO SDK", "read Offline File");

            // Each missing dependency ends the method with a log line only; no exception leaves
            // it.
            if(configInterface == null) {
            	L.i("AdsMOGO SDK", "FriendlayConfigSourceOfflineFile refreshConfig adsMogoConfigInterface is null");
                return;
            }

            WeakReference weakReference = configInterface.getActivityReference();
            if(weakReference == null) {
            	L.e("AdsMOGO SDK", "weakReference is null");
                return;
            }
            Activity activity = (Activity) weakReference.get() ;
            if(activity == null) {
            	L.e("AdsMOGO SDK", "activity is null");
                return;
            }

            FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
            if(configCenter == null) {
            	L.e("AdsMOGO SDK", "configCenter is null");
                return;
            }

            // The app id names the asset, so an id of abc opens abc.config. If the asset is
            // missing, open throws IOException, which the outer catch logs as No Offline File.
            String appid = configCenter.getAppid();
            int adType = configCenter.getAdType();

            in = activity.getAssets().open( appid + ".config");
            String offlineConfigurationString = convertStreamToString(in);

            // The weak reference can be cleared while the file is read. The interface, activity
            // and config center are therefore fetched and checked again before being used to store
            // results.
            if(configInterface == null) {
            	L.i("AdsMOGO SDK", "FriendlayConfigSourceOfflineFile parseOfflineConfigurationString adsMogoConfigInterface is null");
                return;
            }

            WeakReference weakReference1 = configInterface.getActivityReference();
            if(weakReference1 == null) {
            	L.e("AdsMOGO SDK", "weakReference is null");
                return;
            }

            Activity activity1 = (Activity) weakReference1.get() ;
            if(activity1 == null) {
            	L.e("AdsMOGO SDK", "activity is null");
                return;
            }

            FriendlayConfigCenter configCenter1 = configInterface.getFriendlayConfigCenter();
            if(configCenter1 == null) {
            	L.e("AdsMOGO SDK", "configCenter is null");
                return;
            }

            try {
                JSONObject jsonRootObject = new JSONObject(offlineConfigurationString);

                String countryCode = configCenter1.getCountryCode();

                JSONObject adJsonObject;
                // Ad type 6 reads a fullscreen_ section and every other type reads a banner_
                // section. A country code of cn, in any case, picks the _cn variant; any other
                // code picks _en. For example, type 6 with "CN" reads fullscreen_cn. A missing key
                // makes getJSONObject throw JSONException.
                if(adType == 6) {
                    if (countryCode.equalsIgnoreCase("cn")){
                        adJsonObject = jsonRootObject.getJSONObject("fullscreen_cn");
                    } else {
                        adJsonObject = jsonRootObject.getJSONObject("fullscreen_en");
                    }
                } else {
                    if (countryCode.equalsIgnoreCase("cn")){
                        adJsonObject = jsonRootObject.getJSONObject("banner_cn");
                    } else {
                        adJsonObject = jsonRootObject.getJSONObject("banner_en");
                    }
                }

                if(!TextUtils.isEmpty(adJsonObject.toString())) {
                    // The chosen section is serialised back to a string both for parsing here and
                    // for saving below.
                    FriendlayConfigData configData = AdapterFactory.parseConfig(adJsonObject.toString() ,countryCode);
                    if(configData != null) {
                        // The cache key joins app id, ad type and country code with no separator,
                        // so "abc", 6 and "cn" give "abc6cn". RamSourceFast, RomSourceFast and
                        // ServiceSource use the same key.
                        FriendlayConfigCenter.adCache.put(appid + adType + countryCode, configData);
                        configCenter1.adsMogoConfigDataList.addConfigData(configData);
                    }

                    // Saving does not depend on the parse result; the raw section string is stored
                    // even when parseConfig returned null.
                    AdapterFactory.saveConfigString(activity1 , appid , adType + "" , countryCode , adJsonObject.toString());
                }
            } catch (JSONException e) {
            	// Parse failures are logged and swallowed, and nothing is added to the cache or
            	// the list.
            	L.e("AdsMOGO SDK", "Unable to parse response from JSON. This may or may not be fatal.", e);
               
            } catch (NullPointerException e) {
            	// Also reached when the country code is null, since equalsIgnoreCase is called on
            	// it.
            	L.e("AdsMOGO SDK", "Unable to parse response from JSON. This may or may not be fatal.", e);
            }

        } catch (IOException e) {
        	L.v("AdsMOGO SDK", "No Offline File");
           
        }
    }
}
