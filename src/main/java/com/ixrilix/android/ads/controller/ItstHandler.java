package com.ixrilix.android.ads.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;
import renn.miniram.friendlay.ycm.android.ads.util.Utils;

/** The answer to the interstitial's request: 1 with the ad (its page built), 2 without. */
class ItstHandler extends Handler {
	final ItstAd itstAd;

	ItstHandler(ItstAd itstAd) {
		this.itstAd = itstAd;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1 && msg.what != 2) {
			return;
		}
		AdMaterial material = msg.what == 1 ? (AdMaterial) msg.getData().getSerializable("ad_material") : null;
		if (material == null || msg.getData().getString("ad_type") == null || TextUtils.isEmpty(material.getSrc())) {
			if (itstAd.listener != null) {
				itstAd.listener.onFailedToReceiveItstAd();
			}
			return;
		}
		itstAd.adMaterial = material;
		material.setSrc(Utils.getMraidCretive(itstAd.context, material, itstAd.config));
		if (itstAd.listener != null) {
			itstAd.listener.onReceivedItstAd();
		}
	}
}
