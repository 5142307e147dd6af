/*
 * Wraps an interstitial ad controller for app code. The constructor builds the controller for one
 * adspace and registers an adapter that forwards the controller's events to whichever listener
 * this object holds. showItst, start and stop each pass straight to the controller, so any rules
 * on their order are the controller's.
 */
package renn.miniram.friendlay.ycm.android.ads.api;

import android.app.Activity;

import renn.miniram.friendlay.ycm.android.ads.controller.AdItstController;

/**
 * 插屏广告接口, 开发者通过本接口向服务器请求插屏广告数据
 */
public class AdInterstitial {
    // Interstitial广告控制类
    private AdItstController mController;
    // 广告事件监听接口
    AdInterstitialListener mItstListener;

    /**
     * 构造函数
     * @param context
     * Activity对象
     * @param adspaceId
     * 广告ID
     */
    public AdInterstitial(Activity context, String adspaceId) {
        mController = new AdItstController(context, adspaceId);
        // 初始化监听器
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mController.setAdItstControllerListener(new InterstitialListenerAdapter(this));
    }

    /**
     * 设置广告事件监听接口
     */
    public void setAdInterstitialListener(AdInterstitialListener listener) {
        // The adapter reads this field on each event, so the listener may be set or swapped at any
        // time, and while it is null, events are dropped.
        mItstListener = listener;
    }

    /**
     * 显示插屏广告，一般用于在指定事件发生时由开发者代码调用，如微游戏获得高分时展示插屏广告
     */
    public final void showItst() {
        mController.showItst();
    }

    /**
     * 启动插屏广告将会加载广告数据并显示，请于onResume方法中调用
     */
    public final void start() {
        mController.start();
    }

    /**
     * 停止插屏广告循环请求
     */
    public final void stop() {
        mController.stop();
    }
}
