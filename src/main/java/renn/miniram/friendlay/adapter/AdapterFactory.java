/*
 * Parses ad-mediation configuration JSON into an Extra settings object and a sorted list of Ration
 * entries, and instantiates ad adapter classes reflectively by name. loadConfigString reads the
 * cached string that saveConfigString writes under a key built from the application key, app key
 * and country code, then hands it to parseConfig, which combines parseExtra and parseRations into
 * a FriendlayConfigData. createAdapter looks up a PlatformInfo by ration type and picks an
 * adapter, API or S2S class name from it, depending on the S2S flag, the config center's ad type
 * and the platform's per-format type fields. The one instance method, createAnimation, builds view
 * transition animations and keeps the last one built in the animation field.
 */
package renn.miniram.friendlay.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renn.miniram.friendlay.video.FriendlayLayout;
import renn.miniram.friendlay.controller.adsmogoconfigsource.FriendlayConfigData;
import renn.miniram.friendlay.controller.listener.FriendlayListener;
import renn.miniram.friendlay.flip.FlipAnimation;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitial;
import renn.miniram.friendlay.itl.FriendlayInterstitialListener;
import renn.miniram.friendlay.model.PlatformInfo;
import renn.miniram.friendlay.model.obj.Extra;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayScreenCalc;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.L;

