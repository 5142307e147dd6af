/*
 * Shared base for ad platform adapters. It holds the ration that configures one platform, weak
 * references to the cores and config that use the adapter, and the listeners it reports to.
 * Subclasses implement handle, click and finish, and the base turns their outcomes into listener
 * calls through sendInterstitialRequestResult, sendInterstitialShowSucceed,
 * sendInterstitialCloseed and coreSendInterstitialEnd. Two java.util.Timer fields run beside a
 * request: a request timeout started by the startTimer family, and a stale-dated timer started
 * after a successful interstitial load. Each result, show and close path cancels both timers and
 * clears the one-shot listener it used. Every constructed adapter joins the static mogoAdapterList
 * until clearCache removes it.
 */
package renn.miniram.friendlay.adapter;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.controller.count.AdsCount;
import renn.miniram.friendlay.controller.listener.FriendlayCoreListener;
import renn.miniram.friendlay.itl.FriendlayConfigInterface;
import renn.miniram.friendlay.itl.FriendlayInterstitialCloseedListener;
import renn.miniram.friendlay.itl.FriendlayInterstitialCore;
import renn.miniram.friendlay.itl.FriendlayInterstitialCount;
import renn.miniram.friendlay.itl.FriendlayInterstitialShowListener;
import renn.miniram.friendlay.model.obj.Ration;
import renn.miniram.friendlay.splash.FriendlaySplashCore;
import renn.miniram.friendlay.splash.FriendlaySplashListener;
import renn.miniram.friendlay.util.L;

/**
 * Base class for ration adapters
 */
public abstract class FriendlayAdapter {

	/**
	 * Integer codes for ad network types. The values are neither contiguous nor ordered, and
	 * NETWORK_TYPE_S2S sits far apart at 20000. As declared here, no two network codes share a
	 * value.
	 */
	public static final int NETWORK_TYPE_MEDIALETS = 4;
	public static final int NETWORK_TYPE_VIDEOEGG = 3;
	public static final int NETWORK_TYPE_JUMPTAP = 2;
	public static final int NETWORK_TYPE_LIVERAIL = 5;// Live Rail
	public static final int NETWORK_TYPE_ADSENSE = 14;// AdSense for Mobiles
	public static final int NETWORK_TYPE_ZESTADZ = 20;// Zestadz
	public static final int NETWORK_TYPE_GREYSTRIP = 7;// Grey Strip
	public static final int NETWORK_TYPE_QUATTRO = 8;// Quattro Wireless
	public static final int NETWORK_TYPE_FRACTAL = 50;// Fractal Media
	public static final int NETWORK_TYPE_ADMOB = 1;// AdMob
	public static final int NETWORK_TYPE_INMOBI = 18;// InMobi
	public static final int NETWORK_TYPE_ADMOGO = 10;
	public static final int NETWORK_TYPE_ALRETRO = 39;// AlreTro
	public static final int NETWORK_TYPE_DOMOB = 29;// Domob
	public static final int NETWORK_TYPE_CUSTOM = 9;// 自定义
	public static final int NETWORK_TYPE_AIRAD = 32;// AirAd
	public static final int NETWORK_TYPE_ADWO = 33;
	public static final int NETWORK_TYPE_SMAATO = 35;// Smaato
	public static final int NETWORK_TYPE_MIX = 88;// MIX
	public static final int NETWORK_TYPE_Midi = 63;// Midi
	public static final int NETWORK_TYPE_MOJIVA = 91;// Mojiva
	public static final int NETWORK_TYPE_OTOMOD = 104;// OTOMOD
	
	public static final int NETWORK_TYPE_ADSAME = 108; // ad same
	public static final int NETWORK_TYPE_HAOBAI = 95; // haobai
	public static final int NETWORK_TYPE_IXRILIX = 21; // ixrilix
	public static final int NETWORK_TYPE_GUANGDIANTONG = 107; // guangdiantong
	public static final int NETWORK_TYPE_IISENSE = 106; // iisense
	
