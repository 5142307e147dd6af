/*
 * Runnable that reports one impression for a given ad id, reaching the activity and app id through
 * the request task's flow; it is started on its own thread once an ad's details have loaded.
 */
package renn.miniram.friendlay.informationflow;

import renn.miniram.friendlay.informationflow.util.CountryCodeUtil;
import renn.miniram.friendlay.informationflow.util.ImpressionReporter;

final class AdInfoReportTask implements Runnable {
  private AdInfoRequestTask task;
  private String adid;

  AdInfoReportTask(AdInfoRequestTask task, String adid)
  {
	this.task = task;
    this.adid = adid;
  }

  public final void run()
  {
    new ImpressionReporter().reportImpression(this.task.flow.activity, this.task.flow.appId, this.adid, 48, CountryCodeUtil.getCountryCode(this.task.flow.activity));
  }
}
