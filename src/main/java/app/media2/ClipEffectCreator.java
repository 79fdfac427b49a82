/*
 * Rebuilds ClipEffect objects through the ClipEffect Parcel constructor and allocates typed
 * arrays, serving as ClipEffect.CREATOR.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

public final class ClipEffectCreator implements Parcelable.Creator<ClipEffect> {

    @Override
    public ClipEffect createFromParcel(Parcel in) {
        return new ClipEffect(in);
    }

    @Override
    public ClipEffect[] newArray(int size) {
        return new ClipEffect[size];
    }

}
