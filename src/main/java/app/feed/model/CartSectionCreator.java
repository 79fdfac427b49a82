package app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class CartSectionCreator implements Parcelable.Creator<RecommendCart.CartSection> {
    @Override
    public RecommendCart.CartSection createFromParcel(Parcel source) {
        // Delegates to the Parcel constructor, which reads info, users, then feeds.
        return new RecommendCart.CartSection(source);
    }

    @Override
    public RecommendCart.CartSection[] newArray(int size) {
        return new RecommendCart.CartSection[size];
    }
}
