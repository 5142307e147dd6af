package renn.miniram.friendlay.ycm.android.ads.base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tracking event type with the urls to call for it.
 */
public class AdTrack implements Serializable {
	private String type;
	private ArrayList trackUrlList;

	/**
	 * type: the tracking event type ("et");
	 * trackUrlList: the tracking urls of that event ("tku").
	 */
	public AdTrack(String type, ArrayList trackUrlList) {
		this.type = type;
		this.trackUrlList = trackUrlList;
	}

	public ArrayList getTrackUrlList() {
		return this.trackUrlList;
	}

	public String getType() {
		return this.type;
	}
	
	public void setTrackUrlList(ArrayList trackUrlList) {
		this.trackUrlList = trackUrlList;
	}

	public void setType(String type) {
		this.type = type;
	}

}
