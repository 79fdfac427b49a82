/*
 * Rebuilds MediaClip objects through their Parcel constructor and allocates MediaClip arrays of
 * the requested size for Parcel's typed-array reads.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaClipCreator implements Parcelable.Creator<MediaClip> {
    @Override
    public MediaClip createFromParcel (Parcel sourceParcel) {
        return new MediaClip(sourceParcel);
    }

    @Override
    public MediaClip[] newArray(int size) {
        return new MediaClip[size];
    }
}
