/*
 * Rebuilds VideoDraft objects through the VideoDraft Parcel constructor and allocates typed
 * arrays, serving as VideoDraft.CREATOR.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

public final class VideoDraftCreator implements Parcelable.Creator<VideoDraft> {

    @Override
    public VideoDraft createFromParcel(Parcel source) {
        return new VideoDraft(source);
    }

    @Override
    public VideoDraft[] newArray(int size) {
        return new VideoDraft[size];
    }
}