	public static final int NETWORK_TYPE_ADUU = 60;//ADUU
	public static final int NETWORK_TYPE_PREMIUMAD = 48;//PremiumAd
	public static final int NETWORK_TYPE_RECOMMENDAD = 54;//RecommendAd
	
	public static final int NETWORK_TYPE_MILLENNIAL = 6;// Millennial
	public static final int NETWORK_TYPE_MOBCLIX = 11;// Mobclix
	public static final int NETWORK_TYPE_MDOTM = 12;// mdotM
	
	public static final int NETWORK_TYPE_DOUBLECLICK = 15;// Google AdSense DoubleClick
	
	public static final int NETWORK_TYPE_OWBO = 23;// OWBO
	public static final int NETWORK_TYPE_ADFONIC = 70;//Adfonic
	
	public static final int NETWORK_TYPE_ADTOUCH = 28;// ADTOUCH
	
	
	public static final int NETWORK_TYPE_ADARRIVE = 99;// ARRIVE
	public static final int NETWORK_TYPE_ADWALKER = 114;// walker
	
	
	public static final int NETWORK_TYPE_ALLYES = 59;//allyes+
	public static final int NETWORK_TYPE_ADER = 57;//艾德

	
	/**
	 * These are a separate set of type codes. Their values 1 and 2 also occur among the network
	 * codes, so a bare number does not tell the two kinds apart.
	 */
	public static final int MOGO_TYPE_BANNER = 1;// adsmogo banner
	public static final int MOGO_TYPE_ICON = 2;// adsmogo icon


	/**
	 * Custom ad type codes. No constant here takes the values 4 or 5 between CUSTOM_TYPE_FULL and
	 * CUSTOM_TYPE_HTML.
	 */
	public static final int CUSTOM_TYPE_BANNER = 1;// custom banner
	public static final int CUSTOM_TYPE_ICON = 2;//custom icon
	public static final int CUSTOM_TYPE_FULL = 3;//custom full

	public static final int CUSTOM_TYPE_HTML = 6;//html
	public static final int CUSTOM_TYPE_GIF = 7;//gif

	public static final int NETWORK_TYPE_LMMOB = 46;// LM Mobile
	public static final int NETWORK_TYPE_MOMARK = 69;// Momark Media
	
	public static final int NETWORK_TYPE_LSENSE = 34;// LSense
	
	public static final int NETWORK_TYPE_MOBISAGE = 31;// MOBISAGE
	public static final int NETWORK_TYPE_S2S = 20000;

	

	public static final int NETWORK_TYPE_MOGO = 27;

	public static final int NETWORK_TYPE_SMART = 26;
	public static final int NETWORK_TYPE_VPON = 30;
	public static final int NETWORK_TYPE_WIYUN = 22;//wiyun
	public static final int NETWORK_TYPE_YOUMI = 24;//youmi
	public static final int NETWORK_TYPE_BAIDU = 44;// Baidu
	public static final int NETWORK_TYPE_4THSCREEN = 13;// 4thScreen
	public static final int NETWORK_TYPE_EXCHANGE = 45;
	public static final int NETWORK_TYPE_ZHIDIAN = 47;
	public static final int NETWORK_TYPE_APPMEDIA = 36;// APPMEDIA
	public static final int NETWORK_TYPE_IZP = 40;// iZP
	public static final int NETWORK_TYPE_MOBWIN = 53;// mobwin

	public static final int NETWORK_TYPE_WINSMEDIA = 52;// wins
	public static final int NETWORK_TYPE_WWWUMENG = 62;// www.umeng
	public static final int NETWORK_TYPE_WEIQIAN = 56;// weiqian
	public static final int NETWORK_TYPE_EVENT = 17;// event
	public static final int NETWORK_TYPE_GENERIC = 16;// generic
	public static final int NETWORK_TYPE_API = 66;// api
	public static final int NETWORK_TYPE_JUDIAN = 67;// judian
	
