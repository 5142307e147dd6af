package renn.miniram.friendlay.ycm.android.ads.api;

/***
1.<br>Banner广告条(连接)被点击
<br>
<br>
2.<br>Banner广告数据接收成功(如需判断是否有广告内容，可在接收成功函数中进行判断)
<br>
<br>
3.<br>Banner广告数据接收失败
*/
public interface AdBannerListener {
	/**
	 * Banner广告条(连接)被点击
	 * @param view
	 * Banner所在视图
	 */
	@Deprecated
	void onClickBanner(AdView view);

	/**
	 * Banner广告数据接收失败
	 * @param view
	 * Banner所在视图
	 */
	void onFailedToReceiveAd(AdView view);

	/**
	 * Banner广告数据接收成功(如需判断是否有广告内容，可在接收成功函数中进行判断)
	 * @param view
	 * Banner所在视图
	 */
	void onReceiveAd(AdView view);
}
