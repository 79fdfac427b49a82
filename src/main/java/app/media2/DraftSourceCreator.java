/*
 * A Parcelable.Creator for MediaClip that passes each Parcel to the MediaClip Parcel constructor
 * and allocates MediaClip arrays.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

public final class DraftSourceCreator implements Parcelable.Creator<MediaClip> {

    @Override
    public MediaClip createFromParcel(Parcel in) {
        return new MediaClip(in);
    }

    @Override
    public MediaClip[] newArray(int size) {
        return new MediaClip[size];
    }
}
