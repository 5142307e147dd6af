/*
 * Receives commands from the ad web page, mostly as JSON strings, and turns them into actions on
 * the owning AdBrowserView. These actions are calendar, browser and video intents started from the
 * view, bookmarking, picture storing on a background thread, sensor and share calls on its web
 * view, and empty messages sent to its handler. The one piece of state kept across calls is
 * browserView.refreshTimer, which startblow creates and endblow stops and clears.
 */
package com.ixrilix.android.ads.views;

import android.content.Intent;
import android.net.Uri;

import renn.miniram.friendlay.ycm.android.ads.base.RecordThread;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

class JsBridgeListener implements AdWebOldSdkListener {
	final AdBrowserView browserView;

	JsBridgeListener(AdBrowserView browserView) {
		this.browserView = browserView;
	}

	/**
	 * Performs a blocking GET with a new client and returns the response body stream only for
	 * status 200, otherwise null, so callers must handle null and close the stream. The
	 * Connection: close header asks the server not to keep the connection open.
	 */
	final InputStream fetchStream(String url) throws IOException {
		InputStream stream;
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		get.addHeader("Connection", "close");
		HttpResponse response = client.execute(get);
		if (response.getStatusLine().getStatusCode() != 200)
			stream = null;
		else
			stream = response.getEntity().getContent();
		return stream;
	}

	@Override
	public void actevt(String data) {
	}

	@Override
	public void adClick(String data) {
	}

	@Override
	public void addbookmark(String data) {
		AdBrowserView.addBookmark(browserView, data);
	}

