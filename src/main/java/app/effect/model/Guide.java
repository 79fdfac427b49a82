package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Guide implements Parcelable {
    public String type;
    public String route;
    public ArrayList<MediaClip> tips;
    public Caption caption;

    public Guide() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.route);
        // writeTypedList stores no class names, and every element is rebuilt with MediaClip.CREATOR, so
        // each element comes back as a plain Tip. A null list reads back as null.
        dest.writeTypedList(tips);
        // Always written with flags 0, not the flags passed in.
        dest.writeParcelable(caption, 0);
    }

    public Guide(Parcel in) {
        this.type = in.readString();
        this.route = in.readString();
        this.tips = in.createTypedArrayList(MediaClip.CREATOR);
        this.caption = in.readParcelable(Caption.class.getClassLoader());
    }


    public static final Parcelable.Creator<Guide> CREATOR = new GuideCreator();
}
