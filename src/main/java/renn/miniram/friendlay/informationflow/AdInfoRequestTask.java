/*
 * Fetches the full details of one ad that the list held only in brief, stores the parsed result
 * back into the shared list at its slot and tells the listener. getAd starts it on its own thread.
 * A missing or unparsable reply leaves the slot unchanged and ends in onADError.
 */
package renn.miniram.friendlay.informationflow;

import android.text.TextUtils;

import java.util.Random;

import renn.miniram.friendlay.informationflow.util.FriendlayRequestDomain;
import renn.miniram.friendlay.informationflow.util.L;

final class AdInfoRequestTask implements Runnable {
	final FriendlayInformationFlow flow;
	private InformationFlow ad;
	private int index;

	public AdInfoRequestTask(FriendlayInformationFlow flow,
			InformationFlow adInfo, int i) {
		this.flow = flow;
		ad = adInfo;
		index = i;
	}

	public final void run() {
		// A domain is picked at random from the domain list for each request, so successive
		// requests may go to different hosts.
		int rd = new Random().nextInt();
		String domain = (String) FriendlayRequestDomain.getDomains().get(
				Math.abs(rd) % FriendlayRequestDomain.getDomains().size());
		String url = "http://cfg." + FriendlayRequestDomain.getHostPrefix()
				+ domain + "/adinfo/%s/%s/%s";
		// The three placeholders take the constant 315, the app id and the ad id, giving a path
		// like /adinfo/315/<appId>/<adid>.
		url = String.format(url, 315, flow.appId,
				ad.getAdid());
		L.e("Acme SDK", url);
		String json = flow.postRequest(url);

		if (TextUtils.isEmpty(json)) {
			L.e("Acme SDK", "acmeInformationFlow  adinfo json is null");
			if (flow.listener != null) {
				flow.listener.onADError();
			}
		} else {

			L.i("Acme SDK","getInfor json>>>>\n" + json);

			// The brief entry is replaced by a newly parsed object; on parse failure this.ad
			// becomes null and the list slot is left untouched.
			this.ad = flow.parseInformationFlow(json);
			if (this.ad == null) {
				L.e("Acme SDK","acmeInformationFlow  parseInformationFlowJsonString is error");
				if (flow.listener != null) {
					flow.listener.onADError();
				}
			} else {

				String adid = this.ad.getAdid();
				// The impression report runs on a separate thread, so its network call does not
				// hold up storing the ad and notifying the listener.
				new Thread(new AdInfoReportTask(this, adid)).start();
				this.ad.setIsgetAd(true);
				// parseInformationFlow leaves ad_count unset, so it is filled here from the
				// current list size.
				this.ad.setAd_count(flow.adList.size());
				// Writing back at the same index means later getAd calls for this slot find
				// isGetAd true and skip the fetch.
				flow.adList.set(this.index, this.ad);
				if (flow.listener != null) {
					// This callback arrives on this worker thread, not on the thread that called
					// getAd.
					flow.listener.onADSuccess(this.ad);
				}
			}
		}
	}
}
