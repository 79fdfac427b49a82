/*
 * Describes one media clip and parcels it. It holds float start and duration, a type string and
 * kind code, a source path, pixel width and height, a mask, text and label, and rotation and fit
 * mode. The parcel order differs from the declaration order. writeToParcel and the Parcel
 * constructor share their own sequence, which ends with duration and then start, and
 * MediaClipCreator calls that constructor.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaClip implements Parcelable{
    public MediaClip(){}

    public float start;
    public float duration;
    public String type;
    public int kind;
    /**
     * The empty-string default holds only for objects built with the no-arg constructor. The
     * Parcel constructor overwrites it with what was read, which is null if null was written.
     */
    public String path = "";
    public int height;
    public int width;
    public int mask;
    public String text;
    public String label;
    public int rotation;
    public int fitMode;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.type);
        dest.writeInt(this.kind);
        dest.writeString(this.path);
        dest.writeString(this.text);
        dest.writeString(this.label);
        dest.writeInt(this.fitMode);
        dest.writeInt(this.rotation);
        dest.writeInt(this.mask);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeFloat(this.duration);
        dest.writeFloat(this.start);
    }

    public MediaClip(Parcel in) {
        this.type = in.readString();
        this.kind = in.readInt();
        this.path = in.readString();
        this.text = in.readString();
        this.label = in.readString();
        this.fitMode = in.readInt();
        this.rotation = in.readInt();
        this.mask = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readFloat();
        this.start = in.readFloat();
    }

    public static final Creator<MediaClip> CREATOR = new MediaClipCreator();
}
