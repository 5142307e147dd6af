/*
 * Runnable that reports one impression for the given ad id using the flow's activity and app id;
 * getAd(int) starts it when the ad at the chosen index already has full details.
 */
package renn.miniram.friendlay.informationflow;

import renn.miniram.friendlay.informationflow.util.CountryCodeUtil;
import renn.miniram.friendlay.informationflow.util.ImpressionReporter;

final class AdTrackReportTask implements Runnable {
  private FriendlayInformationFlow ai;
  private String adid;

  AdTrackReportTask(FriendlayInformationFlow ai, String adid)
  {
    this.ai = ai;
    this.adid = adid;
  }

  public final void run()
  {
    new ImpressionReporter().reportImpression(this.ai.activity, this.ai.appId, this.adid, 48, CountryCodeUtil.getCountryCode(this.ai.activity));
  }
}
