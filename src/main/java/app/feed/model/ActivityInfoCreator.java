/*
 * Rebuilds ActivityInfo2 objects from a Parcel and allocates arrays of them, serving as that
 * class's CREATOR.
 */
package app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityInfoCreator implements Parcelable.Creator<RecommendCart.CartSection.ActivityInfo2> {
    @Override
    public RecommendCart.CartSection.ActivityInfo2 createFromParcel(Parcel source) {
        // The Parcel constructor must read fields in the same order that writeToParcel wrote them.
        return new RecommendCart.CartSection.ActivityInfo2(source);
    }

    @Override
    public RecommendCart.CartSection.ActivityInfo2[] newArray(int size) {
        return new RecommendCart.CartSection.ActivityInfo2[size];
    }
}
