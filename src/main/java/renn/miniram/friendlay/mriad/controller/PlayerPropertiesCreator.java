/*
 * Rebuilds FriendlayController.PlayerProperties objects from a Parcel and makes typed arrays of
 * them for Parcelable.
 */
package renn.miniram.friendlay.mriad.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayerPropertiesCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new FriendlayController.PlayerProperties(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        // Array slots start null until filled.
        return new FriendlayController.PlayerProperties[size];
    }
}
