/*
 * Reports ad events to a statistics server with one HTTP GET per event. The count's url type picks
 * the path: /ins/req for types 1 and 2, /ins/chnc for 3, /ins/imp for 4, and /ins/clk for 5.
 * reportCount builds that path with buildRequestUrl, adds signature headers hashed over the path,
 * chooses the host domain and sends the request through FriendlayNetWorkHelper, logging only the
 * status code. For types 1 and 2, joinNidAndTypes flattens the per-network map into one segment.
 */
package renn.miniram.friendlay.itl;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.L;

public class FriendlayInterstitialCountService {

	/**
	 * Returns only the path and query, with no host. It returns null for a null count, an unknown
	 * url type, a formatting exception or an empty result.
	 */
	private String buildRequestUrl(FriendlayInterstitialCount friendlayInterstitialCount){
		String url = null;
		if (friendlayInterstitialCount == null) {
			return null;
		} 
		try {
			switch(friendlayInterstitialCount.getUrlType()){
			case 1:
				// Types 1 and 2 differ only in the sixth path segment, 0 or 1. The last %s is
				// always filled with an empty string, so the query ends at androidid.
				url = String.format("/ins/req/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s",
						"322", 
						friendlayInterstitialCount.getAid(), 
						friendlayInterstitialCount.getCn(), 
						friendlayInterstitialCount.getAdtype() + "", 
						joinNidAndTypes(friendlayInterstitialCount), 
						"0", 
						friendlayInterstitialCount.getMac(),
						friendlayInterstitialCount.getImei(),
						friendlayInterstitialCount.getAndroidId(),
						"");
				break;
			case 2:
				url = String.format("/ins/req/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s", 
						"322", 
						friendlayInterstitialCount.getAid(), 
						friendlayInterstitialCount.getCn(), 
						friendlayInterstitialCount.getAdtype() + "", 
						joinNidAndTypes(friendlayInterstitialCount), 
						"1", 
						friendlayInterstitialCount.getMac(),
						friendlayInterstitialCount.getImei(),
						friendlayInterstitialCount.getAndroidId(),
						"");
				break;
			case 3:
				// With no show ration, a fixed placeholder nid and type 0 are sent. Unlike the
				// request paths, these paths put nid and type before adtype.
				String nid = "00000000000000000000000000000000", type = "0";
				if (friendlayInterstitialCount.getShowRation() != null) {
					type = friendlayInterstitialCount.getShowRation().type + "";
					nid = friendlayInterstitialCount.getShowRation().nid;
				}
				url = String.format("/ins/chnc/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s", 
						"322", 
						friendlayInterstitialCount.getAid(), 
						friendlayInterstitialCount.getCn(), 
						nid,
						type,
						friendlayInterstitialCount.getAdtype() + "", 
						friendlayInterstitialCount.getMac(),
						friendlayInterstitialCount.getImei(),
						friendlayInterstitialCount.getAndroidId(),
						"");
				break;
			case 4:
				nid = "00000000000000000000000000000000"; type = "0";
				String videot = "";
				if (friendlayInterstitialCount.getShowRation() != null) {
					type = friendlayInterstitialCount.getShowRation().type + "";
					nid = friendlayInterstitialCount.getShowRation().nid;
					// The play time is added only when videoend is 1; for example, videoplaytime
					// 15 makes the query end in &vt=15.
					if (friendlayInterstitialCount.getShowRation().videoend == 1) {
						videot = "&vt=" + friendlayInterstitialCount.getShowRation().videoplaytime;
					}
				}
				url = String.format("/ins/imp/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s", 
						"322", 
						friendlayInterstitialCount.getAid(), 
						friendlayInterstitialCount.getCn(),
						nid,
						type,
						friendlayInterstitialCount.getAdtype() + "", 
						friendlayInterstitialCount.getMac(),
						friendlayInterstitialCount.getImei(),
						friendlayInterstitialCount.getAndroidId(),
						videot);
				break;
			case 5:
				nid = "00000000000000000000000000000000"; type = "0";
				if (friendlayInterstitialCount.getShowRation() != null) {
					type = friendlayInterstitialCount.getShowRation().type + "";
					nid = friendlayInterstitialCount.getShowRation().nid;
				}
				url = String.format("/ins/clk/%s/%s/%s/%s/%s/%s?mac=%s&imei=%s&androidid=%s%s", 
						"322", 
						friendlayInterstitialCount.getAid(), 
						friendlayInterstitialCount.getCn(),
						nid,
						type,
						friendlayInterstitialCount.getAdtype() + "", 
						friendlayInterstitialCount.getMac(),
						friendlayInterstitialCount.getImei(),
						friendlayInterstitialCount.getAndroidId(),
						"");
				break;
			default:
				return null;
			}
		} catch(Exception e) {
			url = null;
			L.e("AdsMOGO SDK", "reurl format err:" + e);
		}
		// The catch already leaves url null. This line also turns an empty formatted string into
		// null, so callers need only one check.
		if (TextUtils.isEmpty(url)) url = null;
		return url;
	}

