/*
 * Keeps one ad's MRAID state (placement type, ad state, device features) on the native side and
 * pushes each change to the page by building a JavaScript call on the `mraid` object and passing
 * it to `AdWebView.injectJavaScript`. The static helpers turn enum constants into the names the
 * script side expects, and map names back to constants with a default when nothing matches. Sizes
 * and positions in device pixels are converted with `Utils.devicePixelToMraidPoint` and the web
 * view's current scale before they are sent. Stored fields are read and written under the instance
 * lock. A new instance starts as loading and inline until `setState` or `setPlacementType` is
 * called.
 */
package renn.miniram.friendlay.ycm.android.ads.listener;

import android.content.Context;

import java.util.Locale;

import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;
import renn.miniram.friendlay.ycm.android.ads.views.AdWebView;
import renn.miniram.friendlay.ycm.android.ads.views.DeviceFeatures;

/**
 MRAID 구현
 */
public final class MraidInterface {
	public static final String MRAID_ERROR_ACTION_CLOSE = "close";
	public static final String MRAID_ERROR_ACTION_CREATE_EVENT = "createCalendarEvent";
	public static final String MRAID_ERROR_ACTION_EXPAND = "expand";
	public static final String MRAID_ERROR_ACTION_HIDE = "hide";
	public static final String MRAID_ERROR_ACTION_OPEN = "open";
	public static final String MRAID_ERROR_ACTION_PLAYVIDEO = "playVideo";
	public static final String MRAID_ERROR_ACTION_RESIZE = "resize";
	public static final String MRAID_ERROR_ACTION_SET_ORIENTATION_PROPERTIES = "setOrientationProperties";

	private final Context context;
	private DeviceFeatures deviceFeatures;
	private EnumUtil.PLACEMENT_TYPES adPlacementType;
	private EnumUtil.STATES adState;
	private final AdWebView webView;

	/**
	 * Scans every constant and compares its hyphenated name exactly, so matching is
	 * case-sensitive. A null or unknown name returns top_right: "top-right" matches that constant,
	 * while "top_right" or "Top-Right" do not match and still get top_right as the default.
	 */
	public static EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION get_RESIZE_CUSTOM_CLOSE_POSITION_by_name(
			String name) {
		String positionName;

		if (name != null) {
			EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION[] aFORCE_ORIENTATION_PROPERTIES = EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION
					.values();

			for (EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION aEnum : aFORCE_ORIENTATION_PROPERTIES) {
				positionName = get_resize_custom_close_position_name(aEnum);
				if (positionName.equals(name)) {
					return aEnum;
				}
			}
		}
		return EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION.top_right;
	}

	public static String get_calendar_event_parameters_name(
			EnumUtil.CALENDAR_EVENT_PARAMETERS forceOrientationProperties) {
		return forceOrientationProperties.toString();
	}

	public static String get_events_name(
			EnumUtil.EVENTS forceOrientationProperties) {
		return forceOrientationProperties.toString();
	}

	public static String get_expandProperties_name(
			EnumUtil.EXPAND_PROPERTIES forceOrientationProperties) {
		return forceOrientationProperties.toString();
	}

	public static String get_features_name(
			EnumUtil.FEATURES forceOrientationProperties) {
		return forceOrientationProperties.toString();
	}

	/**
	 * Unlike the close-position lookup, this comparison ignores case, so "NONE" or "None" finds
	 * the constant named none. A null or unknown name returns none.
	 */
	public static EnumUtil.FORCE_ORIENTATION_PROPERTIES get_force_orientation_properties__by_name(
			String name) {
		String propertiesName;

		if (name != null) {
			EnumUtil.FORCE_ORIENTATION_PROPERTIES[] aFORCE_ORIENTATION_PROPERTIES = EnumUtil.FORCE_ORIENTATION_PROPERTIES
					.values();

			for (EnumUtil.FORCE_ORIENTATION_PROPERTIES aEnum : aFORCE_ORIENTATION_PROPERTIES) {
				propertiesName = get_force_orientation_properties_name(aEnum);
				if (propertiesName.equalsIgnoreCase(name)) {
					return aEnum;
				}
			}
		}
		return EnumUtil.FORCE_ORIENTATION_PROPERTIES.none;
	}

	public static String get_force_orientation_properties_name(
			EnumUtil.FORCE_ORIENTATION_PROPERTIES forceOrientationProperties) {
		return forceOrientationProperties.toString();
	}

	public static String get_orientation_properties_name(
			EnumUtil.ORIENTATION_PROPERTIES forceOrientationProperties) {
		return forceOrientationProperties.toString();
	}

