/*
 * Holds constants for information-flow impression reports, namely the app version, the ad-type
 * number and the impression URL templates, plus convertToHex, which turns a string into a
 * lowercase MD5 hex digest.
 */
package renn.miniram.friendlay.informationflow.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * information flow 流程中的工具方法
 * 
 * 包涵版本号和广告格式类型的类型 
 * 
 */
public class FriendlayInformationFlowUtil {
	
	/**
	 * 版本号
	 */
	public static final  String VER = "1.4.1";
	
	/**
	 * 信息流广告形式
	 */
	public static final int MOGO_INFORMATIONFLOW_IMAGE = 1;
	public static final int MOGO_INFORMATIONFLOW_IMAGE_TEXT = 2;
	public static final int MOGO_INFORMATIONFLOW_HTML = 6;
	public static final int MOGO_INFORMATIONFLOW_GIF = 7;
	public static final int MOGO_INFORMATIONFLOW_CUSTOM = 9;
	
	/**
	 * Sent as the appver parameter of the impression URL.
	 */
	public static final int VERSION = 315;
	
	/**
	 * Both templates take nine values in the order appid, nid, appver, country, type, adtype,
	 * download, favorite, uuid; ImpressionReporter fills them with String.format.
	 */
	public static final String urlexmet_adsmogo = "http://imp.adserver.example/exmet.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s&uuid=%s";
	public static final String urlexmet_himogo = "http://imp.adtest.example/exmet.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s&uuid=%s";
	
	public static final String ADMOGO = "AdNetwork SDK";
	
	public static final int InformationFlow_AD = 13;
	
	
	/**
	 * Returns "" for null or empty input and 32 hex characters otherwise; the fifteen-zero id
	 * becomes 32 zeros without hashing.
	 */
	public static String convertToHex(String msg){
		try {
			if(!TextUtils.isEmpty(msg)){
				if(msg.equals("000000000000000")){
					return msg + msg + "00";
				}
				byte[] code = msg.getBytes();
				MessageDigest md5 = MessageDigest.getInstance("MD5");
		        byte[] digest = md5.digest(code);
		        StringBuffer sb = new StringBuffer();
		        for (int i = 0; i < digest.length; i++) {
		            // Java bytes are signed, so -1 becomes 255 and prints "ff"; a byte of 10 gets
		            // a leading 0 and prints "0a", which keeps two digits per byte.
		            int hi = digest[i];
		            if (hi < 0) {
		            	hi += 256;
		            }	
			        if (hi < 16) {
			        	sb.append("0");
			        }
		            sb.append(Integer.toHexString(hi));
		        }
		        return sb.toString();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	
	}


}
