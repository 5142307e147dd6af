/*
 * Answers capability questions about the device for ad content: sensors, telephony, calendar
 * permissions, inline video and picture storage. It also opens a calendar editor for a new event.
 * Each answer is computed once and cached in a nullable Boolean field, where null means not yet
 * checked, and the sensor checks share one SensorManager fetched lazily on first use. isSupported
 * maps a feature enum onto the matching check, and createCalendarInteractive turns date strings
 * into epoch milliseconds through a shared formatter that is built on first use.
 */
package renn.miniram.friendlay.ycm.android.ads.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import renn.miniram.friendlay.ycm.android.ads.util.EnumUtil;

public final class DeviceFeatures {
	private final Context context;
	/**
	 * Fetched by the first sensor check that needs it and reused by all later ones.
	 */
	private SensorManager sensorMgr;
	private Boolean cacheSmsSupport = null;
	private Boolean cachePhoneSupport = null;
	private Boolean cacheCalendarSupport = null;
	private Boolean cachePictureSupport = null;
	private Boolean cacheVideoSupport = null;
	private Boolean motionSensorSupport = null;
	private Boolean orientationSensorSupport = null;
	private Boolean temperatureSensorSupport = null;
	private Boolean atmPressureSensorSupport = null;
	private Boolean proximitySensorSupport = null;
	private Boolean lightSensorSupport = null;
	private Boolean magneticSensorSupport = null;
	private SimpleDateFormat dateFormat = null;

	public DeviceFeatures(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Parses a date, a literal 'T', hours:minutes and an RFC 822 zone offset into epoch
	 * milliseconds. Any failure, including a null or malformed string, yields the current time
	 * instead, so callers always get a non-null value. Synchronized because the single
	 * SimpleDateFormat is built lazily and reused, and SimpleDateFormat is not safe for concurrent
	 * use.
	 */
	private synchronized Long parseDateString(String dateString) {
		Long ret = null;
		try {
			if (this.dateFormat == null) {
				this.dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mmZ");
			}

			Date d = this.dateFormat.parse(dateString);
			ret = d.getTime();
		} catch (Exception e) {
			ret = System.currentTimeMillis();
		}

		return ret;
	}

	/**
	 * Returns true when a default pressure sensor exists; like the other sensor checks, the first
	 * answer is cached for the object's lifetime.
	 */
	public final boolean atmPressureSensorSupport() {
		if (this.atmPressureSensorSupport == null) {
			if (this.sensorMgr == null) {
				this.sensorMgr = (SensorManager) this.context
						.getSystemService(Context.SENSOR_SERVICE);
			}

			if (this.sensorMgr
					.getDefaultSensor(Sensor.TYPE_PRESSURE) != null) {
				this.atmPressureSensorSupport = true;
			} else {
				this.atmPressureSensorSupport = false;
			}
		}

		return this.atmPressureSensorSupport;
	}

	/**
	 * Requires both calendar permission checks to return 0. If a check throws, false is returned
	 * without caching, so the next call retries.
	 */
	public final boolean calendarSupport() {
		if (this.cacheCalendarSupport == null) {
			try {
				int writeCal = this.context
						.checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR");
				int readCal = this.context
						.checkCallingOrSelfPermission("android.permission.READ_CALENDAR");
				this.cacheCalendarSupport = Boolean.valueOf(
						writeCal == 0 && readCal == 0);
			} catch (Exception e) {
				return false;
			}
		}

		return this.cacheCalendarSupport.booleanValue();
	}

	/**
	 * Launches an edit intent for a new calendar event, mapping status to the title. Returns null
	 * on success and an error message on any exception, including a failure to start the activity;
	 * unparseable start or end times become the current time.
	 */
	public final String createCalendarInteractive(String description,
			String location, String status, String start, String end) {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("dtstart",
					Long.valueOf(this.parseDateString(start)));
			intent.putExtra("dtend", Long.valueOf(this.parseDateString(end)));
			intent.putExtra("title", status);
			intent.putExtra("eventLocation", location);
			intent.putExtra("description", description);
			this.context.startActivity(intent);
			return null;
		} catch (Exception e) {
			String errorStr = "Error creating calendar: " + e.getMessage();
			return errorStr;
		}
	}

	/**
	 * True only on API level 11 or higher with an Activity context; the result is cached for later
	 * calls.
	 */
	public final boolean inlineVideoSupport() {
		if (this.cacheVideoSupport == null) {
			if (Build.VERSION.SDK_INT >= 11 && this.context instanceof Activity) {
				this.cacheVideoSupport = Boolean.valueOf(true);
			} else {
				this.cacheVideoSupport = Boolean.valueOf(false);
			}
		}

		return this.cacheVideoSupport.booleanValue();
	}

	/**
	 * Feature values without a case, and checks that come back negative, both give false.
	 */
	public final boolean isSupported(EnumUtil.FEATURES key) {
		System.out.println("Sam  Lee  isSupported ");
		boolean ret = false;
		switch (key) {
		case sms:
			ret = this.smsSupport();
			break;
		case tel:
			ret = this.phoneSupport();
			break;
		case calendar:
			ret = this.calendarSupport();
			break;
		case storePicture:
			ret = this.storePictureSupport();
			break;
		case inlineVideo:
			ret = this.inlineVideoSupport();
		}
		return ret;
	}

