/*
 * A WebView that hosts an ad creative and bridges it to the device. It configures the web
 * settings, exposes a JavaScript bridge backed by AdMessageHandler, and passes MRAID state to
 * MraidInterface. On real hardware it looks up motion, magnetic, light, proximity, pressure and
 * temperature sensors and reports which exist to the page. While registered, it streams their
 * readings in as sdkDeviceInfo.fireEvent calls, and loadSdkInfo pushes location, ad fields and
 * device identifiers the same way. Callers must set the ad entity before loadSdkInfo, and must
 * call openSensor and setLoaded(true) before loadSensorJS lets readings through.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import renn.miniram.friendlay.ycm.android.ads.base.AdEntity;
import renn.miniram.friendlay.ycm.android.ads.common.Common;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerLaunchListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdBannerTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdItstTrackListener;
import renn.miniram.friendlay.ycm.android.ads.conListener.AdWebViewLoadedListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdOrientationChangeListener;
import renn.miniram.friendlay.ycm.android.ads.listener.AdWebOldSdkListener;
import renn.miniram.friendlay.ycm.android.ads.listener.JavascriptInterface;
import renn.miniram.friendlay.ycm.android.ads.listener.MraidInterface;
import renn.miniram.friendlay.ycm.android.ads.listener.OnActionListener;
import renn.miniram.friendlay.ycm.android.ads.listener.OnLandingPageListener;
import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

public class AdWebView extends WebView {
	/**
	 * Name under which the constructor registers the JavascriptInterface, so page script reaches
	 * it as a global of that name.
	 */
	protected static final String JSTOJAVA = "adchinasdk";
	/**
	 * Ad entity read by loadSdkInfo for location, ad ids, mpp and the pad flag; it is set only
	 * through setmData.
	 */
	private AdEntity mData;
	private OnActionListener mOnActionListener;
	/**
	 * Created lazily on the first attach and afterwards only enabled or disabled, never replaced.
	 */
	private OrientationEventListener adOrientationEventListener;
	MraidInterface mraidInterface;
	private AdMessageHandler mHandler;
	private JavascriptInterface javascriptInterface;
	AdWebViewLoadedListener mAdWebLoadedListener;
	AdWebViewLoadedListener otherWebLoadedListener;

	protected Context context;
	/**
	 * Gate for loadSensorJS: sensor scripts are dropped, not queued, until setLoaded(true) is
	 * called.
	 */
	protected boolean isLoaded = false;
	EnumUtil.PLACEMENT_TYPES adPlacementType = EnumUtil.PLACEMENT_TYPES.inline;

	/**
	 * Parsed from Build.VERSION.SDK in initSetting. It stays 0 if that string is not an integer,
	 * which turns off every version-gated branch below.
	 */
	protected int sdkVersion = 0;

	private AdBannerLaunchListener mAdLaunchListener;
	private OnLandingPageListener onLandingPageListener;

	/**
	 * When false, injectJavaScript drops its script and onSizeChanged skips all MRAID position and
	 * size updates.
	 */
	boolean supportMraid = false;

	/**
	 * True from a registerSensor that passed its guard until the next unregisterSensor. It keeps
	 * listeners from being registered twice and lets unregistration run only once.
	 */
	private boolean isRegister = false;
	/**
	 * Set by openSensor and cleared by closeSensor. registerSensor does nothing while it is false.
	 */
	private boolean isSupportSensor = false;
	/**
	 * Defaults to true and is only read back through isServerTransparent.
	 */
	private boolean isServerTrans = true;
	DisplayMetrics metrics;

	String expandWidth = null;
	String expandHeight = null;
	/**
	 * Stored by setExpandProperties exactly as given; the strings are not parsed here.
	 */
	String expandUseCustomClose = "false";
	/**
	 * Seeded from the resource configuration in the constructor.
	 */
	int lastOrientation = -1;

	private AdOrientationChangeListener mAdOrientationChangeListener;
	private String cUrl;
	private String mDownloadTrack;
	private View.OnTouchListener touchListener;

	protected SensorManager sensorMgr;
	protected Sensor linear_accelerationSensor;
	protected Sensor accelerometerSensor;
	protected Sensor gyroscopeSensor;
	protected Sensor magnetic_field_vectorSensor;
	protected float[] orientation_values = new float[3];
	protected float[] accelerometer_values = new float[3];
	protected float[] magnetic_field_values = new float[3];
	protected int magneticLevel = 0;
	Object magneticObject = new Object();
	protected float[] gyroscope_values = new float[3];
	protected float[] linear_acceleration_values = new float[3];
	protected float[] rotationMatrix = new float[9];

	protected float light_value;
	protected int lightLevel;
	protected Sensor lightSensor;
	Object lightObject = new Object();

	protected float proximity_value;
	protected Sensor proximitySensor;
	Object proximityObject = new Object();

	protected float pressure_value;
	protected Sensor pressureSensor;

	protected float temp_value;
	protected Sensor temperatureSensor;

	// 支持的传感器
	private String supportJs = "{'devicemotion':%s,'deviceorientation':%s,'temperature':%s,'ambienttemperature':false,'atmpressure':%s,'deviceproximity':%s,'devicelight':%s,'devicemagneticfield':%s,'blow':%s}";

	// 陀螺仪
	protected String devicemotionJs = "javascript: if (typeof sdkDeviceInfo != 'undefined') {sdkDeviceInfo.fireEvent('devicemotion', { type:'devicemotion', acceleration: { x: %f, y: %f, z: %f }, accelerationIncludingGravity: { x: %f, y: %f, z: %f }, rotationRate: { beta: %f, gamma: %f, alpha: %f } });}void(0);";
	/**
	 * Template with three float slots for beta, gamma and alpha. Like the motion template above
	 * it, the typeof guard makes it do nothing when the page has not defined sdkDeviceInfo. The
	 * trailing void(0) keeps the javascript: URL from replacing the page content.
	 */
	protected String deviceorientationJs = "javascript: if (typeof sdkDeviceInfo != 'undefined') {sdkDeviceInfo.fireEvent('deviceorientation', { type:'deviceorientation',beta: %f, gamma: %f, alpha: %f})}void(0);";

	// 其他传感器返回json格式的数据,可能添加的传感器有磁力 温度 大气压强 光线 靠近传感器
	String temperatureJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('temperature',{type:'temperature',f:'%f',c:'%f',k:'%f'})}";
	/**
	 * One float slot for the pressure reading, sent as a quoted string.
	 */
	String atmpressureJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('atmpressure',{type:'atmpressure', value:'%f'})}";
	/**
	 * One string slot for the proximity level.
	 */
	String deviceproximityJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('deviceproximity',{type:'deviceproximity',value:'%s'})}";
	/**
	 * A string level followed by the raw light reading as a float.
	 */
	String devicelightJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('devicelight',{type:'devicelight',value:'%s',lightvalue:'%f'})}";
	String devicemagneticfieldJs = "javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('devicemagneticfield',{type:'devicemagneticfield',value:'%s',x:'%f',y:'%f',z:'%f'})}";// 返回 x y z坐标系的mGeomagnetic，磁场的数值没有明文，只有用这三个参数显示磁力的变化

	/**
	 * These flags start false and are set only by init on a real device; loadSupportSensor reports
	 * them to the page.
	 */
	boolean motionSensorSupport = false;
	boolean orientationSensorSupport = false;
	boolean temperatureSensorSupport = false;
	boolean atmPressureSensorSupport = false;
	boolean proximitySensorSupport = false;
	boolean lightSensorSupport = false;
	boolean magneticSensorSupport = false;

	/**
	 * Template with 24 string slots, filled by loadSdkInfo in order. They are the location string,
	 * mpp, system level, SDK version string, lat, lng and dst, then the ad ids with the fixed at
	 * and mpid values. After those come the identifier type, the chosen id, IMEI, MAC and Android
	 * ID, then the network, brand, MNC, model and pad fields. The system level in the outer object
	 * is concatenated once, when the field is initialized.
	 */
	String sdkInfo = "javascript:if(typeof sdkDeviceInfo !='undefined')sdkDeviceInfo.setSDKInfo({display:'android',sensor:1,sysV:'"
			+ Build.VERSION.SDK_INT
			+ "',sdkV:'"
			+ "3.1.2"
			+ "',lbs:'%s',mpp:'%s',sdkParam:{sysV:'%s',sensor:1,sdkV:'%s',display:'android',lbs:{lat:'%s',lng:'%s',dst:'%s',},adInfo:{mid:'%s',cid:'%s',aid:'%s',at:'%s',mpp:'%s',guid:'%s',mpid:'%s'},deviceID:{ut:'%s',muid:'%s',imei:'%s',mac:'%s',aaid:'%s'},deviceInfo:{net:'%s',bn:'%s',mnc:'%s',mn:'%s',pad:'%s'}}});";

	// 陀螺仪
	SensorEventListener linear_accelerationLsn = new MotionSensorListener(this);// 线性加速度
	/**
	 * Every listener is built in a field initializer with this. Field initializers run before the
	 * constructor body, so all listeners exist before init looks up sensors.
	 */
	SensorEventListener accelerometerLsn = new OrientationSensorListener(this);// 加速度

	SensorEventListener gyroscopeLsn = new GyroscopeListener(this);
	SensorEventListener magnetic_field_vectorLsn = new MagneticListener(this);

	SensorEventListener lightLsn = new LightSensorListener(this);// 光线传感器
	SensorEventListener proximityLsn = new ProximitySensorListener(this);// 靠近传感器

	SensorEventListener pressureLsn = new PressureSensorListener(this);
	SensorEventListener temperatureLsn = new TemperatureSensorListener(this);

	private int[] coordinates = new int[] { 0, 0 };

	int proximityLevel;

	public AdWebView(Context context) {
		super(context);
		this.context = context;
		initSetting();
		mraidInterface = new MraidInterface(context, this);
		mHandler = new AdMessageHandler(context, this);
		javascriptInterface = new JavascriptInterface(mHandler, context);
		// Registered only after the handler and the JavascriptInterface exist, so page script can
		// call into Java as soon as content loads.
		addJavascriptInterface(javascriptInterface, JSTOJAVA);
		metrics = context.getResources().getDisplayMetrics();
		lastOrientation = context.getResources().getConfiguration().orientation;
		// initSetting must run first because init reads the sdkVersion it parses.
		init();
	}

	/**
	 * Does nothing if the view was never attached, because the listener is only created on attach.
	 */
	private void disableOrientationListener() {
		if (adOrientationEventListener != null) {
			adOrientationEventListener.disable();
		}
	}

	/**
	 * Reuses the existing listener, so repeated attaches only re-enable it.
	 */
	private void enableOrientationListener() {
		if (adOrientationEventListener == null) {
			adOrientationEventListener = new WebViewOrientationListener(this,
					context);
		}
		adOrientationEventListener.enable();
	}

	/**
	 * Synchronized on this view, so it is serialized with loadSdkInfo. A script goes through only
	 * when the page is marked loaded, sensors are registered and isSensorData is true; otherwise
	 * it is silently discarded.
	 */
	final synchronized void loadSensorJS(boolean isSensorData, String js) {
		if (isLoaded) {
			if (isRegister) {// 保证监听的是有效
				if (isSensorData) {
					loadUrl(js);// 已注册了才去有必要 加载
				}
			}
		}
	}

	// 是否有录音的权限,如果开启了
	private boolean micRecordSupport() {
		// Reported to the page as the 'blow' capability. It is true only when RECORD_AUDIO is
		// granted to this process or its caller.
		boolean isSupport = false;
		if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			isSupport = true;
		}
		return isSupport;
	}

	// share event listener
	public void SetBrowserShareListener(OnLandingPageListener l) {
		this.onLandingPageListener = l;
	}

	/**
	 * Clearing the flag first makes later registerSensor calls no-ops until openSensor runs again.
	 */
	public void closeSensor() {
		isSupportSensor = false;
		unregisterSensor();
	}

	/**
	 * Looks up a public one-argument boolean method by name on the runtime class of the settings
	 * object and calls it with true. A missing method or a failed call is caught and only printed.
	 */
	protected void excuteReflectMethod(String methodName) {
		Method m;
		try {
			m = this.getSettings().getClass().getMethod(methodName, boolean.class);
			m.invoke(this.getSettings(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void expandParse() {
		if (mAdLaunchListener != null) {
			mAdLaunchListener.bannerExpandParse();
		}
	}

	public void expandResume() {
		if (mAdLaunchListener != null) {
			mAdLaunchListener.bannerExpandResume();
		}
	}

	public AdBannerLaunchListener getAdLaunchListener() {
		return mAdLaunchListener;
	}

	// share event listener
	public OnLandingPageListener getBrowserShareListener() {
		return onLandingPageListener;
	}

	public JavascriptInterface getJavascriptInterface() {
		return javascriptInterface;
	}

	public View.OnTouchListener getL() {
		return touchListener;
	}

	public AdMessageHandler getMessageHandler() {
		return mHandler;
	}

	public MraidInterface getMraidInterface() {
		return mraidInterface;
	}

	public EnumUtil.PLACEMENT_TYPES getPlacementType() {
		return adPlacementType;
	}

	public String getcUrl() {
		return cUrl;
	}

	public AdEntity getmData() {
		return mData;
	}

	public String getmDownloadTrack() {
		return mDownloadTrack;
	}

	/**
	 * Installs the chrome and view clients, then on a real device looks up each sensor and derives
	 * the support flags. On an emulator, sensorMgr and every sensor stay null and every flag stays
	 * false.
	 */
	protected void init() {
		setWebChromeClient(new AdChromeClient(this));
		setWebViewClient(new AdWebViewClient(this));
		if (isDevice()) {
			sensorMgr = (SensorManager) this.context
					.getSystemService(Context.SENSOR_SERVICE);
			// Both the lookup and the TYPE_LINEAR_ACCELERATION constant go through reflection. On
			// a platform without that constant, the exception is caught and the sensor stays null.
			if (sdkVersion >= 9) {
				try {
					linear_accelerationSensor = (Sensor) sensorMgr
							.getClass()
							.getMethod("getDefaultSensor", int.class)
							.invoke(sensorMgr,
									Sensor.class
											.getField("TYPE_LINEAR_ACCELERATION")
											.getInt(Sensor.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// getDefaultSensor returns null for a type the device lacks, and that null becomes a
			// false flag below.
			accelerometerSensor = sensorMgr
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			gyroscopeSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			magnetic_field_vectorSensor = sensorMgr
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			lightSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT);
			pressureSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_PRESSURE);
			proximitySensor = sensorMgr
					.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			temperatureSensor = sensorMgr
					.getDefaultSensor(Sensor.TYPE_TEMPERATURE);

			// Motion counts as supported when any one of linear acceleration, accelerometer or
			// gyroscope exists. For example, a device with only an accelerometer reports both
			// devicemotion and deviceorientation as true.
			if (linear_accelerationSensor != null
					|| accelerometerSensor != null
					|| gyroscopeSensor != null) {
				motionSensorSupport = true;
			} else {
				motionSensorSupport = false;
			}
			// Orientation support depends on the accelerometer alone.
			if (accelerometerSensor != null) {
				orientationSensorSupport = true;
			} else {
				orientationSensorSupport = false;
			}
			if (magnetic_field_vectorSensor != null) {
				magneticSensorSupport = true;
			} else {
				magneticSensorSupport = false;
			}
			if (temperatureSensor != null) {
				temperatureSensorSupport = true;
			} else {
				temperatureSensorSupport = false;
			}
			if (lightSensor != null) {
				lightSensorSupport = true;
			} else {
				lightSensorSupport = false;
			}
			if (pressureSensor != null) {
				atmPressureSensorSupport = true;
			} else {
				atmPressureSensorSupport = false;
			}
			if (proximitySensor != null) {
				proximitySensorSupport = true;
			} else {
				proximitySensorSupport = false;
			}
		}

	}

	/**
	 * Reads the platform level, then turns on JavaScript, cache-first loading, DOM storage,
	 * databases, geolocation and file access, and turns off zoom and visible scroll bars.
	 */
	protected void initSetting() {
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		getSettings().setJavaScriptEnabled(true);

		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		getSettings().setDefaultTextEncodingName("utf-8");
		getSettings().setSupportZoom(false);
		// The wide viewport is on only from level 19; with sdkVersion left at 0 after a parse
		// failure, it stays off.
		if (sdkVersion < 19) {
			getSettings().setUseWideViewPort(false);
		} else {
			getSettings().setUseWideViewPort(true);
		}
		getSettings().setLoadWithOverviewMode(true);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		getSettings().setAllowFileAccess(true);
		getSettings().setAllowFileAccess(true);

		getSettings().setDomStorageEnabled(true);
		getSettings().setGeolocationEnabled(true);
		getSettings().setDatabaseEnabled(true);
		setScrollbarFadingEnabled(true);

		// The enum and the setter are reached by reflection, so on a platform lacking either one
		// the exception is only printed.
		if (sdkVersion >= 8) {
			try {
				Class PluginState = getSettings().getClass().getClassLoader()
						.loadClass("android.webkit.WebSettings$PluginState");
				Method method = getSettings()
						.getClass()
						.getMethod("setPluginState",
								new Class[] { PluginState });
				method.invoke(getSettings(), new Object[] { PluginState
						.getField("ON").get(PluginState) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wraps the snippet in a javascript: URL. Any exception from loadUrl is logged, not thrown.
	 */
	public void injectJavaScript(String jsx) {
		try {
			if (supportMraid) {
				loadUrl("javascript:" + jsx);
			} else {
				LogUtil.addErrorLog("injectJavascript disabled, skipping");
			}
		} catch (Exception e) {
			LogUtil.addErrorLog("injectJavascript - exception " + e.getMessage());
		}
	}

	/**
	 * Treats the device as an emulator when the model or product equals "sdk" or the device equals
	 * "generic". In that case init skips every sensor lookup.
	 */
	public boolean isDevice() {
		return !"sdk".equals(Build.MODEL) && !"sdk".equals(Build.PRODUCT) && !"generic"
				.equals(Build.DEVICE);
	}

	public boolean isServerTransparent() {
		return isServerTrans;
	}

	/**
	 * Unlike loadSensorJS, this is not gated on isLoaded or registration and loads at once.
	 */
	public void loadRecord(String recordValue) {
		String recordJs = String
				.format("javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.fireEvent('blow',{type:'blow',value:'%s'})}",
						recordValue);
		loadUrl(recordJs);
	}

	/**
	 * Synchronized like loadSensorJS. It needs mData to be set; otherwise the NullPointerException
	 * is caught with every other failure and nothing is loaded.
	 */
	public synchronized void loadSdkInfo() {
		try {
			String lat = String.valueOf(Common.Latitude);
			String lng = String.valueOf(Common.Longitude);
			// Coordinates from the ad entity replace the global ones only when they are non-empty.
			if (!TextUtils.isEmpty(mData.getLat())) {
				lat = mData.getLat();
			}
			if (!TextUtils.isEmpty(mData.getLng())) {
				lng = mData.getLng();
			}
			// For example, lat 31.2, lng 121.5 and dst 500 give "lat=31.2&lng=121.5&dfn=500".
			String lbs = "lat=" + lat + "&lng=" + lng + "&dfn=" + mData.getDst();
			String macAddress = URLEncoder.encode(Utils.getMacAddress(context),
					"utf-8");
			String IMEI = URLEncoder.encode(Utils.getIMEI(context), "utf-8");
			String android_id = URLEncoder.encode(Utils.getAndroidId(context),
					"utf-8");
			// The identifier type and value follow the last check that matches. The default is the
			// MAC, the IMEI is used when the MAC is empty, and the Android ID is used whenever the
			// IMEI is empty, whatever the MAC was. For example, a non-empty MAC with an empty IMEI
			// yields "aaid" and the Android ID.
			String typeName = "mac";
			String maid = macAddress;
			if (TextUtils.isEmpty(macAddress)) {
				typeName = "imei";
				maid = IMEI;
			}
			if (TextUtils.isEmpty(IMEI)) {
				typeName = "aaid";
				maid = android_id;
			}
			// Brand and model have their spaces removed before URL-encoding. The argument order
			// must match the 24 slots of sdkInfo one for one.
			String js = String.format(sdkInfo, lbs, mData.getMpp(),
					Build.VERSION.SDK_INT, "3.1.2", lat,
					lng, mData.getDst(), mData.getAdMid(), mData
							.getAdCid(), mData.getAid(), "1", mData.getMpp(),
					mData.getGuid(), "100", typeName, maid, IMEI, macAddress,
					android_id,
					URLEncoder.encode(Utils.getActiveNetworkType(context),
							"utf-8"), URLEncoder.encode(Build.BRAND
							.replaceAll(" ", ""), "utf-8"), URLEncoder.encode(
							Utils.getMnc(context), "utf-8"), URLEncoder.encode(
							Build.MODEL.replaceAll(" ", ""), "utf-8"), mData
							.getIspad());
			loadUrl(js);
			LogUtil.addLog("js=" + js);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载支持的传感器
	public void loadSupportSensor() {
		// The argument order follows the slots in supportJs, which differs from the field order:
		// pressure, proximity, light, magnetic, then the microphone check for 'blow'.
		// ambienttemperature is always false in the template.
		String sjs = String.format(supportJs, String.valueOf(motionSensorSupport),
				String.valueOf(orientationSensorSupport), String
						.valueOf(temperatureSensorSupport), String
						.valueOf(atmPressureSensorSupport), String
						.valueOf(proximitySensorSupport), String
						.valueOf(lightSensorSupport), String
						.valueOf(magneticSensorSupport), String
						.valueOf(micRecordSupport()));
		LogUtil.addLog("sensor js =" + sjs);
		loadUrl("javascript:if(typeof sdkDeviceInfo !='undefined'){sdkDeviceInfo.setSupports("
				+ sjs + ");}");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Orientation tracking runs only while the view is attached to a window.
		enableOrientationListener();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Sensors are unregistered too, but isSupportSensor is kept, so a later registerSensor
		// call can restart them.
		disableOrientationListener();
		unregisterSensor();
	}

	public void onOrientationChange(int orientation) {
		if (mAdOrientationChangeListener != null) {
			mAdOrientationChangeListener.onOrientationChanged(orientation);
		}
	}

	// share action
	public void onShareClicked() {

		if (mOnActionListener != null) {
			// context must be an Activity here, or the cast throws ClassCastException; the same
			// holds in onShareInit.
			mOnActionListener.OnShare(((Activity) context));
		}
	}

	// share event listener
	public void onShareInit() {

		if (mOnActionListener != null) {
			mOnActionListener.OnJSInit(((Activity) context));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		LogUtil.addLog("adwebview onsizeChanged new w,h=" + w + "," + h);
		// The on-screen position is refreshed on every size change. A size event reaches the page
		// only in the expanded or resized state.
		if (supportMraid) {
			int xy[] = { 0, 0 };
			getLocationOnScreen(xy);
			int x = xy[0];
			int y = xy[1];

			if (mraidInterface != null) {
				mraidInterface.setCurrentPosition(x, y, w, h);
			}

			if (mraidInterface.getState() == EnumUtil.STATES.expanded
					|| mraidInterface.getState() == EnumUtil.STATES.resized) {
				LogUtil.addLog("mraid.fireSizeChangeEvent wh=" + w + "," + h);
				mraidInterface.fireSizeChangeEvent(w, h);
			}
		}
		// The superclass call comes last, after MRAID has been updated.
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Sets the flag before registering, since registerSensor refuses while it is false.
	 */
	public void openSensor() {
		isSupportSensor = true;
		registerSensor();
	}

	public void playVideoParse() {
		if (mAdLaunchListener != null) {
			mAdLaunchListener.bannerPlayVideoParse();
		}
	}

	public void playVideoResume() {
		if (mAdLaunchListener != null) {
			mAdLaunchListener.bannerPlayVideoResume();
		}
	}

	// 注册监听传感器
	public void registerSensor() {
		// Every present sensor uses SENSOR_DELAY_GAME and missing ones are skipped. The flag is
		// set even when no sensor was registered at all, which then opens loadSensorJS.
		if (isRegister == false && isSupportSensor) {
			LogUtil.addLog("webview registerSensor");
			if (linear_accelerationLsn != null
					&& linear_accelerationSensor != null) {
				sensorMgr.registerListener(linear_accelerationLsn,
						linear_accelerationSensor, SensorManager.SENSOR_DELAY_GAME);
			}
			if (accelerometerLsn != null && accelerometerSensor != null) {
				sensorMgr.registerListener(accelerometerLsn, accelerometerSensor,
						SensorManager.SENSOR_DELAY_GAME);
			}
			if (gyroscopeLsn != null && gyroscopeSensor != null) {
				sensorMgr.registerListener(gyroscopeLsn, gyroscopeSensor,
						SensorManager.SENSOR_DELAY_GAME);
			}
			if (magnetic_field_vectorLsn != null
					&& magnetic_field_vectorSensor != null) {
				sensorMgr
						.registerListener(magnetic_field_vectorLsn,
								magnetic_field_vectorSensor,
								SensorManager.SENSOR_DELAY_GAME);
			}

			if (lightLsn != null && lightSensor != null) {
				sensorMgr.registerListener(lightLsn, lightSensor,
						SensorManager.SENSOR_DELAY_GAME);
			}
			if (proximityLsn != null && proximitySensor != null) {
				sensorMgr.registerListener(proximityLsn, proximitySensor,
						SensorManager.SENSOR_DELAY_GAME);
			}

			if (temperatureLsn != null && temperatureSensor != null) {
				sensorMgr.registerListener(temperatureLsn, temperatureSensor,
						SensorManager.SENSOR_DELAY_GAME);
			}
			if (pressureLsn != null && pressureSensor != null) {
				sensorMgr.registerListener(pressureLsn, pressureSensor,
						SensorManager.SENSOR_DELAY_GAME);
			}

			isRegister = true;
		}
	}

	/**
	 * Returns the MRAID state to loading; listeners, sensors and flags are left as they are.
	 */
	public void reset() {
		if (mraidInterface != null) {
			mraidInterface.setState(EnumUtil.STATES.loading);
		}
	}

	public void resizeParse() {
		if (mAdLaunchListener != null) {
			mAdLaunchListener.bannerResizeParse();
		}
	}

	public void resizeResume() {
		if (mAdLaunchListener != null) {
			mAdLaunchListener.bannerResizeResume();
		}
	}

	public void setAdBannerLaunchListener(AdBannerLaunchListener
			mAdLaunchListener) {
		this.mAdLaunchListener = mAdLaunchListener;
	}

	/**
	 * Forwarded to the message handler, not stored here, and dropped if the handler is null.
	 */
	public void setAdBannerTrackListener(AdBannerTrackListener listener) {
		if (mHandler != null) {
			mHandler.setAdBannerTrackListener(listener);
		}
	}

	public void setAdItstTrackListener(AdItstTrackListener adItstLsn) {
		if (mHandler != null) {
			mHandler.setAdItstTrackListener(adItstLsn);
		}
	}

	public void setAdOrientationChangeListener(AdOrientationChangeListener l) {
		this.mAdOrientationChangeListener = l;
	}

	public void setAdOtherWebLoadedListener(AdWebViewLoadedListener
			otherWebLoadedListener) {
		this.otherWebLoadedListener = otherWebLoadedListener;
	}

	public void setAdWebLoadedListener(AdWebViewLoadedListener listener) {
		this.mAdWebLoadedListener = listener;
	}

	// 与广告事件相关的接口
	public void setAdWebOldSdkListener(AdWebOldSdkListener adLsn) {
		if (javascriptInterface != null) {
			javascriptInterface.setAdWebOldSdkListener(adLsn);
		}
	}

	public void setExpandProperties(String width, String height,
			String useCustomClose) {
		expandWidth = width;
		expandHeight = height;
		expandUseCustomClose = useCustomClose;
	}

	public void setIsTransparent(boolean isTransparen) {
		isServerTrans = isTransparen;
	}

	public void setIssupportMraid(boolean isSupport) {
		supportMraid = isSupport;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	// set onAction Listener for sharing event
	public void setOnActionListener(OnActionListener l) {
		mOnActionListener = l;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		// A null listener clears the view's listener, but getL keeps returning the last non-null
		// one.
		if (l != null) {
			touchListener = l;
		}
		super.setOnTouchListener(l);
	}

	public void setPlacementType(EnumUtil.PLACEMENT_TYPES placementType) {
		adPlacementType = placementType;
	}

	public void setcUrl(String cUrl) {
		this.cUrl = cUrl;
	}

	public void setmData(AdEntity mData) {
		this.mData = mData;
	}

	public void setmDownloadTrack(String mDownloadTrack) {
		this.mDownloadTrack = mDownloadTrack;
	}

	// 取消注册监听传感器
	public void unregisterSensor() {
		// Each sensor is unregistered from its own listener only. The flag is cleared at the end
		// so registerSensor can run again.
		if (isRegister) {// 保证解决监听的是有效
			LogUtil.addLog("webview unregisterSensor");
			if (linear_accelerationLsn != null
					&& linear_accelerationSensor != null) {
				sensorMgr.unregisterListener(linear_accelerationLsn,
						linear_accelerationSensor);
			}
			if (accelerometerLsn != null && accelerometerSensor != null) {
				sensorMgr.unregisterListener(accelerometerLsn, accelerometerSensor);
			}
			if (gyroscopeLsn != null && gyroscopeSensor != null) {
				sensorMgr.unregisterListener(gyroscopeLsn, gyroscopeSensor);
			}
			if (magnetic_field_vectorLsn != null
					&& magnetic_field_vectorSensor != null) {
				sensorMgr.unregisterListener(magnetic_field_vectorLsn,
						magnetic_field_vectorSensor);
			}

			if (lightLsn != null && lightSensor != null) {
				sensorMgr.unregisterListener(lightLsn, lightSensor);
			}
			if (proximityLsn != null && proximitySensor != null) {
				sensorMgr.unregisterListener(proximityLsn, proximitySensor);
			}

			if (temperatureLsn != null && temperatureSensor != null) {
				sensorMgr.unregisterListener(temperatureLsn, temperatureSensor);
			}
			if (pressureLsn != null && pressureSensor != null) {
				sensorMgr.unregisterListener(pressureLsn, pressureSensor);
			}

			isRegister = false;
		}
	}
}