	public static final int NETWORK_TYPE_BEIJINGMOBILE = 115;

	public static final int NETWORK_TYPE_GUOMENG = 75;// 果盟
	public static final int NETWORK_TYPE_YJF = 77;
	public static final int NETWORK_TYPE_PUNCHBOX = 79;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1= 81;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2= 82;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3= 83;
	public static final int NETWORK_TYPE_PINGCOO = 80;// PINGCOO
	public static final int NETWORK_TYPE_LOMARK = 85;// Lomark
	public static final int NETWORK_TYPE_LEADBOLT = 89;// Leadbolt
	public static final int NETWORK_TYPE_MOBFOX = 90;// Mobfox
	public static final int NETWORK_TYPE_VUNGLE= 92;// Vungle
	public static final int NETWORK_TYPE_CHARBOOST= 74;// Charboost
	
	/**
	 * Default request timeout in milliseconds. It is public and static, so every adapter
	 * constructed with a non-zero ration.timeOut overwrites it for all adapters.
	 */
	public static int TIMEOUT_TIME = 15000;

	/**
	 * Stale-dated delay in minutes, shared by all adapters. At -1 the stale timer stays disabled
	 * until some ration with ate > 0 is constructed, and after that it keeps the last such value.
	 */
	protected static int STALE_DATED = -1;

	/**
	 * Copied from TIMEOUT_TIME once, at class initialisation (15000), so later writes to
	 * TIMEOUT_TIME by constructors do not change it. Only startFullTimer updates it.
	 */
	private static int fullTimeOut = TIMEOUT_TIME;

	/**
	 * Fallback for startTimer() when the ration's timeOut is 0. Like fullTimeOut it is static, so
	 * a non-zero timeOut from one ration remains the fallback for later ones.
	 */
	private static int defaultTimeOut = 8*1000;

	/**
	 * Fixed splash delay of 3000 ms, which nothing in this class changes.
	 */
	private static int splashTimeOut = 3*1000;

	/**
	 * Raw list of every live adapter: constructors add to it and clearCache removes from it. The
	 * null checks allow it to be set to null from outside, which turns both steps off.
	 */
	public static ArrayList mogoAdapterList = new ArrayList();

	/**
	 * Set by the close, end, failure and show paths. sendInterstitialShowSucceed reads it so that
	 * it notifies the core only once.
	 */
	private boolean interstitialClosed = false;

	private Ration ration = null;

	private boolean requestSucceed = false;

	/**
	 * Set when the stale timer's callback runs. While it is true, startStaleDatedTimer will not
	 * restart unless requestSucceed is also true.
	 */
	private boolean staleDated = false;

	private boolean s2s = false;

	/**
	 * When false, startStaleDatedTimer never schedules anything.
	 */
	private boolean supportLoad = true;

	protected FriendlayInterstitialCount RIBInterstitialCount;

	protected FriendlayInterstitialShowListener adsMogoInterstitialShowListener;

	protected FriendlayInterstitialCloseedListener adsMogoInterstitialCloseedListener;

	protected FriendlaySplashListener adsMogoSplashListener;

	public FriendlayCoreListener adsMogoCoreListener;

	protected FriendlayCoreListener adsMogoCorePlayEndListener;

	/**
	 * Weak references keep the adapter from holding the cores alive. Each getter returns the
	 * reference object itself, so callers must check both the reference and its get() for null.
	 */
	public WeakReference<FriendlayCore> adsMogoCoreReference;

	public WeakReference<FriendlaySplashCore> adsmogosplashCoreReference;

	protected WeakReference<FriendlayInterstitialCore> adsMogoInterstitialCoreReference;

	/**
	 * Final and set only in the constructor. The config may still be collected, which is why
	 * subclasses check get() before use.
	 */
	public final WeakReference<FriendlayConfigInterface> adsMogoConfigInterfaceReference;

	protected AdsCount RIBAdcount;

	private Timer timer;

	private Timer staleDatedTimer;

