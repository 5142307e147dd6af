package renn.miniram.friendlay.ycm.android.ads.util;

/**
 * The MRAID names the ad page and the SDK exchange; each constant's name is the string sent.
 */
public class EnumUtil {
	public enum CALENDAR_EVENT_PARAMETERS { description, summary, location, start, end }

	public enum EXPAND_PROPERTIES { width, height, useCustomClose, isModal }

	public enum ORIENTATION_PROPERTIES { allowOrientationChange, forceOrientation }

	public enum RESIZE_PROPERTIES { width, height, offsetX, offsetY, customClosePosition, allowOffscreen }

	public enum RESIZE_CUSTOM_CLOSE_POSITION { top_left, top_right, top_center, center, bottom_left, bottom_right, bottom_center }

	public enum FORCE_ORIENTATION_PROPERTIES { portrait, landscape, none }

	public enum PLACEMENT_TYPES { inline, interstitial }

	public enum STATES { loading, DEFAULT, expanded, resized, hidden }

	public enum EVENTS { calendarAddedEvent, pictureAdded }

	public enum FEATURES { sms, tel, calendar, storePicture, inlineVideo }
}
