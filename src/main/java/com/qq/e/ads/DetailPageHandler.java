/*
 * Opens the ad's detail screen or closes it. With close=true it clears the controller's active
 * flag and presses back on the current AdActivity. Otherwise it fetches rurl in the background,
 * runs the returned body as JavaScript in the shared loader, and starts AdActivity with detailUrl.
 * When the fetch is empty or fails, the errcb function, if given, is called with false.
 */
package com.qq.e.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 根据返回的url，展现内容页面
 * 
 * @param rurl 请求url
 * @param errcb 错误回调函数
 * @param detailUrl 展示的url
 * 
 * 
 */
public final class DetailPageHandler implements UrlHandler {

	final class ContentFetchTask extends AsyncTask<String, Void, String> {

		/**
		 * Name of the page function to call with false when nothing usable is fetched.
		 */
		private String errorCallback;

		/**
		 * The view argument is not kept; results go to the shared loader instead.
		 */
		public ContentFetchTask(String ec,
				WebView view) {
			this.errorCallback = ec;
		}

		/**
		 * Reads the whole body of a GET that follows redirects into memory and decodes it with the
		 * platform charset; any error yields null, and an opened connection is always
		 * disconnected.
		 */
		private String fetchContent(String... params) {
			String content = null;
			String url = params[0];
			if (url != null && url.length() != 0) {
				HttpURLConnection urlConnection = null;
				try {
					URL ru = new URL(url);
					urlConnection = (HttpURLConnection) ru.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setInstanceFollowRedirects(true);
					urlConnection.setUseCaches(false);
					urlConnection.connect();

					InputStream inputStream = new BufferedInputStream(
							urlConnection.getInputStream());

					byte[] buffer = new byte[1024];
					int thisCount = 0;
					ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
					// read returns -1 at end of stream; the loop also stops on a zero-byte read.
					while ((thisCount = inputStream.read(buffer)) > 0) {
						swapStream.write(buffer, 0, thisCount);
					}
					inputStream.close();
					content = new String(swapStream.toByteArray());
				} catch (Throwable e) {

				} finally {
					if (urlConnection != null) {
						try {
							urlConnection.disconnect();
						} catch (Throwable e) {
						}
					}
				}
			}
			return content;
		}

		@Override
		protected final String doInBackground(String... params) {
			return fetchContent(params);
		}

		@Override
		protected final void onPostExecute(String result) {
			try {
				// A non-empty body is run as a script, and the error callback is skipped.
				if (result != null && result.length() != 0) {
					adView.getLoader().loadUrl("javascript:" + result);
					return;
				}
				if (this.errorCallback == null
						|| this.errorCallback.length() == 0) {
					return;
				}
				adView.getLoader().loadUrl(
						"javascript:" + this.errorCallback + "(false)");
			} catch (Throwable e) {
				// 出错时再尝试调用一次错误回调
				try {
					// A failure in this retry is swallowed too, so nothing propagates out of
					// onPostExecute.
					if (this.errorCallback != null
							&& this.errorCallback.length() != 0) {
						adView.getLoader().loadUrl(
								"javascript:" + this.errorCallback + "(false)");
					}
				} catch (Throwable e1) {
				}
			}
		}
	}

	private AdController adView;

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
		String detailUrl = uri.getQueryParameter("detailUrl");
	    String close=uri.getQueryParameter("close");
		this.adView = (AdController) adBase;
		// Recreated on every call so the loader is bound to the most recently constructed
		// controller before getLoader is used below.
		AdController.initLoader();

		// Only the exact string true closes; any exception here, such as there being no current
		// activity, is ignored.
		if (close != null && "true".equals(close)) {
			try {
				this.adView.clearActive();
				adView.getActivity().onBackPressed();
			} catch (Throwable e) {
			}
		} else {
			String url = uri.getQueryParameter("rurl");
			String errorCallback = uri.getQueryParameter("errcb");
			// The fetch runs alongside the activity start, and its result reaches the loader
			// whenever it completes.
			new ContentFetchTask(errorCallback, this.adView.getLoader())
					.execute(url);
			Intent intent = new Intent();
			intent.setClass(adView.getContext2(), AdActivity.class);
			intent.putExtra("detailUrl", detailUrl);
			adView.getContext2().startActivity(intent);
		}
	}

}
