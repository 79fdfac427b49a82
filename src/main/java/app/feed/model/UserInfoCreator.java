/*
 * Serves as UserInfo's CREATOR, letting createTypedArrayList in CartSection rebuild user lists
 * from a Parcel and allocate UserInfo arrays.
 */
package app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserInfoCreator implements Parcelable.Creator<RecommendCart.CartSection.UserInfo> {
    @Override
    public RecommendCart.CartSection.UserInfo createFromParcel(Parcel source) {
        // Reads ucid, nickname, sex, meUcid, then avatar, matching writeToParcel.
        return new RecommendCart.CartSection.UserInfo(source);
    }

    @Override
    public RecommendCart.CartSection.UserInfo[] newArray(int size) {
        return new RecommendCart.CartSection.UserInfo[size];
    }
}
