/*
 * Supplies the pieces of request URLs: a scheme-and-subdomain prefix, a second-level label chosen
 * by test mode, a randomly chosen top-level label, and path templates with %s slots. Test mode is
 * fixed once at class load from a marker file on external storage, and it switches both the second
 * label and the top-level list. toServer can redirect any finished URL to a base given in a system
 * property.
 */
package renn.miniram.friendlay.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Provide Request Domain List Info
 */
public class FriendlayRequestDomain {

	public static boolean isTestModel = false;
	static {
		// Evaluated once when the class loads, so creating the file later has no effect until the
		// process restarts. isTestModel is public and can still be reassigned.
		try {
			File file = new File("/sdcard/Mogo/test.mogo");
			if (file.exists()) {
				isTestModel = true;
			} else {
				isTestModel = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static final String firstFullUrlDomain = "http://ins.";
	public static final String firstCfgDomain = "http://cfg.";
	public static final String firstClkDomain = "http://clk.";
	public static final String firstImpDomain = "http://imp.";
	public static final String firstCusDomain = "http://cus.";

	public static final String secondDomain = "adsmogo.";
	public static final String secondTestDomain = "himogo.";

	public static String getSecondDomain() {
		if (isTestModel) {
			return secondTestDomain;
		}
		return secondDomain;
	}

	/**
	 * Candidate top-level labels; getThirdDomains returns this shared list outside test mode.
	 */
	public static final ArrayList thirdDomains = new StringList(new String[] {
			"com", "org", "mobi", "net" });

	public static String getThirdDomain(){
		
		// Picks one entry at random; in test mode the list has a single entry, so this always
		// returns "com".
		return (String) getThirdDomains().get(Math.abs(new Random().nextInt()) % getThirdDomains().size());
		
	}

	/**
	 * With the system property friendlay.server (a base URL such as http://127.0.0.1:8080) set,
	 * the URL's scheme and host are replaced by it, path and query kept; otherwise url is returned.
	 */
	public static String toServer(String url) {
		String server = System.getProperty("friendlay.server");
		if (server == null || url == null || url.indexOf("://") < 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	public static ArrayList getThirdDomains() {
		if (isTestModel) {
			// A new one-element list is built on every call in test mode.
			return new StringList(new String[] { "com" });
		}
		return thirdDomains;
	}

	public static String urlConfig = "/cf/%s/%s/%s/%s";
	public static String urlStat = "/stat/322/%s/%s/%s/%s/%s?uuid=%s";
	/**
	 * Six %s slots; buildUpdateUrl appends this template unfilled.
	 */
	public static String urlUpdate = "/avr/%s/%s/%s/%s/%s?ver=%s";
	public static String urlCustom = "/ad/9/322/%s/%s/%s/%s?uuid=%s";
	public static String urlCustom_defind = "/ad/9/322/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlExchange = "/ad/45/322/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlMogo = "/ad/27/322/%s/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlPremium = "/ad/48/322/%s/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlPremium_defind = "/ad/48/322/%s/%s/%s/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlRecommend = "/ad/54/322/%s/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlRecordData = "/batch.ashx";
	public static String urlClick = "/clk/322/%s/%s/%s/%s/%s/%s/%s%suuid=%s";
	public static String urlAction = "/act/322/%s/%s/%s/%s/%s/%s/%s?uuid=%s";
	public static String urlGetIp = "/GetIP.ashx";
	public static String urlCheckApp = "/InstalledApp.ashx?uuid=%s&pn=%s&mac=%s";


	public static final String fourthFullReqUrl = "/ins/req";
	public static final String fourthFullClkUrl = "/ins/clk";
	public static final String fourthFullImpUrl = "/ins/imp";
	public static final String fourthFullChncUrl = "/ins/chnc";
	public static final String urlAudiance = "/Audiance.ashx?aid=%s&uid=%s&vr=%s&pn=%s&uv=%s&uc=%s&nt=%s&mn=%s&os=%s&dn=%s&si=%s%s&ra=%s&cn=%s&lc=%s&ll=%s&new=%s";
	
	public static final String fifthFullUrl = "/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s";
	

}