	/**
	 * Registers the adapter in mogoAdapterList and pushes the ration's settings into the shared
	 * statics: timeOut 0 keeps the current TIMEOUT_TIME, and ate <= 0 keeps STALE_DATED. For
	 * example, a ration with timeOut 5000 and ate 0 sets TIMEOUT_TIME to 5000 for every adapter
	 * and leaves STALE_DATED unchanged. The ration must be non-null because its fields are read
	 * here.
	 */
	public FriendlayAdapter(final FriendlayConfigInterface reference, final Ration ration) {
		this.adsMogoConfigInterfaceReference = new WeakReference(reference);
		this.ration = ration;

		

		if (mogoAdapterList != null) {
			mogoAdapterList.add(this);
		}
		
		if (ration.timeOut != 0) {
			TIMEOUT_TIME = ration.timeOut;
		}
		
		if (ration.ate > 0) {
			STALE_DATED = ration.ate;
		}
	}

	public void changeCurrentActivity(){};

	/**
	 * Clear the cache
	 */
	public void clearCache() {
		// Only removes this adapter from the shared list. The banner subclass calls this before
		// its own cleanup.
		if (mogoAdapterList != null) {
			mogoAdapterList.remove(this);
		}
	}

	public abstract Ration click();

	/*
	 * clone method
	 */
	@Override
	public Object clone() {

		// Shallow copy through Object.clone, so the copy shares the ration, listeners, timers and
		// references. The copy is not added to mogoAdapterList because no constructor runs. Null
		// is returned if super.clone throws, which happens when the runtime class does not
		// implement Cloneable.
		FriendlayAdapter o = null;
		try {
			o = (FriendlayAdapter) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();

		}
		return o;
	}

	/**
	 * Close interstitial Ad
	 */

	public void closeInterstitialAD() {
	}

	/**
	 * Interstitial closed notification
	 */
	public void coreSendInterstitialEnd() {
		// Marks the interstitial finished, cancels both timers, then notifies the closed listener.
		// Clearing that listener afterwards makes a repeat call silent.
		interstitialClosed = true;
		setRequestSucceed(false);
		shoutdownTimer();
		shoutdownStaleDatedTimer();

		if (adsMogoInterstitialCloseedListener != null) {
			adsMogoInterstitialCloseedListener.onInterstitialEnd();
		}
		adsMogoInterstitialCloseedListener = null;
	}

	/**
	 * Interstitial failed notification
	 */
	public void coreSendInterstitialFailure() {
		// Goes through the request-result path, so with no core listener set it ends up in
		// coreSendInterstitialEnd.
		sendInterstitialRequestResult(false);

	}

	/**
	 * Operations after the page displays complete
	 */
	public void onPageComplete() {

	}

	@Override
	protected void finalize() {
		// Runs when the garbage collector reclaims the adapter. It reads getRation().type, so the
		// ration must still be set at that point.
		L.v("AdsMOGO SDK",
				"FriendlayAdapter finalize,type:" + getRation().type);
	}

	/**
	 * Complete listening events
	 */
	public abstract void finish();

	/**
	 * These getters return the stored weak references, which are null if the matching setter was
	 * never called with a non-null value.
	 */
	public WeakReference getFriendlayCore() {
		return adsMogoCoreReference;
	}

	public FriendlayCoreListener getFriendlayCoreListener() {
		return adsMogoCoreListener;
	}

	public FriendlayCoreListener getFriendlayCorePlayEndListener() {
		return adsMogoCorePlayEndListener;
	}

	public FriendlayInterstitialCloseedListener getFriendlayInterstitialCloseedListener() {
		return adsMogoInterstitialCloseedListener;
	}

	public WeakReference getFriendlayInterstitialCore() {
		return adsMogoInterstitialCoreReference;
	}

	public FriendlayInterstitialShowListener getFriendlayInterstitialShowListener() {
		return adsMogoInterstitialShowListener;
	}

	public WeakReference getFriendlaySplashCore() {
		return adsmogosplashCoreReference;
	}

