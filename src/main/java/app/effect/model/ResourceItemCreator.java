/*
 * Parcelable.Creator for ResourceItem: createFromParcel passes the whole Parcel to the
 * constructor.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds ResourceItem objects through the ResourceItem(Parcel) constructor.
 */
public final class ResourceItemCreator implements Parcelable.Creator<ResourceItem> {
    @Override
    public ResourceItem createFromParcel(Parcel source) {
        return new ResourceItem(source);
    }

    /**
     * The new array's entries all start as null.
     */
    @Override
    public ResourceItem[] newArray(int size) {
        return new ResourceItem[size];
    }
}
