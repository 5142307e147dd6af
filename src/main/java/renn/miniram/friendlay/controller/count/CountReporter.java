/*
 * Sends ad click and impression counts to the stat server by HTTP GET and stores failed reports in
 * a local HitRecordStore. countClick (static) builds a click URL from the config center and a
 * Ration, signs it, and saves one backup row on a non-200 response. countRib (an instance method)
 * joins the nid|type pairs of an AdsCount, builds and signs a stat URL, and on failure splits the
 * pairs back into backup rows through backupRecords. Both block on the network call, and every
 * backup write goes through the synchronized saveBackup.
 */
package renn.miniram.friendlay.controller.count;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigCenter;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.informationflow.util.HitRecordStore;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

public final class CountReporter {

	/**
	 * 广告点击计数上报
	 */
	public static void countClick(FriendlayConfigInterface configInterface, Ration ration) {
		L.i("AdsMOGO SDK", "countClick start");
		if (configInterface == null) {
			return;
		}
		// Each early return drops the click with no backup row when the interface, the Activity or
		// the config center is missing.
		WeakReference<Activity> weakReference = configInterface.getActivityReference();
		if (weakReference == null || weakReference.get() == null) {
			return;
		}
		FriendlayConfigCenter configCenter = configInterface.getFriendlayConfigCenter();
		if (configCenter == null) {
			return;
		}
		Context context = (Context) configInterface.getActivityReference().get();
		if (context == null) {
			L.e("AdsMOGO SDK", "countClick context is null,can not count click");
			return;
		}
		String secondDomain = FriendlayRequestDomain.getSecondDomain();
		// Picks one third-level domain at random; with three domains the index is the random value
		// modulo 3.
		String thirdDomain = (String) FriendlayRequestDomain.getThirdDomains().get(Math.abs(new Random().nextInt())
				% FriendlayRequestDomain.getThirdDomains().size());
		String customThirdDomain = "http://imp." + secondDomain;
		// A non-empty thirdDomain on the Ration overrides the random pick.
		if (ration.thirdDomain != null && !ration.thirdDomain.equals("")) {
			customThirdDomain += ration.thirdDomain;
		} else {
			customThirdDomain += thirdDomain;
		}
		String urlClick = customThirdDomain + FriendlayRequestDomain.urlClick;

		String appid = configCenter.getAppid();
		String nid = ration.nid;
		int type = ration.type;
		String uuid = GetUserInfo.getDeviceID(context);

		// Maps the config ad type to the code the click URL expects: 2 to 1, 128 to 6, 8 to 11 and
		// 16 to 10; any other type keeps 1.
		int adType = 1;
		switch (configCenter.getAdType()) {
		case 2:
			adType = 1;
			break;

		case 128:
			adType = 6;
			break;

		case 8:
			adType = 11;
			break;
			
		case 16:
			adType = 10;
			break;

		default:
			break;
		}

		String controlpara = "0";
		
		String tag = "";
		if (!TextUtils.isEmpty(ration.tag)) {
			tag = ration.tag;
		} else {
			tag = "0";
		}
		String label = "";
		label = configCenter.adsMogoConfigDataList.getCurConfigData()
				.getLabel();
		
		// cc stays "?" unless the Ration sets isCc and supplies a non-empty cc.
		String cc = "?";
		if (ration.isCc) {
			cc = ration.cc;
		}

		
		if(TextUtils.isEmpty(cc)){
			cc = "?";
		}
		
		// urlClick placeholders are filled in this order: appid, label, nid, type, adType,
		// controlpara, tag, cc, uuid.
		String clickUrl = String.format(urlClick, appid,label,nid, type,adType,controlpara,tag,cc,uuid);
		L.i("AdsMOGO SDK", "clickUrl:" + clickUrl);
		StringBuilder keyBuilder = new StringBuilder();
		// The signature input is label, appid, nid, type, adType and uuid joined, lowercased and
		// given a fixed suffix, then run through convertToHex and sent under key "c".
		keyBuilder.append(label).append(appid).append(nid).append(type).append(adType).append(uuid);
		String s = keyBuilder.toString().toLowerCase() + "SIGN_SECRET_PLACEHOLDER";
		s = FriendlayUtilTool.convertToHex(s);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("c", s);
		FriendlayNetWorkHelper helper = new FriendlayNetWorkHelper();
		int result = helper.getStatusCodeByGetType(clickUrl, map);
		L.i("AdsMOGO SDK", "countClick finish code-->" + result);

		// Any status other than 200 saves one backup row whose last four flag values are 0, 0, 1,
		// 0.
		if (result != 200) {
			Object[] objects = new Object[] { appid, nid, type, adType, label, 0, 0, 1, 0};
			if (context != null) {
				saveBackup(objects, context);
			}

		}

	}

