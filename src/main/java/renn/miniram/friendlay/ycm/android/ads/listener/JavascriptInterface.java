/*
 * Bridges calls from an ad page's JavaScript to native code; only the annotated public methods are
 * reachable from the page. The structured calls parse a JSON argument into a Bundle and post it to
 * mHandler as a Message, so the work runs on the handler's thread. The lowercase legacy calls are
 * instead handed straight to an AdWebOldSdkListener, when one is set. Expand, resize and
 * orientation properties are stored by setter calls and read back later, so the page must set them
 * before calling expand or resize. Almost every failure is posted as message 1010 carrying
 * "error.Message" and "error.Action" strings.
 */
package renn.miniram.friendlay.ycm.android.ads.listener;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil.CALENDAR_EVENT_PARAMETERS;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil.EXPAND_PROPERTIES;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil.ORIENTATION_PROPERTIES;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil.RESIZE_PROPERTIES;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

public final class JavascriptInterface {

	/**
	 * Receives every Message this bridge posts. It must be non-null before any JavaScript call,
	 * because no method checks it.
	 */
	Handler mHandler;
	/**
	 * Used only by startblow to check the audio recording permission.
	 */
	Context context;
	/**
	 * Stays null until setAdWebOldSdkListener is called, and until then every legacy forwarding
	 * method only logs.
	 */
	private AdWebOldSdkListener oldSdkListener;

	/**
	 * Raw JSON strings as last set by the page, each guarded by the lock object declared beside
	 * it. expand holds expandSyncObject and then takes orientationSyncObject, so new code that
	 * needs both locks must take them in that order to avoid deadlock.
	 */
	private String orientationProperties = null;
	private final Object orientationSyncObject = new Object();
	private String expandProperties = null;
	private final Object expandSyncObject = new Object();
	private String resizeProperties = null;
	private final Object resizeSyncObject = new Object();

	/** Instantiate the interface and set the context */
	public JavascriptInterface(Handler mHandler, Context context) {
		this.mHandler = mHandler;
		this.context =context;
	}