public class AdapterFactory {
	/**
	 * Masks the value to its low 8 bits and returns two uppercase hex digits, e.g. 10 gives "0A"
	 * and 300 (300 & 0xFF = 44) gives "2C"; "00" is returned if anything throws.
	 */
	private static String toHexByte(int i) {
		String str = "00";
		try {
			StringBuilder builder;
			// left-pad single hex digits with a zero
			for (builder = new StringBuilder(Integer.toHexString(i & 0xFF)); builder.length() < 2; builder.insert(0, "0"));
			str = builder.toString().toUpperCase();
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Concatenates the three bytes in red, green, blue order, e.g. (255, 0, 128) gives "FF0080";
	 * out-of-range values wrap through the mask, so 256 becomes "00".
	 */
	private static String toHexColor(int red, int green,
			int blue) {
		return toHexByte(red) + toHexByte(green)
				+ toHexByte(blue);
	}

	/**
	 * Builds one Ration per JSON object, reading each field first by its short key and then by its
	 * long key ("id"/"nid", "ty"/"type", "n"/"nname", "w"/"weight", "p"/"priority", "k"/"key"). If
	 * both keys of a required field are missing, the JSONException leaves the loop, so rations
	 * parsed so far are kept and later ones are dropped. A null array throws NullPointerException,
	 * which is not caught here.
	 */
	public static ArrayList parseRations(JSONArray rts) {
		ArrayList array = new ArrayList();
		try {
			for (int i = 0; i < rts.length(); i++) {
				JSONObject rt = rts.getJSONObject(i);
				if (rt != null) {
					int type = 0;
					Ration ration = new Ration();

					try {
						// "ate" is optional; a missing or non-integer value is stored as -1.
						ration.ate = rt.getInt("ate");
					} catch (Exception e) {
						ration.ate = -1;
					}

					try {
						ration.nid = rt.getString("id");
					} catch (Exception e) {
						ration.nid = rt.getString("nid");
					}
					try {
						type = rt.getInt("ty");
					} catch (Exception e) {
						type = rt.getInt("type");
					}
					// types 1000..1499 mark server-to-server rations
					if (type >= 1000 && type < 1500) {
						ration.isS2s = true;
					}
					// The type is stored with its 1000 offset intact; createAdapter strips the
					// offset before looking up the platform.
					ration.type = type;
					try {
						ration.name = rt.getString("n");
					} catch (Exception e) {
						ration.name = rt.getString("nname");
					}
					try {
						ration.weight = rt.getInt("w");
					} catch (Exception e) {
						ration.weight = rt.getInt("weight");
					}
					try {
						ration.priority = rt.getInt("p");
					} catch (Exception e) {
						ration.priority = rt.getInt("priority");
					}
					// Unlike the required fields, a missing test flag does not abort the ration:
					// any nonzero "t" or "testmodel" means true, and absence of both means false.
					try {
						boolean isTest = false;
						try {
							isTest = rt.getInt("t") != 0;
						} catch (Exception e) {
							isTest = rt.getInt("testmodel") != 0;
						}
						ration.testmodel = isTest;
					} catch (Exception e) {
						ration.testmodel = false;
					}
					try {
						ration.key = rt.getString("k");
					} catch (Exception e) {
						ration.key = rt.getString("key");
					}
					// Optional: the value is multiplied by 1000, so "to": 5 becomes 5000; if it is
					// absent, timeOut keeps whatever the new Ration set.
					try {
						ration.timeOut = (1000 * rt.getInt("to"));
					} catch (Exception e) {

					}
					array.add(ration);
				}
			}
		} catch (JSONException e) {
			L.e(
					"AdsMOGO SDK",
					"JSONException in parsing config.rations JSON. This may or may not be fatal.",
					e);
		}
		// Orders the rations by Ration's natural ordering, which requires Ration to be Comparable;
		// an empty or partial list is sorted the same way.
		Collections.sort(array);
		return array;
	}

	/**
	 * Returns the five CDMA cell values as strings, or null when the CDMA class is unavailable,
	 * when the location is not a CdmaCellLocation (the cast throws) or when the argument is null.
	 */
	@TargetApi(5)
	public static Map getCdmaLocationInfo(CellLocation cellLocation) {
		Map result = null;
		try {
			Class.forName("android.telephony.cdma.CdmaCellLocation");
			CdmaCellLocation locateInfo = (CdmaCellLocation) cellLocation;
			int baseStationId = locateInfo.getBaseStationId();
			int baseStationLatitude = locateInfo.getBaseStationLatitude();
			int baseStationLongitude = locateInfo.getBaseStationLongitude();
			int networkId = locateInfo.getNetworkId();
			int systemId = locateInfo.getSystemId();
			Map info = new HashMap();

			info.put("baseStationId", String.valueOf(baseStationId));
			info.put("baseStationLatitude", String.valueOf(baseStationLatitude));
			info.put("baseStationLongitude", String.valueOf(baseStationLongitude));
			info.put("networkId", String.valueOf(networkId));
			info.put("systemId", String.valueOf(systemId));
			result = info;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Requires a public constructor taking (FriendlayConfigInterface, Ration), because
	 * getConstructor only finds public ones; each listed reflective failure, including an
	 * exception thrown by that constructor, yields null. Other exceptions, such as from a null
	 * class name, reach the caller.
	 */
	private static FriendlayAdapter createAdapterByName(String name,
			FriendlayConfigInterface configInterface, Ration ration) {

		FriendlayAdapter adapter = null;
		try {
			Class adapterClass = Class.forName(name);
			Class[] parameterTypes = new Class[2];
			parameterTypes[0] = FriendlayConfigInterface.class;
			parameterTypes[1] = Ration.class;
			Constructor constructor = adapterClass
					.getConstructor(parameterTypes);
			Object[] arguments = new Object[2];
			arguments[0] = configInterface;
			arguments[1] = ration;
			adapter = (FriendlayAdapter) constructor
					.newInstance(arguments);
		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		}
		return adapter;
	}

	/**
	 * Chooses and instantiates the adapter for a ration, returning null whenever no class fits.
	 * Branches are tried in order: supportS2s uses the banner fields, then ad type 32 uses the
	 * splash fields, 8 the native fields and 128 the interstitial fields, and any other ad type
	 * uses the interstitial fields without S2S or load flags. The ration is mutated: its type
	 * loses the 1000 offset and gets it back only on paths that fall back to an S2S class.
	 */
	public static FriendlayAdapter createAdapter(
			FriendlayConfigInterface configInterface, Ration ration,
			boolean supportS2s) {

		FriendlayAdapter adapter = null;
		// Strips the server-to-server offset for the platform lookup, e.g. 1027 becomes 27.
		if (ration.type >= 1000 && ration.type < 1500) {
			ration.type = (ration.type - 1000);
		}
		PlatformInfo platform = FriendlayUtilTool.getPlatformInfo(ration.type);
		// With no platform for the type, only S2S rations get an adapter: the generic S2S class
		// when supportS2s is set, or the interstitial S2S class when the ad type is 128; the
		// offset is restored first so the adapter sees the original type, e.g. 1027.
		if (platform == null) {
			if (ration.isS2s) {
				ration.type += 1000;
				if (supportS2s) {
					adapter = createAdapterByName(
							"renn.miniram.friendlay.adp.adapters.FriendlayS2sAdapter",
							configInterface, ration);
				} else if (configInterface.getFriendlayConfigCenter().getAdType() == 128) {
					adapter = createAdapterByName(
							"renn.miniram.friendlay.adp.adapters.FriendlayItlAdapter",
							configInterface, ration);
				}
				if (adapter != null) {
					adapter.setS2s(true);
				}
			} else {
				adapter = createUnsupportedAdapter(ration);
			}
		} else if (supportS2s) {
			// bannerType 0 uses only the adapter class; if loading it fails, S2S rations fall back
			// to the S2S class and all others get null.
			if (platform.bannerType == 0) {
				try {
					// Class.forName throws when the class is absent, so the missing-class fallback
					// happens in the catch below.
					if (Class.forName(platform.bannerAdapterClass) != null) {
						L.i("AdsMOGO SDK",
								"getNetworkAdapter classes != null");
						adapter = createAdapterByName(platform.bannerAdapterClass,
								configInterface, ration);
					} else {
						L.i("AdsMOGO SDK",
								"getNetworkAdapter classes == null");
						adapter = createUnsupportedAdapter(ration);
					}
				} catch (Exception e) {
					// Restores the offset before building the S2S adapter so it receives the type
					// as configured, and marks the adapter as S2S.
					if (ration.isS2s) {
						ration.type += 1000;
						adapter = createAdapterByName(platform.bannerS2sClass,
								configInterface, ration);
						if (adapter != null) {
							adapter.setS2s(true);
						}
					} else {
						adapter = createUnsupportedAdapter(ration);
					}
				}
			} else if (platform.bannerType == 2) {
				try {
					if (Class.forName(platform.bannerAdapterClass) != null) {
						adapter = createAdapterByName(platform.bannerAdapterClass,
								configInterface, ration);
					} else {
						adapter = createAdapterByName(platform.bannerApiClass,
								configInterface, ration);
					}
				} catch (Exception e) {
					if (ration.isS2s) {
						ration.type += 1000;
						adapter = createAdapterByName(platform.bannerS2sClass,
								configInterface, ration);
						if (adapter != null) {
							adapter.setS2s(true);
						}
					} else {
						if (isRationSupported(configInterface, ration)) {
							adapter = createAdapterByName(platform.bannerApiClass,
									configInterface, ration);
						} else {
							adapter = createUnsupportedAdapter(ration);
						}
					}
				}
			} else if (platform.bannerType == 1) {
				if (ration.isS2s) {
					ration.type += 1000;
					adapter = createAdapterByName(platform.bannerS2sClass, configInterface,
							ration);
					if (adapter != null) {
						adapter.setS2s(true);
					}
				} else {
					adapter = createAdapterByName(platform.bannerApiClass, configInterface,
							ration);
				}
			} else if (platform.bannerType == 3) {
				// bannerType 3 asks the layout's listener for a custom event adapter class;
				// configInterface must be a FriendlayLayout for the cast to succeed. Only types
				// 81, 82 and 83 map to the three custom slots, and any other type, or a missing
				// listener, gives null.
				FriendlayCustomEventPlatformEnum platformEnum = null;
				FriendlayListener listener = ((FriendlayLayout) configInterface)
						.getListener();
				if (listener == null) {
					adapter = createUnsupportedAdapter(ration);
				} else {
					switch (ration.type) {
					case 81:
						platformEnum = FriendlayCustomEventPlatformEnum.FriendlayCustomEventPlatform_1;
						break;
					case 82:
						platformEnum = FriendlayCustomEventPlatformEnum.FriendlayCustomEventPlatform_2;
						break;
					case 83:
						platformEnum = FriendlayCustomEventPlatformEnum.FriendlayCustomEventPlatform_3;
						break;
					}
					if (platformEnum == null) {
						adapter = createUnsupportedAdapter(ration);
					} else {
						Class customClass = listener
								.getCustomEvemtPlatformAdapterClass(platformEnum);
						// The try also covers a null class returned for the slot, whose getName
						// throws NullPointerException; it is logged and the result is null.
						try {
							adapter = createAdapterByName(
									customClass.getName(), configInterface,
									ration);
						} catch (Exception e) {
							L.w("AdsMOGO SDK",
									"CustomEvemtPlatformClass newInstance,error= "
											+ e.getMessage());
							adapter = createUnsupportedAdapter(ration);
						}
					}

				}

			} else {
				adapter = createUnsupportedAdapter(ration);
			}
		} else if (configInterface.getFriendlayConfigCenter().getAdType() == 32) {
			if (platform.splashType == 0) {
				try {
					if (Class.forName(platform.splashAdapterClass) != null) {
						L.i("AdsMOGO SDK",
								"getNetworkAdapter classes != null");
						adapter = createAdapterByName(platform.splashAdapterClass,
								configInterface, ration);
					} else {
						L.i("AdsMOGO SDK",
								"getNetworkAdapter classes == null");
						adapter = createUnsupportedAdapter(ration);
					}
				} catch (Exception e) {
					adapter = createUnsupportedAdapter(ration);
				}
			} else if (platform.splashType == 2) {
				try {
					if (Class.forName(platform.splashAdapterClass) != null) {
						adapter = createAdapterByName(platform.splashAdapterClass,
								configInterface, ration);
					} else {
						adapter = createAdapterByName(platform.splashApiClass,
								configInterface, ration);
					}
				} catch (Exception e) {
					if (isRationSupported(configInterface, ration)) {
						adapter = createAdapterByName(platform.splashApiClass,
								configInterface, ration);
					} else {
						adapter = createUnsupportedAdapter(ration);
					}
				}
			} else if (platform.splashType == 1) {
				adapter = createAdapterByName(platform.splashApiClass, configInterface,
						ration);
			} else {
				adapter = createUnsupportedAdapter(ration);
			}
		} else if (configInterface.getFriendlayConfigCenter().getAdType() == 8) {
			if (platform.nativeType == 0) {
				try {
					if (Class.forName(platform.nativeAdapterClass) != null) {
						L.i("AdsMOGO SDK",
								"getNetworkAdapter classes != null");
						adapter = createAdapterByName(platform.nativeAdapterClass,
								configInterface, ration);
						if (adapter != null && platform.nativeFlag == 0) {
							adapter.setSupportLoad(false);
						}
					} else {
						L.i("AdsMOGO SDK",
								"getNetworkAdapter classes == null");
						adapter = createUnsupportedAdapter(ration);
					}
				} catch (Exception e) {
					adapter = createUnsupportedAdapter(ration);
				}
			} else if (platform.nativeType == 2) {
				try {
					if (Class.forName(platform.nativeAdapterClass) != null) {
						adapter = createAdapterByName(platform.nativeAdapterClass,
								configInterface, ration);
						if (adapter != null && platform.nativeFlag == 0) {
							adapter.setSupportLoad(false);
						}
					} else {
						adapter = createAdapterByName(platform.nativeApiClass,
								configInterface, ration);
						if (adapter != null && platform.nativeFlag == 0) {
							adapter.setSupportLoad(false);
						}
					}
				} catch (Exception e) {
					if (isRationSupported(configInterface, ration)) {
						adapter = createAdapterByName(platform.nativeApiClass,
								configInterface, ration);
						if (adapter != null && platform.nativeFlag == 0) {
							adapter.setSupportLoad(false);
						}
					} else {
						adapter = createUnsupportedAdapter(ration);
					}
				}
			} else if (platform.nativeType == 1) {
				adapter = createAdapterByName(platform.nativeApiClass, configInterface,
						ration);
				if (adapter != null && platform.nativeFlag == 0) {
					adapter.setSupportLoad(false);
				}
			} else {
				adapter = createUnsupportedAdapter(ration);
			}
		} else if (configInterface.getFriendlayConfigCenter().getAdType() == 128) {
			if (platform.interstitialType == 0) {
				try {
					if (Class.forName(platform.interstitialAdapterClass) != null) {
						L.i("AdsMOGO SDK",
								"getNetworkAdapter classes != null");
						adapter = createAdapterByName(platform.interstitialAdapterClass,
								configInterface, ration);
						if (adapter != null && platform.adFlag == 0) {
							adapter.setSupportLoad(false);
						}
					} else {
						L.i("AdsMOGO SDK",
								"getNetworkAdapter classes == null");
						adapter = createUnsupportedAdapter(ration);
					}
				} catch (Exception e) {
					if (ration.isS2s) {
						ration.type += 1000;
						adapter = createAdapterByName(platform.interstitialS2sClass,
								configInterface, ration);
						if (adapter != null) {
							adapter.setS2s(true);
							if (platform.adFlag == 0) {
								adapter.setSupportLoad(false);
							}
						}
					} else {
						adapter = createUnsupportedAdapter(ration);
					}
				}
			} else if (platform.interstitialType == 2) {
				try {
					if (Class.forName(platform.interstitialAdapterClass) != null) {
						adapter = createAdapterByName(platform.interstitialAdapterClass,
								configInterface, ration);
						if (adapter != null && platform.adFlag == 0) {
							adapter.setSupportLoad(false);
						}
					} else {
						adapter = createAdapterByName(platform.interstitialApiClass,
								configInterface, ration);
						if (adapter != null && platform.adFlag == 0) {
							adapter.setSupportLoad(false);
						}
					}
				} catch (Exception e) {
					if (ration.isS2s) {
						ration.type += 1000;
						adapter = createAdapterByName(platform.interstitialS2sClass,
								configInterface, ration);
						if (adapter != null) {
							adapter.setS2s(true);
							if (platform.adFlag == 0) {
								adapter.setSupportLoad(false);
							}
						}
					} else {
						if (isRationSupported(configInterface, ration)) {
							adapter = createAdapterByName(platform.interstitialApiClass,
									configInterface, ration);
							if (adapter != null && platform.adFlag == 0) {
								adapter.setSupportLoad(false);
							}
						} else {
							adapter = createUnsupportedAdapter(ration);
						}
					}
				}
			} else if (platform.interstitialType == 1) {
				if (ration.isS2s) {
					ration.type += 1000;
					adapter = createAdapterByName(platform.interstitialS2sClass, configInterface,
							ration);
					if (adapter != null) {
						adapter.setS2s(true);
						if (platform.adFlag == 0) {
							adapter.setSupportLoad(false);
						}
					}
				} else {
					adapter = createAdapterByName(platform.interstitialApiClass, configInterface,
							ration);
					if (adapter != null && platform.adFlag == 0) {
						adapter.setSupportLoad(false);
					}
				}
			} else if (platform.interstitialType == 3) {
				// Here the listener comes from configInterface cast to FriendlayInterstitial, so
				// this path needs that type instead of FriendlayLayout.
				FriendlayCustomEventPlatformEnum platformEnum = null;
				FriendlayInterstitialListener listener = ((FriendlayInterstitial) configInterface)
						.getListener();

				if (listener == null) {
					adapter = createUnsupportedAdapter(ration);
				} else {
					switch (ration.type) {
					case 81:
						platformEnum = FriendlayCustomEventPlatformEnum.FriendlayCustomEventPlatform_1;
						break;
					case 82:
						platformEnum = FriendlayCustomEventPlatformEnum.FriendlayCustomEventPlatform_2;
						break;
					case 83:
						platformEnum = FriendlayCustomEventPlatformEnum.FriendlayCustomEventPlatform_3;
						break;
					}
					if (platformEnum == null) {
						adapter = createUnsupportedAdapter(ration);
					} else {
						Class customClass = listener
								.getCustomEvemtPlatformAdapterClass(platformEnum);
						try {
							adapter = createAdapterByName(
									customClass.getName(), configInterface,
									ration);
						} catch (Exception e) {
							L.w("AdsMOGO SDK",
									"CustomEvemtPlatformClass newInstance,error= "
											+ e.getMessage());
							adapter = createUnsupportedAdapter(ration);
						}
					}
				}
			} else {
				adapter = createUnsupportedAdapter(ration);
			}
		} else if (platform.interstitialType == 0) {
			try {
				if (Class.forName(platform.interstitialAdapterClass) != null) {
					L.i("AdsMOGO SDK",
							"getNetworkAdapter classes != null");
					adapter = createAdapterByName(platform.interstitialAdapterClass, configInterface,
							ration);
				} else {
					L.i("AdsMOGO SDK",
							"getNetworkAdapter classes == null");
					adapter = createUnsupportedAdapter(ration);
				}
			} catch (Exception e) {
				adapter = createUnsupportedAdapter(ration);
			}
		} else if (platform.interstitialType == 2) {
			try {
				if (Class.forName(platform.interstitialAdapterClass) != null) {
					adapter = createAdapterByName(platform.interstitialAdapterClass, configInterface,
							ration);
				} else {
					adapter = createAdapterByName(platform.interstitialApiClass, configInterface,
							ration);
				}
			} catch (Exception e) {
				if (isRationSupported(configInterface, ration)) {
					adapter = createAdapterByName(platform.interstitialApiClass, configInterface,
							ration);
				} else {
					adapter = createUnsupportedAdapter(ration);
				}
			}
		} else if (platform.interstitialType == 1) {
			adapter = createAdapterByName(platform.interstitialApiClass, configInterface, ration);
		} else {
			adapter = createUnsupportedAdapter(ration);
		}

		return adapter;
	}

	/**
	 * Logs the ration type and returns null, so every unsupported outcome in createAdapter is a
	 * null adapter.
	 */
	private static FriendlayAdapter createUnsupportedAdapter(Ration ration) {
		L.w("AdsMOGO SDK", "Unsupported ration type: " + ration.type);
		return null;
	}

	/**
	 * The preferences file is named by applicationKey and the entry key is the concatenation
	 * applicationKey + appkey + countryCode + "config", e.g. "A", "B" and "CN" give "ABCNconfig";
	 * an absent entry or an empty countryCode returns null without parsing.
	 */
	public static FriendlayConfigData loadConfigString(Context context,
			String applicationKey, String appkey, String countryCode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				applicationKey, Context.MODE_PRIVATE);
		FriendlayConfigData data = null;
		String cacheString = sharedPreferences.getString(applicationKey
				+ appkey + countryCode + "config", "");
		if (!TextUtils.isEmpty(cacheString) && !TextUtils.isEmpty(countryCode)) {
			data = AdapterFactory.parseConfig(cacheString, countryCode);
		}
		return data;
	}

	/**
	 * Returns null when json or countryCode is empty, when the text is not valid JSON, or when
	 * either the settings object ("app", else "extra") or the rations array ("rts", else
	 * "rations") is missing. A rations array that fails partway still yields a config holding the
	 * rations parsed before the failure.
	 */
	public static FriendlayConfigData parseConfig(String json, String countryCode) {
		FriendlayConfigData configData = new FriendlayConfigData();
		Extra extra = null;
		ArrayList rtList = null;

		if (!TextUtils.isEmpty(json) && (!TextUtils.isEmpty(countryCode))) {
			try {

				L.d_developer("AdsMOGO SDK", "parseJson is :" + json
						+ " \n countryCode is :" + countryCode);
				JSONObject jsonConfig = new JSONObject(json);
				try {
					// A missing "app" object throws, and the fallback to "extra" runs; if that is
					// missing too, the JSONException reaches the outer catch and extra stays null.
					extra = AdapterFactory
							.parseExtra(jsonConfig.getJSONObject("app"));
				} catch (Exception e1) {
					extra = AdapterFactory
							.parseExtra(jsonConfig.getJSONObject("extra"));
				}
				try {
					rtList = AdapterFactory
							.parseRations(jsonConfig.getJSONArray("rts"));
				} catch (Exception e2) {
					rtList = AdapterFactory
							.parseRations(jsonConfig.getJSONArray("rations"));
				}

			} catch (JSONException e) {
				L.e(
						"AdsMOGO SDK",
						"Unable to parse response from JSON. This may or may not be fatal.",
						e);
			} catch (NullPointerException e) {
				L.e(
						"AdsMOGO SDK",
						"Unable to parse response from JSON. This may or may not be fatal.",
						e);
			}
			// Data is only filled once both sections parsed, so callers never see a config with a
			// missing Extra or ration list.
			if (extra == null || rtList == null || countryCode == null) {
				configData = null;
			} else {
				configData.setExtra(extra);
				configData.setItems(rtList);
				configData.setLabel(countryCode);
			}
		} else {
			L.i("AdsMOGO SDK",
					"parseConfigurationString json or countryCode is null");
			configData = null;
		}
		return configData;
	}

	/**
	 * Reads each setting independently, using a default when its keys are absent or malformed, so
	 * the returned Extra is never null and one bad field does not affect the others.
	 */
	public static Extra parseExtra(JSONObject extraJson) {
		Extra extra = new Extra();
		try {
			try {
				// Single-key settings with defaults: insc 30, tr 0 and ib 1.
				extra.insc = extraJson.getInt("insc");
			} catch (Exception e) {
				extra.insc = 30;
			}
			try {
				extra.transitionResult = extraJson.getInt("tr");
			} catch (Exception e) {
				extra.transitionResult = 0;
			}

			try {
				extra.ib = extraJson.getInt("ib");
			} catch (Exception e) {
				extra.ib = 1;
			}
			try {
				// "ach" is multiplied by 1000, e.g. 3 becomes 3000; if it is missing, a warning is
				// logged and 0 is used.
				extra.ach = (1000 * extraJson.getInt("ach"));
			} catch (Exception e) {
				L.w("AdsMOGO SDK", "No ach node");
				extra.ach = 0;
			}

			// The next five settings try a short key, then a long key, then a default: cycleTime
			// 30, locationOn 1, transition 6, improveClick 1 and closeAdOn 0.
			try {
				extra.cycleTime = extraJson.getInt("c");
			} catch (Exception e) {
				try {
					extra.cycleTime = extraJson.getInt("cycle_time");
				} catch (Exception e2) {
					extra.cycleTime = 30;
				}
			}
			try {
				extra.locationOn = extraJson.getInt("l");
			} catch (Exception e) {
				try {
					extra.locationOn = extraJson.getInt("location_on");
				} catch (Exception e2) {
					extra.locationOn = 1;
				}
			}
			try {
				extra.transition = extraJson.getInt("t");
			} catch (Exception e) {
				try {
					extra.transition = extraJson.getInt("transition");
				} catch (Exception e2) {
					extra.transition = 6;
				}
			}
			try {
				extra.improveClick = extraJson.getInt("clk");
			} catch (Exception e) {
				try {
					extra.improveClick = extraJson.getInt("improve_click");
				} catch (Exception e2) {
					extra.improveClick = 1;
				}
			}
			try {
				extra.closeAdOn = extraJson.getInt("clo");
			} catch (Exception e) {
				try {
					extra.closeAdOn = extraJson.getInt("closead_on");
				} catch (Exception e2) {

					extra.closeAdOn = 0;
				}
			}
			// adFirst has only the short key and defaults to 0.
			try {
				extra.adFirst = extraJson.getInt("adf");
			} catch (Exception e) {
				extra.adFirst = 0;
			}

			try {
				extra.timestamp = extraJson.getString("ts");
			} catch (Exception e) {
				try {
					extra.timestamp = extraJson.getString("timestamp");
				} catch (Exception e2) {
					extra.timestamp = "";
				}
			}
			// The version is read as a string: an empty string gives -1 and "12" gives 12. A
			// non-numeric value throws NumberFormatException, which moves on to the "version" key;
			// if that also fails, -1 is used.
			try {
				if (TextUtils.isEmpty(extraJson.getString("ver"))) {
					extra.version = (-1);
				} else {
					extra.version = Integer.valueOf(extraJson.getString("ver"));
				}

			} catch (Exception e) {
				try {
					if (TextUtils.isEmpty(extraJson.getString("version"))) {
						extra.version = (-1);
					} else {
						extra.version = Integer.valueOf(extraJson
								.getString("version"));
					}

				} catch (Exception e2) {
					extra.version = -1;
				}
			}

			// The SDK version follows the same string rules with keys "sdk" and "sdkver", but
			// empty or unusable values give 0 instead of -1.
			try {
				if (TextUtils.isEmpty(extraJson.getString("sdk"))) {
					extra.SDKversion = 0;
				} else {
					extra.SDKversion = Integer.valueOf(extraJson
							.getString("sdk"));
				}

			} catch (Exception e) {
				try {
					if (TextUtils.isEmpty(extraJson.getString("sdkver"))) {
						extra.SDKversion = 0;
					} else {
						extra.SDKversion = Integer.valueOf(extraJson
								.getString("sdkver"));
					}

				} catch (Exception e2) {
					extra.SDKversion = 0;
				}
			}
			try {
				extra.packageName = extraJson.getString("pk");
			} catch (Exception e) {
				try {
					extra.packageName = extraJson.getString("package");
				} catch (Exception e2) {
					extra.packageName = "";
				}
			}
			// "bc" is used verbatim; otherwise "background_color_rgb" is parsed as JSON text with
			// red, green and blue, e.g. {"red":255,"green":0,"blue":0} gives "FF0000"; any failure
			// gives "000000".
			try {
				extra.bgColor = extraJson.getString("bc");
			} catch (Exception e) {
				try {
					String background_color_rgb = extraJson
							.getString("background_color_rgb");

					JSONObject bg = new JSONObject(background_color_rgb);
					int red = bg.getInt("red");
					int green = bg.getInt("green");
					int blue = bg.getInt("blue");

					extra.bgColor = toHexColor(red, green, blue);
					L.i("AdsMOGO SDK", "background_color is :"
							+ extra.bgColor);
				} catch (Exception e2) {
					extra.bgColor = "000000";
				}
			}
			// Same rules as the background color, with "tc", then "text_color_rgb", and a default
			// of "FFFFFF".
			try {
				extra.textColor = extraJson.getString("tc");
			} catch (Exception e) {
				try {
					String text_color_rgb = extraJson
							.getString("text_color_rgb");
					JSONObject bg = new JSONObject(text_color_rgb);
					int red = bg.getInt("red");
					int green = bg.getInt("green");
					int blue = bg.getInt("blue");
					extra.textColor = toHexColor(red, green, blue);
					L.i("AdsMOGO SDK", "text_color is :"
							+ extra.textColor);
				} catch (Exception e2) {
					extra.textColor = "FFFFFF";
				}
			}
			// An integer 0 clears cl, any other integer sets it, and a missing or non-integer
			// value also sets it.
			try {
				int clClose = extraJson.getInt("cl");
				if (clClose == 0) {
					extra.cl = false;
				} else {
					extra.cl = true;
				}
			} catch (Exception e2) {
				extra.cl = true;
			}
			return extra;
		} catch (Exception e) {
			L.e(
					"AdsMOGO SDK",
					"Exception in parsing config.extra JSON. This may or may not be fatal.",
					e);
		}
		return extra;
	}

	/**
	 * Writes under the same file and key that loadConfigString reads; commit writes synchronously,
	 * and its success result is not checked.
	 */
	public static void saveConfigString(Context context,
			String applicationKey, String appkey, String countryCode,
			String configString) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				applicationKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String key = applicationKey + appkey + countryCode + "config";
		editor.putString(key, configString);
		editor.commit();
	}

	/**
	 * Only types 33 and 18 can be rejected; every other type passes. Type 33 is rejected whenever
	 * its name is non-empty, and with an empty name only when the ad type is 128; type 18 is
	 * rejected only for ad type 128. For example, type 18 with ad type 32 passes.
	 */
	private static boolean isRationSupported(
			FriendlayConfigInterface configInterface, Ration ration) {
		boolean flag = true;
		switch (ration.type) {
		case 33:
			if (TextUtils.isEmpty(ration.name)) {
				if (configInterface.getFriendlayConfigCenter().getAdType() == 128) {
					flag = false;
					L.w("AdsMOGO SDK", ration.type
							+ " api not support full screen AD");
				}
			} else {
				flag = false;
			}
			break;
		case 18:
			if (configInterface.getFriendlayConfigCenter().getAdType() == 128) {
				flag = false;
				L.w("AdsMOGO SDK", ration.type
						+ " api not support full screen AD");
			}
			break;
		}

		return flag;
	}
	/**
	 * Holds the animation built by the latest createAnimation call on this instance; each call
	 * overwrites it.
	 */
	private Animation animation;

	/**
	 * A measured width or height under 10 px, e.g. 0 before layout, is replaced by 320 or 50
	 * converted with the activity density through FriendlayScreenCalc, so the flip centers and
	 * slide distances are never near zero.
	 */
	public Animation createAnimation(int animationType, ViewGroup viewGroup,
			Activity activity, boolean fromRight) {
		int width = viewGroup.getWidth();
		int height = viewGroup.getHeight();
		double density = FriendlayScreenCalc.getDensity(activity);
		if (width < 10) {
			width = FriendlayScreenCalc.convertToScreenPixels(320, density);
		}
		if (height < 10) {
			height = FriendlayScreenCalc.convertToScreenPixels(50, density);
		}

		// Types 1, 2, 9 and 10 build a FlipAnimation around the view center with the two flags set
		// true/true, false/true, true/false and false/false respectively, whatever fromRight is.
		if (animationType == 1) {
			animation = new FlipAnimation(width / 2, height / 2, true, true);
		} else if (animationType == 2) {
			animation = new FlipAnimation(width / 2, height / 2, false, true);
		} else if (animationType == 9) {
			animation = new FlipAnimation(width / 2, height / 2, true, false);
		} else if (animationType == 10) {
			animation = new FlipAnimation(width / 2, height / 2, false, false);
		} else if (fromRight) {
			switch (animationType) {
			case 3:
				animation = new TranslateAnimation(0.0F, 0.0F, -height, 0.0F);
				animation.setDuration((long) 800);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			case 4:
				animation = new TranslateAnimation(0.0F, 0.0F, height, 0.0F);
				animation.setDuration((long) 800);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			case 5:
				animation = new TranslateAnimation(-width, 0.0F, 0.0F, 0.0F);
				animation.setDuration((long) 800);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			case 6:
				animation = new TranslateAnimation(width, 0.0F, 0.0F, 0.0F);
				animation.setDuration((long) 800);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			case 7:
				animation = new AlphaAnimation(0.1F, 1.0f);
				animation.setDuration((long) 800);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			// Unknown types get a zero-duration fade, so the change is immediate.
			default:
				animation = new AlphaAnimation(0.1f, 1.0f);
				animation.setDuration((long) 0);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			}

		} else {
			switch (animationType) {
			case 3:
				animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, height);
				animation.setDuration((long) 800);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			case 4:
				animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -height);
				animation.setDuration((long) 800);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			case 5:
				animation = new TranslateAnimation(0.0F, width, 0.0F, 0.0F);
				animation.setDuration((long) 800);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			case 6:
				animation = new TranslateAnimation(0.0F, -width, 0.0F, 0.0F);
				animation.setDuration((long) 800);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			case 7:
				animation = new AlphaAnimation(1.0F, 0.1F);
				animation.setDuration((long) 800);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			default:
				animation = new AlphaAnimation(1.0f, 0.1f);
				animation.setDuration((long) 0);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			}
		}
		return this.animation;
	}
}
