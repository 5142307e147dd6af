// Stand-in for the Youmi SDK's banner listener (outside code, not in the tree).
package net.youmi.android.banner;

public interface AdViewListener {
	void onSwitchedAd(AdView view);
	void onReceivedAd(AdView view);
	void onFailedToReceivedAd(AdView view);
}
