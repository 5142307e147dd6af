package renn.miniram.friendlay.ycm.android.ads.listener;

/**
 * Callback with a single no-argument notification, onChanged, which carries no detail of what
 * changed.
 */
public interface LogUtilChangeListener {

	public void onChanged();
	
}
