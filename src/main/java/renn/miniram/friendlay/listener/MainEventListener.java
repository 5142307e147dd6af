/*
 * Declares the callbacks a fragment uses to pass page moves, dialog requests, billing item ids,
 * photo URL lists, candy timer values and error reports up to its host. CandyEmpty calls each of
 * them only after checking that the listener is non-null.
 */
package renn.miniram.friendlay.listener;

import java.util.ArrayList;

public interface MainEventListener
{
	public void onPageMove(String tag, boolean staticCall);
	public void onAddShow(boolean toVisible);
	public void onAddBind();
	public void onSetAdsContainer(int second);
	public void onTitleBarEventCall(Object arg1, Object arg2);
	public void onPhotoShow(ArrayList<String> url);
	public void onBilling(String item);
	public void onShowDialog();
	public void onDismissDialog();
	public void onTimerTaskCall(int candyCount, int candyTimer, int refillSec, boolean initTimerFlag);
	public void onResErrorEventCall(String errorTitle, String errorCode);
	public void onCandyCountPlus(int count);
}
