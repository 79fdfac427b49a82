/*
 * Rebuilds PasterCategory objects through their Parcel constructor and allocates null-filled
 * PasterCategory arrays of the requested size.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MaterialItemCreator implements Parcelable.Creator<PasterCategory> {
    @Override
    public PasterCategory createFromParcel(Parcel source) {
        return new PasterCategory(source);
    }

    @Override
    public PasterCategory[] newArray(int size) {
        return new PasterCategory[size];
    }
}
