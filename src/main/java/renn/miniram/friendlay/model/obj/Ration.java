/*
 * One candidate ad source with identity, weight, priority, flags and timing fields; clone makes a
 * field-by-field copy and compareTo orders by priority alone.
 */
package renn.miniram.friendlay.model.obj;

public class Ration implements Comparable {
    
	public String  nid = ""; 
	public int type = 0;
	public String name = "";
	public double weight = 0;
	public String key = "";
	public int priority = 0;
	public boolean testmodel = false;
	public boolean isClicked = false;
	public String tag = "";
	public boolean isS2s = false;
	public boolean isCc = false;//多图片
	public String cc="";//多图url
	public int videoend=0;
	public int isVideo=0;
	
	public String videoplaytime="";
	
	public int timeOut = 0;
	public String thirdDomain="";
	public int ate = -1;
	
	@Override
	public Ration clone() {
		Ration ration = new Ration();
		ration.nid = nid;
		ration.type = type;
		ration.name = name;
		ration.weight = weight;
		ration.key = key;
		ration.priority = priority;
		ration.testmodel = testmodel;
		ration.isClicked = isClicked;
		ration.tag = tag;
		ration.isS2s = isS2s;
		ration.isCc = isCc;
		ration.cc = cc;
		ration.videoend = videoend;
		ration.isVideo = isVideo;
		ration.videoplaytime = videoplaytime;
		ration.timeOut =  timeOut;
		ration.thirdDomain = thirdDomain;
		ration.ate = ate;
		return ration;
	}

	@Override
	public int compareTo(Object object) {
		Ration otherRation = (Ration) object;
		return compareTo(otherRation);
	}
    
	/**
	 * Orders by ascending priority: this at 2 against the other at 5 gives -1, and equal
	 * priorities give 0 whatever weight or the other fields hold.
	 */
	public int compareTo(Ration otherRation) {
		int mp = otherRation.priority;
		int result = 0;
		if (priority < mp) {
			result = -1;
		} else if (priority > mp) {
			result = 1;
		}
		return result;
	}
}
