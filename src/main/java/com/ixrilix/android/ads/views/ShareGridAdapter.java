package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrilix.android.ads.util.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of share targets: icon over name; a tap shares there and closes the dialog.
 */
class ShareGridAdapter extends BaseAdapter {
	final ShareDialog owner;
	private final Activity activity;
	private final List items;

	ShareGridAdapter(ShareDialog owner, Activity activity, List items) {
		this.owner = owner;
		this.activity = activity;
		this.items = new ArrayList(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShareItem item = (ShareItem) items.get(position);
		LinearLayout cell = new LinearLayout(activity);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(activity);
		icon.setImageBitmap(item.getIcon());
		cell.addView(icon, new LinearLayout.LayoutParams(owner.cellHeight, owner.cellHeight));
		TextView name = new TextView(activity);
		name.setText(item.getName());
		name.setTextColor(0xff000000);
		name.setGravity(Gravity.CENTER);
		cell.addView(name);
		cell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				owner.dialog.dismiss();
				if (item.getListener() != null) {
					item.getListener().OnPaltformSelected(item.getId());
				}
			}
		});
		return cell;
	}
}
