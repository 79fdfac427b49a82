/*
 * Rebuilds Guide objects through the Parcel constructor and allocates null-filled Guide arrays of
 * the requested size.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class GuideCreator implements Parcelable.Creator<Guide> {
    @Override
    public Guide createFromParcel(Parcel source) {
        return new Guide(source);
    }

    @Override
    public Guide[] newArray(int size) {
        return new Guide[size];
    }
}
