/*
 * Rebuilds FeedItem objects from a Parcel and allocates FeedItem arrays, serving as the CREATOR
 * that lets createTypedArrayList restore feed lists.
 */
package app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class FeedItemCreator implements Parcelable.Creator<RecommendCart.CartSection.FeedItem> {
    @Override
    public RecommendCart.CartSection.FeedItem createFromParcel(Parcel source) {
        // Reads feedId, then title, then imgs, matching FeedItem.writeToParcel.
        return new RecommendCart.CartSection.FeedItem(source);
    }

    @Override
    public RecommendCart.CartSection.FeedItem[] newArray(int size) {
        return new RecommendCart.CartSection.FeedItem[size];
    }
}
