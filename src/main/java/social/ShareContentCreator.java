/*
 * Rebuilds ShareContent through its Parcel constructor and allocates typed arrays of empty slots
 * for the parcel framework.
 */
package social;

import android.os.Parcel;
import android.os.Parcelable;

public final class ShareContentCreator implements Parcelable.Creator<ShareContent> {
    @Override
    public ShareContent createFromParcel(Parcel parcel) {
        return new ShareContent(parcel);
    }

    @Override
    public ShareContent[] newArray(int size) {
        return new ShareContent[size];
    }
}
