/*
 * Holds a caption's type, text and float duration. writeToParcel flattens them into a Parcel as
 * two strings and then a float, and the Parcel constructor reads them back in that same order.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Caption implements Parcelable {
    public Caption() {
    }

    public String type;
    public String text;
    public float duration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.text);
        dest.writeFloat(this.duration);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side would shift every
     * later value.
     */
    public Caption(Parcel in) {
        this.type = in.readString();
        this.text = in.readString();
        this.duration = in.readFloat();
    }


    public static final Parcelable.Creator<Caption> CREATOR = new CaptionCreator();
}
