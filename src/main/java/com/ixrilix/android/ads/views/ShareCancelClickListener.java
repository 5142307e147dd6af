package com.ixrilix.android.ads.views;

import android.view.View;

class ShareCancelClickListener implements View.OnClickListener {
	final ShareDialog owner;

	ShareCancelClickListener(ShareDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
	}
}
