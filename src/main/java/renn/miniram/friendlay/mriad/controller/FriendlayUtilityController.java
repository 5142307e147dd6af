/*
 * Acts as the central JavaScript-facing controller for an ad web view. The constructor builds
 * asset, display, location, network and sensor controllers over the same view and context, and
 * registers each one as a named JavaScript interface. Methods called from page script either
 * delegate to one of those controllers or turn their arguments into Android intents for calendar,
 * phone, mail, SMS, download and picture-saving actions. init reads the sub-controllers and the
 * view's current layout to push the initial state into the page. stopAllListeners shuts the
 * sub-controllers down in a fixed order.
 */
package renn.miniram.friendlay.mriad.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;
import renn.miniram.friendlay.util.L;

/**
 * 与js交互介质的总的容器，提供各种 基础 入口
 */
public class FriendlayUtilityController extends FriendlayController {
	/**
	 * Each sub-controller is created once in the constructor and shares the view and context
	 * passed there; the delegating methods below rely on that and do no null checks.
	 */
	private FriendlayAssetController assetController;
	private FriendlayDisplayController displayController;
	private FriendlayLocationController locationController;
	private FriendlayNetworkController networkController;
	private FriendlaySensorController sensorController;

	public FriendlayUtilityController(FriendlayRMWebView adView, Context context) {
		super(adView, context);
		assetController = new FriendlayAssetController(adView, context);
		displayController = new FriendlayDisplayController(adView, context);
		locationController = new FriendlayLocationController(adView, context);
		networkController = new FriendlayNetworkController(adView, context);
		sensorController = new FriendlaySensorController(adView, context);
		// Page script reaches each sub-controller directly through the bridge name given here, so
		// renaming a bridge breaks the scripts that call it.
		adView.addJavascriptInterface(assetController,
				"ADSMOGOAssetsControllerBridge");
		adView.addJavascriptInterface(displayController,
				"ADSMOGODisplayControllerBridge");
		adView.addJavascriptInterface(locationController,
				"ADSMOGOLocationControllerBridge");
		adView.addJavascriptInterface(networkController,
				"ADSMOGONetworkControllerBridge");
		adView.addJavascriptInterface(sensorController,
				"ADSMOGOSensorControllerBridge");
	}

	/**
	 * 激活的标识
	 * 
	 * @param behavior
	 * @hide
	 */
	public void activate(String behavior) {
		L.d("AdsMOGO SDK", "FriendlayUtilityController activate: "
				+ behavior);
		// Beyond logging, the only effect is calling onRmAndAdRead(false) on the view; the
		// behavior argument is otherwise unused.
		adView.onRmAndAdRead(false);
	}

	/**
	 * 将jar中的文本复制到asset目录
	 * 
	 * @param filename
	 * @param contents
	 */
	public String copyTextFromJarIntoAssetDir(String filename, String contents) {
		return assetController.copyTextFromJarIntoAssetDir(filename, contents);
	}

