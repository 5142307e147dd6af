/*
 * Runs as an AsyncTask that turns one URL string into a Bitmap: doInBackground looks in
 * BitmapCache first, and on a miss opens a URLConnection, decodes the stream and optionally stores
 * the result back. A ProgressDialog is shown in onPreExecute unless a ProgressBar was supplied,
 * and whichever indicator is in use is hidden in onPostExecute before the result goes to the
 * registered CallbackBitmap on the UI thread. downloadBitmap is a separate HTTP GET path that
 * decodes in two passes to downsample large images.
 */
package renn.miniram.gaf.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import renn.miniram.gaf.base.LogUtils;

// Loads a bitmap from a URL in the background, optionally caching it and showing a progress indicator.
public class PictureLoader extends AsyncTask<String, String, Bitmap> {

	public static final int FROM_BITMAP = 1;
	public static final int FROM_FILE = 3;
	public static final int FROM_MEDIA_STORE = 2;
	public static final int FROM_URL = 0;

	final int IO_BUFFER_SIZE = 4 * 1024;
	/**
	 * Pixel bound for downloadBitmap: images whose width times height reaches 1024 × 1024 are
	 * decoded at a reduced sample size.
	 */
	final int IMAGE_MAX_SIZE = 1024;

	private ProgressDialog mProgressDlg;
	private ProgressBar progress;

	private CallbackBitmap mCallback_bm;
	private boolean isPutCache;
	private String mImgUrl;
	
	/**
	 * Stays empty unless the fourth constructor sets it, so callers sharing one callback can tell
	 * loaders apart through getLoaderName.
	 */
	private String loaderName = "";
	
	
	/**
	 * Defaults to true, so the two-argument constructor always creates a dialog that onPreExecute
	 * will show.
	 */
	private boolean mIsProgress = true;

	public PictureLoader(Context context, boolean isPutCache) {
		this.isPutCache = isPutCache;
		mProgressDlg = new ProgressDialog(context);
	}
	
	public PictureLoader(Context context, boolean isPutCache, boolean isProgress) {
		this.mIsProgress = isProgress;
		this.isPutCache = isPutCache;
		
		if(mIsProgress)
			mProgressDlg = new ProgressDialog(context);
	}

	/**
	 * No dialog is created here, and onPreExecute never shows the bar, so the caller must make it
	 * visible. onPostExecute only sets it to GONE.
	 */
	public PictureLoader(Context context, boolean isPutCache, boolean isProgress, ProgressBar progress) {
		this.mIsProgress = isProgress;
		this.isPutCache = isPutCache;
		
		if(mIsProgress)
			this.progress = progress;
	}
	public PictureLoader(Context context, boolean isPutCache, boolean isProgress, String loaderName) {
		this.mIsProgress = isProgress;
		this.isPutCache = isPutCache;
		this.loaderName = loaderName;
		
		if(isProgress)
			mProgressDlg = new ProgressDialog(context);
	}

	public void setCallback(CallbackBitmap callback) {
		this.mCallback_bm = callback;
	}

	/**
	 * The loader itself is passed back so the receiver can read getImageUrl or getLoaderName to
	 * match the result to its request.
	 */
	public static interface CallbackBitmap {
		void callBackResultBitmapLoad(final PictureLoader pLoader, Bitmap result);
	}

	/**
	 * mImgUrl is assigned in doInBackground, so this returns null until the task has started.
	 */
	public String getImageUrl() {
		return this.mImgUrl;
	}

