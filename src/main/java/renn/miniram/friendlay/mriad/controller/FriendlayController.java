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

	/** A state the ad's script hands over; it carries nothing yet. */
	abstract static class State implements Parcelable {
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel parcel, int flags) {
		}
	}

	public static class Dimensions extends State {
		public static final Parcelable.Creator CREATOR = new DimensionsCreator();

		public Dimensions(Parcel parcel) {
		}
	}

	public static class PlayerProperties extends State {
		public static final Parcelable.Creator CREATOR = new PlayerPropertiesCreator();

		public PlayerProperties(Parcel parcel) {
		}
	}

	public static class Properties extends State {
		public static final Parcelable.Creator CREATOR = new PropertiesCreator();

		public Properties(Parcel parcel) {
		}
	}
}