	/**
	 * 创建日历事件
	 * 
	 * @param start
	 * @param end
	 * @param summary
	 * @param description
	 * @param location
	 * @hide
	 */
	public void createEvent(String start, String end, String summary,
			String description, String location) {
		L.d(
				"AdsMOGO SDK",
				"FriendlayUtilityController createEvent: start: " + start
						+ " end: " + end + " title: " + summary
						+ " body: " + description + " location: "
						+ location);

		// Any failure below, including a missing calendar app when the activity starts, is caught
		// and only logged.
		try {
			// 用于定义Activity动作
			Intent intent;
			// 注意，当API LEVEL >= 14,使用新日历
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				intent = new Intent(Intent.ACTION_INSERT);
			} else {
				// API LEVEL < 14,使用旧日历
				intent = new Intent(Intent.ACTION_EDIT);
			}
			// These fallbacks, one and two seconds from now, stay in use when either string fails
			// to parse.
			Long startTime = new Date().getTime() + 1000;
			Long endTime = new Date().getTime() + 2000;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
				// Both strings are read as yyyyMMddHHmm in the default time zone. endTime and
				// startTime are only assigned after both parses succeed, so a bad end string also
				// discards a good start.
				Date startDate = sdf.parse(start);
				Date endDate = sdf.parse(end);
				L.e("AdsMOGO SDK", ">>>>>>>>>>>>>>startDate:"
						+ startDate);
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.setTime(startDate);
				startTime = calendar.getTimeInMillis();
				calendar = new GregorianCalendar();
				calendar.setTime(endDate);
				endTime = calendar.getTimeInMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 创建一个Calendar实例，作为开始时间
			java.util.Calendar beginTime = Calendar.getInstance();
			// Passing the millis through a Calendar returns them unchanged, so startMillis equals
			// startTime.
			beginTime.setTimeInMillis(startTime);
			long startMillis = beginTime.getTimeInMillis();
			// 创建一个calendar实例，作为结束时间
			java.util.Calendar endTime1 = Calendar.getInstance();
			endTime1.setTimeInMillis(endTime);
			long endMillis = endTime1.getTimeInMillis();
			L.e("AdsMOGO SDK", ">>>>>>>>>>>>>>startMillis:"
					+ startMillis);
			// 添加数据类型
			intent.setType("vnd.android.cursor.item/event");
			// The extras use the calendar event column names, so the calendar editor prefills
			// start, end, title, location and description.
			intent.putExtra("dtstart", startMillis);
			intent.putExtra("dtend", endMillis);
			intent.putExtra("title", summary);
			intent.putExtra("eventLocation", location);
			intent.putExtra("description", description);
			// 启动到Activity，数据为上文设置的Data
			context.startActivity(intent);
		} catch (Exception e) {
			String message = "Error creating calendar: " + e.getMessage();
			L.e("AdsMOGO SDK", "MOGORM createEvent err:" + message);
		}
	}

	/**
	 * @param behavior
	 * @hide
	 */
	public void deactivate(String behavior) {
		// Only logs; no state changes.
		L.d("AdsMOGO SDK",
				"FriendlayUtilityController deactivate: " + behavior);
	}

	/**
	 * @hide
	 */
	public void deleteOldAds() {
		// Delegates to the asset controller, as copyTextFromJarIntoAssetDir and setMaxSize do to
		// theirs.
		assetController.deleteOldAds();
	}

	/**
	 * 初始化默认的显示
	 * 
	 * @param density
	 * @param placementType
	 * @hide
	 */
	public void init(float density, String placementType) {
		// Builds one fireChangeEvent call whose single object literal is assembled piece by piece;
		// the supports array is appended last, before the closing brace.
		StringBuilder injection = new StringBuilder();

		// Layout values are in pixels and are divided by density and truncated, so a left of 150
		// at density 1.5 is reported as x 100. A view that has not yet been laid out reports
		// zeros.
		injection
				.append("window.mogoview.fireChangeEvent({ state: 'default', network: '")
				.append(networkController.getNetwork()).append("', size: ")
				.append(displayController.getSize()).append(", maxSize: ")
				.append(displayController.getMaxSize())
				.append(", screenSize: ")
				.append(displayController.getScreenSize())
				.append(", defaultPosition: { x:")
				.append((int) (adView.getLeft() / density))
				.append(", y: ")
				.append((int) (adView.getTop() / density))
				.append(", width: ")
				.append((int) (adView.getWidth() / density))
				.append(", height: ")
				.append((int) (adView.getHeight() / density))
				.append(" }, orientation:")
				.append(displayController.getOrientation())
				.append(",")
				.append("viewable: '")
				.append("true")
				.append("',")
				.append("placementType: '").append(placementType).append("',");
		StringBuilder supports = new StringBuilder();
		supports.append("supports: [ 'level-1', 'level-2', 'screen', 'orientation', 'network'");

		PackageManager packageManager = context.getPackageManager();
		// Location is advertised only when the location controller allows it and either the coarse
		// or the fine location permission is granted.
		boolean hasLocationManifestPermission = context
				.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
				|| context
						.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
		if (locationController.allowLocationServices()
				&& hasLocationManifestPermission) {
			supports.append(", 'location'");
		}
		// This send intent is only resolved, never started. If any activity can handle it, sms,
		// phone and tel are added to the supports list.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "111" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "222");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "333");
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ResolveInfo info = packageManager.resolveActivity(emailIntent, 0);
		if (info != null) {
			supports.append(", 'sms', 'phone','tel'");
		}
		// These capabilities are listed unconditionally, and 'email' closes the array.
		supports.append(", 'storePicture'");
		supports.append(", 'video'");
		supports.append(", 'audio'");
		supports.append(", 'map'");
		supports.append(", 'email' ]");
		L.d("AdsMOGO SDK",
				"FriendlayUtilityController getSupports: "
						+ supports.toString());
		injection.append(supports).append(" });");
		String javascript = injection.toString();
		L.d("AdsMOGO SDK", "FriendlayUtilityController init: injection: "
				+ javascript);
		// Nothing is returned to the caller; the state reaches the page only through the view's
		// injectJavaScript.
		adView.injectJavaScript(javascript);
	}

	/**
	 * 程序内打电话的方法接口
	 * 
	 * @param mcCallString
	 */
	public void makeCall(String mcCallString) {
		L.d("AdsMOGO SDK",
				"FriendlayUtilityController makeCall: number: " + mcCallString);

		String uri = null;
		// Null or empty input raises an error on the view instead of starting an intent. Any other
		// string, e.g. 5551234, becomes tel:5551234 without validation.
		if (TextUtils.isEmpty(mcCallString)) {
			uri = null;
		} else {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("tel").append(":").append(mcCallString);
			uri = stringBuilder.toString();
		}
		if (uri == null) {
			adView.raiseError("Bad Phone Number", "makeCall");
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(uri.toString()));
			// NEW_TASK lets the activity start from a non-Activity context, which Android
			// otherwise refuses.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Starts the update service that downloads, installs and runs a package.
	 * 
	 * @param packageName
	 * @param title
	 * @param durlString
	 * @param iurlString
	 * @param rurlString
	 * @hide
	 */
	public void monitorDownloadInstallRun(String packageName, String title,
			String durlString, String iurlString, String rurlString) {
		// Returns silently unless both the package name and the title are set and at least one of
		// the three URLs is non-empty.
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(title)
				|| (TextUtils.isEmpty(durlString)
						&& TextUtils.isEmpty(iurlString) && TextUtils
							.isEmpty(rurlString))) {
			return;
		}
		try {
			Intent rIntent = new Intent(context, UpdateService.class);
			// The extra named mogo_title is always the literal APK, while the title argument is
			// stored under mogo_link.
			rIntent.putExtra("mogo_title", "APK");
			rIntent.putExtra("mogo_link", title);
			rIntent.putExtra("durl", durlString);
			rIntent.putExtra("iurl", iurlString);
			rIntent.putExtra("rurl", rurlString);
			rIntent.putExtra("pkg", packageName);
			// A failure to start the service is swallowed without logging.
			context.startService(rIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the user's mail application with a prepared message.
	 * 
	 * @param recipient
	 * @param subject
	 * @param body
	 * @hide
	 */
	public void sendMail(String recipient, String subject, String body) {
		L.d("AdsMOGO SDK",
				"FriendlayUtilityController sendMail: recipient: " + recipient
						+ " subject: " + subject + " body: " + body);

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");

		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This call is not guarded, so the exception Android throws when no mail app matches
		// reaches the caller.
		context.startActivity(emailIntent);

	}

	/**
	 * Creates a text message from the user's phone application.
	 * 
	 * @param recipient
	 * @param body
	 * @hide
	 */
	public void sendSMS(String recipient, String body) {
		L.d("AdsMOGO SDK",
				"FriendlayUtilityController sendSMS: recipient: " + recipient
						+ " body: " + body);

		// The recipient and body are sent as address and sms_body extras on a VIEW intent typed
		// for the messaging app; as in sendMail, a failure to start is not caught.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("address", recipient);
		smsIntent.putExtra("sms_body", body);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(smsIntent);
	}

	/**
	 * @param maxWidth
	 * @param maxHeight
	 * @hide
	 */
	public void setMaxSize(int maxWidth, int maxHeight) {
		displayController.setMaxSize(maxWidth, maxHeight);
	}

	/**
	 * @param message
	 * @hide
	 */
	public void showAlert(String message) {
		// Only logs the message; no dialog is shown.
		L.e("AdsMOGO SDK",
				"FriendlayUtilityController showAlert" + message);
	}

	/**
	 * @hide
	 */
	@Override
	public void stopAllListeners() {
		// All five stops share one try block, so an exception from one skips the ones after it and
		// is dropped silently.
		try {
			assetController.stopAllListeners();
			displayController.stopAllListeners();
			locationController.stopAllListeners();
			networkController.stopAllListeners();
			sensorController.stopAllListeners();
		} catch (Exception e) {
		}
	}

	/**
	 * Downloads a picture from a provided url and stores it on the device.
	 * 
	 * @param url
	 * @hide
	 */
	public void storePicture(String url) {
		// The lock covers only creating and starting the thread. The download runs elsewhere, so
		// the script call returns at once and every call starts its own thread.
		synchronized (this) {
			Thread pictureSaveThread = new PictureSaveThread(this, url);
			pictureSaveThread.setName("[JavascriptInterface] storePicture");
			pictureSaveThread.start();
		}
	}
}
