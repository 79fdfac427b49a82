/*
 * Rebuilds MusicMaterial objects through the Parcel constructor and allocates null-filled
 * MusicMaterial arrays of the requested size.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MusicMaterialCreator implements Parcelable.Creator<MusicMaterial> {
    @Override
    public MusicMaterial createFromParcel(Parcel source) {
        return new MusicMaterial(source);
    }

    @Override
    public MusicMaterial[] newArray(int size) {
        return new MusicMaterial[size];
    }
}
