package renn.miniram.friendlay.model.obj;

/**
 * One API ad answer as the adapter reads it from the response headers and body.
 */
public class AlreTro {
	public String status;
	public String adid;
	public String sid;
	public String updateTime;
	public String awidth;
	public String aheight;
	public String refreshTime;
	public String priceType;
	public String price;
	public String msg;
	public String data;
}
