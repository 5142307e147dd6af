/*
 * Carries the request URL, tracking URL, pk and the two mRraid values given at construction, plus
 * a needReset flag. Every field has a setter, so the values can be replaced after creation.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

public class AdInitData {
	private String requestUrl;
	private String trackUrl;
	private String mRraidV;
	private String mRraidUrl;
	private String pk;
	/**
	 * Not a constructor argument: it starts false and changes only through setNeedReset.
	 */
	private boolean needReset = false;
	
	public AdInitData(String requestUrl, String trackUrl, String pk, String mRraidV, String mRraidUrl){
		this.requestUrl = requestUrl;
		this.trackUrl = trackUrl;
		this.pk = pk;
		this.mRraidV = mRraidV;
		this.mRraidUrl = mRraidUrl;
	}
	
	
	public String getPk() {
		return pk;
	}
	
	public String getRequestUrl() {
		return requestUrl;
	}
	
	public String getTrackUrl() {
		return trackUrl;
	}
	
	public String getmRraidUrl() {
		return mRraidUrl;
	}
	
	public String getmRraidV() {
		return mRraidV;
	}
	
	public boolean isNeedReset() {
		return needReset;
	}

	public void setNeedReset(boolean needReset) {
		this.needReset = needReset;
	}
	
	public void setPk(String pk) {
		this.pk = pk;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	
	public void setTrackUrl(String trackUrl) {
		this.trackUrl = trackUrl;
	}
	
	public void setmRraidUrl(String mRraidUrl) {
		this.mRraidUrl = mRraidUrl;
	}
	
	public void setmRraidV(String mRraidV) {
		this.mRraidV = mRraidV;
	}
}
