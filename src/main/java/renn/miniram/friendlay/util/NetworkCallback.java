/*
 * Called once, on the NetworkJudgeTask worker thread, when a connection is found available.
 */
package renn.miniram.friendlay.util;

public interface NetworkCallback {
    public abstract void onNetworkAvailable();
}
