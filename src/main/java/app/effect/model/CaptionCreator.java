/*
 * Rebuilds Caption objects through the Parcel constructor and allocates null-filled Caption arrays
 * of the requested size.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class CaptionCreator implements Parcelable.Creator<Caption> {
    @Override
    public Caption createFromParcel(Parcel source) {
        return new Caption(source);
    }

    @Override
    public Caption[] newArray(int size) {
        return new Caption[size];
    }
}