	@Override
	protected void onPreExecute() {
		if(mIsProgress) {
			if (progress == null && mProgressDlg != null) {
				mProgressDlg.show();
			}
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first parameter is used, as both the cache key and the address; extra
		// parameters are ignored.
		mImgUrl = params[0];
		
		Bitmap mpic_icon_bm = BitmapCache.get(params[0]);
		
		// A cached bitmap that has already been recycled counts as a miss and is fetched again.
		if (mpic_icon_bm == null || mpic_icon_bm.isRecycled()) {
		
			URL aURL;
	
			try {
				aURL = new URL(params[0]);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				BufferedInputStream bis = new BufferedInputStream(
						conn.getInputStream());
				// decodeStream returns null for data it cannot decode, and after either caught
				// exception the variable keeps its earlier value.
				mpic_icon_bm = BitmapFactory.decodeStream(bis);
				bis.close();
	
			} catch (MalformedURLException e) {
				LogUtils.v("MalformedURLException InGuide", "e.message: "+e.getMessage());
			} catch (IOException e) {
				LogUtils.v("IOException InGuide", "e.message: "+e.getMessage());
			}
			
			// Caching happens only inside the miss branch, so a cache hit never rewrites its
			// entry.
			if (isPutCache) {
				BitmapCache.put(params[0], mpic_icon_bm);
			}
		}

		return mpic_icon_bm;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if(mIsProgress) {
			if (progress == null) {
				if (mProgressDlg != null) {
					mProgressDlg.dismiss();
				}
			} else {
				if (mIsProgress && progress != null) {
					progress.setVisibility(View.GONE);
				}
			}
		}

		// Runs on the UI thread. result can be null when loading or decoding failed.
		if (mCallback_bm != null) {
			mCallback_bm.callBackResultBitmapLoad(this, result);
		}
	}

	/**
	 * Issues a GET with a 10000 ms connection timeout and returns null for any status other than
	 * 200.
	 */
	private Bitmap downloadBitmap(String url) {
		Bitmap mpic_icon_bm = null;

		final HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 10000);
		final HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				// Buffering the body lets getContent be called twice, once for the bounds pass and
				// once for the real decode.
				final BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				try {
					inputStream = bufHttpEntity.getContent();
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// First pass reads only the bounds to pick a power-of-two sample size for large images
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(new FlushedInputStream(inputStream), null, options);
					// Example: 4096×3072 passes the bound, 1024/4096 = 0.25 gives log 0.25 / log
					// 0.5 = 2, so inSampleSize = 4 and the result is 1024×768. For 2000×1500 the
					// ratio 0.512 rounds to exponent 1, giving sample size 2.
					if (options.outHeight * options.outWidth >= IMAGE_MAX_SIZE * IMAGE_MAX_SIZE) {
						options.inSampleSize = (int) Math.pow(2,
									(int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(options.outHeight, options.outWidth))
										/ Math.log(0.5)));
					}
					inputStream.close();
					options.inJustDecodeBounds = false;
					inputStream = bufHttpEntity.getContent();
					mpic_icon_bm = BitmapFactory.decodeStream(new FlushedInputStream(inputStream), null, options);

				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// consumeContent releases the entity's connection resources even when decoding
					// throws.
					entity.consumeContent();
				}
			}
		} catch (UnknownHostException e) {
			if (mIsProgress) {
				if(mProgressDlg!=null) {
					mProgressDlg.dismiss();
				}
			}
			return null;
		} catch (IOException e) {

			getRequest.abort();
			if (mIsProgress) {
				if(mProgressDlg!=null) {
					mProgressDlg.dismiss();
				}
			}
			return null;
		} catch (IllegalStateException e) {

			getRequest.abort();
			if (mIsProgress) {
				if(mProgressDlg!=null) {
					mProgressDlg.dismiss();
				}
			}
			return null;
		} catch (Exception e) {
			getRequest.abort();
			if (mIsProgress) {
				mProgressDlg.dismiss();
			}
			return null;
		} finally {
			// Runs on every path, success included, so the dialog is dismissed after each call
			// when mIsProgress is set.
			if (mIsProgress) {
				mProgressDlg.dismiss();
			}
		}
		return mpic_icon_bm;
	}

	public String getLoaderName() {
		return loaderName;
	}

	/**
	 * Wraps the stream passed to BitmapFactory so that skip calls advance the full requested count
	 * unless end of stream is reached.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		// Keeps skipping until n bytes are consumed, reading a single byte when the underlying skip returns 0
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				// Example: for skip(10), if the wrapped stream skips 4 and then returns 0, one
				// byte is read and counted. The loop then asks for the remaining 5.
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				  if (bytesSkipped == 0L) {
					  int b = read();
					  if (b < 0) {
						  break;  // we reached EOF
					  } else {
						  bytesSkipped = 1; // we read one byte
					  }
				   }
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
