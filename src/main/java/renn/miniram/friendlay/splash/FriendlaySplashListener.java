/*
 * Callbacks the host app implements to learn when the splash ad shows, fails, is clicked or
 * closes.
 */
package renn.miniram.friendlay.splash;

/**
 * 
 * 开屏监听接口
 */
public interface FriendlaySplashListener {
	public void onSplashSucceed();
	public void onSplashError(String reason);
	public void onSplashRealClickAd(String adName);
	public void onSplashClickAd(String adName);
	public void onSplashClose();
}
