/*
 * Holds a typed text entry: an int type, the text and a long duration, with getters and setters.
 * It parcels the three values as int, string and long in that order, and the Parcel constructor
 * reads them back identically. TextInfoCreator serves as the CREATOR, and Template carries one as
 * a nested Parcelable.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TextInfo implements Parcelable {


    public int type;
    public String text;
    public long duration;


    public long getDuration() {

        return duration;
    }

    public String getText() {

        return text;
    }

    public int getType() {

        return type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setText(String text) {

        this.text = text;
    }

    public void setType(int type) {

        this.type = type;
    }


    public TextInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.text);
        dest.writeLong(this.duration);
    }

    public TextInfo(Parcel in) {
        this.type = in.readInt();
        this.text = in.readString();
        this.duration = in.readLong();
    }

    public static final Creator<TextInfo> CREATOR = new TextInfoCreator();
}
