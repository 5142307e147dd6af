/*
 * Pairs an InputStream with a target URL; it only holds the stream reference and never reads or
 * closes it.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

import java.io.InputStream;

public class AdResponseMaterial {

	private InputStream is = null;
    private String targetUrl;
    
    public AdResponseMaterial(InputStream is,String targetUrl){
    	this.is = is;
    	this.targetUrl = targetUrl;
    }
	
	public InputStream getIs() {
		return is;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
	public void setIs(InputStream is) {
		this.is = is;
	}
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	} 
}
