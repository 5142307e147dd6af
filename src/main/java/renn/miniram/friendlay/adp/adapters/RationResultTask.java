package renn.miniram.friendlay.adp.adapters;

import android.os.Handler;

import renn.miniram.friendlay.model.obj.Ration;

/**
 * Always requests the ad first. The banner is shown only when the status is "0" and a
 * config interface with a non-null handler exists.
 */
final class RationResultTask implements Runnable
{
	private Ration ration;
	private AnMobAPIAdapter owner;
	private AnMobAPIAdapter target;

	public RationResultTask(AnMobAPIAdapter adapter, AnMobAPIAdapter target,
			Ration ration) {
		this.owner = adapter;
		this.target = target;
		this.ration = ration;
	}

	@Override
	public final void run()
	{
		AnMobAPIAdapter.requestAd(this.owner, this.ration.key);
		if (this.owner.alreTro.status.equals("0") && 
		        this.owner.configInterface != null)
		{
		    Handler handler = this.owner.configInterface.getHandler();
		    if (handler != null)
		    {
		        handler.post(new ResultPoster(this.owner, this.target));
		    }
		}
	}
}
