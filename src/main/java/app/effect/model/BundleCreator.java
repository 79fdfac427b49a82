/*
 * Rebuilds MaterialBundle objects from a Parcel through their Parcel constructor, and allocates
 * null-filled MaterialBundle arrays of the requested size.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class BundleCreator implements Parcelable.Creator<MaterialBundle> {
    @Override
    public MaterialBundle createFromParcel(Parcel source) {
        return new MaterialBundle(source);
    }

    @Override
    public MaterialBundle[] newArray(int size) {
        return new MaterialBundle[size];
    }
}
