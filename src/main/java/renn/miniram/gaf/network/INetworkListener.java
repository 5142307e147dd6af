/*
 * Callback pair for a finished INetworkResource request, one for success and one for failure.
 */
package renn.miniram.gaf.network;

public interface INetworkListener {
	abstract public void onResponse(INetworkResource request);
	abstract public void onFailed(INetworkResource request);
}
