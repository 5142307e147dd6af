package renn.miniram.friendlay.controller.listener;

import android.view.ViewGroup;

import renn.miniram.friendlay.adapter.FriendlayCustomEventPlatformEnum;

public interface FriendlayListener {

	Class getCustomEvemtPlatformAdapterClass(FriendlayCustomEventPlatformEnum friendlayCustomEventPlatformEnum);

	void onRequestAd(String adName);

	void onReceiveAd(ViewGroup adView, String adName);

	void onFailedReceiveAd();

	void onRealClickAd();

	void onClickAd(String adName);

	boolean onCloseAd();

	void onCloseMogoDialog();

}
