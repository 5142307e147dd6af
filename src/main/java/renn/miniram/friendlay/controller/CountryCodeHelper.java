/*
 * Picks a lowercase two-letter country code for the device and falls back to "cn" whenever no
 * usable code is found. getCountryCode prefers the network country from TelephonyManager when a
 * device id can be read, and otherwise uses the default Locale's country. Each candidate is
 * lowercased, must then be exactly two lowercase letters, and must appear in the static table that
 * isSupportedCountry fills on first use. The table keys are uppercase, so lookups uppercase the
 * candidate while the returned code stays lowercase.
 */
package renn.miniram.friendlay.controller;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public final class CountryCodeHelper {
    
    /**
     * Lookup table of supported codes keyed by uppercase two-letter code; only the keys matter and
     * every value is true. It starts empty and isSupportedCountry fills it on its first call.
     */
    private static HashMap supportedCountries = new HashMap();

    /**
     * Needs a Context that can supply the telephony service. Example: with a readable device id,
     * network ISO "US" becomes "us", matches the pattern, is found as "US", and "us" is returned;
     * a locale country of "419" fails the pattern and yields "cn".
     */
    public static String getCountryCode(Context context) {
        String countryCode = "cn";
        // Accepts exactly two lowercase letters; candidates are lowercased before matching, so an
        // uppercase code passes but digits or longer values do not.
        Pattern p = Pattern.compile("^[a-z][a-z]$");
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;
        // Reading the device id throws SecurityException when the app lacks phone-state
        // permission; that case is treated like having no device id and sends the lookup to the
        // locale.
        try {
            deviceId = telManager.getDeviceId();
        } catch (SecurityException e) {
            deviceId = null;
        }
        // Without a usable device id, either null or equal to the zero string compared here, the
        // network country is never consulted and only the default Locale decides.
        if (deviceId == null || deviceId.equals("000000000000000")) {
            // A locale country that is not two letters, such as a numeric region code, fails the
            // pattern and returns "cn" directly.
            countryCode = Locale.getDefault().getCountry().toLowerCase();
            if (!p.matcher(countryCode).matches()) {
                return "cn";
            } else {
                if (!isSupportedCountry(countryCode)) {
                    countryCode = "cn";
                }
            }
        } else {
            // With a device id the network country is tried first; a value that is not two letters
            // falls through to the locale below.
            countryCode = telManager.getNetworkCountryIso().toLowerCase();
            if (p.matcher(countryCode).matches()) {
                // A well-formed but unlisted network code becomes "cn" rather than being tried
                // against the locale.
                if (!isSupportedCountry(countryCode)) {
                    countryCode = "cn";
                }
            } else {
                // Second chance: the default Locale's country gets the same pattern and table
                // checks, and becomes "cn" if it fails either.
                countryCode = Locale.getDefault().getCountry().toLowerCase();
                if (p.matcher(countryCode).matches()) {
                	if (!isSupportedCountry(countryCode)) {
                        countryCode = "cn";
                    }
                } else {
                	countryCode = "cn";
                }
            }
        }
        return countryCode;
    }

    /**
     * Case-insensitive membership test: the candidate is uppercased to match the table's keys.
     */
    private static boolean isSupportedCountry(String country) {
    	// Recreates the map if it was ever set to null, so the fill below always has a target.
    	if (supportedCountries == null) {
			supportedCountries = new HashMap();
		}
		
    	// Fills the table only once; later calls see a non-empty map and go straight to the
    	// lookup.
    	if(supportedCountries.isEmpty()) {
    		supportedCountries.put("AO",true);
    		supportedCountries.put("AF",true);
    		supportedCountries.put("AL",true);
    		supportedCountries.put("DZ",true);
    		supportedCountries.put("AD",true);
    		supportedCountries.put("AI",true);
    		supportedCountries.put("AG",true);
    		supportedCountries.put("AR",true);
    		supportedCountries.put("AM",true);
    		supportedCountries.put("AU",true);
    		supportedCountries.put("AT",true);
    		supportedCountries.put("AZ",true);
    		supportedCountries.put("BS",true);
    		supportedCountries.put("BH",true);
    		supportedCountries.put("BD",true);
    		supportedCountries.put("BB",true);
    		supportedCountries.put("BY",true);
    		supportedCountries.put("BE",true);
    		supportedCountries.put("BZ",true);
    		supportedCountries.put("BJ",true);
    		supportedCountries.put("BM",true);
    		supportedCountries.put("BO",true);
    		supportedCountries.put("BW",true);
    		supportedCountries.put("BR",true);
    		supportedCountries.put("BN",true);
    		supportedCountries.put("BG",true);
    		supportedCountries.put("BF",true);
    		supportedCountries.put("MM",true);
    		supportedCountries.put("BI",true);
    		supportedCountries.put("CM",true);
    		supportedCountries.put("CA",true);
    		supportedCountries.put("CF",true);
    		supportedCountries.put("TD",true);
    		supportedCountries.put("CL",true);
    		supportedCountries.put("CN",true);
    		supportedCountries.put("CO",true);
    		supportedCountries.put("CG",true);
    		supportedCountries.put("CK",true);
    		supportedCountries.put("CR",true);
    		supportedCountries.put("CU",true);
    		supportedCountries.put("CY",true);
    		supportedCountries.put("CZ",true);
    		supportedCountries.put("DK",true);
    		supportedCountries.put("DJ",true);
    		supportedCountries.put("DO",true);
    		supportedCountries.put("EC",true);
    		supportedCountries.put("EG",true);
    		supportedCountries.put("SV",true);
    		supportedCountries.put("EE",true);
    		supportedCountries.put("ET",true);
    		supportedCountries.put("FJ",true);
    		supportedCountries.put("FI",true);
    		supportedCountries.put("FR",true);
    		supportedCountries.put("GF",true);
    		supportedCountries.put("GA",true);
    		supportedCountries.put("GM",true);
    		supportedCountries.put("GE",true);
    		supportedCountries.put("DE",true);
    		supportedCountries.put("GH",true);
    		supportedCountries.put("GI",true);
    		supportedCountries.put("GR",true);
    		supportedCountries.put("GD",true);
    		supportedCountries.put("GU",true);
    		supportedCountries.put("GT",true);
    		supportedCountries.put("GN",true);
    		supportedCountries.put("GY",true);
    		supportedCountries.put("HT",true);
    		supportedCountries.put("HN",true);
    		supportedCountries.put("HK",true);
    		supportedCountries.put("HU",true);
    		supportedCountries.put("IS",true);
    		supportedCountries.put("IN",true);
    		supportedCountries.put("ID",true);
    		supportedCountries.put("IR",true);
    		supportedCountries.put("IQ",true);
    		supportedCountries.put("IE",true);
    		supportedCountries.put("IL",true);
    		supportedCountries.put("IT",true);
    		supportedCountries.put("JM",true);
    		supportedCountries.put("JP",true);
    		supportedCountries.put("JO",true);
    		supportedCountries.put("KH",true);
    		supportedCountries.put("KZ",true);
    		supportedCountries.put("KE",true);
    		supportedCountries.put("KR",true);
    		supportedCountries.put("KW",true);
    		supportedCountries.put("KG",true);
    		supportedCountries.put("LA",true);
    		supportedCountries.put("LV",true);
    		supportedCountries.put("LB",true);
    		supportedCountries.put("LS",true);
    		supportedCountries.put("LR",true);
    		supportedCountries.put("LY",true);
    		supportedCountries.put("LI",true);
    		supportedCountries.put("LT",true);
    		supportedCountries.put("LU",true);
    		supportedCountries.put("MO",true);
    		supportedCountries.put("MG",true);
    		supportedCountries.put("MW",true);
    		supportedCountries.put("MY",true);
    		supportedCountries.put("MV",true);
    		supportedCountries.put("ML",true);
    		supportedCountries.put("MT",true);
    		supportedCountries.put("MU",true);
    		supportedCountries.put("MX",true);
    		supportedCountries.put("MD",true);
    		supportedCountries.put("MC",true);
    		supportedCountries.put("MN",true);
    		supportedCountries.put("MS",true);
    		supportedCountries.put("MA",true);
    		supportedCountries.put("MZ",true);
    		supportedCountries.put("NA",true);
    		supportedCountries.put("NR",true);
    		supportedCountries.put("NP",true);
    		supportedCountries.put("NL",true);
    		supportedCountries.put("NZ",true);
    		supportedCountries.put("NI",true);
    		supportedCountries.put("NE",true);
    		supportedCountries.put("NG",true);
    		supportedCountries.put("KP",true);
    		supportedCountries.put("NO",true);
    		supportedCountries.put("OM",true);
    		supportedCountries.put("PK",true);
    		supportedCountries.put("PA",true);
    		supportedCountries.put("PG",true);
    		supportedCountries.put("PY",true);
    		supportedCountries.put("PE",true);
    		supportedCountries.put("PH",true);
    		supportedCountries.put("PL",true);
    		supportedCountries.put("PF",true);
    		supportedCountries.put("PT",true);
    		supportedCountries.put("PR",true);
    		supportedCountries.put("QA",true);
    		supportedCountries.put("RO",true);
    		supportedCountries.put("RU",true);
    		supportedCountries.put("LC",true);
    		supportedCountries.put("VC",true);
    		supportedCountries.put("SM",true);
    		supportedCountries.put("ST",true);
    		supportedCountries.put("SA",true);
    		supportedCountries.put("SN",true);
    		supportedCountries.put("SC",true);
    		supportedCountries.put("SL",true);
    		supportedCountries.put("SG",true);
    		supportedCountries.put("SK",true);
    		supportedCountries.put("SI",true);
    		supportedCountries.put("SB",true);
    		supportedCountries.put("SO",true);
    		supportedCountries.put("ZA",true);
    		supportedCountries.put("ES",true);
    		supportedCountries.put("LK",true);
    		supportedCountries.put("LC",true);
    		supportedCountries.put("VC",true);
    		supportedCountries.put("SD",true);
    		supportedCountries.put("SR",true);
    		supportedCountries.put("SZ",true);
    		supportedCountries.put("SE",true);
    		supportedCountries.put("CH",true);
    		supportedCountries.put("SY",true);
    		supportedCountries.put("TW",true);
    		supportedCountries.put("TJ",true);
    		supportedCountries.put("TZ",true);
    		supportedCountries.put("TH",true);
    		supportedCountries.put("TG",true);
    		supportedCountries.put("TO",true);
    		supportedCountries.put("TT",true);
    		supportedCountries.put("TN",true);
    		supportedCountries.put("TR",true);
    		supportedCountries.put("TM",true);
    		supportedCountries.put("UG",true);
    		supportedCountries.put("UA",true);
    		supportedCountries.put("AE",true);
    		supportedCountries.put("GB",true);
    		supportedCountries.put("US",true);
    		supportedCountries.put("UY",true);
    		supportedCountries.put("UZ",true);
    		supportedCountries.put("VE",true);
    		supportedCountries.put("VN",true);
    		supportedCountries.put("YE",true);
    		supportedCountries.put("YU",true);
    		supportedCountries.put("ZA",true);
    		supportedCountries.put("ZW",true);
    		supportedCountries.put("ZR",true);
    		supportedCountries.put("ZM",true);
    	}
    	// True only for codes put above; for example "us" becomes "US" and is found, while a code
    	// absent from the table gives false and the caller substitutes "cn".
    	return supportedCountries.containsKey(country.toUpperCase());
    }
}
