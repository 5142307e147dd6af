// Stand-in for the Youmi SDK's full-screen ad listener (outside code, not in the tree).
package net.youmi.android.spot;

public interface SpotDialogListener {
	void onShowSuccess();
	void onShowFailed();
}
