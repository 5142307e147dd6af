/*
 * Receives the legacy calls that the web bridge forwards from page JavaScript. Each method mirrors
 * a script function name, and its argument is passed on either raw or URL-decoded, depending on
 * the bridge method. Some methods take no argument at all.
 */
package renn.miniram.friendlay.ycm.android.ads.listener;

/*
 * callbacks for activity when js called native code.
 */
public interface AdWebOldSdkListener {
	public void actevt(String rs);
	public void addbookmark(String rs);
	public void addcalendar(String rs);
	public void adClick(String rs);
	public void addpicture(String rs);
	public void closesensor();
	public void opensensor();
	public void closeweb(String rs);
	public void endblow();
	public void startblow();
	public void loadsdkinfo(String rs);
	public void openbysystem(String url);
	public void openweb(String url);
	public void openvideo(String url);
	public void share(String rs);
	public void setShareContent(String rs);
	public void supports();
}