	public FriendlaySplashListener getFriendlaySplashListener() {
		return adsMogoSplashListener;
	}

	public Ration getRation() {
		return ration;
	}

	/**
	 * Dealing with the distribution advertising platform ID
	 */
	public abstract void handle();

	public boolean isRequestSucceed() {
		return requestSucceed;
	}

	public boolean isS2s() {
		return s2s;
	}

	public boolean isStaleDated() {
		return staleDated;
	}

	public boolean isSupportLoad() {
		return supportLoad;
	}

	/**
	 * Delegates to the interstitial core's clickCloseButton and returns false when that core has
	 * been collected. The reference itself must already have been set through
	 * setFriendlayInterstitialCore.
	 */
	public boolean onClickCloseButton() {
		final FriendlayInterstitialCore core = (FriendlayInterstitialCore) adsMogoInterstitialCoreReference
				.get();
		if (core != null) {
			return core.clickCloseButton();
		}
		return false;
	}

	public void onInterstitialVideoEndSendResult() {

	}

	public boolean onInterstitialVideoSendClick() {
		return false;
	}

	public void onInterstitialVideoSendCloseed() {

	}

	/**
	 * Show success or failure notifications
	 * 
	 * @param succeed
	 *            true Success false failed
	 */
	public void onInterstitialVideoSendResult(final boolean succeed) {

	}

	/**
	 * Callback stale timer time is up
	 */
	protected void onStaleDatedTimeOut() {

		L.d("AdsMOGO SDK", "onStaleDatedTimeOut");

		// Marks the loaded ad stale before telling the core, so startStaleDatedTimer will not
		// restart unless a later request succeeds.
		setStaleDated(true);

		final FriendlayInterstitialCore core = (FriendlayInterstitialCore) adsMogoInterstitialCoreReference
				.get();
		if (core != null) {
			// A null or empty ration name is replaced by a fixed fallback label, so the core
			// always receives a non-empty name.
			core.onAdStaleDated(TextUtils.isEmpty(getRation().name) ? "补余"
					: getRation().name);
		}
	}

	/**
	 * Timer time is up
	 * 
	 */
	public void requestTimeOut() {

	}

	/**
	 * Click notification
	 */
	protected void sendInterstitialClickCount() {
		L.d("AdsMOGO SDK", "sendInterstitialClickCount");
		// Click counting is left to the core, which is given this adapter's ration. Nothing is
		// counted if the core has been collected.
		final FriendlayInterstitialCore core = (FriendlayInterstitialCore) adsMogoInterstitialCoreReference
				.get();
		if (core != null) {
			core.countClick(getRation());
		}
	}

	/**
	 * Interstitial closed in
	 */
	public void sendInterstitialCloseed(final boolean isAutomatic) {

		// Same teardown as coreSendInterstitialEnd. isAutomatic picks
		// onInterstitialAutomaticClosingCloseed over onInterstitialCloseed, and in both branches
		// the listener is cleared so it fires at most once.
		interstitialClosed = true;

		setRequestSucceed(false);
		
		shoutdownStaleDatedTimer();
		
		shoutdownTimer();

		if (isAutomatic) {
			if (adsMogoInterstitialCloseedListener != null) {
				adsMogoInterstitialCloseedListener
						.onInterstitialAutomaticClosingCloseed();
			}
			adsMogoInterstitialCloseedListener = null;
		} else {
			if (adsMogoInterstitialCloseedListener != null) {
				adsMogoInterstitialCloseedListener.onInterstitialCloseed();
			}
			adsMogoInterstitialCloseedListener = null;
		}

	}

