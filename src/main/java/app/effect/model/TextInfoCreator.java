/*
 * Rebuilds TextInfo objects through their Parcel constructor and allocates TextInfo arrays of the
 * requested size for typed-array reads.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextInfoCreator implements Parcelable.Creator<TextInfo> {
    @Override
    public TextInfo createFromParcel (Parcel sourceParcel) {
        return new TextInfo(sourceParcel);
    }

    @Override
    public TextInfo[] newArray(int size) {
        return new TextInfo[size];
    }
}
