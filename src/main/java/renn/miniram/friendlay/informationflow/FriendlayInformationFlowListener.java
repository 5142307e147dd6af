/*
 * Callbacks for the list load (onSuccess, onError) and for single-ad requests (onADSuccess,
 * onADError).
 */
package renn.miniram.friendlay.informationflow;

public interface FriendlayInformationFlowListener {
	
	public void onADSuccess(InformationFlow data);
	
	public void onADError();
	
	public void onSuccess();
	
	public void onError();
}
