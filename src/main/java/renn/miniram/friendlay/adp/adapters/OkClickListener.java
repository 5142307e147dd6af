package renn.miniram.friendlay.adp.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import renn.miniram.friendlay.controller.service.UpdateService;
import renn.miniram.friendlay.util.L;

/**
 * Positive button of the Fractal download dialog: UpdateService downloads the ad's second click
 * URL, a VIEW intent opens it if that throws; the click is reported on both paths.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
	private final FractalWebViewClient client;

	OkClickListener(FractalWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FXrXaXcXtXaXlAdapter adapter = client.adapter;
		String link = adapter.ftad.getAdclickurl2();
		try {
			Intent i = new Intent(adapter.activity, UpdateService.class);
			i.putExtra("mogo_title", "APK");
			i.putExtra("mogo_link", link);
			adapter.activity.startService(i);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "adsmogo not UpdateService");
			adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
		adapter.reportClick();
	}
}