	@Override
	public void addcalendar(String json) {
		// Builds an insert-event intent from the summary, description, location, start, end and
		// allday fields; a malformed top-level JSON string aborts before any intent is sent.
		try {
			JSONObject event = new JSONObject(json);
			String summary = Utils.getJsonString(event, "summary");
			String description = Utils.getJsonString(event, "description");
			String location = Utils.getJsonString(event, "location");
			String start = Utils.getJsonString(event, "start");
			String end = Utils.getJsonString(event, "end");
			String allDay = Utils.getJsonString(event, "allday");
			// Stays empty when recurrence is absent or its frequency matches none of the four
			// cases, which leaves a one-off event.
			StringBuffer rrule = new StringBuffer();
			try {
				JSONObject recurrence = event.getJSONObject("recurrence");
				String frequency = Utils.getJsonString(recurrence, "frequency");
				String daysInWeek = Utils.getJsonString(recurrence, "daysInWeek");
				String daysInMonth = Utils.getJsonString(recurrence, "daysInMonth");
				String monthsInYear = Utils.getJsonString(recurrence, "monthsInYear");
				String interval = Utils.getJsonString(recurrence, "interval");
				// For example, frequency "Daily" with interval "3" yields FREQ=DAILY;INTERVAL=3;
				// because the match ignores case.
				if (frequency.toLowerCase().equalsIgnoreCase("daily"))
					rrule.append((new StringBuilder()).append(
							"FREQ=DAILY;INTERVAL=").append(interval).append(";")
							.toString());
				else if (frequency.toLowerCase().equalsIgnoreCase("weekly")) {
					rrule.append("FREQ=WEEKLY;");
					String byDay = (new StringBuilder()).append("BYDAY=").append(daysInWeek)
							.append(";").toString();
					// Maps weekday digits to RRULE day codes, so daysInWeek "1,3" with interval
					// "2" gives FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=2;.
					byDay = byDay.replace("1", "MO").replace("2", "TU")
							.replace("3", "WE").replace("4", "TH")
							.replace("5", "FR").replace("6", "SA")
							.replace("7", "SU");
					rrule.append(byDay);
					rrule.append((new StringBuilder()).append("INTERVAL=")
							.append(interval).append(";").toString());
				} else if (frequency.toLowerCase().equalsIgnoreCase("monthly")) {
					rrule.append("FREQ=MONTHLY;");
					rrule.append((new StringBuilder()).append("BYMONTHDAY=")
							.append(daysInMonth).append(";").toString());
					rrule.append((new StringBuilder()).append("INTERVAL=")
							.append(interval).append(";").toString());
				} else if (frequency.toLowerCase().equalsIgnoreCase("yearly")) {
					rrule.append("FREQ=YEARLY;");
					rrule.append((new StringBuilder()).append("BYMONTH=")
							.append(monthsInYear).append(";").toString());
					rrule.append((new StringBuilder()).append("INTERVAL=")
							.append(interval).append(";").toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both times default to now and are replaced only after both strings parse, so a bad
			// start or end makes the event begin and end at the current moment.
			long beginTime = (new Date()).getTime();
			long endTime = (new Date()).getTime();
			try {
				// Start and end must match yyyy-MM-dd HH:mm:ss and are read in the device's
				// default time zone.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date beginDate = format.parse(start);
				Date endDate = format.parse(end);
				GregorianCalendar beginCalendar = new GregorianCalendar();
				beginCalendar.setTime(beginDate);
				beginTime = beginCalendar.getTimeInMillis();
				GregorianCalendar endCalendar = new GregorianCalendar();
				endCalendar.setTime(endDate);
				endTime = endCalendar.getTimeInMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a case-insensitive "true" sets all-day; anything else, including null, gives
			// false.
			boolean allDayFlag = Boolean.parseBoolean(allDay);
			Intent intent = new Intent();
			intent.setType("vnd.android.cursor.item/event");
			// API level 14 and later use the INSERT action and older levels use EDIT, both on the
			// event item type.
			if (android.os.Build.VERSION.SDK_INT >= 14)
				intent.setAction("android.intent.action.INSERT");
			else
				intent.setAction("android.intent.action.EDIT");
			intent.putExtra("beginTime", beginTime);
			intent.putExtra("endTime", endTime);
			intent.putExtra("allDay", allDayFlag);
			intent.putExtra("title", summary);
			intent.putExtra("description", description);
			intent.putExtra("eventLocation", location);
			intent.putExtra("rrule", rrule.toString());
			browserView.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addpicture(String data) {
		synchronized (this) {
			// The picture work runs on its own named thread instead of the calling thread.
			Thread thread = new StorePictureThread(this, data);
			thread.setName("[JavascriptInterface] storePicture");
			thread.start();
			return;
		}
	}

	@Override
	public void closesensor() {
		LogUtil.addLog("browserView closeSensor");
		browserView.webView.closeSensor();
	}

	@Override
	public void closeweb(String data) {
	}

	@Override
	public void endblow() {
		LogUtil.addLog("browserView endblow");
		// Clearing the field after stopping makes the next startblow build a fresh RecordThread.
		if (browserView.refreshTimer != null) {
			browserView.refreshTimer.stopBlow();
			browserView.refreshTimer = null;
		}
	}

	@Override
	public void loadsdkinfo(String data) {
		LogUtil.addLog("browserView loadsdkinfo");
		// Pushes the static sdkInfo into the web view first and only then sends message 2 to the
		// handler.
		if (browserView.webView != null)
			browserView.webView.loadSdkInfo(AdBrowserView.sdkInfo);
		if (browserView.handler != null)
			browserView.handler.sendEmptyMessage(2);
	}

	@Override
	public void openbysystem(String json) {
		try {
			// A missing url key throws JSONException, so nothing is launched.
			String url = (new JSONObject(json)).getString("url");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// With no explicit component, the system chooses any browsable app that can view the
			// URL.
			intent.setComponent(null);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			browserView.startActivity(intent);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void opensensor() {
		LogUtil.addLog("browserView openSensor");
		browserView.webView.openSensor();
	}

	@Override
	public void openvideo(String url) {
		if (url.length() > 0)
			try {
				String decodedUrl = URLDecoder.decode(url, "utf-8");
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.addFlags(0x10000000);
				intent.setDataAndType(Uri.parse(decodedUrl), "video/mp4");
				browserView.startActivity(intent);
				return;
			} catch (Exception e) {
				LogUtil.addErrorLog("播放video错误");
			}
	}

	@Override
	public void openweb(String data) {
	}

	@Override
	public void setShareContent(String data) {
		browserView.webView.setShareContent();
	}

	@Override
	public void share(String data) {
		browserView.webView.share();
	}

	@Override
	public void startblow() {
		LogUtil.addLog("browserView startblow");
		// Creates the RecordThread lazily with a callback bound to this listener, so repeated
		// startblow calls reuse one instance until endblow clears it.
		if (browserView.refreshTimer == null)
			browserView.refreshTimer = new RecordThread(new RefreshTimerCallback(this));
		browserView.refreshTimer.startBlow();
	}

	@Override
	public void supports() {
		LogUtil.addLog("browserView support");
		// Sends message 1 only when the view has a handler.
		if (browserView.handler != null) {
			browserView.handler.sendEmptyMessage(1);
		}
	}

}
