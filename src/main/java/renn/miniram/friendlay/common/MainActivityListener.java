/*
 * Lets other code switch the main activity's sliding menu on or off.
 */
package renn.miniram.friendlay.common;

public interface MainActivityListener {
	
	public void setSlidingMenuEnable(boolean on);
	
}
