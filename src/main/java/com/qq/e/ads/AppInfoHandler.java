/*
 * Answers the page's query about which packages are installed. It calls a JavaScript function with
 * an array of pkgname/installed objects, one for each comma-separated name, in order.
 */
package com.qq.e.ads;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.AdBase;
import com.qq.e.comm.UrlHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 查询app列表，返回每个包的Installed状态
 * 
 * E.g.
 * 
 * appinfo?apps=com.a.b,com.c.d&callback=setstate
 * 
 * 当包安装时返回:
 * 
 * setstate([{'pkgname':'com.a.b','installed':true},{'pkgname':'com.c.d','installed':true}])
 * 
 * 当包都不安装时返回:
 * 
 * setstate([{'pkgname':'com.a.b','installed':false},{'pkgname':'com.c.d','installed':false}])
 * 
 * 
 */
public final class AppInfoHandler implements UrlHandler {

	/**
	 * A package counts as installed when the package manager finds its info; only
	 * NameNotFoundException maps to false.
	 */
	private static boolean hasPackage(String pkg, AdBase adBase) {
		try {
			adBase.getContext2().getPackageManager().getPackageInfo(pkg,
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public final void handle(Uri uri, AdBase adBase, WebView webView) {
		final String apps = uri.getQueryParameter("apps");
		String callback = uri.getQueryParameter("callback");
		final Map<String, String> params = new HashMap<String, String>();
		// A missing or empty callback falls back to a fixed function name.
		if (callback == null || "".equals(callback)) {
			callback = "GDTMOB.appsinfo";
		}
		params.put("cb", callback.toString());

		if (apps != null && !apps.equals("")) {
			// Example: apps=a,b with only a installed calls
			// cb([{'pkgname':'a','installed':true},{'pkgname':'b','installed':false}]). Names are
			// not trimmed, so a space after a comma becomes part of the name.
			String[] pkgs = apps.split(",");
			if (pkgs.length > 0) {
				StringBuilder jsonsb = new StringBuilder();
				jsonsb.append("[");
				String pkg = pkgs[0];
				jsonsb.append("{'pkgname':'" + pkg + "','installed':"
						+ AppInfoHandler.hasPackage(pkg, adBase) + "}");

				for (int i = 1; i < pkgs.length; i++) {
					pkg = pkgs[i];
					jsonsb.append(",{'pkgname':'" + pkg + "','installed':"
							+ AppInfoHandler.hasPackage(pkg, adBase) + "}");
				}

				jsonsb.append("]");

				String retval = jsonsb.toString();
				String url = "javascript:" + callback + "(" + retval + ")";
				webView.loadUrl(url);
			}
		} else {
			// Missing or empty apps still gets an answer, with an empty array.
			String retval = "[]";
			String url = "javascript:" + callback + "(" + retval + ")";
			webView.loadUrl(url);
		}

	}

}
