/*
 * Declares one no-argument callback; implementers define what it does.
 */
package renn.miniram.friendlay.listener;

public interface DestroyListener {
    void onCallDestroy();
}
