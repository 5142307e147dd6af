/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package renn.miniram.friendlay.ycm.android.ads.listener;

public interface AdDownLoadListener {
}