	public static String get_placement_types_name(
			EnumUtil.PLACEMENT_TYPES forceOrientationProperties) {
		return forceOrientationProperties.toString();
	}

		
	/**
	 * Java constant names cannot contain '-', so underscores stand in for the hyphens of the
	 * script-side names. For example, top_right becomes "top-right".
	 */
	public static String get_resize_custom_close_position_name(
			EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION forceOrientationProperties) {
		return forceOrientationProperties.toString().replace("_", "-");
	}

	public static String get_resize_properties_name(
			EnumUtil.RESIZE_PROPERTIES forceOrientationProperties) {
		return forceOrientationProperties.toString();
	}

	/**
	 * The name is lowercased with the default locale, so the script always receives the lowercase
	 * form whatever the constant's case.
	 */
	public static String get_states_name(EnumUtil.STATES forceOrientationProperties) {
		return forceOrientationProperties.toString().toLowerCase(
				Locale.getDefault());
	}

	/**
	 * The ad starts in the loading state with an inline placement. These values are only stored
	 * here; nothing is injected until the matching setter runs.
	 */
	public MraidInterface(Context ada, AdWebView webV) {
		webView = webV;
		context = ada;
		adState = EnumUtil.STATES.loading;
		adPlacementType = EnumUtil.PLACEMENT_TYPES.inline;
	}

	public final void close() {
		final String js = "mraid.close();";
		webView.injectJavaScript(js);
	}

	/**
	 * The flag is sent as the quoted string "true" or "false". A null argument throws
	 * NullPointerException when toString is called.
	 */
	public final void fireCalendarAddedEvent(Boolean eventDone) {
		String action = MraidInterface.get_events_name(EnumUtil.EVENTS.calendarAddedEvent);
		final String js = "mraid.fireCalendarAddedEvent(\"" + eventDone.toString() + "\");";
		webView.injectJavaScript(js);
	}

	/**
	 * Both values are escaped, so a quote, backslash or line break in the text cannot end the
	 * string literal early and break the injected call.
	 */
	public final void fireErrorEvent(String message, String action) {
		final String js = "mraid.fireErrorEvent(\"" + escapeJsString(message) + "\",\"" + escapeJsString(action) + "\");";
		webView.injectJavaScript(js);
	}

	// Escapes a value placed inside a double-quoted JavaScript string literal.
	private static String escapeJsString(String value) {
		// With a null value, string concatenation writes the bare text null between the quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first. If quotes were escaped first, the backslash added before
		// each quote would then be doubled too: a"b would become a\\"b, and the literal would
		// close at that quote.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	public final void firePictureAddedEvent(Boolean eventDone) {
		String action = MraidInterface.get_events_name(EnumUtil.EVENTS.pictureAdded);
		final String js = "mraid.firePictureAdded(\"" + eventDone.toString() + "\");";
		webView.injectJavaScript(js);
	}

	public final void fireReadyEvent(){
		final String js = "mraid.fireReadyEvent(\"\");";
		webView.injectJavaScript(js);
	}

	/**
	 * Both sides are converted with the scale the view reports at call time and sent as bare
	 * numbers. The position and size setters below send quoted strings instead.
	 */
	public final void fireSizeChangeEvent(int width, int height) {
		int mraidPointWidth = Utils.devicePixelToMraidPoint(width, webView.getScale());
		int mraidPointHeight = Utils.devicePixelToMraidPoint(height, webView.getScale());
		
		final String js = "mraid.fireSizeChangeEvent(" + mraidPointWidth + ", " + mraidPointHeight + ");";
		webView.injectJavaScript(js);
	}

	public final void fireStateChangeEvent(EnumUtil.STATES eStates) {
		String states = get_states_name(eStates);		
		final String js = "mraid.fireStateChangeEvent(\"" + states + "\");";
		webView.injectJavaScript(js);
	}

	/**
	 * The flag is written unquoted as a JavaScript boolean. setViewable sends the same kind of
	 * value as a quoted string.
	 */
	public final void fireViewableChangeEvent(boolean viewable) {
		final String js = "mraid.fireViewableChangeEvent(" + viewable +");";
		webView.injectJavaScript(js);
	}

	/**
	 * The getters take the same lock as the setters, so a reader on another thread sees the latest
	 * stored value. This returns null until setDeviceFeatures has run.
	 */
	public final synchronized DeviceFeatures getDeviceFeatures() {
		return deviceFeatures;
	}

	public final EnumUtil.PLACEMENT_TYPES getPlacementType() {
		synchronized (this) {
			return adPlacementType;
		}
	}

	public final EnumUtil.STATES getState() {
		synchronized (this) {
			return adState;
		}
	}

