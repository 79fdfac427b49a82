/*
 * Rebuilds Summary objects from a Parcel through Summary's Parcel constructor, and allocates typed
 * arrays of Summary.
 */
package app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SummaryCreator implements Parcelable.Creator<Summary> {

    @Override
    public Summary createFromParcel(Parcel source) {
        return new Summary(source);
    }

    @Override
    public Summary[] newArray(int size) {
        return new Summary[size];
    }
}
