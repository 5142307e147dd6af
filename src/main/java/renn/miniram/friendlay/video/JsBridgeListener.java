/*
 * Implements the AdWebOldSdkListener callbacks against the FriendlayWebView that owns it. Each
 * callback becomes a log entry, a message on the view's messageHandler, a call on adWebView, or an
 * Android intent started from the view. Blow detection goes through a RecordThread that is created
 * lazily and whose BridgeHandler sends results back into adWebView. Calendar, video, picture,
 * bookmark and system-browser calls parse their string argument before acting. Several callbacks
 * call adWebView without a null check, so they assume adWebView is already set.
 */
package renn.miniram.friendlay.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.ycm.android.ads.base.RecordThread;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

final class JsBridgeListener implements AdWebOldSdkListener {
	final FriendlayWebView webView;

	JsBridgeListener(FriendlayWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void supports() {
		LogUtil.addLog("browserView support");
		if (webView.messageHandler != null) {
			// Message code 1 marks support; loadsdkinfo posts 2 and MessageSendThread posts 0 on
			// the same handler.
			webView.messageHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public final void startblow() {
		LogUtil.addLog("browserView startblow");
		// The thread is reused while blowing continues; because endblow clears it, the next
		// startblow builds a fresh thread with a new BridgeHandler.
		if (webView.recordThread == null) {
			webView.recordThread = new RecordThread(new BridgeHandler(this));
		}
		webView.recordThread.startBlow();
	}

	@Override
	public final void endblow() {
		LogUtil.addLog("browserView endblow");
		if (webView.recordThread != null) {
			webView.recordThread.stopBlow();
			// Dropping the reference after stopBlow means a later startblow never tries to restart
			// a stopped thread.
			webView.recordThread = null;
		}
	}

	@Override
	public final void opensensor() {
		LogUtil.addLog("browserView openSensor");
		webView.adWebView.openSensor();
	}

	@Override
	public final void closesensor() {
		LogUtil.addLog("browserView closeSensor");
		webView.adWebView.closeSensor();
	}

	@Override
	public final void openvideo(String url) {
		// Empty urls are ignored. The url arrives percent-encoded and is decoded as UTF-8 before
		// it is parsed into a Uri.
		if (url.length() > 0) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The explicit video/mp4 type makes the system look for a video player for the
				// decoded URI rather than a browser.
				intent.setDataAndType(Uri.parse(URLDecoder.decode(url, "utf-8")), "video/mp4");
				webView.startActivity(intent);
			} catch (Exception e) {
				// Any failure, such as no app able to play the video or a bad encoding, is only
				// logged.
				LogUtil.addErrorLog("播放video错误");
			}
		}
	}

	@Override
	public final void openweb(String url) {}

	@Override
	public final void adClick(String url) {}

	@Override
	public final void actevt(String url) {}

	@Override
	public final void closeweb(String url) {}

	@Override
	public final void share(String json) {
		webView.adWebView.onShareClicked();
	}

	@Override
	public final void setShareContent(String json) {
		webView.adWebView.onShareInit();
	}

	@Override
	public final void addcalendar(String json) {
		try {
			// Malformed JSON jumps to the outer catch, so no calendar intent is started at all.
			JSONObject element = new JSONObject(json);

			String summary = Utils.getJsonValue(element, "summary");
			String description = Utils.getJsonValue(element, "description");
			String location = Utils.getJsonValue(element, "location");

			String start = Utils.getJsonValue(element, "start");
			String end = Utils.getJsonValue(element, "end");
			String allday = Utils.getJsonValue(element, "allday");

			// Collects an RRULE string. It stays empty when recurrence is missing or its frequency
			// matches none of the four cases, and the empty value is still attached as the rrule
			// extra.
			StringBuffer buffer = new StringBuffer();

			try {
				JSONObject recurrence = element.getJSONObject("recurrence");
				String frequency = Utils.getJsonValue(recurrence, "frequency");
				String daysInWeek = Utils.getJsonValue(recurrence, "daysInWeek");
				String daysInMonth = Utils.getJsonValue(recurrence, "daysInMonth");
				String monthsInYear = Utils.getJsonValue(recurrence, "monthsInYear");
				String interval = Utils.getJsonValue(recurrence, "interval");
				// Compacts the expiry into RRULE UNTIL form, for example 'YYYY-MM-DD hh:mm:ss'
				// becomes 'YYYYMMDDThhmmssZ'.
				String expires = Utils.getJsonValue(recurrence, "expires").replaceAll(" ", "T").replaceAll(":", "").replaceAll("-", "") + "Z";

				if (frequency.toLowerCase().equalsIgnoreCase("daily")) {
					buffer.append("FREQ=DAILY;INTERVAL=" + interval + ";UNTIL=" + expires);
				}
				else if (frequency.toLowerCase().equalsIgnoreCase("weekly")) {
					buffer.append("FREQ=WEEKLY;");
					// Weekday numbers 1 to 7 map to MO to SU, so a daysInWeek value of '1,3'
					// yields 'BYDAY=MO,WE;'.
					buffer.append(("BYDAY=" + daysInWeek + ";").replace("1", "MO").replace("2", "TU").replace("3", "WE").replace("4", "TH").replace("5", "FR").replace("6", "SA").replace("7", "SU"));
					buffer.append("INTERVAL=" + interval + ";UNTIL=" + expires);
				}
				else if (frequency.toLowerCase().equalsIgnoreCase("monthly")) {
					buffer.append("FREQ=MONTHLY;");
					buffer.append("BYMONTHDAY=" + daysInMonth + ";");
					buffer.append("INTERVAL=" + interval + ";UNTIL=" + expires);
				}
				else if (frequency.toLowerCase().equalsIgnoreCase("yearly")) {
					buffer.append("FREQ=YEARLY;");
					buffer.append("BYMONTH=" + monthsInYear + ";");
					buffer.append("INTERVAL=" + interval + ";UNTIL=" + expires);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Fallback to now (in milliseconds) if the given dates cannot be parsed
			long startTime = new Date().getTime();
			long endTime = new Date().getTime();

			try {
				// Both dates are parsed before either time is assigned. If either one fails, both
				// start and end keep the current-time fallback.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date _start = formatter.parse(start);
				Date _end = formatter.parse(end);

				GregorianCalendar calendar = new GregorianCalendar();
				calendar.setTime(_start);
				startTime = calendar.getTimeInMillis();

				GregorianCalendar calendarEnd = new GregorianCalendar();
				calendarEnd.setTime(_end);
				endTime = calendarEnd.getTimeInMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Any value other than a case-insensitive 'true' produces a timed event rather than an
			// all-day one.
			boolean allDay = Boolean.parseBoolean(allday);

			Intent intent = null;
			// ACTION_INSERT for calendar events arrived with API 14; older releases use
			// ACTION_EDIT with the same item type.
			if (Build.VERSION.SDK_INT >= 14) {
				intent = new Intent(Intent.ACTION_INSERT);
			} else {
				intent = new Intent(Intent.ACTION_EDIT);
			}

			// These extra keys are the names the calendar insert intent reads for the event's
			// times, flags and text fields.
			intent.setType("vnd.android.cursor.item/event")
				.putExtra("beginTime", startTime)
				.putExtra("endTime", endTime)
				.putExtra("allDay", allDay)
				.putExtra("title", summary)
				.putExtra("description", description)
				.putExtra("eventLocation", location)
				.putExtra("rrule", buffer.toString());

			webView.startActivity(intent);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void loadsdkinfo(String json) {
		LogUtil.addLog("browserView loadsdkinfo");

		if (webView.adWebView != null) {
			// The static currentAdEntity is set on adWebView before message 2 is posted, so the
			// data is already in place when the handler sees the message.
			webView.adWebView.setmData(FriendlayWebView.currentAdEntity);
		}

		if (webView.messageHandler != null) {
			webView.messageHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public final void addpicture(String json) {
		// Each call starts its own download thread. The lock covers only the creation and start of
		// the thread, not the download itself.
		synchronized (this) {
			Thread storePictureThread = new StorePictureThread(this, json);
			storePictureThread.setName("[JavascriptInterface] storePicture");
			storePictureThread.start();
		}
	}

	@Override
	public final void addbookmark(String json) {
		// The raw JSON is handed unparsed to the view's loading thread.
		webView.startLoadingThread(json);
	}

	@Override
	public final void openbysystem(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// getString throws when 'url' is absent; the catch then swallows the error and nothing
			// is opened.
			String url = obj.getString("url");

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// No type or flags are set, so the system picks the handling app from the URI alone.
			intent.setData(Uri.parse(url));
			webView.startActivity(intent);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
