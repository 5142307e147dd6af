package com.ixrilix.android.share.adapter;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ixrilix.android.share.ShareManager;

import java.util.HashMap;

/**
 * A platform's share: startShare sends snsInfoMap there, sendShareFinish reports the end.
 */
public abstract class IxrilixBaseAdapter {
	public Activity acticity;
	public HashMap snsInfoMap;
	public int snsType;
	public Handler handler = new Handler(Looper.getMainLooper());
	/** Where downloaded share images are kept. */
	public String LocalImgPath = Environment.getExternalStorageDirectory() + "/ixrilix_sina_cache/";

	public IxrilixBaseAdapter(Activity activity, HashMap snsInfoMap) {
		this.acticity = activity;
		this.snsInfoMap = snsInfoMap;
	}

	public abstract void startShare();

	public void sendShareFinish(boolean success, String platformId, String message) {
		ShareManager.getInstance().finish(success, platformId, message);
	}
}
