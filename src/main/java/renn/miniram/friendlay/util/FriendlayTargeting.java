/*
 * Process-wide static store of user and ad-targeting data: age or birth date, gender, postal code,
 * keywords, app and company names and phone number, plus ad-type codes. Every field is static, so
 * values set by one caller are seen by all until resetData clears them. The static initializer
 * runs resetData once, leaving gender UNKNOWN and the rest null.
 */
package renn.miniram.friendlay.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Class containing constants and settings which affect ad targeting.
 */
public class FriendlayTargeting {
	// 广告类型
	/** 手机横幅条广告*/
	public static final int PHONE_BANNER_AD = 1;
	/** 大横幅广告*/
	public static final int APad_BIG_BANNER_AD = 2;
	/** 小横幅广告*/
	public static final int APad_SMALL_BANNER_AD = 3;
	/** 推荐窗口广告*/
	public static final int APad_RECTANGLE_AD = 4;
	/** 高大窗口广告*/
	public static final int APad_SKYSCRAPER_AD = 5;
	/** 全屏广告*/
	public static final int FULLSCREEN_AD = 6;
	/** 视频广告*/
	public static final int VIDEO_AD = 11;
	/** 闪屏*/
	public static final int SPLASH_AD = 12;
	/** 自定义构建广告*/
	public static final int DEFIND_AD = 10;

	/**
	 * The GETINFO_ codes are distinct powers of two (2, 8, 16, 32, 128), so they can be
	 * OR-combined without overlap, unlike the ad-type codes above.
	 */
	public static final int GETINFO_PHONE_BANNER_AD = 2;
	/**	自定义广告获得广告*/
	public static final int GETINFO_DEFINED_AD = 16;
	/**	视频广告获得广告*/
	public static final int GETINFO_VIDEO_AD = 8;
	/**	闪屏广告获得广告*/
	public static final int GETINFO_SPLASH_AD = 32;
	
	public static final int GETINFO_FULLSCREEN_AD = 128;

	/**
	 * Not touched by resetData, so it keeps its value across resets, as does ixrilixDefaultImage.
	 */
	public static String countryCode = "";
	private static String postalCode;
	private static GregorianCalendar birthDate;
	private static int ixrilixDefaultImage;
	private static String appName;
	private static String telephoneNumber;
	private static Gender gender;
	private static String keywords;
	private static String birthday;
	/**
	 * Raw Set kept apart from the keywords string; neither is derived from the other.
	 */
	private static Set keywordSet;
	
	private static String companyName;
	
	static {
		resetData();
	}

	public static void addKeyword(String keyword) {
		// Created lazily, so after resetData the first addKeyword builds a new HashSet; a
		// duplicate keyword leaves the set unchanged.
		if (keywordSet == null) {
			keywordSet = new HashSet();
		}
		keywordSet.add(keyword);
	}

	public static int getIxrilixDefaultImage() {
		return ixrilixDefaultImage;
	}

	/**
	 * Get the user's age, if available.
	 * 
	 * @return user's age, or -1 if unknown
	 */
	public static int getAge() {
		// Counts calendar years only: someone born late in a year already gains the full year from
		// January 1 onward.
		if (birthDate != null) {
			return Calendar.getInstance().get(Calendar.YEAR)
					- birthDate.get(Calendar.YEAR);
		}
		return -1;
	}

	public static String getAppName() {
		return appName;
	}

	/**
	 * Get the user's birth date, if available.
	 * 
	 * @return user's birth date, or null if unknown
	 */
	public static GregorianCalendar getBirthDate() {
		return birthDate;
	}

	public static String getBirthday() {
		return birthday;
	}

	public static String getCompanyName() {
		return companyName;
	}

	/**
	 * Get the user's gender, if known.
	 * 
	 * @return user's gender (MALE, FEMALE) or UNKNOWN
	 */
	public static Gender getGender() {
		return gender;
	}

