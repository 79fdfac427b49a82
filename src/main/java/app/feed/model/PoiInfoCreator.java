/*
 * Serves as PoiInfo's CREATOR: it rebuilds instances through the Parcel constructor and allocates
 * PoiInfo arrays of the requested size.
 */
package app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PoiInfoCreator implements Parcelable.Creator<PoiInfo> {
    @Override
    public PoiInfo createFromParcel(Parcel source) {
        return new PoiInfo(source);
    }

    @Override
    public PoiInfo[] newArray(int size) {
        return new PoiInfo[size];
    }
}