	/**
	 * Request notification
	 * 
	 * @param flag
	 *            true success false Failure
	 */
	public void sendInterstitialRequestResult(final boolean flag) {

		// requestSucceed must be set before startStaleDatedTimer below, because that method only
		// restarts for an ad already marked stale when requestSucceed is true.
		setRequestSucceed(flag);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		// The core listener is one-shot: it is cleared after one success or failure report, so a
		// later call takes the else branch. Example: a first call with true reports success and
		// starts the stale timer, and a second call with false finds no listener and runs
		// coreSendInterstitialEnd.
		if (this.adsMogoCoreListener != null) {

			if (!flag) {

				interstitialClosed = true;
				this.adsMogoCoreListener.requestAdFail(null);
				adsMogoInterstitialCloseedListener = null;
			} else {
				this.adsMogoCoreListener.requestAdSuccess(null, getRation().type);
				// Starts the stale countdown only on success. While STALE_DATED is -1 this does
				// nothing.
				startStaleDatedTimer();
			}

			this.adsMogoCoreListener = null;
		} else {
			// With no core listener, a success only updates requestSucceed and cancels the timers,
			// while a failure is treated as the interstitial ending.
			if (!flag) {
				coreSendInterstitialEnd();
			}
		}
	}

	/**
	 * Show Success notice
	 */
	protected void sendInterstitialShowSucceed() {
		shoutdownTimer();
		shoutdownStaleDatedTimer();

		setRequestSucceed(false);
		// The core hears onShowSucceed only if no close, end or failure has marked the
		// interstitial closed. The flag is set either way, so a second call is silent.
		if (!interstitialClosed) {
			
			interstitialClosed = true;

			final FriendlayInterstitialCore core = (FriendlayInterstitialCore) adsMogoInterstitialCoreReference
					.get();
			if (core != null) {
				core.onShowSucceed(getRation());
			}
		}
		interstitialClosed = true;
	}

	public void setAdCount(final AdsCount adcount) {
		RIBAdcount = adcount;
	}

	/**
	 * Set up the core
	 * 
	 * @param adsmogocore
	 */
	public void setFriendlayCore(final FriendlayCore adsmogocore) {
		// A null argument leaves any earlier reference in place rather than clearing it. The
		// interstitial and splash core setters behave the same way.
		if (adsmogocore != null) {
			adsMogoCoreReference = new WeakReference(adsmogocore);
		}
	}

	public void setFriendlayCoreListener(final FriendlayCoreListener listener) {
		adsMogoCoreListener = listener;
	}

	public void setFriendlayCorePlayEndListener(final FriendlayCoreListener listener) {
		adsMogoCorePlayEndListener = listener;
	}

	public void setFriendlayInterstitialCloseedListener(
			final FriendlayInterstitialCloseedListener listener) {
		adsMogoInterstitialCloseedListener = listener;
	}

	public void setFriendlayInterstitialCore(final FriendlayInterstitialCore interstitialcore) {
		if (interstitialcore != null) {
			adsMogoInterstitialCoreReference = new WeakReference(
					interstitialcore);
		}
	}

	public void setFriendlayInterstitialShowListener(
			final FriendlayInterstitialShowListener listener) {
		adsMogoInterstitialShowListener = listener;
	}

	public void setFriendlaySplashCore(final FriendlaySplashCore core) {
		if (core != null) {
			adsmogosplashCoreReference = new WeakReference(core);
		}
	}

	public void setFriendlaySplashListener(final FriendlaySplashListener listener) {
		adsMogoSplashListener = listener;
	}

	/**
	 * Set interstitial request number
	 * 
	 * @param ribcount
	 *            Interstitial request number
	 */
	public void setRIBInterstitialCount(final FriendlayInterstitialCount ribcount) {
		RIBInterstitialCount = ribcount;
	}

	/**
	 * Set ration
	 * 
	 * @param ration
	 *            advertising platform
	 */
	public void setRation(final Ration ration) {
		this.ration = ration;
	}

	/**
	 * Set whether the request succeeds
	 * 
	 * @param requestSucceed
	 *            true Success false failed
	 */
	public void setRequestSucceed(final boolean requestSucceed) {
		this.requestSucceed = requestSucceed;
	}

	/**
	 * Set whether s2s
	 * 
	 * @param s2s
	 *            true s2s false non s2s
	 */
	public void setS2s(final boolean s2s) {
		this.s2s = s2s;
	}

