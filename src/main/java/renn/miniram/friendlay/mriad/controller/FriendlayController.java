package renn.miniram.friendlay.mriad.controller;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import renn.miniram.friendlay.mriad.view.FriendlayRMWebView;

/**
 * Base of the controllers that FriendlayRMWebView hands to the ad's script.
 */
public abstract class FriendlayController {

	protected FriendlayRMWebView adView;
	protected Context context;

	public FriendlayController(FriendlayRMWebView adView, Context context) {
		this.adView = adView;
		this.context = context;
	}

	public abstract void stopAllListeners();

	public static class Dimensions implements Parcelable {
		public static final Parcelable.Creator CREATOR = new DimensionsCreator();

		public Dimensions(Parcel parcel) {
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel parcel, int flags) {
		}
	}

	public static class PlayerProperties implements Parcelable {
		public static final Parcelable.Creator CREATOR = new PlayerPropertiesCreator();

		public PlayerProperties(Parcel parcel) {
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel parcel, int flags) {
		}
	}

	public static class Properties implements Parcelable {
		public static final Parcelable.Creator CREATOR = new PropertiesCreator();

		public Properties(Parcel parcel) {
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel parcel, int flags) {
		}
	}
}
