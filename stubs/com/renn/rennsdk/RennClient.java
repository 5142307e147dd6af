/*
 * Stand-in for the Renren sign-in SDK (com.renn.rennsdk), a sign-in service that is not rebuilt.
 * login(Activity) signs in as the account that the start or a test hands over in the system
 * properties "renn.uid" (a number) and "renn.token"; with no "renn.uid" set, the sign-in is
 * cancelled. The listener hears the result on the main looper, as after the SDK's own login page.
 */
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RennClient {

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	public static class AccessToken {
		public String accessToken;
	}

	private static RennClient sInstance;

	private LoginListener mLoginListener;
	private Long mUid;
	private AccessToken mAccessToken;

	public static synchronized RennClient getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RennClient();
		}
		return sInstance;
	}

	/** The app's credentials matter only to the real service. */
	public void init(String appId, String apiKey, String secretKey) {
	}

	public void setScope(String scope) {
	}

	public void setTokenType(String tokenType) {
	}

	public void setLoginListener(LoginListener listener) {
		mLoginListener = listener;
	}

	public void login(Activity activity) {
		String uid = System.getProperty("renn.uid");
		final boolean signedIn = uid != null && uid.length() > 0;
		if (signedIn) {
			mUid = Long.valueOf(uid);
			mAccessToken = new AccessToken();
			mAccessToken.accessToken = System.getProperty("renn.token", "");
		}
		final LoginListener listener = mLoginListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (signedIn) {
					listener.onLoginSuccess();
				} else {
					listener.onLoginCanceled();
				}
			}
		});
	}

	public void logout() {
		mUid = null;
		mAccessToken = null;
	}

	public Long getUid() {
		return mUid;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}
}