	/**
	 * Set whether stale
	 * 
	 * @param staleDated
	 */
	public void setStaleDated(final boolean staleDated) {
		this.staleDated = staleDated;
	}

	/***
	 * Set whether loading is supported
	 * 
	 * @param supportLoad
	 */
	public void setSupportLoad(final boolean supportLoad) {
		this.supportLoad = supportLoad;
	}

	protected void shoutdownStaleDatedTimer() {
		if (staleDatedTimer != null) {
			L.i("AdsMOGO SDK", "shoutdownStaleDatedTimer");
			staleDatedTimer.cancel();
			staleDatedTimer = null;
		}
	}

	/**
	 * Destroy the timer
	 */
	public void shoutdownTimer() {
		L.i("AdsMOGO SDK", "shoutdownTimer");

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Interstitial Ad
	 */

	public void showInterstitialAd() {
		// Clearing requestSucceed here also means startStaleDatedTimer will not restart for an ad
		// already marked stale.
		setRequestSucceed(false);
	}

	/**
	 * Full timer events
	 */
	public void startFullTimer() {
		
		// A non-zero ration timeOut replaces the shared fullTimeOut for this call and later ones.
		// With timeOut 0 the last stored value is used, which is 15000 if none was ever stored.
		if (getRation().timeOut != 0) {
			fullTimeOut = getRation().timeOut;
		} 

		startTimer(fullTimeOut);
	}

	/**
	 * The start page stay timer time
	 */
	public void startSplashTimer() {
		// Always uses the fixed 3000 ms splash delay and ignores the ration's timeOut.
		startTimer(splashTimeOut);
	}

	/**
	 * Schedules a StaleDatedTimeOutTask after STALE_DATED minutes converted to milliseconds, so
	 * ate 5 gives 5 * 1000 * 60 = 300000 ms. It does nothing when supportLoad is false, when
	 * STALE_DATED is not positive, or when the ad is already stale and the last request did not
	 * succeed.
	 */
	protected void startStaleDatedTimer() {
		// STALE_DATED is given in minutes
		if ((!staleDated || requestSucceed) && supportLoad && STALE_DATED > 0) {

			L.d("AdsMOGO SDK", "startStaleDatedTimer");

			// Cancels any earlier stale timer so that only one is pending at a time.
			shoutdownStaleDatedTimer();

			staleDatedTimer = new Timer();
			staleDatedTimer.schedule(new StaleDatedTimeOutTask(FriendlayAdapter.this),
					STALE_DATED * 1000 * 60);
		}
	}

	/**
	 * Default timer events
	 * 
	 * 
	 */
	public void startTimer() {
		// Works like startFullTimer but uses defaultTimeOut, which starts at 8000 ms.
		if (getRation().timeOut != 0) {
			defaultTimeOut = getRation().timeOut;
		} 
		startTimer(defaultTimeOut);
	}

	/**
	 * Timer events
	 * 
	 * @param time
	 *            timer specified time
	 */
	public void startTimer(final int time) {

		L.i("AdsMOGO SDK", "startTimer time:" + time);

		// Negative delays are rejected and leave any running timer untouched. A delay of 0 is
		// accepted and schedules the task at once.
		if (time < 0) {
			L.e("AdsMOGO SDK", "startTimer time < 0");
			return;
		}

		// Replacing the timer cancels the previous task, so only the latest request timeout stays
		// pending.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Each call creates a new Timer, and each Timer has its own background thread.
		timer = new Timer();
		timer.schedule(new RequestTimeOutTask(this), time);
	}

	/**
	 * Start running video Advertisements
	 */

	public void startVideo() {
		// As with showInterstitialAd, clearing requestSucceed keeps startStaleDatedTimer from
		// restarting for an ad already marked stale.
		setRequestSucceed(false);
	}

	public void PauseVideo(){}

	public void ResumeVideo(){}
	
}
