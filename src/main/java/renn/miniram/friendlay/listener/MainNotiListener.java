/*
 * Declares one callback taking an int type and a string id.
 */
package renn.miniram.friendlay.listener;

public interface MainNotiListener
{
	public void onCallDetailView(int type, String memFbid);

}
