package com.qq.e.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Reads what a downloaded apk holds.
 */
public final class IntentFactory {

    /** The package name of the apk at a file:// uri or a plain path, or null. */
    public static String resolvePackageName(Context context, String localUri) {
        String path = localUri.startsWith("file:") ? Uri.parse(localUri).getPath() : localUri;
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES);
        return info == null ? null : info.packageName;
    }
}
