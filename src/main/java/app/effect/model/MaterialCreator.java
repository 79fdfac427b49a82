/*
 * Rebuilds Material objects through the Parcel constructor and allocates null-filled Material
 * arrays of the requested size.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MaterialCreator implements Parcelable.Creator<Material> {
    @Override
    public Material createFromParcel(Parcel source) {
        return new Material(source);
    }

    @Override
    public Material[] newArray(int size) {
        return new Material[size];
    }
}