	/**
	 * 广告展击计数上报
	 */
	public final void countRib(AdsCount adsCount, Context context) {

		L.i("AdsMOGO SDK", "countRIB start");
		StringBuffer buffer = null;

		if (adsCount != null) {
			buffer = new StringBuffer();
			// Only non-empty values are joined, comma-separated in map order; values "n1|1" and
			// "n2|3" give "n1|1,n2|3".
			HashMap nidHasmap = adsCount.getNidAndType();
			Set keySet = nidHasmap.keySet();
			Iterator iterator = keySet.iterator();
			int index = 0;
			while (iterator.hasNext()) {
				Object key = iterator.next();
				String nidType = (String) nidHasmap.get(key);
				if (!TextUtils.isEmpty(nidType)) {
					if (index == 0) {
						buffer.append(nidType);
					} else {
						buffer.append("," + nidType);
					}
					index++;
				}
			}
		}

		String nidTypes = null;
		if (buffer != null) {
			nidTypes = buffer.toString();
		}
		
		// Nothing is sent when adsCount is null or holds no non-empty values.
		if (TextUtils.isEmpty(nidTypes)) {
			L.w("AdsMOGO SDK", "countRIB nidAndTypes is null");
			return;
		}
		// 生成请求地址
		String secondDomain = FriendlayRequestDomain.getSecondDomain();
		String thirdDomain = (String) FriendlayRequestDomain.getThirdDomains().get(Math.abs(new Random().nextInt())
				% FriendlayRequestDomain.getThirdDomains().size());
		String ribURL = null;
		if (adsCount.getThirdDomain() != null) {
			ribURL = "http://imp." + secondDomain + adsCount.getThirdDomain()
					+ FriendlayRequestDomain.urlStat;
		} else {
			ribURL = "http://imp." + secondDomain + thirdDomain
					+ FriendlayRequestDomain.urlStat;
		}
		
		// Each '|' becomes '_' and the whole URL is lowercased, so "n1|1,n2|3" is sent as
		// "n1_1,n2_3".
		ribURL = String.format(ribURL, adsCount.getAid(),adsCount.getCn(), adsCount.getAdtype(),nidTypes.replace("|", "_"), adsCount.getBk(),adsCount.getUuid()).toLowerCase();

		L.i("AdsMOGO SDK", "RIBUrl" + ribURL);
		// sign
		StringBuilder keyBuilder = new StringBuilder();
		// The signature starts with the literal 322 and uses the same converted pair string and
		// fields as the URL; it is lowercased, suffixed and sent under key "mogostat".
		keyBuilder.append("322").append(adsCount.getAid()).append(
				adsCount.getCn()).append(adsCount.getAdtype()).append(nidTypes.replace("|", "_"))
				.append(adsCount.getUuid());
		
		
		String s = keyBuilder.toString().toLowerCase() + "SIGN_SECRET_PLACEHOLDER";
		String sign = FriendlayUtilTool.convertToHex(s);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mogostat", sign);
		FriendlayNetWorkHelper helper = new FriendlayNetWorkHelper();
		int result = helper.getStatusCodeByGetType(ribURL, map);
		L.i("AdsMOGO SDK", "countRIB finish code-->" + result);
		if (result != 200) {
			// A first send (bk 0) stores rows with isClick false; a resent count (any other bk)
			// uses isClick true.
			if (adsCount.getBk() == 0) {
				backupRecords(adsCount, context, nidTypes, false);
			} else {
				backupRecords(adsCount, context, nidTypes, true);
			}
		}
	}

	/**
	 * static synchronized serializes each open, insert and close sequence across both reporting
	 * paths.
	 */
	private static synchronized void saveBackup(Object[] objects, Context context) {
		Log.d("AdsMOGO SDK", "Data Backup");
		HitRecordStore backup = new HitRecordStore();

		backup.open(context);
		backup.insertHit(objects);
		backup.close();
	}

	// rib
	private static void backupRecords(AdsCount adsCount, Context context,
			String nidTypes, boolean isClick) {
		// Splits the joined string back into pairs and each pair on '|', skipping any pair that
		// lacks either nid or type.
		String[] nidTypesArr = nidTypes.toString().split(",");
		int arrLen = nidTypesArr.length;
		for (int i = 0; i < arrLen; i++) {
			String nidTypesTmp = nidTypesArr[i];
			String[] nt = nidTypesTmp.split("[|]");
			if (nt.length >= 2) {
				// 入库一条rib
				if (i == arrLen - 1) {
					Object[] objs;
					if (isClick) {
						objs = new Object[] { adsCount.getAid(), nt[0], nt[1],
								adsCount.getAdtype(), adsCount.getCn(),
								Integer.valueOf(1), Integer.valueOf(0),
								Integer.valueOf(0),
								Integer.valueOf(1) };
					} else {
						objs = new Object[] { adsCount.getAid(), nt[0], nt[1],
								adsCount.getAdtype(), adsCount.getCn(),
								Integer.valueOf(1), Integer.valueOf(1),
								Integer.valueOf(0),
								Integer.valueOf(0) };
					}
					if (context != null) {
						saveBackup(objs, context);
					}
				} else {
					Object[] objects = new Object[] { adsCount.getAid(),
							nt[0], nt[1], adsCount.getAdtype(),
							adsCount.getCn(), 1, 0, 0, 0 };
					if (context != null) {
						saveBackup(objects, context);
					}
				}
			}
		}
	}
}
