/*
 * Drives one splash ad session. rotate asks the RationManager for a ration, builds an adapter for
 * it on the splash handler, finishes the previous adapter and starts the new one. Adapters report
 * back through the FriendlayCoreListener and FriendlaySplashListener methods here. A failed
 * request schedules another, partial rotation; a success sends an impression report and tells the
 * user listener. Request, blank, impression and click reports are sent as HTTP GETs, and any
 * report that fails is stored locally through HitRecordStore. Adapters are held weakly in
 * adapterMap, and currentAdKey names the one started last.
 */
package renn.miniram.friendlay.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import renn.miniram.friendlay.adapter.AdapterFactory;
import renn.miniram.friendlay.adapter.FriendlayAdapter;
import renn.miniram.friendlay.controller.CountryCodeHelper;
import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;
import renn.miniram.friendlay.controller.RationManager;
import renn.miniram.friendlay.controller.count.AdsCount;
import renn.miniram.friendlay.informationflow.util.HitRecordStore;
import renn.miniram.friendlay.controller.listener.FriendlayCoreListener;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.util.FriendlayRequestDomain;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.GetUserInfo;
import renn.miniram.friendlay.util.L;

/**
 * 
 * core向上的回调
 */

public class FriendlaySplashCore implements FriendlayCoreListener,
		FriendlaySplashListener {

	
	/**
	 * Key of current, rotating Ad that can be used in {@link #adapterMap}.
	 */
	String currentAdKey;

	/**
	 * Owning splash object; the core reads its config center, handler and activity reference
	 * throughout.
	 */
	FriendlaySplash splash;

	/** 定时 */
	private Timer timer;

	// 广告配置管理
	private RationManager rationManager;

	// 广告统计
	AdsCount adsCount;

	/**
	 * http请求 测试地址
	 */
	String testRequestUrl = "http://req.himogo.com/exrequest.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s";

	/**
	 * http请求 正式地址
	 */
	String requestUrl = "http://req.adsmogo.com/exrequest.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s";

	/**
	 * 展现 测试通知地址
	 */
	private String testImpressionUrl = "http://imp.himogo.com/exmet.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s&uuid=%s";

	/**
	 * 展现 正式通知地址
	 */
	private String impressionUrl = "http://imp.adsmogo.com/exmet.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s&uuid=%s";

	/**
	 * blank 测试通知地址
	 */
	private String testBlankUrl = "http://blk.himogo.com/blank.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&sdkver=%d&country=%s";

	/**
	 * 无广告展现 正式地址
	 */
	private String blankUrl = "http://blk.adsmogo.com/blank.ashx?appid=%s&nid=%s&type=%d&uuid=%s&client=2&adtype=%s&sdkver=%d&country=%s";

	/** 广告监听 */
	private FriendlaySplashListener listener;

	/** 所有广告适配器 */
	LinkedHashMap adapterMap;

	/** 轮询标识 */
	private int rotateType = 1;

	/**
	 * 广告对象与key值绑定对象
	 * 
	 * @param splash
	 * @param listener
	 */
	public FriendlaySplashCore(FriendlaySplash splash,
			FriendlaySplashListener listener) {
		this.splash = splash;
		this.listener = listener;
		// The config center is read here, so the core must be created only after FriendlaySplash
		// has built it, as isReadyLoadAd does.
		this.rationManager = new RationManager(splash.getFriendlayConfigCenter());
		// If the activity has already been collected, AdsCount receives null here; rotate
		// re-creates it only when the field itself is null.
		this.adsCount = new AdsCount((Context) this.splash
				.getActivityReference().get());
		// Insertion order matters: rotate finds the previously started adapter by walking to the
		// last key of this map.
		adapterMap = new LinkedHashMap();
	}

	/**
	 * 轮询
	 * 
	 * @param rotateType
	 *            标识, 与当前轮询标识相同时全轮询, 否则轮询部分广告平台
	 */
	private void rotate(int rotateType) {
		Context context = null;

		Ration ration = null;
		// fullRotate is true only when the argument equals the stored rotateType of 1. For
		// example, startRotate passes 1 and gets a full rotation, while requestAdFail passes 0 and
		// gets a partial one.
		boolean fullRotate = false;
		if (rationManager == null) {
			L.e("AdsMOGO SDK", "splash core rationManager is null");
			if (listener != null) {
				listener.onSplashError("Gets the configuration failed");
				listener.onSplashClose();
			}
		} else if (!rationManager.hasValidRations()) {

			L.e("AdsMOGO SDK",
					"splash Sum of ration weights is 0 - no ads to be shown");

			if (splash != null) {
				context = (Context) splash.getActivityReference().get();
			}
			// 如果配置错误，清除缓存
			String path = "/data/data/"
					+ GetUserInfo.getPackageName(context)
					+ "/"
					+ FriendlayUtilTool.md5Hex(splash.configCenter
							.getAppid());
			// With no usable ration weights, two stores are wiped: the cache file named by the MD5
			// of the app id under the app's data directory, and the SharedPreferences of that app
			// id.
			File f = new File(path);
			if (f.exists()) {
				L.e("AdsMOGO SDK", "" + f.delete());
				// Preferences are cleared only when the file existed, so a missing file leaves
				// them untouched.
				context.getSharedPreferences(splash.configCenter.getAppid(), Context.MODE_PRIVATE).edit().clear().commit();
			}
			if (listener != null) {
				listener.onSplashError("Gets the configuration failed");
				listener.onSplashClose();
			}

		} else {
			fullRotate = (this.rotateType == rotateType) ? true : false;
			try {
				// An exception here is only logged, leaving ration null, so control falls into the
				// no-ration branch below.
				ration = rationManager.getRation(fullRotate);
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "full core getNextRation err:" + e);
			}
			L.i("AdsMOGO SDK", "private void core ration -->" + ration);
			if (ration != null) {
				final Ration adRation = ration;
				// Adapter creation and handle() run on the splash handler. It was created with the
				// no-argument Handler constructor, so it posts to the looper of the thread that
				// built FriendlaySplash.
				splash.handler.post(new Runnable() {

					@Override
					public final void run() {
						L.d_developer("AdsMOGO SDK", "bulidAndRequestAdapter:  " + adRation.name
								+ "  " + adRation.type);

						FriendlayAdapter adapter = AdapterFactory
								.createAdapter(splash, adRation.clone(),
										false);
						if (adapter != null) {
							if (adsCount == null) {
								adsCount = new AdsCount(
										(Context) splash.getActivityReference().get());
							}
							// Adapters for the listed ration types get the AdsCount object itself.
							// For every other type the nid|type pair is recorded as both key and
							// value, e.g. nid a1 with type 3 adds a1|3 -> a1|3.
							if (9 == adRation.type
									|| 27 == adRation.type
									|| 45 == adRation.type
									|| 48 == adRation.type
									|| 54 == adRation.type) {
								adapter.setAdCount(adsCount);
							} else {
								adsCount.getNidAndType().put(
										adRation.nid + "|" + adRation.type,
										adRation.nid + "|" + adRation.type);
							}

							L.d_developer("AdsMOGO SDK",
									String.format(
											"request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s",
											adRation.key, adRation.nid,
											adRation.type, adRation.name));
							// 移除也适配器, 并且, 执行finish()方法
							if(adapterMap != null && adapterMap.size() > 0){
								// The loop leaves lastKey on the final key, which is the adapter
								// started most recently, since nothing in this class removes
								// entries. That adapter is finished before the new one starts,
								// unless it has already been collected.
								String lastKey = null;
								for (Iterator<String> iterator = adapterMap.keySet().iterator(); iterator
										.hasNext();) {
									lastKey = iterator.next();						
								}
								if (!TextUtils.isEmpty(lastKey)) {
									FriendlayAdapter oldAdapter = (FriendlayAdapter) ((WeakReference) adapterMap
											.get(lastKey)).get();
									if (oldAdapter != null) {
										oldAdapter.finish();
									}
								}
							}
							// 运行当前适配器
							currentAdKey = adapter.toString();
							// Only a weak reference is stored; currentAdKey is what
							// onSplashSucceed, ErrorPlayEnd and the no-ration branch later use to
							// find this adapter.
							WeakReference weakReference = new WeakReference(
									adapter);
							adapterMap.put(currentAdKey, weakReference);
							// All three callbacks point at this core before handle() runs, so the
							// adapter's success, failure and click events come back through the
							// methods below.
							adapter.setFriendlayCoreListener(FriendlaySplashCore.this);
							adapter.setFriendlaySplashListener(FriendlaySplashCore.this);
							adapter.setFriendlaySplashCore(FriendlaySplashCore.this);
							adapter.handle();
							/**
							 * 获取context
							 */
							final Context context = splash != null ? (Context) splash
									.getActivityReference().get() : null;
							
							// args is what gets stored locally if the request does not succeed.
							final String url = String.format(FriendlayRequestDomain.isTestModel ? testRequestUrl : requestUrl,
									splash.configCenter.getAppid(),
									adRation.nid,
									322,
									CountryCodeHelper.getCountryCode(context),
									adRation.type,
									12,
									0, 0);

							/**
							 * 执行请求
							 */

							final Object[] args = new Object[] {
									splash.configCenter.getAppid(),
									adRation.nid,
									adRation.type,
									12,
									CountryCodeHelper.getCountryCode(context),
									1, 0, 0, 0 };
							// The request report goes out on a new thread after handle(), with
							// 30-second connect and read timeouts. A non-200 status or a protocol
							// or I/O failure stores args. Its last four slots act as a one-hot
							// report kind: 1,0,0,0 here, 0,1,0,0 for impressions, 0,0,1,0 for
							// clicks and 0,0,0,1 for blanks.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									L.i("AdsMOGO SDK", "splash url: " + url);
									BasicHttpParams params = new BasicHttpParams();
									HttpConnectionParams.setConnectionTimeout(params,
											30000);
									HttpConnectionParams.setSoTimeout(params, 30000);
									HttpClient client = new DefaultHttpClient(params);
									HttpGet get = new HttpGet(FriendlayRequestDomain.toServer(url));
									try {
										// 取得HTTP response
										HttpResponse response = client.execute(get);
										L.i("AdsMOGO SDK", "splash Code:"
												+ response.getStatusLine()
												.getStatusCode());
										// Only the status code is checked. Anything other than
										// 200, such as a 302, is stored as a failed report.
										if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
											// 记录DB
											sendCount(args, context);
										}
									} catch (ClientProtocolException e) {
										// 记录DB
										sendCount(args, context);
										L.e(
												"AdsMOGO SDK",
												"splash exmetUrlRunnable"
														+ e.getMessage());
										e.printStackTrace();
									} catch (IOException e) {
										// 记录DB
										sendCount(args, context);
										L.e(
												"AdsMOGO SDK",
												"splash exmetUrlRunnable"
														+ e.getMessage());
										e.printStackTrace();
									}
									
								}
							}).start();
						} else {
							L.d_developer("AdsMOGO SDK", "Request Adapter is null");
							// No adapter could be built for this ration, so the failure path
							// schedules a partial rotation to try the next one.
							requestAdFail(null);
						}
					}
				});

			} else {
				// No ration remains. If the adapter started last is still reachable and has a
				// ration, a blank report is sent for it, then the listener gets an error followed
				// by a close.
				L.e("AdsMOGO SDK", "adsmogosplashcore ration is null");
				if (splash != null) {
					Context context_ = (Context) splash.getActivityReference()
							.get();
					WeakReference weakReference = (WeakReference) adapterMap
							.get(currentAdKey);
					FriendlayAdapter lastAdapter = weakReference != null ? (FriendlayAdapter) weakReference
							.get() : null;
					if (lastAdapter != null
							&& lastAdapter.getRation() != null
							&& context_ != null) {
						requestBlank(context_,
								lastAdapter
										.getRation());
					}
				}

				if (listener != null) {
					listener.onSplashError("Gets the configuration failed");
					listener.onSplashClose();
				}
			}
		}
	}

	/**
	 * 返回空广告消息
	 * 
	 * @param context
	 */
	private void requestBlank(Context context, Ration ration) {
		// Blank report for a ration that produced no ad. Same request and local fallback as the
		// request report.
		final Ration ration_ = ration;
		// Same thread, timeout and store-on-failure handling as the request report. The device ID
		// goes into the URL as uuid, and the SDK version is formatted with %d.
		final String imei = GetUserInfo.getDeviceID(context);
		final String url = String.format(FriendlayRequestDomain.isTestModel ? testBlankUrl : blankUrl,
				splash.configCenter.getAppid(), ration_.nid, ration_.type,
				imei, 12,
				322,
				CountryCodeHelper.getCountryCode(context));

		final Object[] args = new Object[] { splash.configCenter.getAppid(),
				ration_.nid, ration_.type, 12,
				CountryCodeHelper.getCountryCode(context), 0, 0, 0, 1 };
		/**
		 * 执行请求
		 */
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 执行请求异步
				L.i("AdsMOGO SDK", "splash url: " + url);
				BasicHttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 30000);
				HttpConnectionParams.setSoTimeout(params, 30000);
				HttpClient client = new DefaultHttpClient(params);
				HttpGet get = new HttpGet(FriendlayRequestDomain.toServer(url));
				try {
					// 取得HTTP response
					HttpResponse response = client.execute(get);
					L.i("AdsMOGO SDK", "splash Code:" + response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						sendCount(args, context);
					}
				} catch (ClientProtocolException e) {
					// 记录DB
					sendCount(args, context);
					L.e(
							"AdsMOGO SDK",
							"splash exmetUrlRunnable" + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					// 记录DB
					sendCount(args, context);
					L.e(
							"AdsMOGO SDK",
							"splash exmetUrlRunnable" + e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 记录DB
	 * 
	 * @param args
	 * @param context
	 */
	private synchronized static void sendCount(Object[] args, Context context) {
		// Static and synchronized on the class, so report threads write to HitRecordStore one at a
		// time. Each call opens and closes its own store.
		HitRecordStore dBS = new HitRecordStore();
		dBS.open(context);
		dBS.insertHit(args);
		dBS.close();
	}

	/**
	 * 视屏播放完毕
	 */
	@Override
	public void ErrorPlayEnd() {
		L.d("AdsMOGO SDK", "ErrorPlayEnd");
		Ration ration = null;
		try {
			// A further ration is fetched only to decide whether to send a blank report; nothing
			// is started with it, and the listener is closed in either case.
			ration = rationManager.fetchRation(false, true);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "full core getNextRation err:" + e);
		}
		Context context = null;
		if (ration == null) {
			if (splash != null) {
				context = (Context) splash.getActivityReference().get();
				WeakReference weakReference = (WeakReference) adapterMap
						.get(currentAdKey);
				requestBlank(context, ((FriendlayAdapter) weakReference.get())
						.getRation());
			}
		}
		if (listener != null) {
			listener.onSplashClose();
		}
	}

	/**
	 * 
	 * 初始化调用
	 */
	public final void startRotate() {
		L.d_developer("AdsMOGO SDK", "core startRotate");
		try {
			// Uses the stored rotateType, so the first rotation is always a full one. Exceptions
			// from rotate are logged and not passed on.
			rotate(this.rotateType);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "splash Core core err:" + e);
		}
	}

	/**
	 * 展现计费通知
	 * 
	 * @param context
	 * @param ration
	 */
	public final void sendImpression(Context context, Ration ration) {
		// 执行展现请求
		final Ration ration_ = ration;
		// The device ID is appended as uuid. args is stored only when the GET fails or returns a
		// status other than 200.
		final String imei = GetUserInfo.getDeviceID(context);
		final String url = String
				.format(FriendlayRequestDomain.isTestModel ? testImpressionUrl : impressionUrl,
						splash.configCenter.getAppid(),
						ration_.nid,
						322,
						CountryCodeHelper.getCountryCode(context),
						ration_.type,
						12,
						0,
						0, imei);

		final Object[] args = new Object[] {
				splash.configCenter.getAppid(),
				ration_.nid,
				ration_.type,
				12,
				CountryCodeHelper.getCountryCode(context),
				0,
				1,
				0, 0 };

		/**
		 * 执行请求
		 */
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 执行请求异步
				L.i("AdsMOGO SDK", "splash url: " + url);
				BasicHttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 30000);
				HttpConnectionParams.setSoTimeout(params, 30000);
				HttpClient client = new DefaultHttpClient(params);
				HttpGet get = new HttpGet(FriendlayRequestDomain.toServer(url));
				try {
					// 取得HTTP response
					HttpResponse response = client.execute(get);
					L.i("AdsMOGO SDK", "splash Code:" + response.getStatusLine().getStatusCode());
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						sendCount(args, context);
					}
				} catch (ClientProtocolException e) {
					// 记录DB
					sendCount(args, context);
					L.e("AdsMOGO SDK", "splash exmetUrlRunnable" + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					// 记录DB
					sendCount(args, context);
					L.e("AdsMOGO SDK", "splash exmetUrlRunnable" + e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 点击监测
	 * 
	 * @param ration
	 * @param context
	 */
	public final void sendClick(Ration ration, Context context) {
		// The network call runs on the calling thread, which is why countClick wraps this in a new
		// thread.
		final String countryCode = splash.configCenter.getCountryCode();
		// urlMain is a format string whose host joins the second domain with one third domain,
		// chosen by taking a random int modulo the number of third domains.
		final String urlMain = "http://imp."
				+ FriendlayRequestDomain.getSecondDomain()
				+ FriendlayRequestDomain.getThirdDomains().get(
						Math.abs((new Random()).nextInt())
								% FriendlayRequestDomain.getThirdDomains().size())
				+ FriendlayRequestDomain.urlClick;

		final String appId = splash.configCenter.getAppid();
		final String nid = ration.nid;
		final int type = ration.type;
		final int pType = 12;
		final String uuid = GetUserInfo.getDeviceID(context);
		// coordinate is ration.cc only when isCc is set, and an empty result becomes "?". Likewise
		// block falls back to "0" when the tag is empty.
		final String coordinate = ration.isCc ? ration.cc : "?";
		final String coordinateFinal = TextUtils.isEmpty(coordinate) ? "?"
				: coordinate;
		// 下载参数, 默认为0
		final String isShouldDownload = "0";
		final String block = TextUtils.isEmpty(ration.tag) ? "0" : ration.tag;
		final String countClickUrl = String.format(urlMain, appId, countryCode,
				nid, type, pType, isShouldDownload, block, coordinateFinal,
				uuid);
		L.i("AdsMOGO SDK", "clickUrl:" + countClickUrl);
		HashMap params = new HashMap();
		// The token is the lowercased join of country, app id, nid, type, pType and device ID plus
		// a fixed suffix. It is passed through convertToHex and sent as parameter c.
		final String condition = (countryCode + appId + nid + type + pType
				+ uuid).toLowerCase();
		final String token = condition
				+ "YOUR_CLICK_TOKEN_SALT";
		final String md5Token = FriendlayUtilTool.convertToHex(token);
		params.put("c", md5Token);
		int code = new FriendlayNetWorkHelper().getStatusCodeByGetType(
				countClickUrl, params);
		L.i("AdsMOGO SDK", "countClick finish code-->" + code);
		// A non-200 result stores args with the click slot set, but only when a context is
		// available.
		if (code != HttpStatus.SC_OK) {
			final Object[] args = new Object[] { appId, nid, type, pType,
					countryCode, 0, 0, 1, 0 };
			// 记录DB
			if (context != null)
				sendCount(args, context);
		}
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public final void setListener(FriendlaySplashListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取监听接口
	 * 
	 * @return
	 */
	public final FriendlaySplashListener getListener() {
		return this.listener;
	}

	/**
	 * 点击统计
	 */
	public void countClick(final Ration ration) {
		// The listener hears of the click before any report is sent. The context is read on the
		// caller's thread and may be null if the activity was collected.
		if (listener != null) {
			listener.onSplashClickAd(ration.name);
		}
		if (splash != null) {
			final Context context = (Context) splash.getActivityReference()
					.get();
			new Thread(new Runnable() {

				@Override
				public final void run() {
					sendClick(ration, context);
				}
			}).start();
		}
	}

	/**
	 * 点击回调
	 */
	@Override
	public void onSplashClickAd(String arg0) {
		// These FriendlaySplashListener methods forward to the user listener when one is set,
		// which lets adapters treat this core as their splash listener.
		if (listener != null) {
			listener.onSplashClickAd(arg0);
		}
	}

	/**
	 * 关闭回调
	 */
	@Override
	public void onSplashClose() {
		if (listener != null) {
			listener.onSplashClose();
		}
	}

	/**
	 * 异常回调
	 */
	@Override
	public void onSplashError(String arg0) {
		if (listener != null) {
			listener.onSplashError(arg0);
		}
	}

	/**
	 * 真实点击回调
	 */
	@Override
	public void onSplashRealClickAd(String arg0) {
		if (listener != null) {
			listener.onSplashRealClickAd(arg0);
		}
	}

	/**
	 * 展现回调
	 */
	@Override
	public void onSplashSucceed() {
		// Finds the adapter started last through currentAdKey and sends an impression for its
		// ration before telling the listener.
		WeakReference weakReference = (WeakReference) adapterMap
				.get(currentAdKey);
		Context context = null;
		if (splash != null) {
			context = (Context) splash.getActivityReference().get();
		}
		sendImpression(context, ((FriendlayAdapter) weakReference.get())
				.getRation());
		if (listener != null) {
			listener.onSplashSucceed();
		}
	}

	/**
	 * 播放完毕回调
	 */
	@Override
	public void playEnd() {
		if (listener != null) {
			listener.onSplashClose();
		}
	}

	/**
	 * 广告请求失败回调
	 */
	@Override
	public void requestAdFail(ViewGroup arg0) {
		// Any pending retry timer is cancelled. A fresh Timer then runs rotate(0) at once on its
		// own thread, so the retry is a partial rotation, and rotate posts adapter work back to
		// the handler.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					rotate(0);
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "solash Core RotateTimerTask err:" + e);
				}
			}
		}, 0);
	}

	/**
	 * 广告请求成功回调
	 */
	@Override
	public void requestAdSuccess(ViewGroup arg0, int arg1) {
		// Type 48 goes straight to the listener without an impression report; every other type
		// goes through onSplashSucceed, which sends one.
		if (arg1 == 48) {

			L.e("AdsMOGO SDK", "mogo");
			if (listener != null) {
				listener.onSplashSucceed();
			}
		} else {
			onSplashSucceed();
		}

	}
	/**
	 * The four-argument variant does nothing here.
	 */
	@Override
	public void requestAdSuccess(ViewGroup arg0, int arg1, int arg2, int arg3) {
		
	}

}
