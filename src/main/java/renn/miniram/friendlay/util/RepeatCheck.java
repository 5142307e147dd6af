/*
 * Keeps a pipe-delimited list of package names in shared preferences under the key pks, written as
 * |a|b| by isAppRepeated. getInstalledApps later removes every listed package that is now
 * installed, stores the rest back and reports the installed ones in one GET request. Its URL
 * carries the device ID, the comma-joined names and the MAC, and a hex digest of the ID and names
 * goes in a request header.
 */
package renn.miniram.friendlay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import renn.miniram.friendlay.controller.FriendlayNetWorkHelper;

public class RepeatCheck
{
  public static void getInstalledApps(Context context)
  {
    SharedPreferences sp = context.getSharedPreferences("Q8tFVImbNuvsmBwWwdqsPE6jsRQsSPkQ", 0);
    SharedPreferences.Editor editor = sp.edit();
    String value = sp.getString("pks", "");
    // Splitting |a|b| on the pipe gives an empty first field, then a and b; trailing empty fields
    // are dropped and empty ones are skipped below.
    String[] pks = value.split("[|]");
    List<String> installPks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pks.length; ++i)
    {
      if ("".equals(pks[i]))
        continue;
      // Installed packages leave the stored list; only names not yet installed are written back.
      if (isAppInstalled(context, pks[i]))
        installPks.add(pks[i]);
      else {
        if (i == 0)
          sb.append("|");
        sb.append(pks[i]).append("|");
      }
    }
    editor.putString("pks", sb.toString());
    editor.commit();
    // The pruned list is committed before this early return, so it is saved even when nothing is
    // reported.
    if (installPks.size() <= 0) {
      L.i("AdsMOGO SDK", "no app info to check");
      return;
    }

    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < installPks.size(); ++i) {
      String packageName = (String)installPks.get(i);
      if (TextUtils.isEmpty(packageName))
        continue;
      // Empty names were never added, so this yields a,b,c with no leading comma.
      if (i != 0) {
        packageName = "," + packageName;
      }
      stringBuffer.append(packageName);
    }

    if (TextUtils.isEmpty(stringBuffer.toString())) {
      return;
    }
    L.d("AdsMOGO SDK", "getInstalledApps start");
    Random r = new Random();
    String secondDomain = FriendlayRequestDomain.getSecondDomain();
    // One third-level domain is picked at random for each report.
    String thirdDomain = (String)FriendlayRequestDomain.getThirdDomains().get(Math.abs(r.nextInt()) % FriendlayRequestDomain.getThirdDomains().size());

    String deviceID = GetUserInfo.getDeviceID(context);
    // The format receives the device ID, the joined names and the MAC in that order, and the whole
    // URL is then lower-cased.
    String url = String.format("http://cfg." + secondDomain + thirdDomain + FriendlayRequestDomain.urlCheckApp, new Object[] { deviceID, stringBuffer.toString(), GetUserInfo.getIDByMAC(context) });
    url = url.toLowerCase();

    // The digest input is the lower-cased device ID plus names, followed by the same constant used
    // as the preferences file name.
    String code = FriendlayUtilTool.convertToHex((deviceID + stringBuffer.toString()).toLowerCase() + "Q8tFVImbNuvsmBwWwdqsPE6jsRQsSPkQ");

    HashMap headers = new HashMap();
    headers.put("mogostat", code);
    FriendlayNetWorkHelper friendlayNetWorkHelper = new FriendlayNetWorkHelper();
    // Only the status code is logged; removed names are not put back if the request fails.
    L.d("AdsMOGO SDK", "getInstalledApps finish code-->" + friendlayNetWorkHelper.getStatusCodeByGetType(url, headers));
  }

  public static boolean isAppInstalled(Context context, String packageName)
  {
    try {
      // Any exception, such as an unknown package name, means not installed.
      context.getPackageManager().getApplicationInfo(packageName, 8192);
      return true; } catch (Exception e) {
    }
    return false;
  }

  public static boolean isAppRepeated(Context context, String packageName)
  {
    SharedPreferences sp = context.getSharedPreferences("Q8tFVImbNuvsmBwWwdqsPE6jsRQsSPkQ", 0);
    SharedPreferences.Editor editor = sp.edit();
    String pkgs = sp.getString("pks", "");
    // Adds the name once, wrapped in pipes: an empty list becomes |a|, then |a|b|; a name already
    // present is not added again.
    if (!pkgs.contains("|" + packageName + "|")) {
      if (pkgs.length() <= 0)
        pkgs = pkgs + "|";
      pkgs = pkgs + packageName + "|";
    }
    editor.putString("pks", pkgs);
    editor.commit();
    // Returns whether the package is installed now, whether or not it was already listed.
    return isAppInstalled(context, packageName);
  }
}
