/*
 * Provides static helpers for an ad SDK. checkMark keeps an hour stamp (yyMMddHH) for each app, ad
 * slot and device. It records the stamp in two places: a "mark" value in SharedPreferences, and
 * the name of a single empty file in MOGO_AUDIANCE/<key> on the sdcard. It returns 1, 2, 3 or 0
 * depending on how the current hour compares with the stamp, and it falls back to the sdcard copy
 * when the preference is empty. getPlatformInfo turns a numeric platform type into the adapter
 * class names and flags the caller should load. The remaining methods hash strings to hex, hide
 * WebView zoom buttons, start an UpdateService download, open assets and probe JSON.
 */
package renn.miniram.friendlay.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.model.PlatformInfo;

/**
 * Holds only static methods and no fields. The state the mark methods share lives outside the
 * class, in a preferences file and an sdcard folder, and both are named by the same key.
 */
public class FriendlayUtilTool {

	static {
		new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/.Syztem/");
	}

	/** 根据保存的时间标记（yyMMddHH）判断本次运行的状态
	 * @param id 广告id
	 * @return 返回的数值含义：
	 *      1:第一次（新用户）或当前时间早于标记时间
	 *      2:日期比标记时间晚
	 *      3:同一天但小时比标记时间晚
	 *      0:其他情况
	 */
	public synchronized static int checkMark(Context context,String id) {
		// Joins the package name, the ad id, and the getIDByMAC value with every colon removed.
		// Each app, slot and device therefore gets its own preferences file and its own sdcard
		// folder under the same name.
		String key = GetUserInfo.getPackageName(context) + id
				+ GetUserInfo.getIDByMAC(context).replaceAll(":", "");
		int val = 0;
		SharedPreferences prer = context.getSharedPreferences(
				key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prer.edit();
		// A stored mark has the form "<prefix>Delimiter<yyMMddHH>". The prefix is the key the mark
		// was first written with, and it is carried forward unchanged whenever the stamp is
		// updated.
		String mark = prer.getString("mark", "");
		if (TextUtils.isEmpty(mark)) {
			// An empty mark means the preference was never written or has been cleared, so the
			// sdcard copy decides the result and refills the preference.
			val = checkSdcardMark(key, editor);
		} else {
			val = 0;
			// split takes a regex, but "Delimiter" has no special characters, so it splits on the
			// literal word. arra[0] is the prefix and arra[1] the eight-digit stamp.
			String[] arra = mark.split("Delimiter");
			// The first six digits (yyMMdd) become day and the last two become hours. Since the
			// fields run from year down to day, comparing day as a plain integer orders calendar
			// days correctly within one century.
			int day = Integer.parseInt(arra[1].substring(0,
					arra[1].length() - 2));
			int hours = Integer.parseInt(arra[1].substring(
					arra[1].length() - 2, arra[1].length()));
			String currentmark = getCurrentHourStamp();

			int currentday = Integer.parseInt(currentmark.substring(0,
					currentmark.length() - 2));
			int currenthours = Integer.parseInt(currentmark.substring(
					currentmark.length() - 2, currentmark.length()));
			// The clock is now earlier than the stored day, for example after the device date was
			// moved back. The mark is reset to the current hour in both stores and the call is
			// treated like a first run (1).
			if (currentday < day) {
				editor.putString("mark", arra[0] + "Delimiter" + currentmark);
				editor.commit();
				writeMarkFile(key, arra[0] + "Delimiter" + currentmark);
				val = 1;
			} else if (currentday > day) {
				editor.putString("mark", arra[0] + "Delimiter" + currentmark);
				editor.commit();
				writeMarkFile(key, arra[0] + "Delimiter" + currentmark);
				val = 2;
			} else {
				// Same day but a later hour: both stores are updated and the result is 3. Together
				// with the branches above, a mark is rewritten only when the hour has changed.
				if (currenthours > hours) {
					editor.putString("mark", arra[0] + "Delimiter"
							+ currentmark);
					editor.commit();
					writeMarkFile(key, arra[0] + "Delimiter" + currentmark);
					val = 3;
				} else {
					// Same day and the hour is not later. If the full stamps differ, the clock is
					// behind the stored hour within the same day, and nothing is written. If they
					// are equal, this hour was already counted; the preference stays as it is, but
					// the sdcard file is rewritten so it matches the preference. Both cases return
					// 0.
					if (Integer.parseInt(arra[1]) != (Integer
							.parseInt(currentmark))) {
						val = 0;
						
					} else {
						writeMarkFile(key, mark);
						val = 0;
					}
				}
			}
		}
		return val;
	}

	/** 当SharePrenference检测没有id的时候通过读取sdcard中是否存在广告位标识来进行判断
	 * @param key 要检测的广告位
	 * @param editor prefernce.editor
	 * @return 返回的数值含义与checkMark相同，没有sdcard时返回1
	 */
	private static int checkSdcardMark(String key, SharedPreferences.Editor editor) {
		// Starts at 1 so the no-sdcard path further down reports a first run without setting val
		// again.
		int val = 1;
		String path = GetUserInfo.getSDcardPath();
		// An empty sdcard path skips every file step; only the preference is written, in the final
		// else branch.
		if (!TextUtils.isEmpty(path)) {
			final String basePath = path + "/MOGO_AUDIANCE";
			File f = new File(basePath);
			// No base folder means no slot on this device has left a mark yet. The method creates
			// the base folder, the slot folder and an empty file named by the new mark, stores the
			// same mark in preferences, and returns 1.
			if (!f.exists()) {
				f.mkdir();
				String tempPath = basePath + "/" + key;
				File tempF = new File(tempPath);
				tempF.mkdir();
				// The data lives only in the file name, "<key>Delimiter<stamp>"; the file itself
				// is empty. The later branches read the name back and never open the file.
				File Markfile = new File(tempPath + "/" + key + "Delimiter"
						+ getCurrentHourStamp());
				try {
					Markfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				editor.putString("mark", key + "Delimiter"
						+ getCurrentHourStamp());
				editor.commit();
				val = 1;
			} else {
				String tempPath = basePath + "/" + key;
				File tempF = new File(tempPath);
				// The base folder exists but this slot has no folder, so the slot is new and gets
				// the same first-run handling and result 1.
				if (!tempF.exists()) {
					tempF.mkdir();

					File Markfile = new File(tempPath + "/" + key
							+ "Delimiter" + getCurrentHourStamp());
					try {
						Markfile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					editor.putString("mark", key + "Delimiter"
							+ getCurrentHourStamp());
					editor.commit();
					val = 1;
				} else {
					File[] files = tempF.listFiles();
					// An empty slot folder has no mark to recover. A fresh mark is written to both
					// stores through writeMarkFile and the result is 1.
					if (files.length == 0) {
						String newMark = key + "Delimiter"
								+ getCurrentHourStamp();
						editor.putString("mark", newMark);
						editor.commit();
						writeMarkFile(key, newMark);
						val = 1;
						
					} else {
						// More than one file is not the single-file layout that writeMarkFile
						// produces. The slot is treated as new, and writeMarkFile clears the
						// folder before writing one fresh mark.
						if (files.length > 1) {
							
							String newMark = key + "Delimiter"
									+ getCurrentHourStamp();
							editor.putString("mark", newMark);
							editor.commit();
							writeMarkFile(key, newMark);
							val = 1;
						} else {
							// With exactly one file, its name is parsed exactly the way checkMark
							// parses the preference and gives the same 1, 2, 3 or 0 results.
							// Recovering the mark from the sdcard means clearing app data alone
							// does not make a slot look new again.
							String name = files[0].getName();
							String[] arra = name.split("Delimiter");
							int day = Integer.parseInt(arra[1].substring(0,
									arra[1].length() - 2));
							int hours = Integer.parseInt(arra[1].substring(
									arra[1].length() - 2, arra[1].length()));
							String currentmark = getCurrentHourStamp();

							int currentday = Integer.parseInt(currentmark
									.substring(0, currentmark.length() - 2));
							int currenthours = Integer.parseInt(currentmark
									.substring(currentmark.length() - 2,
											currentmark.length()));
							if (currentday < day) {
								editor.putString("mark", arra[0] + "Delimiter"
										+ currentmark);
								editor.commit();
								writeMarkFile(key, arra[0] + "Delimiter"
										+ currentmark);
								val = 1;
							} else if (currentday > day) {
								editor.putString("mark", arra[0] + "Delimiter"
										+ currentmark);
								editor.commit();
								writeMarkFile(key, arra[0] + "Delimiter"
										+ currentmark);
								val = 2;
							} else {
								if (currenthours > hours) {
									editor.putString("mark", arra[0]
											+ "Delimiter" + currentmark);
									editor.commit();
									writeMarkFile(key, arra[0] + "Delimiter"
											+ currentmark);
									
									val = 3;
								} else {
									if (Integer.parseInt(arra[1]) != (Integer
											.parseInt(currentmark))) {
										
										val = 0;
									} else {
										// Same hour as the file: the file name is copied into
										// preferences unchanged, so the next checkMark call takes
										// its preference branch instead of returning here.
										editor.putString("mark", name);
										editor.commit();
										val = 0;
									}
								}
							}
						}
					}
				}
			}
		} else {
			// With no sdcard, only the preference gets the new mark, and val keeps its initial 1.
			editor.putString("mark", key + "Delimiter" + getCurrentHourStamp());
			editor.commit();
		}
		return val;
	}

	/**
	 * Formats the current time as eight digits (two each for year, month, day and hour), using the
	 * default time zone. Both stored marks and the values they are compared with come from here.
	 */
	private static String getCurrentHourStamp() {
		String today = new SimpleDateFormat("yyMMddHH").format(new Date());
		return today;
	}

	/**
	 * Hashes the UTF-8 bytes of src with MD5 and returns 32 lowercase hex characters. Returns null
	 * if MD5 is unavailable. A null src throws NullPointerException at getBytes.
	 */
	public static String md5Hex(String src) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		try {
			md5.reset();
			md5.update(src.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		byte[] md5Bytes = md5.digest();
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// The mask turns a signed byte into 0..255. For example, byte -1 becomes 255, which
			// prints as "ff", and 10 prints as "a" and is padded to "0a" below, so every byte
			// contributes exactly two characters.
			int val = ((int) md5Bytes[i]) & 0xff;
			if (Integer.toHexString(val).length() == 1) {
				hexValue.append("0").append(Integer.toHexString(val));
			} else {
				hexValue.append(Integer.toHexString(val));
			}
		}
		return hexValue.toString();
	}

	/**
	 * Always returns a fresh PlatformInfo, never null; only the fields set for the matching type
	 * are changed. Where a name is given, a Type of 0 carries it in the AdapterClass field and a
	 * Type of 1 in the ApiClass field. A Type of 2 may fill either or both fields, and a Type of 3
	 * (cases 81 to 83) fills neither.
	 */
	public static PlatformInfo getPlatformInfo(int type) {
		L.i("AdsMOGO SDK", "getPlatformInfo type:" + type);
		PlatformInfo info = new PlatformInfo();
		// Type 2000 is handled before the switch and returns at once. It sets only the banner and
		// interstitial fields plus adFlag, and leaves native and splash untouched.
		if (type == 2000) {
			info.bannerType = 1;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.FriendlayS2sAdapter";
			info.bannerAdapterClass = "";

			info.interstitialType = 1;
			info.interstitialApiClass = "renn.miniram.friendlay.adp.adapters.FriendlayItlAdapter";
			info.interstitialAdapterClass = "";
			
			info.adFlag = 1;
			
			return info;
		}
		switch (type) {
		case 1:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.GoogleServiceAdMobAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.GoogleServiceInterstitialAdMobAdapter";
			info.adFlag = 1;
			break;
		case 6:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.MillennialAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.MillennialInterstitialAdapter";
			info.adFlag = 0;
			break;
		case 7:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.GreystripeAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.GreystripeInterstitialAdapter";
			info.adFlag = 1;
			break;
		// Five codes fall through to one shared set of api classes. The native field reuses the
		// interstitial api class name, and splash reuses the banner one.
		case 9:
		case 27:
		case 45:
		case 48:
		case 54:
			info.bannerType = 1; // 自定义Api的方式
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.PublicCustomAdapter";
			info.bannerAdapterClass = "";

			info.interstitialType = 1; // 自定义Api的方式
			info.interstitialApiClass = "renn.miniram.friendlay.adp.adapters.PublicCustomInterstitialAdapter";
			info.interstitialAdapterClass = "";
			
			info.nativeType = 1; // 自定义Api的方式
			info.nativeApiClass = "renn.miniram.friendlay.adp.adapters.PublicCustomInterstitialAdapter";
			info.nativeAdapterClass = "";
			
			info.adFlag = 1;
			info.nativeFlag = 1;
			
			info.splashType = 1;// 自定义Api
			info.splashApiClass = "renn.miniram.friendlay.adp.adapters.PublicCustomAdapter";
			info.splashAdapterClass = "";
			break;
		case 12:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.MdotMAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 18:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.InmobiSdkAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.InmobiInterstitialSdkAdapter";
			info.adFlag = 1;
			break;
		case 20:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.ZestAdzAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 21:
			info.bannerType = 2;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.AXdXCXhXiXnXaApiAdapter";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.IxriLixAdapter";
			info.interstitialType = 2;
			info.interstitialApiClass = "renn.miniram.friendlay.adp.adapters.AXdXCXhXiXnXaXInterstitalApiAdapter";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.IxriLixInterstitalAdapter";
			info.nativeType = 0;
			info.nativeApiClass = "";
			info.nativeAdapterClass = "renn.miniram.friendlay.adp.sdk.IxriLixInterstitalAdapter";
			
			info.splashType = 0;
			info.splashApiClass = "";
			info.splashAdapterClass = "renn.miniram.friendlay.adp.sdk.IxriLixSplashAdapter";
			
			info.adFlag = 1;
			info.nativeFlag = 1;
			break;
		case 22:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.WiyunAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 23:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.WoobooAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.WoobooInterstitialAdapter";
			info.adFlag = 0;
			break;
		case 24:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.YoumiAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.YoumiInterstitialAdapter";
			info.adFlag = 0;
			break;
		case 26:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.SmartMADAdapter";
			info.interstitialType = 0; 
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.SmartMADInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 28:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.AdTouchAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 29:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.DomobAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.DomobInterstitialAdapter";
			info.adFlag = 1;
			
			info.splashType = 0;
			info.splashApiClass = "";
			info.splashAdapterClass = "renn.miniram.friendlay.adp.sdk.DomobSplashAdapter";
			break;
		case 30:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.VponCNAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.VponCNInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 31:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.MobiSageAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.MobiSageInterstitialAdapter";
			info.adFlag = 1;
			
			info.splashType = 0;
			info.splashApiClass = "";
			info.splashAdapterClass = "renn.miniram.friendlay.adp.sdk.MobiSageSplashAdapter";
			break;
		case 32:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.AirAdAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 33:
			info.bannerType = 2;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.AXdXwXoApiAdapter";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.AdwoAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.AdwoInterstitialAdapter";
			info.adFlag = 1;
			
			info.splashType = 0;
			info.splashApiClass = "";
			info.splashAdapterClass = "renn.miniram.friendlay.adp.sdk.AdwoSplashAdapter";
			break;
		case 34:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.LSenseAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.LSenseInterstitialAdapter";
			info.adFlag = 0;
			break;
		case 35:
			info.bannerType = 1;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.SXmXaXaXtXoAdapter";
			info.bannerAdapterClass = "";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 36:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.AppMediaAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 39:
			info.bannerType = 1;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.AnMobAPIAdapter";
			info.bannerAdapterClass = "";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			info.adFlag = 0;
			break;
		case 40:
			info.bannerType = 2;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.IZPAdAdapter";
			info.interstitialType = 1;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			info.adFlag = 1;
			break;
		case 44:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.BaiduJsonAdapter";
			info.interstitialType = 2;
			info.interstitialApiClass = "renn.miniram.friendlay.adp.adapters.BaiDuInterstitialApiAdapter";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.BaiduInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 46:
			info.bannerType = 1;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.LXmXMXoXbAPIAdapter";
			info.bannerAdapterClass = "";
			info.interstitialType = 1;
			info.interstitialApiClass = "renn.miniram.friendlay.adp.adapters.LXmXMXoXbInterstitialAPIAdapter";
			info.interstitialAdapterClass = "";
			info.adFlag = 1;
			break;
		case 47:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.ZhidianAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 50:
			info.bannerType = 2;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.FXrXaXcXtXaXlAdapter";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.FractalSDKAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.FractalInterstitialSDKAdapter";
			info.adFlag = 0;
			break;
		case 53:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.MobWINAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			// Cases like this one set an empty interstitial adapter name and leave adFlag unset,
			// so only a banner class is provided.
			info.interstitialAdapterClass = "";
			break;
		case 56:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.WeiQianAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.WeiQianInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 57:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.AdAderInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 59:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.AllYesAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 60:
			info.bannerType = 2;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.AXdXuXuAdapter";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.AdAduuAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.AdAduuInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 62:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.UmengWWWAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 63:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.MidiAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 66:
			info.bannerType = 1;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.APIAdapter";
			info.bannerAdapterClass = "";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 67:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.JuDianAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 69:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.MomarkAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 70:
			info.bannerType = 1;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.AXdXfXoXnXiXcAdapter";
			info.bannerAdapterClass = "";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 74:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.ChartboostInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 75:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.GuoMengAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.GuoMengInterstitialAdapter";
			info.adFlag = 0;
			break;
		case 77:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.YJFAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.YJFInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 79:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.PunchBoxAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.PunchBoxInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 80:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.PingCooAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.PingCooInterstitialAdapter";
			info.adFlag = 0;
			break;
		case 81:
			info.bannerType = 3;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "";
			info.interstitialType = 3;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			info.adFlag = 1;
			break;
		case 82:
			info.bannerType = 3;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "";
			info.interstitialType = 3;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			info.adFlag = 1;
			break;
		case 83:
			info.bannerType = 3;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "";
			info.interstitialType = 3;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			info.adFlag = 1;
			break;
		case 85:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.LomarkAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.LomarkInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 88:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.MixInterstitialAdapter";
			info.adFlag = 0;
			break;
		case 89:
			info.bannerType = 2;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.LeadboltAdapter";
			info.bannerAdapterClass = "";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		case 90:
			info.bannerType = 2;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.MobFoxBannerApiAdapter";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.MobFoxBannerAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.MobFoxInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 91:
			info.bannerType = 2;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.MojivaAdapter";
			info.bannerAdapterClass = "";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			break;
		// The only case that sets native fields alone; banner, interstitial and splash keep
		// whatever PlatformInfo starts with.
		case 92:
			info.nativeType = 0;
			info.nativeApiClass = "";
			info.nativeAdapterClass = "renn.miniram.friendlay.adp.sdk.VungleVideoAdapter";
			info.nativeFlag = 0;
			break;
		case 95:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.HaoBaiAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "";
			info.adFlag = 0;
			break;
		case 99:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.AdarriveAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.AdarriveInterstitialAdapter";
			info.adFlag = 1;
			
			info.splashType = 0;// sdk
			info.splashApiClass = "";
			info.splashAdapterClass = "renn.miniram.friendlay.adp.sdk.AdarriveSplashAdapter";
			break;
		case 104:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.OtomodAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.OtomodInterstitialAdapter";
			info.adFlag = 0;
			
			info.splashType = 0;
			info.splashApiClass = "";
			info.splashAdapterClass = "renn.miniram.friendlay.adp.sdk.OtomodSplashAdapter";
			break;
		case 106:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.IiSenseAdapter";
			break;
		case 107:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.GuangDianTongAdapter";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.GuangDianTongInterstitialAdapter";
			info.adFlag = 1;
			
			info.splashType = 0;// sdk
			info.splashApiClass = "";
			info.splashAdapterClass = "renn.miniram.friendlay.adp.sdk.GuangDianTongSplashAdapter";
			break;
		case 108:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.AdsameAdapter";
			
			info.splashType = 0;
			info.splashApiClass = "";
			info.splashAdapterClass = "renn.miniram.friendlay.adp.sdk.AdsameSplashAdapter";
			break;
		case 114:
			info.bannerType = 0;
			info.bannerApiClass = "";
			info.bannerAdapterClass = "";
			info.interstitialType = 0;
			info.interstitialApiClass = "";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.AdWalkerInterstitialAdapter";
			info.adFlag = 1;
			break;
		case 115:
			info.bannerType = 2;
			info.bannerApiClass = "renn.miniram.friendlay.adp.adapters.BeiJingMobileApiAdapter";
			info.bannerAdapterClass = "renn.miniram.friendlay.adp.sdk.BeiJingMoblieAdAdapter";
			info.interstitialType = 2;
			info.interstitialApiClass = "renn.miniram.friendlay.adp.adapters.BeiJingMobileInterstitialApiAdapter";
			info.interstitialAdapterClass = "renn.miniram.friendlay.adp.sdk.BeiJingMoblieAdInterstitialAdapter";
			info.adFlag = 1;
			break;
		// An unlisted type returns the object exactly as the constructor left it.
		default:
			break;
		}

		return info;
	}
	
	/**
	 * On API level 11 and above, calls setDisplayZoomControls(false), which exists only from that
	 * level, so the call sits inside the version check. On older levels it takes the reflection
	 * path below, and settings is not used there.
	 */
	public static void disableZoomControls(WebSettings settings, WebView webview){
		boolean flagVersion = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
			flagVersion = true;
		}
		if (!flagVersion) {
			// 旧版本通过反射替换WebView的缩放控制器并隐藏缩放按钮
			try {
				// getDeclaredField searches only fields declared directly in WebView. If the field
				// is missing or access is refused, the exception is printed and the WebView keeps
				// its own zoom controller.
				Field mZoomButtonsControllerField = WebView.class
						.getDeclaredField("mZoomButtonsController");
				mZoomButtonsControllerField.setAccessible(true);
				// The replacement controller has its zoom controls set to GONE before it is
				// written into the private field. Once the WebView uses this controller, the
				// buttons stay hidden.
				ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
						webview);
				mZoomButtonsController.getZoomControls().setVisibility(
						View.GONE);
				try {
					mZoomButtonsControllerField.set(webview,
							mZoomButtonsController);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes depth first, so each child directory is emptied before its own delete. A directory
	 * passed in at the top is emptied but kept; a plain file passed in is deleted.
	 */
	private static void deleteRecursively(File dir) {
		if (dir.isDirectory()) {
			File[] listFiles = dir.listFiles();
			for (File file : listFiles) {
				deleteRecursively(file);
				file.delete();
			}
		} else {
			dir.delete();
		}
	}
	
	
	/**
	 * Leaves exactly one empty file, named by mark, in basePath/<key>, the single-file layout
	 * checkSdcardMark expects. mkdir creates only the last path level, so the base folder has to
	 * be created first. Failures to create folders or the file are printed or ignored, not thrown.
	 */
	private static void writeMarkFile(String key, String mark) {
		final String basePath = GetUserInfo.getSDcardPath() + "/MOGO_AUDIANCE";
		File f = new File(basePath);
		if (!f.exists()) {
			f.mkdir();

		}
		String tempPath = basePath + "/" + key;
		File tempF = new File(tempPath);
		if (!tempF.exists()) {
			tempF.mkdir();
			File Markfile = new File(tempPath + "/" + mark);
			try {
				Markfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Any existing mark files are removed first, so an old stamp cannot remain next to the
			// new one and make the folder look like the more-than-one-file case.
			deleteRecursively(tempF);
			tempF.mkdir();
			File Markfile = new File(tempPath + "/" + mark);
			try {
				Markfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Returns silently when context is null. When url is empty, it shows a short toast naming the
	 * item and returns without starting anything. Otherwise it shows a start toast and hands the
	 * title and link to UpdateService.
	 */
	public static void startDownload(String url, String name,Context context,
			String packagename, String iurl, String rurl, String durl) {
		if (context == null) {
			return;
		}
		if (url == null || url.equals("")) {
			Toast.makeText(context, "\"" + name + "\"下载地址存在异常", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Toast.makeText(context, "\"" + name + "\"开始下载", Toast.LENGTH_SHORT)
				.show();
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("mogo_title", name);
		intent.putExtra("mogo_link", url);
		// The four extra values are added together as soon as any one of them is non-empty, so
		// some of them can still be null in the intent.
		if (!TextUtils.isEmpty(durl) || !TextUtils.isEmpty(iurl)
				|| !TextUtils.isEmpty(rurl) || !TextUtils.isEmpty(packagename)) {
			intent.putExtra("durl", durl);
			intent.putExtra("iurl", iurl);
			intent.putExtra("rurl", rurl);
			intent.putExtra("pkg", packagename);
		}
		context.startService(intent);
	}
	
	
	/**
	 * Returns null when the asset cannot be opened, after printing and logging the error. The
	 * caller must check for null and close the stream it gets.
	 */
	public static InputStream openAsset(Context context, String filename) {
		InputStream in = null;
		AssetManager assetMgr = context.getResources().getAssets();
		try {
			in = assetMgr.open(filename);
		} catch (IOException e1) {
			e1.printStackTrace();
			L.e("AdsMOGO SDK", "Read assets images error" + e1.getMessage());
		}
		return in;
	}
	
	/**
	 * Returns true only when data parses as a JSON object with a top-level "rts" key. Any
	 * exception while parsing, such as malformed text, is swallowed and gives false.
	 */
	public static boolean hasRtsKey(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("rts")) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * Null or empty input gives "". Otherwise the result is the MD5 of the input in lowercase hex.
	 * Unlike md5Hex, it hashes with the platform default charset, so the two differ only for
	 * non-ASCII input on devices whose default charset is not UTF-8.
	 */
	public static String convertToHex(String source) {
		if (TextUtils.isEmpty(source)) {
			return "";
		}
		// This exact input is not hashed; the method returns a 32-character string of zeros
		// instead, the same length as a real digest.
		if (source.equals("000000000000000")) {
			return source + source + "00";
		}
		byte bs[] = null;
		StringBuffer stringBuffer = new StringBuffer();
		try {
			bs = source.getBytes();
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			bs = messageDigest.digest(bs);
			for (int i = 0; i < bs.length; i++) {
				int tempInt = bs[i];
				// Adding 256 gives the same result as the 0xff mask in md5Hex. For example, byte
				// -16 becomes 240 and prints as "f0", and 5 is padded to "05".
				if (tempInt < 0) {
					tempInt += 256;
				}
				if (tempInt < 16) {
					stringBuffer.append("0");
				}
				stringBuffer.append(Integer.toHexString(tempInt));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}
	/**
	 * type and pkg are not used. Only the link, name and context are passed to startDownload, so
	 * the intent never carries the extra durl, iurl, rurl or pkg values.
	 */
	public static void downloadAPK(int type, String pkg, String drl,
			String adName, Context context) {
		startDownload(drl, adName, context, null, null, null, null);
	}
	
	/**
	 * 获取apk文件的包名
	 */
	public static String getApkPackageName(Context context, String apkPath) {
		// Reads the package name from the apk file at apkPath without installing it. Returns null
		// when the archive cannot be parsed.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			return packageInfo.applicationInfo.packageName;
		}
		return null;
	}
		
	
	/**
	 * Produces a 32-character MD5 digest of the default-charset bytes of info, but each 4-bit half
	 * of a byte is written as the character at that index in code1, not as a standard hex digit.
	 * Returns null if MD5 is unavailable.
	 */
	public static  String  encrypt(String info){
		String md5=null;
		byte[] bytes=info.getBytes();
		char[] code1={'9','0','6','e','d','c','1','b','3','8','7','2','a','5','f','4'};
		try {
			MessageDigest md=MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] temp=md.digest();
			char b[]=new char[32];
			int j=0;
			for (int i = 0; i <16; i++) {
				byte byte0=temp[i];
				// A byte is sign-extended when it is promoted to int, so the mask after the shift
				// is needed to keep the index in 0..15. For example, byte -1 gives index 15 for
				// both its high and low halves.
				b[j++]=code1[byte0>>>4 & 0xf];
				b[j++]=code1[byte0 & 0xf];
			}
			md5=new String(b);
		} catch (NoSuchAlgorithmException e) {
		}
		return md5;
	}

}
