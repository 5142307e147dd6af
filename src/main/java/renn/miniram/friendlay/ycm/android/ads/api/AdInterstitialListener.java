package renn.miniram.friendlay.ycm.android.ads.api;

/**
 * Interstitial广告事件接口,开发者实现该接口，自定义广告响应回调
 */
public interface AdInterstitialListener {
    /**
     * 接收新广告成功
     */
    public void onReceivedItstAd();

    /**
     * 接收新广告失败
     */
    public void onFailedToReceiveItstAd();

    /**
     * 广告点击, 包括所有可点击区域
     */
    public void onClickItst();

    /**
     * 关闭Interstitial
     */
    public void onCloseItst();

    /**
     * 当Activity正在显示在屏幕前端时调用
     */
    public void onDisplayItst();

}
