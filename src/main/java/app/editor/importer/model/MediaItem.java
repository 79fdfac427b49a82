/*
 * Plain holder for one gallery entry that travels between components as a Parcelable.
 * writeToParcel and MediaItem(Parcel) handle the same ten fields in the same order, and CREATOR
 * connects them for Android's unparcelling.
 */
package app.editor.importer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo or video of the device gallery, as read from the MediaStore.
 */
public class MediaItem implements Parcelable {
    /**
     * A new MediaItem has type 0, which equals TYPE_VIDEO until type is set.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PHOTO = 1;

    public String filePath;
    public String mimeType;
    public int duration;
    public long startTime;
    public long dateAdded;
    public int id;
    public int orientation;
    public String thumbnailPath;
    public String title;
    public int type;

    public MediaItem() {
    }

    /**
     * Reads must follow writeToParcel exactly. Reading startTime before duration, for example,
     * would shift every later value.
     */
    protected MediaItem(Parcel in) {
        filePath = in.readString();
        mimeType = in.readString();
        duration = in.readInt();
        startTime = in.readLong();
        dateAdded = in.readLong();
        id = in.readInt();
        orientation = in.readInt();
        thumbnailPath = in.readString();
        title = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeInt(duration);
        dest.writeLong(startTime);
        dest.writeLong(dateAdded);
        dest.writeInt(id);
        dest.writeInt(orientation);
        dest.writeString(thumbnailPath);
        dest.writeString(title);
        dest.writeInt(type);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
