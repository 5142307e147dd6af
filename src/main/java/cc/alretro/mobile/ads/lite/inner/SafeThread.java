/*
 * Base thread whose run calls the subclass's execute and logs any Throwable through MobLog instead
 * of propagating it.
 */
package cc.alretro.mobile.ads.lite.inner;

public abstract class SafeThread extends Thread {
	
	public abstract void execute();
	
	@Override
	public void run()
	{
		try
		{
			execute();
		} catch(Throwable t)
		{
			// String.valueOf turns a null message into the text null rather than failing.
			MobLog.warn(String.valueOf(t.getMessage()));
			MobLog.verbose(String.valueOf(t.getMessage()), t);
		}
	}
}
