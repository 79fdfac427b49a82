/*
 * Adds a preview URL to the material fields it inherits, and parcels the inherited id, type,
 * title, download URL and position together with that URL. The write sequence and the Parcel
 * constructor must stay identical, step for step, so that each value lands back on its own field.
 */
package com.uc.aloha.framework.material;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoMaterialBean extends MaterialBean {

    public VideoMaterialBean(){
        super();
    }

    private String previewUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven values in this sequence; the Parcel constructor reads the same seven, title
        // included at both positions.
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(downloadUrl);
        dest.writeString(title);
        dest.writeLong(pos);
        dest.writeString(previewUrl);
    }

    /**
     * Fills the inherited fields directly after super's no-arg construction, in the same sequence
     * writeToParcel used.
     */
    public VideoMaterialBean(Parcel in) {
        id = in.readString();
        type = in.readInt();
        title = in.readString();
        downloadUrl = in.readString();
        title = in.readString();
        pos = in.readLong();
        previewUrl = in.readString();
    }

    public static final Parcelable.Creator<VideoMaterialBean> CREATOR = new Parcelable.Creator<VideoMaterialBean>() {
        public VideoMaterialBean createFromParcel(Parcel in) {
            return new VideoMaterialBean(in);
        }

        public VideoMaterialBean[] newArray(int size) {
            return new VideoMaterialBean[size];
        }
    };
}
