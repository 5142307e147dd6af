/*
 * Reports one information-flow impression on a new thread and, when reporting fails, saves it
 * through HitRecordStore for later upload.
 */
package renn.miniram.friendlay.informationflow.util;

import android.content.Context;

public final class ImpressionReporter {

	/**
	 * static synchronized, so the open, insert and close steps of concurrent failed reports never
	 * overlap.
	 */
	static synchronized void storeFailedHit(Object[] args, Context context) {
		HitRecordStore store = new HitRecordStore();
		store.open(context);
		store.insertHit(args);
		store.close();
	}

	public final void reportImpression(Context context, String appid,
			String nid, int countryCode, String country) {
		String url = null;
		if (FriendlayRequestDomain.isTestModel)
			url = String.format(
					FriendlayInformationFlowUtil.urlexmet_himogo,
					appid,
					nid, // nid
					FriendlayInformationFlowUtil.VERSION,
					country, 48,
					FriendlayInformationFlowUtil.InformationFlow_AD, 0, 0,
					DeviceInfo.getDeviceId(context));
		else
			url = String.format(
					FriendlayInformationFlowUtil.urlexmet_adsmogo,
					appid,
					nid, // nid
					FriendlayInformationFlowUtil.VERSION,
					country, 48,
					FriendlayInformationFlowUtil.InformationFlow_AD, 0, 0,
					DeviceInfo.getDeviceId(context));
		// Same order that insertHit expects: aid, nid, type, adtype, country, then request 0,
		// impression 1, click 0, blank 0, so a stored failure counts as one impression.
		Object[] args = new Object[] { appid, nid, 48,
				FriendlayInformationFlowUtil.InformationFlow_AD, country, 0, 1, 0, 0 };
		Thread thread = new Thread(new ImpressionTask(this, url, args, context));
		thread.start();
	}
}
