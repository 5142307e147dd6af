/*
 * Picks a two-letter lowercase country code for the device and returns "cn" whenever no acceptable
 * code is found. getCountryCode reads the network country from TelephonyManager when a device id
 * is available, and otherwise the default Locale. It checks each candidate against the fixed set
 * that isSupportedCountry builds lazily in the static supportedCountries map. Every path returns
 * either a code that matched the two-letter pattern and the set, or "cn", so callers never get
 * null or an uppercase value.
 */
package renn.miniram.friendlay.informationflow.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public final class CountryCodeUtil {
    /**
     * Used as a set: only the keys matter and every value is true. It starts empty and is filled
     * on the first isSupportedCountry call, so its contents are fixed after that.
     */
    private static HashMap supportedCountries = new HashMap();
    
    /**
     * Get country code from device info.
     *
     * @param context The context.
     *
     * @return The country code.
     */
    public static String getCountryCode(Context context) {
        String code = null;
        // matches() needs the whole string to fit, so only exactly two lowercase ASCII letters
        // pass; an empty country or a three-digit region code such as "419" fails.
        String regex = "[a-z][a-z]";

        // Compiled once per call and reused for up to two candidates, the network ISO and the
        // locale country.
        Pattern pattern = Pattern.compile(regex);

        // Without the phone-state permission getDeviceId fails and the locale is used; context
        // must be non-null.
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String deviceId;
        try {
            deviceId = manager.getDeviceId();
        } catch (SecurityException e) {
            deviceId = null;
        }

        // Only whether an id is present is tested here; its value is not used further, and the
        // fifteen-zero id is handled exactly like null.
        if ((deviceId == null) || deviceId.equals("000000000000000")) {
            // No usable device id: fall back to the default locale.
        	code = Locale.getDefault().getCountry().toLowerCase();
        	// For example, a default locale of en_GB gives "gb", which passes the pattern and is
        	// in the set, so "gb" is returned; a locale with no country gives "", which fails the
        	// pattern and yields "cn".
        	if(pattern.matcher(code).matches()){
        		// Unlike the telephony branch, the code is passed in lowercase; isSupportedCountry
        		// uppercases it itself, so both forms give the same answer.
        		return isSupportedCountry(code) ? code : "cn";
        	}else{
        		// Reached for an empty or non-letter locale country; telephony data is never tried
        		// in this branch.
        		return "cn";
        	}
        	
        } else {
            // Access to telephone service.
            code = manager.getNetworkCountryIso().toLowerCase();

            // An empty or malformed network ISO fails this pattern and falls through to the locale
            // below.
            if (pattern.matcher(code).matches()) {
                // A well-formed but unlisted network code, for example "xx", returns "cn" at once;
                // the locale is tried only when the network code is malformed, not when it is
                // unsupported.
                return isSupportedCountry(code.toUpperCase()) ? code : "cn";
            } else {
                // Second candidate: the same pattern and set check as the no-id branch, with "cn"
                // as the last resort.
                code = Locale.getDefault().getCountry().toLowerCase();
                if (pattern.matcher(code).matches()) {
                    return isSupportedCountry(code.toUpperCase()) ? code : "cn";
                } else {
                    return "cn";
                }
            }
        }
    }

    /**
     * Case-insensitive membership test: the argument is uppercased before lookup, so "de", "De"
     * and "DE" all match the "DE" key. A null argument throws NullPointerException, though
     * getCountryCode only passes strings that passed the pattern.
     */
    private static boolean isSupportedCountry(String countryCode) {

        // Recreates the map if it was ever set to null, so the fill below always has a target.
        if (supportedCountries == null) {
            supportedCountries = new HashMap();
        }

        // One-time fill: entries are added only while the map is empty, so later calls go straight
        // to the lookup. Keys must stay uppercase because the lookup uppercases its argument. A
        // key put twice just overwrites the same true value and leaves the key set unchanged.
        if (supportedCountries.isEmpty()) {
            supportedCountries.put("AO", true);
            supportedCountries.put("AF", true);
            supportedCountries.put("AL", true);
            supportedCountries.put("DZ", true);
            supportedCountries.put("AD", true);
            supportedCountries.put("AI", true);
            supportedCountries.put("AG", true);
            supportedCountries.put("AR", true);
            supportedCountries.put("AM", true);
            supportedCountries.put("AU", true);
            supportedCountries.put("AT", true);
            supportedCountries.put("AZ", true);
            supportedCountries.put("BS", true);
            supportedCountries.put("BH", true);
            supportedCountries.put("BD", true);
            supportedCountries.put("BB", true);
            supportedCountries.put("BY", true);
            supportedCountries.put("BE", true);
            supportedCountries.put("BZ", true);
            supportedCountries.put("BJ", true);
            supportedCountries.put("BM", true);
            supportedCountries.put("BO", true);
            supportedCountries.put("BW", true);
            supportedCountries.put("BR", true);
            supportedCountries.put("BN", true);
            supportedCountries.put("BG", true);
            supportedCountries.put("BF", true);
            supportedCountries.put("MM", true);
            supportedCountries.put("BI", true);
            supportedCountries.put("CM", true);
            supportedCountries.put("CA", true);
            supportedCountries.put("CF", true);
            supportedCountries.put("TD", true);
            supportedCountries.put("CL", true);
            // CN is listed, so the "cn" fallback is itself a supported code.
            supportedCountries.put("CN", true);
            supportedCountries.put("CO", true);
            supportedCountries.put("CG", true);
            supportedCountries.put("CK", true);
            supportedCountries.put("CR", true);
            supportedCountries.put("CU", true);
            supportedCountries.put("CY", true);
            supportedCountries.put("CZ", true);
            supportedCountries.put("DK", true);
            supportedCountries.put("DJ", true);
            supportedCountries.put("DO", true);
            supportedCountries.put("EC", true);
            supportedCountries.put("EG", true);
            supportedCountries.put("SV", true);
            supportedCountries.put("EE", true);
            supportedCountries.put("ET", true);
            supportedCountries.put("FJ", true);
            supportedCountries.put("FI", true);
            supportedCountries.put("FR", true);
            supportedCountries.put("GF", true);
            supportedCountries.put("GA", true);
            supportedCountries.put("GM", true);
            supportedCountries.put("GE", true);
            supportedCountries.put("DE", true);
            supportedCountries.put("GH", true);
            supportedCountries.put("GI", true);
            supportedCountries.put("GR", true);
            supportedCountries.put("GD", true);
            supportedCountries.put("GU", true);
            supportedCountries.put("GT", true);
            supportedCountries.put("GN", true);
            supportedCountries.put("GY", true);
            supportedCountries.put("HT", true);
            supportedCountries.put("HN", true);
            supportedCountries.put("HK", true);
            supportedCountries.put("HU", true);
            supportedCountries.put("IS", true);
            supportedCountries.put("IN", true);
            supportedCountries.put("ID", true);
            supportedCountries.put("IR", true);
            supportedCountries.put("IQ", true);
            supportedCountries.put("IE", true);
            supportedCountries.put("IL", true);
            supportedCountries.put("IT", true);
            supportedCountries.put("JM", true);
            supportedCountries.put("JP", true);
            supportedCountries.put("JO", true);
            supportedCountries.put("KH", true);
            supportedCountries.put("KZ", true);
            supportedCountries.put("KE", true);
            supportedCountries.put("KR", true);
            supportedCountries.put("KW", true);
            supportedCountries.put("KG", true);
            supportedCountries.put("LA", true);
            supportedCountries.put("LV", true);
            supportedCountries.put("LB", true);
            supportedCountries.put("LS", true);
            supportedCountries.put("LR", true);
            supportedCountries.put("LY", true);
            supportedCountries.put("LI", true);
            supportedCountries.put("LT", true);
            supportedCountries.put("LU", true);
            supportedCountries.put("MO", true);
            supportedCountries.put("MG", true);
            supportedCountries.put("MW", true);
            supportedCountries.put("MY", true);
            supportedCountries.put("MV", true);
            supportedCountries.put("ML", true);
            supportedCountries.put("MT", true);
            supportedCountries.put("MU", true);
            supportedCountries.put("MX", true);
            supportedCountries.put("MD", true);
            supportedCountries.put("MC", true);
            supportedCountries.put("MN", true);
            supportedCountries.put("MS", true);
            supportedCountries.put("MA", true);
            supportedCountries.put("MZ", true);
            supportedCountries.put("NA", true);
            supportedCountries.put("NR", true);
            supportedCountries.put("NP", true);
            supportedCountries.put("NL", true);
            supportedCountries.put("NZ", true);
            supportedCountries.put("NI", true);
            supportedCountries.put("NE", true);
            supportedCountries.put("NG", true);
            supportedCountries.put("KP", true);
            supportedCountries.put("NO", true);
            supportedCountries.put("OM", true);
            supportedCountries.put("PK", true);
            supportedCountries.put("PA", true);
            supportedCountries.put("PG", true);
            supportedCountries.put("PY", true);
            supportedCountries.put("PE", true);
            supportedCountries.put("PH", true);
            supportedCountries.put("PL", true);
            supportedCountries.put("PF", true);
            supportedCountries.put("PT", true);
            supportedCountries.put("PR", true);
            supportedCountries.put("QA", true);
            supportedCountries.put("RO", true);
            supportedCountries.put("RU", true);
            supportedCountries.put("LC", true);
            supportedCountries.put("VC", true);
            supportedCountries.put("SM", true);
            supportedCountries.put("ST", true);
            supportedCountries.put("SA", true);
            supportedCountries.put("SN", true);
            supportedCountries.put("SC", true);
            supportedCountries.put("SL", true);
            supportedCountries.put("SG", true);
            supportedCountries.put("SK", true);
            supportedCountries.put("SI", true);
            supportedCountries.put("SB", true);
            supportedCountries.put("SO", true);
            supportedCountries.put("ZA", true);
            supportedCountries.put("ES", true);
            supportedCountries.put("LK", true);
            supportedCountries.put("LC", true);
            supportedCountries.put("VC", true);
            supportedCountries.put("SD", true);
            supportedCountries.put("SR", true);
            supportedCountries.put("SZ", true);
            supportedCountries.put("SE", true);
            supportedCountries.put("CH", true);
            supportedCountries.put("SY", true);
            supportedCountries.put("TW", true);
            supportedCountries.put("TJ", true);
            supportedCountries.put("TZ", true);
            supportedCountries.put("TH", true);
            supportedCountries.put("TG", true);
            supportedCountries.put("TO", true);
            supportedCountries.put("TT", true);
            supportedCountries.put("TN", true);
            supportedCountries.put("TR", true);
            supportedCountries.put("TM", true);
            supportedCountries.put("UG", true);
            supportedCountries.put("UA", true);
            supportedCountries.put("AE", true);
            supportedCountries.put("GB", true);
            supportedCountries.put("US", true);
            supportedCountries.put("UY", true);
            supportedCountries.put("UZ", true);
            supportedCountries.put("VE", true);
            supportedCountries.put("VN", true);
            supportedCountries.put("YE", true);
            supportedCountries.put("YU", true);
            supportedCountries.put("ZA", true);
            supportedCountries.put("ZW", true);
            supportedCountries.put("ZR", true);
            supportedCountries.put("ZM", true);
        }
        // For example, "us" becomes "US", which is a key, so the result is true; "xx" becomes
        // "XX", which is absent, so the caller falls back to "cn".
        return supportedCountries.containsKey(countryCode.toUpperCase());
    }
}