	/**
	 * Joins the non-empty values of the count's nid map with commas, in the map's iteration order;
	 * the keys are not used. For values "a", "" and "b" the result is "a,b". A null map would
	 * throw at keySet, and buildRequestUrl's catch turns that into a null url.
	 */
	private static String joinNidAndTypes(FriendlayInterstitialCount friendlayInterstitialCount) {
		if (friendlayInterstitialCount == null) {
			return null;
		}
		StringBuffer nidType = new StringBuffer();
		HashMap nidAndMap = friendlayInterstitialCount.getNidAndType(); 
		Set ketSet = nidAndMap.keySet();
		int i = 0;
		for (Object nid : ketSet) {
			String typeAndCount = (String) nidAndMap.get(nid);
			if (TextUtils.isEmpty(typeAndCount)) {
				continue;
			}
			// i counts only the values actually added, so a skipped first value does not leave a
			// leading comma.
			if (i == 0) {
				nidType.append(typeAndCount);
			} else {
				nidType.append("," +typeAndCount);
			}
			i ++;
		}

		return nidType.toString();
	}

	/**
	 * Does nothing when either argument is null or no path can be built. It waits for
	 * getStatusCodeByGetType to return, which is why FriendlayInterstitialCountTask wraps it as a
	 * Runnable.
	 */
	public final void reportCount(FriendlayInterstitialCount friendlayInterstitialCount, Context context ){
		if (friendlayInterstitialCount==null||context == null) {
			return;
		}
		String url = buildRequestUrl(friendlayInterstitialCount);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Each case may replace this default with a non-empty domain carried on the count or on
		// its show ration.
		String domain  = FriendlayRequestDomain.getThirdDomain();//default top domain
		String key = "";
		String countTag = "";
		HashMap header = new HashMap();
		switch(friendlayInterstitialCount.getUrlType()){
		case 1:
			// Types 1 and 2 sign under the header mogostat, and types 3 and 4 under val. All of
			// them hash the path plus the same fixed suffix with MD5, so changing any query value
			// changes the signature.
			header.put("mogostat", FriendlayUtilTool.md5Hex(url + "YOUR_STAT_SIGN_KEY"));
			countTag = " Req ";
			if(!TextUtils.isEmpty(friendlayInterstitialCount.getThirdDomain())){
				domain = friendlayInterstitialCount.getThirdDomain();
				countTag = " Req ";
			} 
			break;
		case 2:
			header.put("mogostat", FriendlayUtilTool.md5Hex(url + "YOUR_STAT_SIGN_KEY"));
			countTag = " Bla ";
			if(!TextUtils.isEmpty(friendlayInterstitialCount.getThirdDomain())){
				domain = friendlayInterstitialCount.getThirdDomain();
				countTag = " Bla ";
			} 
			break;
		case 3:
			key = "val";
			header.put(key, FriendlayUtilTool.md5Hex(url + "YOUR_STAT_SIGN_KEY"));
			countTag = " Chnc ";
			if (friendlayInterstitialCount.getShowRation() != null) {
				if(friendlayInterstitialCount.getShowRation().thirdDomain!=null  && !friendlayInterstitialCount.getShowRation().thirdDomain.equals("")){
					domain = friendlayInterstitialCount.getShowRation().thirdDomain;
					countTag = " Chnc ";
				} 
			}
			break;
		case 4:
			key = "val";
			header.put(key, FriendlayUtilTool.md5Hex(url + "YOUR_STAT_SIGN_KEY"));
			countTag = " Imp ";
			if (friendlayInterstitialCount.getShowRation()!= null) {
				if(friendlayInterstitialCount.getShowRation().thirdDomain!=null  && !friendlayInterstitialCount.getShowRation().thirdDomain.equals("")){
					domain = friendlayInterstitialCount.getShowRation().thirdDomain;
					countTag = " Imp ";
				} 
			}
			break;
		case 5:
			// Uses the same fallback nid and type as the click path. The c header is built with
			// convertToHex from the lower-cased join of cn, aid, nid, type, adtype and uuid plus
			// the suffix. The val header is the same path signature as types 3 and 4.
			String clkNid = "00000000000000000000000000000000", clkType = "0";
			if (friendlayInterstitialCount.getShowRation() != null) {
				clkNid = friendlayInterstitialCount.getShowRation().nid;
				clkType = friendlayInterstitialCount.getShowRation().type + "";
				if(friendlayInterstitialCount.getShowRation().thirdDomain!=null  && !friendlayInterstitialCount.getShowRation().thirdDomain.equals("")){
					domain = friendlayInterstitialCount.getShowRation().thirdDomain;
				} 
			}
			countTag = " Clk ";
			String clickKeyString = (friendlayInterstitialCount.getCn() + friendlayInterstitialCount.getAid() + clkNid +
					clkType + friendlayInterstitialCount.getAdtype() + friendlayInterstitialCount.getUuid()).toLowerCase();
			header.put("c", FriendlayUtilTool.convertToHex(clickKeyString + "YOUR_STAT_SIGN_KEY"));
			header.put("val", FriendlayUtilTool.md5Hex(url + "YOUR_STAT_SIGN_KEY"));
			break;
		// An unknown type cannot reach here, because buildRequestUrl already returned null for it.
		default:
			break;
		}
		// The host parts are joined with no separator, so any dot between the second domain and
		// the chosen domain must come from the values themselves. The path already begins with a
		// slash.
		String fullUrl = "http://ins." + FriendlayRequestDomain.getSecondDomain() + domain + url;
		FriendlayNetWorkHelper friendlayNetWorkHelper = new FriendlayNetWorkHelper();	
		// The status code is only logged; a failure is neither retried nor passed back to the
		// caller.
		int response = friendlayNetWorkHelper.getStatusCodeByGetType(fullUrl, header);
		L.i("AdsMOGO SDK", "Full" + countTag + "url:" + url);
		L.i("AdsMOGO SDK", "Full" + countTag + "StatusCode:" + response);
	}

}