	public static Set getKeywordSet() {
		// Returns the stored set itself, so changes made by the caller alter the stored keywords.
		return keywordSet;
	}

	/**
	 * Get the user's keywords.
	 * 
	 * @return user's keywords
	 */
	public static String getKeywords() {
		return keywords;
	}

	/**
	 * Get the user's postal code, if available.
	 * 
	 * @return user's postal code, or null if unknown
	 */
	public static String getPostalCode() {
		return postalCode;
	}

	public static String getTelephoneNumber() {
		return telephoneNumber;
	}

	public static void resetData() {
		appName = null;
		companyName = null;
		gender = Gender.UNKNOWN;
		birthDate = null;
		birthday = null;
		postalCode = null;
		keywords = null;
		keywordSet = null;
		telephoneNumber = null;
	}

	/**
	 * Set the default image resource id used for Ixrilix ads.
	 * 
	 * @param ixrilixDefaultImage
	 *            the resource id to be used
	 */
	public static void setIxrilixDefaultImage(int ixrilixDefaultImage) {
		FriendlayTargeting.ixrilixDefaultImage = ixrilixDefaultImage;
	}

	public static void setAge(int age) {
		// Stores January 1 of the current year minus age, so getAge returns the same age for the
		// rest of this year.
		birthDate = new GregorianCalendar(Calendar.getInstance().get(
				Calendar.YEAR)
				- age, 0, 1);
	}

	public static void setAppName(String newAppName) {
		appName = newAppName;
	}

	/**
	 * Set the user's birth date.
	 * 
	 * @param newBirthDate
	 *            The user's birth date
	 */
	public static void setBirthDate(GregorianCalendar newBirthDate) {
		birthDate = newBirthDate;
	}

	public static void setBirthday(String brithday) {
		// Expects at least eight digits in yyyyMMdd form. The raw string is stored before parsing,
		// so a too-short or non-numeric value throws yet leaves birthday set and birthDate
		// unchanged. Month digits 02 become Calendar.MONTH 1 because Calendar months start at 0,
		// and the time of day stays that of the call.
		birthday = brithday;
		int y = Integer.parseInt(brithday.substring(0, 4));
		int m = Integer.parseInt(brithday.substring(4, 6));
		int d = Integer.parseInt(brithday.substring(6, 8));
		GregorianCalendar birthday = new GregorianCalendar();
		birthday.set(Calendar.YEAR, y);
		birthday.set(Calendar.MONTH, m - 1);
		birthday.set(Calendar.DAY_OF_MONTH, d);
		setBirthDate(birthday);
	}

	public static void setCompanyName(String newCompanyName) {
		companyName = newCompanyName;
	}

	/**
	 * Set the user's gender.
	 * 
	 * @param newGender
	 *            The user's gender
	 */
	public static void setGender(Gender newGender) {
		// null is mapped to UNKNOWN, so getGender never returns null.
		gender = (newGender == null) ? Gender.UNKNOWN : newGender;
	}

	public static void setKeywordSet(Set keywordSet) {
		// Stores the caller's set itself, so later changes by the caller show up here.
		FriendlayTargeting.keywordSet = keywordSet;
	}

	/**
	 * Set the user's keywords.
	 * 
	 * @param newKeywords
	 *            The user's keywords
	 */
	public static void setKeywords(String newKeywords) {
		keywords = newKeywords;
	}

	/**
	 * Set the user's postal code.
	 * 
	 * @param newPostalCode
	 *            The user's postal code
	 */
	public static void setPostalCode(String newPostalCode) {
		postalCode = newPostalCode;
	}

	public static void setTelephoneNumber(String newTelephoneNumber) {
		telephoneNumber = newTelephoneNumber;
	}

	/**
	 * Test mode is set on the website; this method only logs a warning.
	 * 
	 * @param testMode
	 */
	@Deprecated
	public static void setTestMode(boolean testMode) {
		L.w("AdsMOGO SDK","Please set testMode in Website");
	}

}
