/*
 * Declares one callback that takes a Class argument; implementers define what it does.
 */
package renn.miniram.friendlay.listener;

public interface RestartAppListener {
    void onCallRestartApp(Class<?> except);
}
