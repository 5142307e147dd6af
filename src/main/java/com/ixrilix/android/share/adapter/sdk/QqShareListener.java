/*
 * Receives the QQ SDK's share callbacks for one QqFriendSdkAdapter and turns each into
 * sendShareFinish with the adapter's snsType as the code. Complete reports success; cancel and
 * error report failure, and error passes on the SDK's code, detail and message.
 */
package com.ixrilix.android.share.adapter.sdk;

import renn.miniram.friendlay.ycm.android.ads.util.LogUtil;
import com.ixrilix.android.share.util.ShareImageUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener
{

	final QqFriendSdkAdapter adapter;
	QqShareListener(QqFriendSdkAdapter a)
	{
		this.adapter = a;
	}
	@Override
	public void onCancel()
	{
		LogUtil.addLog("QQ好友分享回调 onCancel");
		adapter.sendShareFinish(false, adapter.snsType+"", "用户取消登录");
		// On cancel it also copies the SDK's token, open id and expiry into ShareImageUtil
		// statics; getExpiresIn is scaled by 1000L before being added to currentTimeMillis, so
		// 7200 adds 7200000.
		ShareImageUtil.accessToken = adapter.mQQShare.getAccessToken();
		ShareImageUtil.openId = adapter.mQQShare.getOpenId();
		ShareImageUtil.expiresTime = System.currentTimeMillis() + adapter.mQQShare.getExpiresIn() * 1000L;
	}

	@Override
	public void onComplete(Object response)
	{
		adapter.sendShareFinish(true, adapter.snsType+"", "succeed");
		LogUtil.addLog("QQ好友分享回调 onComplete");
	}

	@Override
	public void onError(UiError error)
	{	
		LogUtil.addErrorLog("QQ好友分享回调>onError");
		adapter.sendShareFinish(false, adapter.snsType+"", String.format("error code = %s, error detail = %s, error message = %s", error.errorCode, error.errorDetail, error.errorMessage));
	}
	
}
