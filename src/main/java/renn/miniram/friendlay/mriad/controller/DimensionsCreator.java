/*
 * Rebuilds FriendlayController.Dimensions objects from a Parcel and makes typed arrays of them for
 * Android's Parcelable machinery.
 */
package renn.miniram.friendlay.mriad.controller;

import android.os.Parcel;
import android.os.Parcelable;

final class DimensionsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new FriendlayController.Dimensions(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        // Array slots start null until the framework fills them.
        return new FriendlayController.Dimensions[size];
    }
}
