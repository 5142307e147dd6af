/*
 * Holds the string fields of a server reply: status, errcode and reset flag; AdResendThread treats
 * any non-empty status as a successful send.
 */
package renn.miniram.friendlay.ycm.android.ads.base;

public class AdResponeData {
	private String needReset;
	private String errcode;
    private String status;
    
	public String getErrcode() {
		return errcode;
	}

	public String getNeedReset() {
		return needReset;
	}

	public String getStatus() {
		return status;
	}
	
	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public void setNeedReset(String needReset) {
		this.needReset = needReset;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
