/*
 * Rebuilds Flag objects through their Parcel constructor and allocates null-filled Flag arrays of
 * the requested size.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SegmentCreator implements Parcelable.Creator<Flag> {
    @Override
    public Flag createFromParcel(Parcel source) {
        return new Flag(source);
    }

    @Override
    public Flag[] newArray(int size) {
        return new Flag[size];
    }
}