	// create a bundle based on the calendar event parameters.
	private Bundle calendarParameteresToDataBundle(JSONObject jsonObj) {
		// Copies the five event fields under their MraidInterface names without validating them. A
		// key absent from the JSON is stored as an empty string, and a null object gives an empty
		// bundle.
		Bundle bundle = new Bundle();
		if (jsonObj != null) {
			String key = MraidInterface
					.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.description);
			bundle.putString(key, getJsonValue(jsonObj, key));
			key = MraidInterface
					.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.summary);
			bundle.putString(key, getJsonValue(jsonObj, key));
			key = MraidInterface
					.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.location);
			bundle.putString(key, getJsonValue(jsonObj, key));
			key = MraidInterface
					.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.start);
			bundle.putString(key, getJsonValue(jsonObj, key));
			key = MraidInterface
					.get_calendar_event_parameters_name(CALENDAR_EVENT_PARAMETERS.end);
			bundle.putString(key, getJsonValue(jsonObj, key));
		}
		return bundle;
	}

	// create a bundle based on the parameteres set in the expandProperties.
	private Bundle convertExpandDimensions(String jsonString)
			throws JSONException {
		// Height and width are round-tripped through Integer.valueOf, so a non-integer value
		// throws. A missing key gives "" and a NumberFormatException, and so does "320.5", while
		// "0320" becomes "320". Callers rely on this throw to report the error; the two flags are
		// copied as plain text.
		Bundle bundle = new Bundle();
		JSONObject jsonObj = new JSONObject(jsonString);
		String key = MraidInterface
				.get_expandProperties_name(EXPAND_PROPERTIES.height);
		bundle.putString(key,
				String.valueOf(Integer.valueOf(getJsonValue(jsonObj, key))));
		key = MraidInterface
				.get_expandProperties_name(EXPAND_PROPERTIES.width);
		bundle.putString(key,
				String.valueOf(Integer.valueOf(getJsonValue(jsonObj, key))));
		key = MraidInterface
				.get_expandProperties_name(EXPAND_PROPERTIES.useCustomClose);
		bundle.putString(key, getJsonValue(jsonObj, key));
		key = MraidInterface
				.get_expandProperties_name(EXPAND_PROPERTIES.isModal);
		bundle.putString(key, getJsonValue(jsonObj, key));

		return bundle;
	}

	// create a bundle based on the parameteres set in the
	// setOrientationProperties.
	private Bundle convertOrientationProperties(String jsonString)
			throws JSONException {
		// Copies both orientation fields verbatim, empty when absent, so only malformed JSON makes
		// this throw.
		Bundle bundle = new Bundle();
		JSONObject jsonObj = new JSONObject(jsonString);
		String key = MraidInterface
				.get_orientation_properties_name(ORIENTATION_PROPERTIES.allowOrientationChange);
		bundle.putString(key, getJsonValue(jsonObj, key));
		key = MraidInterface
				.get_orientation_properties_name(ORIENTATION_PROPERTIES.forceOrientation);
		bundle.putString(key, getJsonValue(jsonObj, key));
		return bundle;
	}

	/**
	 * create a bundle from the JSON object that can be passed to the Handler.
	 * JSONObject keys are the names from
	 * MraidInterface.get_resize_properties_name. Width, height and offsets
	 * must be integers.
	 */
	private Bundle convertResizeDimensionsToPixels(String jsonString)
			throws JSONException {
		Bundle bundle = new Bundle();
		JSONObject jsonObj = new JSONObject(jsonString);
		// All four numeric fields must parse. For example, offsetX "-10" passes through as "-10",
		// but a missing offsetY throws NumberFormatException on "" and aborts the whole
		// conversion.
		Integer tempInt = 0;
		String key = MraidInterface
				.get_resize_properties_name(RESIZE_PROPERTIES.width);
		tempInt = Integer.valueOf(getJsonValue(jsonObj, key));
		bundle.putString(key, String.valueOf(tempInt));
		key = MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.height);
		tempInt = Integer.valueOf(getJsonValue(jsonObj, key));
		bundle.putString(key, String.valueOf(tempInt));
		key = MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.offsetX);
		tempInt = Integer.valueOf(getJsonValue(jsonObj, key));
		bundle.putString(key, String.valueOf(tempInt));
		key = MraidInterface.get_resize_properties_name(RESIZE_PROPERTIES.offsetY);
		tempInt = Integer.valueOf(getJsonValue(jsonObj, key));
		bundle.putString(key, String.valueOf(tempInt));
		key = MraidInterface
				.get_resize_properties_name(RESIZE_PROPERTIES.customClosePosition);
		bundle.putString(key, getJsonValue(jsonObj, key));
		key = MraidInterface
				.get_resize_properties_name(RESIZE_PROPERTIES.allowOffscreen);
		bundle.putString(key, getJsonValue(jsonObj, key));
		return bundle;
	}

	/**
	 * Never returns null: a missing key or any other JSONException yields "". getString also turns
	 * a number into text, so {"width":320} gives "320".
	 */
	static String getJsonValue(JSONObject jsonObj, String key) {
		String rs = "";
		try {
			rs = jsonObj.getString(key);
		} catch (JSONException je) {
		}
		return rs;
	}

	/**
	 * Performs a blocking GET and returns the response body stream only for status 200, otherwise
	 * null; network failures propagate as exceptions. The caller owns the returned stream. It
	 * carries no JavaScript annotation, so pages cannot call it.
	 */
	final InputStream getPicture(String url) throws Exception {

			org.apache.http.client.HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(
					url);
			// Asks the server to close the connection after this response instead of keeping it
			// alive.
			request.addHeader("Connection", "close");
			HttpResponse response;

			response = client.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == org.apache.http.HttpStatus.SC_OK) {
				org.apache.http.HttpEntity entity = response.getEntity();
				return entity.getContent();
			} else {
				return null;
			}
	}
	
	/**
	 * Passes the raw argument to the listener unchanged. Compare addbookmark, which URL-decodes
	 * first.
	 */
	@android.webkit.JavascriptInterface
	public final void actevt(String rs) {
		LogUtil.addLog("js actevt");
		if (oldSdkListener != null) {
			oldSdkListener.actevt(rs);
		}
	}

	/**
	 * Exposed to JavaScript as adclick and forwarded to the listener's adClick.
	 */
	@android.webkit.JavascriptInterface
	public final void adclick(String rs) {
		LogUtil.addLog("js adclick");
		if (oldSdkListener != null) {
			oldSdkListener.adClick(rs);
		}
	}

	@android.webkit.JavascriptInterface
	public final void addbookmark(String rs) {
		LogUtil.addLog("addbookmark rs=" + rs);
		try {
			// Form-style UTF-8 decoding, so "a%20b+c" reaches the listener as "a b c". A malformed
			// escape or any other exception is printed, and the listener is not called.
			rs = URLDecoder.decode(rs, "UTF-8");
			if (oldSdkListener != null) {
				oldSdkListener.addbookmark(rs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public final void addcalendar(String rs) {
		LogUtil.addLog("addcalendar rs=" + rs);
		try {
			// Same decode-then-forward rule as addbookmark.
			rs = URLDecoder.decode(rs, "UTF-8");
			if (oldSdkListener != null) {
				oldSdkListener.addcalendar(rs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public final void addpicture(String rs) {
		LogUtil.addLog("addpicture rs=" + rs);
		try {
			// Same decode-then-forward rule as addbookmark.
			rs = URLDecoder.decode(rs, "UTF-8");
			if (oldSdkListener != null) {
				oldSdkListener.addpicture(rs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the handler to close the ad.
	 */
	@android.webkit.JavascriptInterface
	public final void close() {
		synchronized (this) {
			// Posts message 1001 with no data. The lock on this serialises it with the other
			// bridge calls that lock this.
			mHandler.sendEmptyMessage(1001);
		}
	}

	@android.webkit.JavascriptInterface
	public final void closesensor(String rs) {
		// The string argument is ignored, because the listener method takes none.
		LogUtil.addLog("js closesensor");
		if (oldSdkListener != null) {
			oldSdkListener.closesensor();
		}
	}

	@android.webkit.JavascriptInterface
	public final void closeweb(String rs) {
		// Forwards the raw, undecoded argument.
		LogUtil.addLog("js closeweb");
		if (oldSdkListener != null) {
			oldSdkListener.closeweb(rs);
		}
	}

	/**
	 * Javascript tells us what to create. The calendar event parameters are
	 * passed to the handler.
	 * 
	 * @param calendarParameters
	 *            JSON string with the calendar event parameters.
	 */
	@android.webkit.JavascriptInterface
	public final void createCalendarEvent(String calendarParameters) {
		synchronized (this) {
			try {
				// On success the bundle goes out as message 1008. Any failure, including malformed
				// JSON, is posted as 1010 with the raw argument appended to the error text.
				JSONObject jsonObj = new JSONObject(calendarParameters);
				Bundle bundle = calendarParameteresToDataBundle(jsonObj);
				Message msg = mHandler.obtainMessage(1008);
				msg.setData(bundle);
				mHandler.sendMessage(msg);

			} catch (Exception e) {

				String message = "Exception creating calendar event javascript: "
						+ e.getMessage() + " using: " + calendarParameters;

				Message errorMsg = mHandler
						.obtainMessage(1010);
				Bundle error = new Bundle();
				error.putString("error.Message", message);
				error.putString("error.Action",
						"createCalendarEvent");
				errorMsg.setData(error);
				mHandler.sendMessage(errorMsg);
				LogUtil.addErrorLog("createCalendarEvent error " + message);
			}
		}
	}

	@android.webkit.JavascriptInterface
	public final void endblow(String rs) {
		// The argument is ignored, because the listener method takes none.
		LogUtil.addLog("js endblow");
		if (oldSdkListener != null) {
			oldSdkListener.endblow();
		}
	}

	/**
	 * Javascript is requesting to expand, using the stored expand and
	 * orientation properties.
	 * 
	 * @param expandURL
	 *            JSON string with an optional "url" key.
	 */
	@android.webkit.JavascriptInterface
	public final void expand(String expandURL) {
		// Holding expandSyncObject keeps expandProperties from being replaced while it is parsed.
		synchronized (expandSyncObject) {
			try {
				JSONObject jsonObj = new JSONObject(expandURL);
				// The url key is optional. When it is absent, getJsonValue gives "", which decodes
				// to "", so "expand.Url" is left out of the bundle.
				expandURL = URLDecoder.decode(getJsonValue(jsonObj, "url"),
						"utf-8");

				Message msg = mHandler.obtainMessage(1004);
				// Throws if the stored expand properties lack integer height and width. The
				// request then goes to the error branch instead of going out as message 1004.
				Bundle bundle = convertExpandDimensions(expandProperties);

				// Orientation values are merged into the same bundle. Any failure parsing them is
				// swallowed, so expand still proceeds without them.
				synchronized (orientationSyncObject) {
					try {
						if (orientationProperties != null) {
							JSONObject jsonObjOr = new JSONObject(
									orientationProperties);
							String key = MraidInterface
									.get_orientation_properties_name(ORIENTATION_PROPERTIES.allowOrientationChange);
							bundle.putString(key,
									getJsonValue(jsonObjOr, key));
							key = MraidInterface
									.get_orientation_properties_name(ORIENTATION_PROPERTIES.forceOrientation);
							bundle.putString(key,
									getJsonValue(jsonObjOr, key));
						}
					} catch (Exception e) {
					}
				}
				if (expandURL != null && expandURL.length() > 0) {
					bundle.putString("expand.Url", expandURL);
				}
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} catch (Exception e) {

				String message = "Exception creating resize event javascript: "
						+ e.getMessage();

				Message errorMsg = mHandler
						.obtainMessage(1010);
				Bundle error = new Bundle();
				error.putString("error.Message", message);
				// The action "expand" lets the handler tell which call failed.
				error.putString("error.Action",
						"expand");
				errorMsg.setData(error);
				mHandler.sendMessage(errorMsg);
				LogUtil.addErrorLog("expand error " + message);
			}
		}
	}

	@android.webkit.JavascriptInterface
	public final String getExpandProperties() {
		// Returns the string exactly as setExpandProperties last stored it, or null if it was
		// never set.
		return this.expandProperties;
	}

	/**
	 * Builds a bundle from the stored expand properties; null on error.
	 */
	public final Bundle getItstBundler() {
		// Callable only from native code. On failure it posts message 1010 with action "itst" and
		// also returns null.
		Bundle bundle = null;
		try {

			bundle = convertExpandDimensions(expandProperties);

		} catch (Exception e) {

			String message = "Exception getItst event javascript: "
					+ e.getMessage();

			Message errorMsg = mHandler
					.obtainMessage(1010);
			Bundle error = new Bundle();
			error.putString("error.Message", message);
			error.putString("error.Action",
					"itst");
			errorMsg.setData(error);
			mHandler.sendMessage(errorMsg);
			LogUtil.addErrorLog("itst error " + message);
		}

		return bundle;

	}

	@android.webkit.JavascriptInterface
	public final void loadsdkinfo(String rs) {
		LogUtil.addLog("loadsdkinfo rs=" + rs);
		try {
			// Same decode-then-forward rule as addbookmark.
			rs = URLDecoder.decode(rs, "UTF-8");
			if (oldSdkListener != null) {
				oldSdkListener.loadsdkinfo(rs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Javascript is asking us to open a url.
	 * 
	 * @param urlString
	 *            JSON string with "url" and "issystem" keys; ignored if null.
	 */
	@android.webkit.JavascriptInterface
	public final void open(String urlString) {
		LogUtil.addLog("open url = " + urlString);
		synchronized (this) {
			// A null argument is ignored without logging an error.
			if (urlString != null) {
				try {
					JSONObject jsonObj = new JSONObject(urlString);
					urlString = getJsonValue(jsonObj, "url");
					urlString = URLDecoder.decode(urlString, "utf-8");
					// A missing "issystem" key sends an empty "open.Type"; how the type is
					// interpreted is left to the handler.
					String type = getJsonValue(jsonObj, "issystem");
					Message msg = mHandler
							.obtainMessage(1006);
					Bundle bundle = new Bundle();
					bundle.putString("open.Url", urlString);
					bundle.putString("open.Type", type);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} catch (Exception JSONException) {
					LogUtil.addErrorLog("open arg url is not json or has no url key");
				}
			}
		}
	}

	@android.webkit.JavascriptInterface
	public final void openbysystem(String rs) {
		LogUtil.addLog("openbysystem rs=" + rs);
		try {
			// Same decode-then-forward rule as addbookmark.
			rs = URLDecoder.decode(rs, "UTF-8");
			if (oldSdkListener != null) {
				oldSdkListener.openbysystem(rs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@android.webkit.JavascriptInterface
	public final void opensensor(String rs) {
		// The argument is ignored, because the listener method takes none.
		LogUtil.addLog("js opensensor");
		if (oldSdkListener != null) {
			oldSdkListener.opensensor();
		}
	}

	@android.webkit.JavascriptInterface
	public final void openvideo(String rs) {
		// Forwards the raw, undecoded argument.
		LogUtil.addLog("js openvideo");
		if (oldSdkListener != null) {
			oldSdkListener.openvideo(rs);
		}
	}

	@android.webkit.JavascriptInterface
	public final void openweb(String rs) {
		// Forwards the raw, undecoded argument.
		LogUtil.addLog("js openweb");
		if (oldSdkListener != null) {
			oldSdkListener.openweb(rs);
		}
	}

	/**
	 * Javascript is requesting URL we need to do a video playback.
	 * 
	 * @param urlString
	 *            JSON string with a "url" key.
	 */
	@android.webkit.JavascriptInterface
	public final void playVideo(String urlString) {
		synchronized (this) {
			try {
				JSONObject jsonObj = new JSONObject(urlString);
				// A missing url key yields an empty "playback.Url" rather than an error, because
				// getJsonValue returns "" and decoding "" succeeds.
				urlString = getJsonValue(jsonObj, "url");
				urlString = URLDecoder.decode(urlString, "utf-8");
				Message msg = mHandler
						.obtainMessage(1007);
				Bundle bundle = new Bundle();
				bundle.putString("playback.Url", urlString);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} catch (Exception e) {

				// This error path posts message 1010 but writes nothing to the error log.
				String message = "Exception playVideo event javascript: "
						+ e.getMessage();

				Message errorMsg = mHandler
						.obtainMessage(1010);
				Bundle error = new Bundle();
				error.putString("error.Message", message);
				error.putString("error.Action",
						"playVideo");
				errorMsg.setData(error);
				mHandler.sendMessage(errorMsg);
			}
		}
	}

	/**
	 * Javascript is requesting a resize using the stored resize properties.
	 */
	@android.webkit.JavascriptInterface
	public final void resize() {
		LogUtil.addLog("resize");
		synchronized (resizeSyncObject) {
			// Fails fast, before any parsing, when setResizeProperties was never called or stored
			// an empty string.
			if (resizeProperties == null || resizeProperties.length() == 0) {

				Message errorMsg = mHandler
						.obtainMessage(1010);
				Bundle error = new Bundle();
				error.putString("error.Message",
						"Resize parameters not set");
				error.putString("error.Action",
						"resize");
				errorMsg.setData(error);
				mHandler.sendMessage(errorMsg);
			} else {
				try {
					Message msg = mHandler
							.obtainMessage(1000);
					// Conversion runs under resizeSyncObject, so a concurrent setResizeProperties
					// waits until the bundle is built. Any non-integer size or offset goes to the
					// error branch.
					msg.setData(convertResizeDimensionsToPixels(resizeProperties));
					mHandler.sendMessage(msg);
				} catch (Exception e) {

					String message = "Exception creating resize event javascript: "
							+ e.getMessage();

					Message errorMsg = mHandler
							.obtainMessage(1010);
					Bundle error = new Bundle();
					error.putString("error.Message", message);
					error.putString("error.Action",
							"resize");
					errorMsg.setData(error);
					mHandler.sendMessage(errorMsg);
					LogUtil.addErrorLog("resize error " + message);
				}
			}
		}
	}

	public final void setAdWebOldSdkListener(
			AdWebOldSdkListener olSdkListener) {
		// Callable only from native code. Passing null turns the legacy forwarding methods back
		// into log-only calls.
		this.oldSdkListener = olSdkListener;
	}

	/**
	 * Stores the expand properties used by expand() and getItstBundler().
	 * 
	 * @param props
	 *            JSON string with the expand properties.
	 */
	@android.webkit.JavascriptInterface
	public final void setExpandProperties(final String props) {
		LogUtil.addLog("setExpandProperties = " + props);
		synchronized (expandSyncObject) {
			// Stored unparsed. Errors surface only when expand or getItstBundler converts the
			// string.
			this.expandProperties = props;
		}
	}

	/**
	 * Stores the orientation properties and passes them to the handler.
	 * 
	 * @param properties
	 *            JSON string with the orientation properties.
	 */
	@android.webkit.JavascriptInterface
	public final void setOrientationProperties(String properties) {
		LogUtil.addLog("setOrientationProperties = " + properties);
		synchronized (orientationSyncObject) {
			try {
				// The string is stored before conversion, so even malformed JSON is kept and
				// re-read later by expand, which ignores its parse failure. Valid properties are
				// also posted at once as message 1011.
				this.orientationProperties = properties;
				Message msg = mHandler
						.obtainMessage(1011);
				msg.setData(convertOrientationProperties(orientationProperties));
				mHandler.sendMessage(msg);
			} catch (Exception e) {

				String message = "Exception creating setOrientationProperties event javascript: "
						+ e.getMessage();

				Message errorMsg = mHandler
						.obtainMessage(1010);
				Bundle error = new Bundle();
				error.putString("error.Message", message);
				error.putString("error.Action",
						"setOrientationProperties");
				errorMsg.setData(error);
				mHandler.sendMessage(errorMsg);
				LogUtil.addErrorLog("setOrientationProperties error " + message);
			}
		}
	}

	/**
	 * Set the Resize properties for use in the native behavior of the resize()
	 * method.
	 */
	@android.webkit.JavascriptInterface
	public final void setResizeProperties(String encodedProperties) {
		LogUtil.addLog("setResizeProperties encodedProperties =" + encodedProperties);
		synchronized (resizeSyncObject) {
			// Stored unparsed, and validated only when resize converts it.
			this.resizeProperties = encodedProperties;
		}
	}

	// Share content is ignored.
	@android.webkit.JavascriptInterface
	public final void setShareContent(String rs) {
	}

	// Sharing is ignored.
	@android.webkit.JavascriptInterface
	public final void share(String rs) {
	}

	@android.webkit.JavascriptInterface
	public final void startblow(String rs) {
		LogUtil.addLog("js startblow");
		// Forwards only when the RECORD_AUDIO permission is granted to this process or its caller;
		// otherwise the call is dropped silently. context must be non-null here. The argument
		// itself is not forwarded.
		boolean recvAudioPermission = context.checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
		if (oldSdkListener != null &&recvAudioPermission) {
			oldSdkListener.startblow();
		}
	}

	/**
	 * Store Picture. Create a separate thread that downloads and stores the
	 * image.
	 * 
	 * @param urlString
	 *            url of the picture.
	 */
	@android.webkit.JavascriptInterface
	public final boolean storePicture(String urlString) {
		synchronized (this) {
			// Starts a new thread per call, and the lock covers only creating and starting it. The
			// method returns true at once, so the result says nothing about whether the picture
			// was stored.
			Thread t = new PictureStoreThread(this, urlString);
			t.setName("[JavascriptInterface] storePicture");
			t.start();
		}
		return true;
	}

	@android.webkit.JavascriptInterface
	public final void supports(String rs) {
		// The argument is ignored, because the listener method takes none.
		LogUtil.addLog("js supports");
		if (oldSdkListener != null) {
			oldSdkListener.supports();
		}
	}

}
