/*
 * Used as VideoSummary.CREATOR: rebuilds instances through the VideoSummary Parcel constructor and
 * allocates VideoSummary arrays.
 */
package app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class VideoCreator implements Parcelable.Creator<VideoSummary> {

    @Override
    public VideoSummary createFromParcel(Parcel source) {
        return new VideoSummary(source);
    }

    @Override
    public VideoSummary[] newArray(int size) {
        return new VideoSummary[size];
    }
}