	public final boolean lightSensorSupport() {
		if (this.lightSensorSupport == null) {
			if (this.sensorMgr == null) {
				this.sensorMgr = (SensorManager) this.context
						.getSystemService(Context.SENSOR_SERVICE);
			}

			if (this.sensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
				this.lightSensorSupport = true;
			} else {
				this.lightSensorSupport = false;
			}
		}

		return this.lightSensorSupport;
	}

	public final boolean magneticSensorSupport() {
		if (this.magneticSensorSupport == null) {
			if (this.sensorMgr == null) {
				this.sensorMgr = (SensorManager) this.context
						.getSystemService(Context.SENSOR_SERVICE);
			}

			if (this.sensorMgr
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
				this.magneticSensorSupport = true;
			} else {
				this.magneticSensorSupport = false;
			}
		}

		return this.magneticSensorSupport;
	}

	/**
	 * Motion support needs a linear acceleration sensor, an accelerometer and a gyroscope all
	 * present. The linear acceleration sensor is looked up by reflection for API level 9 and up;
	 * below that, or when Build.VERSION.SDK does not parse and the level stays 0, it remains null
	 * and the answer is false.
	 */
	public final boolean motionSensorSupport() {
		if (this.motionSensorSupport == null) {
			if (this.sensorMgr == null) {
				this.sensorMgr = (SensorManager) this.context
						.getSystemService(Context.SENSOR_SERVICE);
			}
			
			Integer apiLevel = 0;
			try {
				apiLevel = Integer.valueOf(Build.VERSION.SDK);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			Sensor linearAccelSensor = null;
			
			if(apiLevel >= 9) { //API 9 or higher
				try {
					Method method = this.sensorMgr.getClass().getMethod("getDefaultSensor", Integer.TYPE);
					Field field = Sensor.class.getField("TYPE_LINEAR_ACCELERATION");
					// The field is static, so the object passed to getInt is ignored.
					Integer t = Integer.valueOf(field.getInt(Sensor.class));
					Object parms = this.sensorMgr;
					Object[] args = new Object[] {t};
					Object ret = method.invoke(parms, args);
					linearAccelSensor = (Sensor)ret;
				} catch (Exception e) {
					// A reflection failure returns false without caching, leaving the field null
					// so the lookup is tried again on the next call.
					return false;
				}
			}
			
			Sensor accelSensor = this.sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			Sensor gyroSensor = this.sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (linearAccelSensor != null && accelSensor != null
					&& gyroSensor != null) {
				this.motionSensorSupport = true;
			} else {
				this.motionSensorSupport = false;
			}
		}

		return this.motionSensorSupport.booleanValue();
	}

	public final boolean orientationSensorSupport() {
		if (this.orientationSensorSupport == null) {
			if (this.sensorMgr == null) {
				this.sensorMgr = (SensorManager) this.context
						.getSystemService(Context.SENSOR_SERVICE);
			}

			// Orientation support is inferred from the presence of an accelerometer alone.
			if (this.sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
				this.orientationSensorSupport = true;
			} else {
				this.orientationSensorSupport = false;
			}
		}

		return this.orientationSensorSupport;
	}

	public final boolean phoneSupport() {
		if (this.cachePhoneSupport == null) {
			TelephonyManager tm = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Compares the SIM state against 5; smsSupport uses the same test but caches its
			// answer separately.
			if (5 == tm.getSimState()) {
				this.cachePhoneSupport = Boolean.valueOf(true);
			} else {
				this.cachePhoneSupport = Boolean.valueOf(false);
			}
		}

		return this.cachePhoneSupport.booleanValue();
	}

	public final boolean proximitySensorSupport() {
		if (this.proximitySensorSupport == null) {
			if (this.sensorMgr == null) {
				this.sensorMgr = (SensorManager) this.context
						.getSystemService(Context.SENSOR_SERVICE);
			}

			if (this.sensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
				this.proximitySensorSupport = true;
			} else {
				this.proximitySensorSupport = false;
			}
		}

		return this.proximitySensorSupport;
	}

	public final boolean smsSupport() {
		if (this.cacheSmsSupport == null) {
			TelephonyManager tm = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (5 == tm.getSimState()) {
				this.cacheSmsSupport = Boolean.valueOf(true);
			} else {
				this.cacheSmsSupport = Boolean.valueOf(false);
			}
		}

		return this.cacheSmsSupport.booleanValue();
	}

	/**
	 * Always reports true; no device check is made.
	 */
	public final boolean storePictureSupport() {
		if (this.cachePictureSupport == null) {
			this.cachePictureSupport = Boolean.valueOf(true);
		}

		return this.cachePictureSupport.booleanValue();
	}

	public final boolean temperatureSensorSupport() {
		if (this.temperatureSensorSupport == null) {
			if (this.sensorMgr == null) {
				this.sensorMgr = (SensorManager) this.context
						.getSystemService(Context.SENSOR_SERVICE);
			}

			if (this.sensorMgr
					.getDefaultSensor(Sensor.TYPE_TEMPERATURE) != null) {
				this.temperatureSensorSupport = true;
			} else {
				this.temperatureSensorSupport = false;
			}
		}

		return this.temperatureSensorSupport;
	}
}