	/**
	 * All four values are converted with the same scale and passed as single-quoted strings.
	 */
	public final synchronized void setCurrentPosition(int x, int y, int width, int height) {		
		int mraidPointX = Utils.devicePixelToMraidPoint(x, webView.getScale());
		int mraidPointY = Utils.devicePixelToMraidPoint(y, webView.getScale());
		int mraidPointWidth = Utils.devicePixelToMraidPoint(width, webView.getScale());
		int mraidPointHeight = Utils.devicePixelToMraidPoint(height, webView.getScale());
		
		final String js = "mraid.setCurrentPosition('" + mraidPointX + "','" + mraidPointY + "','" + mraidPointWidth + "','" + mraidPointHeight + "');";
		webView.injectJavaScript(js);
	}	

	/**
	 * useCustomClose is placed between single quotes exactly as given.
	 */
	public final synchronized void setDefaultExpandProperties(int width, int height, String useCustomClose) {
		int mraidPointWidth = Utils.devicePixelToMraidPoint(width, webView.getScale());
		int mraidPointHeight = Utils.devicePixelToMraidPoint(height, webView.getScale());
		
		final String js = "mraid.setDefaultExpandProperties('" + mraidPointWidth + "','" + mraidPointHeight + "','" + useCustomClose + "');";
		webView.injectJavaScript(js);
	}

	public final synchronized void setDefaultPosition(int x, int y, int width, int height) {
		int mraidPointX = Utils.devicePixelToMraidPoint(x, webView.getScale());
		int mraidPointY = Utils.devicePixelToMraidPoint(y, webView.getScale());
		int mraidPointWidth = Utils.devicePixelToMraidPoint(width, webView.getScale());
		int mraidPointHeight = Utils.devicePixelToMraidPoint(height, webView.getScale());
		
		final 	String js ="mraid.setDefaultPosition('" + mraidPointX + "','" + mraidPointY + "','" + mraidPointWidth + "','" + mraidPointHeight + "');";
		webView.injectJavaScript(js);
	}
	
	public final synchronized void setDefaultVP() {
		final String js = "mraid.setDefaultVP();";
		webView.injectJavaScript(js);
	}

	/**
	 * Each call builds a new DeviceFeatures from the context, then injects one setSupports call
	 * per FEATURES constant, in declaration order, with that feature's support flag.
	 */
	public final synchronized void setDeviceFeatures() {	
		deviceFeatures = new DeviceFeatures(context);
		for (EnumUtil.FEATURES aENUM : EnumUtil.FEATURES.values()) {
			final String js = "mraid.setSupports(\"" + get_features_name(aENUM)	+ "\", " + deviceFeatures.isSupported(aENUM) + ");";
			webView.injectJavaScript(js);
		}
	}

	public final synchronized void setMaxSize(int width, int height) {
		int mraidPointWidth = Utils.devicePixelToMraidPoint(width, webView.getScale());
		int mraidPointHeight = Utils.devicePixelToMraidPoint(height, webView.getScale());

		final String js = "mraid.setMaxSize('" + mraidPointWidth + "','" + mraidPointHeight + "');";
		webView.injectJavaScript(js);
	}
	
	/**
	 * The field update and the injection run under one lock, so concurrent callers inject in the
	 * same order in which they store the value.
	 */
	public final void setPlacementType( EnumUtil.PLACEMENT_TYPES placementType) {
		synchronized (this) {
			adPlacementType = placementType;
			String placementTypeName = MraidInterface.get_placement_types_name(placementType);
			final  String js = "mraid.setPlacementType(\"" + placementTypeName + "\");";
			webView.injectJavaScript(js);
		}
	}		
	
	public final synchronized void setScreenSize(int width, int height) {
		int mraidPointWidth = Utils.devicePixelToMraidPoint(width, webView.getScale());
		int mraidPointHeight = Utils.devicePixelToMraidPoint(height, webView.getScale());

		final String js = "mraid.setScreenSize('" + mraidPointWidth + "','" + mraidPointHeight + "');";
		webView.injectJavaScript(js);
	}	

	/**
	 * The script is injected before the lock is taken to store the state. For a moment, getState
	 * can still return the previous state after the page has been told the new one.
	 */
	public final void setState(EnumUtil.STATES state) {
		String states = get_states_name(state);			
		final String js = "mraid.setState(\"" + states + "\");";
		webView.injectJavaScript(js);
		setStateInternal(state);
	}
	
	private void setStateInternal(EnumUtil.STATES state) {
		synchronized (this) {
			adState = state;
		}
	}

	/**
	 * The value is sent as a quoted string. A null Boolean throws NullPointerException.
	 */
	public final void setViewable(Boolean visible) {
		final String js = "mraid.setViewable(\"" + visible.toString() + "\");";
		webView.injectJavaScript(js);
	}
}
