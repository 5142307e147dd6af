package com.ixrilix.android.ads.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import renn.miniram.friendlay.ycm.android.ads.base.AdMaterial;

/** The answer to the video ad's request: 1 with the ad, 2 without. */
class VideoHandler extends Handler {
	final VideoAd owner;

	VideoHandler(VideoAd owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		AdMaterial material = msg.what == 1 ? (AdMaterial) msg.getData().getSerializable("ad_material") : null;
		if (material == null || TextUtils.isEmpty(material.getVideoUrl())) {
			if (msg.what == 1 || msg.what == 2) {
				if (owner.listener != null) {
					owner.listener.onVideoFailedToReceiveAd();
				}
			}
			return;
		}
		owner.adMaterial = material;
		if (owner.listener != null) {
			owner.listener.onVideoReceived();
		}
	}
}
