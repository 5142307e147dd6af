package renn.miniram.friendlay.controller.adsmogoconfigsource;

import java.util.ArrayList;

import renn.miniram.friendlay.model.obj.Extra;

public class FriendlayConfigData {

	private String label = "";

	private Extra extra = null;

	private ArrayList items = null;

	public FriendlayConfigData() {
		extra = new Extra();
		items = new ArrayList();
	}

	public final ArrayList getItems() {
		return items;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final void setExtra(Extra extra) {
		this.extra = extra;
	}

	public final String getLabel() {
		return label;
	}

	public Extra getExtra() {
		return extra;
	}

}
