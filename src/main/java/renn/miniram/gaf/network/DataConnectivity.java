/*
 * Holds one shared instance with the system ConnectivityManager and TelephonyManager, and uses it
 * to bring up the high-priority mobile network and route one host over it. setDataConnection hands
 * a URL to forceMobileConnectionForAddress. That method enables the feature, reduces the URL to a
 * host, resolves the host to a packed int, waits for the network and then requests the route.
 * initialize() must run first, because the static entry point reads the shared instance directly.
 */
package renn.miniram.gaf.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import renn.miniram.gaf.base.LogUtils;

public class DataConnectivity {
	private static DataConnectivity singleton = null;
	
	public Context mContext;
	public  String MSISDN;
	public ConnectivityManager mCM;
	public TelephonyManager mTM;
		
	/**
	 * Synchronized so that only the first call builds the instance; later calls return it and
	 * ignore their context.
	 */
	public static synchronized DataConnectivity initialize(Context context) {
		if (singleton == null) {
			singleton = new DataConnectivity(context);
		}
		return singleton;
	}	

	public DataConnectivity(Context context) {
		mContext = context;
		initDataConnection();
	}
	
	public void initDataConnection(){
		mCM =(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		mTM =(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);		
		MSISDN = mTM.getLine1Number();
	}
	
	/**
	 * Blocks the caller for up to about 30 seconds of polling, plus the host lookup.
	 */
	public static void setDataConnection(String url) {
		singleton.forceMobileConnectionForAddress(url);
	}

	public static void disconnectConnection(){
	}

	/**
	 * Returns true only when requestRouteToHost succeeds; a null manager, a -1 feature result or a
	 * host that does not resolve all return false.
	 */
	private boolean forceMobileConnectionForAddress(String address) {
		LogUtils.d("forceMobileConnectionForAddress() cm=" + mCM + ", address=" + address);
		boolean resultBool=false;
		if (mCM == null) {
			LogUtils.d("ConnectivityManager is null, cannot try to force a mobile connection");
		} else {
			NetworkInfo hipriInfo = mCM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
			State state = hipriInfo != null ? hipriInfo.getState() : null;
			LogUtils.d("TYPE_MOBILE_HIPRI network state: " + state);
	
			int resultInt = mCM.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
	
			LogUtils.d("startUsingNetworkFeature for enableHIPRI result: "	+ resultInt);
	
			if (-1 == resultInt) {
				LogUtils.d("Wrong result of startUsingNetworkFeature, maybe problems");
			} else {
				String hostName = extractAddressFromUrl(address);
	
				LogUtils.d("Source address: " + address);
				LogUtils.d("Destination host address to route: "	+ hostName);
	
				// A URL that yields no host is resolved exactly as given.
				if (TextUtils.isEmpty(hostName)) {
					hostName = address;
				}
	
				int hostAddress = lookupHost(hostName);
	
				if (-1 == hostAddress) {
					LogUtils.d("Wrong host address transformation, result was -1");
				} else {
					// wait up to 30 seconds for the HIPRI network to come up
					try {					
						int counter = 0;
						// Polls once a second, at most 30 times; the route is requested after the
						// loop whether or not CONNECTED was reached, and also after an interrupt.
						while(counter < 30){
							NetworkInfo checkInfo = mCM
									.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
	
							if (checkInfo != null && checkInfo.getState().compareTo(State.CONNECTED) == 0) {
								break;
							}
	
							Thread.sleep(1000);
							counter++;
						}				
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					resultBool = mCM.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, hostAddress);
	
					LogUtils.d("requestRouteToHost result: " + resultBool);
				}
			}			
		}

		return resultBool;
	}
	
	public static String extractAddressFromUrl(String url) {
		String urlToProcess;

		int protocolEndIndex = url.indexOf("://");

		if (protocolEndIndex > 0) {
			urlToProcess = url.substring(protocolEndIndex + 3);
		} else {
			urlToProcess = url;
		}

		int pos = urlToProcess.indexOf(':');
		if (pos >= 0) {
			urlToProcess = urlToProcess.substring(0, pos);
		}

		pos = urlToProcess.indexOf('/');
		if (pos >= 0) {
			urlToProcess = urlToProcess.substring(0, pos);
		}

		pos = urlToProcess.indexOf('?');
		if (pos >= 0) {
			urlToProcess = urlToProcess.substring(0, pos);
		}

		return urlToProcess;
	}

	// packs the address bytes into an int in the byte order requestRouteToHost expects
	private static int lookupHost(String hostname) {
		InetAddress inetAddress;
		try {
			inetAddress = InetAddress.getByName(hostname);
		} catch (UnknownHostException e) {
			return -1;
		}
		byte[] addrBytes;
		int addr;
		addrBytes = inetAddress.getAddress();
		addr = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16)
				| ((addrBytes[1] & 0xff) << 8) | (addrBytes[0] & 0xff);
		return addr;
	}
}
