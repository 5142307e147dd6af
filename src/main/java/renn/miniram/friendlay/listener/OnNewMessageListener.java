/*
 * Declares two callbacks: one for a message with tag, id and date, one for a refresh.
 */
package renn.miniram.friendlay.listener;

public interface OnNewMessageListener
{
	public void onNewMessage(String tag1,String fbId, String message, String date);

	public void onMemInfoRefresh();
}
