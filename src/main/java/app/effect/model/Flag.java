/*
 * Holds a single on/off switch and parcels it as one int, 1 for true and 0 for false. On reading,
 * it becomes true only when that int equals exactly 1.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Flag implements Parcelable {


    public boolean enabled;

    public Flag() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.enabled ? 1 : 0);
    }

    public Flag(Parcel in) {
        this.enabled = in.readInt() == 1;
    }

    public static final Creator<Flag> CREATOR = new SegmentCreator();
}
