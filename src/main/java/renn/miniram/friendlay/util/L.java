/*
 * Wraps android.util.Log so output appears only when a level read from a file on external storage
 * allows it. The level is loaded once when the class is initialized, and each call reapplies it to
 * the two public flags before checking them. Bit 1 sets debug and bit 2 sets debug_Develop; every
 * method except d_developer needs debug_Develop, and nothing is logged for a null tag or message.
 */
package renn.miniram.friendlay.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class L
{
	/**
	 * Only ever set to true by applyLogLevel, never back to false.
	 */
	public static boolean debug = false;
	public static boolean debug_Develop = false;
	private static int logLevel = 0;

	/**
	 * Level 0 changes nothing and leaves the flags as they were. Example: 2 becomes 3 and turns on
	 * both flags; 1 turns on only debug.
	 */
	private static void applyLogLevel(int i)
	{
		if (i != 0)
		{
			// the developer level also switches on the plain debug level
			if (((i & 0x2) > 0) && ((i & 0x1) <= 0))
				i |= 0x1;
			if ((i & 0x1) > 0)
				debug = true;
			if ((i & 0x2) > 0)
				debug_Develop = true;
		}
	}

    public static void d(Object tag, Object info)
    {
    	applyLogLevel(logLevel);
    	if(debug_Develop && tag != null&& info != null) 
    	Log.d(tag.toString(), info.toString());
    }

    public static void d(Object tag, Object info, Throwable tr)
    {
    	applyLogLevel(logLevel);
    	if(debug_Develop && tag != null&& info != null)
    	Log.d(tag.toString(), info.toString(), tr);
    }

	public static void d_developer(Object tag, Object info)
	{
		applyLogLevel(logLevel);
		// Logs when either flag is set, so at level 1 only this method produces output.
		if((debug_Develop || debug) && tag != null&& info != null)
		Log.d(tag.toString(), info.toString());
	}

    public static void e(Object tag, Object info)
    {
    	applyLogLevel(logLevel);
    	if(debug_Develop && tag != null&& info != null)
    	Log.e(tag.toString(), info.toString());
    }

    public static void e(Object tag, Object info, Throwable tr)
    {
    	applyLogLevel(logLevel);
    	if(debug_Develop && tag != null&& info != null)
    	Log.e(tag.toString(), info.toString(), tr);
    }

    public static void i(Object tag, Object info)
    {
    	applyLogLevel(logLevel);
    	if(debug_Develop && tag != null&& info != null)
    	Log.i(tag.toString(), info.toString());
    }

    public static void i(Object tag, Object info, Throwable tr)
    {
    	applyLogLevel(logLevel);
    	if(debug_Develop && tag != null&& info != null)
    	Log.i(tag.toString(), info.toString(), tr);
    }

    public static void v(Object tag, Object info)
    {
    	applyLogLevel(logLevel);
    	if(debug_Develop && tag != null&& info != null)
    	Log.v(tag.toString(), info.toString());
    }

    public static void v(Object tag, Object info, Throwable tr)
    {
    	applyLogLevel(logLevel);
    	if(debug_Develop && tag != null&& info != null)
    	Log.v(tag.toString(), info.toString(), tr);
    }

    public static void w(Object tag, Object info)
    {
    	applyLogLevel(logLevel);
    	if(debug_Develop && tag != null&& info != null)
    	Log.w(tag.toString(), info.toString());
    }

    public static void w(Object tag, Object info, Throwable tr)
    {
    	applyLogLevel(logLevel);
    	if(debug_Develop && tag != null&& info != null)
    	Log.w(tag.toString(), info.toString(), tr);
    }
	/**
	 * Runs after the field initializers above, since static initialization follows text order, so
	 * the level read here is not overwritten by logLevel = 0.
	 */
	static
	{

		try
		{
			File file =  new File("/sdcard/Mogo/log.mogo");
			if (file.exists())
			{
				StringBuffer sb = new StringBuffer();
				BufferedReader br = new BufferedReader(new FileReader(file));
				String lineStr = "";
				// Lines are joined without separators, so a file holding 2 and a newline parses as
				// 2; non-numeric content falls back to 0.
				while((lineStr = br.readLine()) != null)
				{
					sb.append(lineStr);
				}
				br.close();
				lineStr = sb.toString();
				try
				{
					logLevel = Integer.parseInt(lineStr);
				}
				catch (Exception e)
				{
					logLevel = 0;
				}
				// Printed whenever the file exists, whatever the level.
				Log.e("sd_value", logLevel+"");
			}
		}
		catch (Exception e0)
		{
			e0.printStackTrace();
		}
	}
}
