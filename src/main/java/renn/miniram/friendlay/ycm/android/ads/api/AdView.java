/*
 * A banner ad view that can be built in code or from XML. Either way, init creates an
 * AdBannerController bound to this view, registers a BannerListenerAdapter so controller events
 * reach the app's AdBannerListener, sets the log mode and may start requests. The public methods
 * forward to the controller behind a null check, because an XML view with no attribute set never
 * creates one. Window visibility changes pause and resume the controller, and detaching from the
 * window stops it.
 */
package renn.miniram.friendlay.ycm.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import renn.miniram.friendlay.ycm.android.ads.common.AdManager;
import renn.miniram.friendlay.ycm.android.ads.controller.AdBannerController;
import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;

/**<p>Banner广告视图接口, Banner广告视图，设置好布局参数及显示位置后即可使用<p/>

开发者可通过listener来获取Banner广告的接收事件的回调<p/>
<p/><p/>
可在XML布局中添加该view，配置如下属性:<p/>
adspace_id(必须，广告空间ID)<p/>
log(非必须，是否显示log信息，默认为false)<p/>
autoStart(非必须，成功创建后是否自动开始拉取广告，默认为false)<p/>
<p/><p/>
本控件可配置属性:<p/><p/>
setAdRefreshTime(非必须，设置广告请求间隔)<p/>
setAdReferenceSize(非必须，设置广告请求参考大小)<p/>
<p/><p/><p/>
XML属性配置注意:<br/>
xmlns:app="http://schemas.android.com/apk/res/自定义包名"(非必须，只可用于自定义命名空间)<p/>
--->app:adspace_id="广告ID"(必须)<p/>
--->app:log="false"(非必须)<p/>
--->app:autoStart="true"(非必须)<p/>
<p/><p/>
使用举例:<br/>
start()，stop()，不影响程序功能，建议在onResume，onDestroy中使用<br/>
1.添加广告空间:adView = new AdView(this, adsapce_id, true, true);<br/>
2.添加视图广告:lay.addView(adView);<br/>
3.设置监听事件:adView.setAdBannerListener(new AdBannerListenerImp());<br/>
4.设置可选项:adView.setAdRefreshTime(30);<br/>
*/

public class AdView extends LinearLayout {

    /**
     * The view's own visibility, saved when its window was last hidden. Because it starts at GONE,
     * the first time the window shows, the view is not forced visible and resume is not called.
     */
    private int mOriginVisibility = View.GONE;
    // banner控制类
    private AdBannerController mController;
    // 广告事件监听接口
    AdBannerListener mBannerListener;

    /**
     * 构造函数,该构造函数其适用于所定义一个xml引用
     * @param context
     *            Activity对象
     * @param attr
     *            Xml属性集合
     */
    public AdView(Context context, AttributeSet attr) {
        super(context, attr);
        loadAdAttributes(context, attr);
    }

    /**
     * 构造函数,该构造函数其适用于在代码中声明Banner
     * @param context
     *            Activity对象
     * @param adspaceId
     *            接收由广告平台分配的广告空间ID
     * @param autoStart
     *            创建后是否直接开启Banner
     * @param logMode
     *            是否开启LOG模式
     */
    public AdView(Activity context, String adspaceId, boolean autoStart, boolean logMode) {
        super(context);
        init(context, adspaceId, autoStart, logMode);
    }

    /**
     * 对象的初始化
     * @param context
     *            context
     * @param adspaceId
     *            广告ID
     * @param autoStart
     *            创建后是否直接开启Banner
     * @param logMode
     *            是否开启LOG模式
     */
    private void init(Context context, String adspaceId, boolean autoStart, boolean logMode) {
        // 创建banner控制类
        mController = new AdBannerController(context, adspaceId, this);
        // 初始化广告事件监听
        initListener();
        // 设置log
        AdManager.setLogMode(logMode);

        // 自动启动该模块
        if (autoStart) {
            // Runs last, so the controller already has its listener adapter when the first request
            // is made.
            start();
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mController.setAdBannerControllerListener(new BannerListenerAdapter(this));
    }

    /**
     * 装载xml属性
     */
    private void loadAdAttributes(Context context, AttributeSet attrSet) {
        // With no attribute set, init is not run and mController stays null. Otherwise attributes
        // are looked up with a null namespace: a missing adspace_id yields null, while autoStart
        // and log default to false.
        if (attrSet == null) return;

        // 广告空间ID
        String adspaceId = attrSet.getAttributeValue(null, "adspace_id");
        // 自动启动
        boolean autoStart = attrSet.getAttributeBooleanValue(null, "autoStart", false);
        // Log模式
        boolean logMode = attrSet.getAttributeBooleanValue(null, "log", false);

        // 初始化
        init(context, adspaceId, autoStart, logMode);
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.addLog("AdView stop");
        // Stops the controller before the superclass detach runs.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Example: the window goes GONE while the view is VISIBLE, so mOriginVisibility becomes
        // VISIBLE, the view is set INVISIBLE and paused; when the window returns to VISIBLE, the
        // view is shown again and resumed. If the view was already GONE or INVISIBLE, that value
        // is saved and the return leaves it as it is. A window change to INVISIBLE matches neither
        // branch.
        if (visibility == View.VISIBLE) {
            if (mOriginVisibility == View.VISIBLE) {
                setVisibility(View.VISIBLE);
                resume();
            }

        } else if (visibility == View.GONE) {
            if (getVisibility() != View.VISIBLE) {
                mOriginVisibility = getVisibility();
            } else {
                mOriginVisibility = View.VISIBLE;
                setVisibility(View.INVISIBLE);
                parse();
            }
        }

        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * 隐藏广告条时暂停
     */
    public void parse() {
        if(mController != null){
            mController.visibileParse();
        }
    }

    /**
     * 启动广告条时重启
     */
    public void resume() {
        if(mController != null){
            mController.visibileResume();
        }
    }

    /***
     * Banner广告条(连接)被点击等事件的监听接口
     * @param listener
     *            监听事件
     */
    public void setAdBannerListener(AdBannerListener listener) {
        mBannerListener = listener;
    }

    /**
     * 设置请求参考大小,宽高均大于0时生效
     * @param width
     *            广告模块宽度
     * @param height
     *            广告模块高度
     */
    public void setAdReferenceSize(int width, int height) {
        // Both sizes must be positive; for example, (320, 0) is ignored and never reaches the
        // controller.
        if(width > 0 && height > 0){
            if(mController != null){
                mController.setAdReferenceSize(width, height);
            }
        }
    }

    /**
     * 设置刷新时间
     * @param second
     *            刷新间隔
     */
    public void setAdRefreshTime(int second) {
        if(mController != null){
            // The interval is passed on unchecked, so any range rule belongs to the controller.
            mController.setRefreshTime(second);
        }
    }

    /**
     * 启动Banner广告条,Banner将会加载广告数据并显示，请于onResume方法中调用
     */
    public void start() {
        if(mController != null){
            mController.start();
        }
    }

    /**
     * 停止Banner广告条循环请求,请于onPause方法中调用
     */
    public void stop() {
        if(mController != null){
            mController.stop();
        }
    }
}
