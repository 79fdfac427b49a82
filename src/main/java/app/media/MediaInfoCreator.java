/*
 * Rebuilds a MediaInfo from a Parcel by reading fields in the same order MediaInfo.writeToParcel
 * writes them; any reordering would put values into the wrong fields.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaInfoCreator implements Parcelable.Creator<MediaInfo> {

    @Override
    public MediaInfo createFromParcel(Parcel parcel) {
        MediaInfo info = new MediaInfo();
        info.path = parcel.readString();
        info.mimeType = parcel.readString();
        info.width = parcel.readInt();
        info.height = parcel.readInt();
        info.size = parcel.readLong();
        info.duration = parcel.readLong();
        return info;
    }

    @Override
    public MediaInfo[] newArray(int length) {
        return new MediaInfo[length];
    }
}
