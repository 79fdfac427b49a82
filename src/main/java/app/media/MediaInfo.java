/*
 * Carries one media item's path, MIME type, dimensions, size and duration, and flattens them into
 * a Parcel so the item can cross component boundaries. MediaInfoCreator reads them back in turn,
 * so the write order here must match its read order.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {

    /**
     * Android's Parcel machinery looks up this static CREATOR field by name to rebuild instances.
     */
    public static final Creator<MediaInfo> CREATOR = new MediaInfoCreator();

    public String path;
    public String mimeType;
    public int width;
    public int height;
    public long size;
    public long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeString(mimeType);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeLong(size);
        parcel.writeLong(duration);
    }
}
