/*
 * Callback contract for a main screen: show and hide a progress bar, take an int event type and
 * set a new mark.
 */
package renn.miniram.gaf.base;

public interface MainFrameInterface {
	
	public static final int type = 0;

	public void showProgressbar();
	public void dismissProgressbar();
	public void setMainFrameEvent(int type);
	public void setNewMark(String createdAt);
	
}
