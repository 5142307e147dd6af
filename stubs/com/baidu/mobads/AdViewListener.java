// Stand-in for the Baidu ads SDK's banner listener (outside code, not in the tree): the callbacks its adapter implements.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void onAdSwitch();
	void onAdReady(AdView adView);
	void onAdFailed(String message);
	void onAdShow(JSONObject info);
	void onAdClick(JSONObject info);
	void onVideoClickAd();
	void onVideoClickClose();
	void onVideoClickReplay();
	void onVideoError();
	void onVideoFinish();
	void onVideoStart();
}
