/*
 * Gathers device and app facts as strings for request parameters: core count and BogoMIPS from
 * /proc/cpuinfo, total memory from /proc/meminfo, a padded id built from the phone id and Wi-Fi
 * MAC, network type codes, SIM operator, package version, screen size and device model. Six
 * getters cache their first result in private static fields, and no shown code resets them, so
 * later calls return that value for the life of the process. The two /proc readers go through
 * runCommand, which spawns cat and collects its output. Many getters return fixed placeholder
 * values when a lookup fails or yields nothing.
 */
package renn.miniram.friendlay.informationflow.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class DeviceInfo
{
    /**
     * Query fragment "&cc=<cores>&cm=<bogomips>"; stays null until getCpuInfo finishes building
     * it.
     */
    private static String cpuInfo;
    /**
     * Lower-cased first /proc/meminfo value; stays null when that line has no colon, so the next
     * getMemInfo call tries again.
     */
    private static String memInfo;
    private static String packageName;
    private static String screenSize;
    /**
     * -1 marks the code as not yet loaded.
     */
    private static int versionCode = -1;
    private static String versionName;

    /**
     * Synchronized so that concurrent first calls build and store the value only once.
     */
    public static synchronized String getCpuInfo()
    {
        if (cpuInfo == null)
        {
            try
            {
                // Unreachable; lets the IOException handler below compile
                if (false)
                {
                    throw (IOException) null;
                }
                // Each cpuinfo line has the form "key\t: value", which the loop splits on that
                // separator.
                String[] lines = runCommand(new String[] { "/system/bin/cat", "/proc/cpuinfo" }, "/system/bin/").split("\n");
                String bogoMips = "";
                // Stays "0" when no processor line is found, giving "&cc=1".
                String lastProcessor = "0";
                for (int i = 0; i < lines.length; i++)
                {
                    String[] fields = lines[i].split("\t: ");
                    if (fields[0].equals("processor"))
                        lastProcessor = fields[1];
                    // When several BogoMIPS lines appear, the last one wins.
                    if (fields[0].equals("BogoMIPS"))
                        bogoMips = fields[1];
                }
                // Processor indices start at 0, so the last one plus one is the core count
                cpuInfo = "&cc=" + (Integer.parseInt(lastProcessor) + 1) + "&cm=" + bogoMips;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return cpuInfo;
    }

    /**
     * Builds a fixed-layout id: phone id, or nothing without READ_PHONE_STATE, padded with zeros
     * to 15 chars, then ':', then the MAC without colons or twelve zeros, then ':', then zeros up
     * to 32 chars. Example without the permission or a MAC: 15 zeros and ':' make 16, twelve zeros
     * make 28, ':' makes 29, and three more zeros reach 32. A longer phone id is not truncated.
     */
    public static String getDeviceId(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        StringBuffer buffer = new StringBuffer();
        try
        {
            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == 0)
            {
                try
                {
                    // A null id is appended as the text "null", which the final replace turns into
                    // "0000" of the same length.
                    buffer.append(telephonyManager.getDeviceId());
                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                }
            }
            // Pad the device id to 15 characters, then append the MAC and pad the whole id to 32
            while (buffer.length() < 15)
                buffer.append("0");
            buffer.append(":");
            String mac = getMacAddress2(context);
            buffer.append(!TextUtils.isEmpty(mac) ? mac.replace(":", "") : "000000000000");
            buffer.append(":");
            while (buffer.length() < 32)
                buffer.append("0");
        }
        catch (Exception e)
        {
            // On failure the partly built buffer is still returned.
            e.printStackTrace();
            L.w("AdsMOGO SDK", "Failed to take mac as IMEI");
        }
        return buffer.toString().replace("null", "0000");
    }

    /**
     * Merges stderr into stdout so one stream drains both, reads in 1 KB chunks until end of
     * stream and returns "" if anything throws. The exit code is not checked.
     */
    private static synchronized String runCommand(String[] command, String directory)
    {
        String output = "";
        try
        {
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            if (directory != null)
                processBuilder.directory(new File(directory));
            processBuilder.redirectErrorStream(true);
            InputStream inputStream = processBuilder.start().getInputStream();
            byte[] buffer = new byte[1024];
            output = "";
            int count;
            while ((count = inputStream.read(buffer)) != -1)
                output = output + new String(buffer, 0, count);
            if (inputStream != null)
                inputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Returns the Wi-Fi MAC or "", never null; getDeviceId depends on the empty case to use twelve
     * zeros instead.
     */
    public static String getMacAddress2(Context context)
    {
        String macAddress;
        try
        {
            macAddress = ((WifiManager)context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
        }
        catch (Exception e)
        {
            L.i("AdsMOGO SDK", "Could not read MAC, forget to include ACCESS_WIFI_STATE permission?", e);
            macAddress = null;
        }
        if (TextUtils.isEmpty(macAddress))
        {
            L.d("AdsMOGO SDK", "MAC is null");
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * Maps the active network to "1" for mobile, "2" for wifi and "0" for no network; any other
     * type name, e.g. "ETHERNET", is returned unchanged.
     */
    public static String getNetworkType(Context context)
    {
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        String typeName;
        if (networkInfo != null)
        {
            typeName = networkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("mobile"))
                typeName = "1";
            else if (typeName.equalsIgnoreCase("wifi"))
                typeName = "2";
        }
        else
        {
            typeName = "0";
        }
        return typeName;
    }

    /**
     * Same as getNetworkType with the mobile and wifi codes exchanged: "2" for mobile, "1" for
     * wifi.
     */
    public static String getNetworkTypeSwapped(Context context)
    {
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        String typeName;
        if (networkInfo != null)
        {
            typeName = networkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("mobile"))
                typeName = "2";
            else if (typeName.equalsIgnoreCase("wifi"))
                typeName = "1";
        }
        else
        {
            typeName = "0";
        }
        return typeName;
    }

    public static String getSimOperator(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        String operator = "";
        try
        {
            // Called through reflection; any exception is ignored and leaves operator as "".
            operator = (String)telephonyManager.getClass().getDeclaredMethod("getSimOperator").invoke(telephonyManager);
        }
        catch (Exception e)
        {
        }
        // Both null and empty map to "00000".
        return operator == null || operator.equals("") ? "00000" : operator;
    }

    public static synchronized String getMemInfo(Context context)
    {
        if (memInfo == null)
        {
            ((ActivityManager)context.getSystemService("activity")).getMemoryInfo(new ActivityManager.MemoryInfo());
            try
            {
                // Unreachable; lets the IOException handler below compile
                if (false)
                {
                    throw (IOException) null;
                }
                // Example: "MemTotal:       1024000 kB" gives "       1024000 kB" after the colon,
                // "1024000kB" once tabs and spaces are removed, and "1024000kb" after
                // lower-casing.
                memInfo = runCommand(new String[] { "/system/bin/cat", "/proc/meminfo" }, "/system/bin/").split("\n")[0].split(":")[1].replace("\t", "").replace(" ", "").toLowerCase();
            }
            catch (IOException e)
            {
                L.i("fetch_process_info", "ex=" + e.toString());
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                L.i("fetch_process_info", "ex=" + e.toString());
            }
        }
        return memInfo;
    }

    /**
     * The first call stores the package name; later calls return it whatever context they are
     * given.
     */
    public static String getPackageName(Context context)
    {
        String name;
        if (packageName == null)
            name = context.getPackageName();
        else
            name = packageName;
        packageName = name;
        return name;
    }

    public static String getVersionName(Context context)
    {
        if (versionName == null)
        {
            try
            {
                // Spaces become %20 so the name can sit in a URL, e.g. "2.1 beta" becomes
                // "2.1%20beta"; "1.0" is used when the package is not found.
                versionName = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionName.replace(" ", "%20");
            }
            catch (PackageManager.NameNotFoundException e)
            {
                versionName = "1.0";
            }
        }
        return versionName;
    }

    public static int getVersionCode(Context context)
    {
        if (versionCode == -1)
        {
            try
            {
                versionCode = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionCode;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // Fallback when the package is not found, cached like a real code.
                versionCode = 1;
            }
        }
        return versionCode;
    }

    /**
     * Uses the first call's display; the smaller side comes first, so 1280 by 720 gives "720*1280"
     * in either orientation.
     */
    public static String getScreenSize(Context context)
    {
        if (screenSize == null)
        {
            WindowManager windowManager = (WindowManager)context.getSystemService("window");
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            // Smaller dimension first
            screenSize = width < height ? width + "*" + height : height + "*" + width;
        }
        return screenSize;
    }

    /**
     * The device segment of the ad-list path: the model name, URL-encoded.
     */
    public static String getDeviceParam(Context context)
    {
        try
        {
            // Form encoding turns spaces into '+', e.g. "Pixel 7" becomes "Pixel+7".
            return java.net.URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        }
        catch (IOException e)
        {
            return "unknown";
        }
    }
}
