/*
 * Parcelable creator for LinePageIndicator.SavedState. createFromParcel rebuilds a state from the
 * parcel, passing null as the second constructor argument, and newArray allocates a typed array of
 * empty slots.
 */
package app.pager.indicator;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrano.openbox.widget.viewpagerindicator.LinePageIndicator;

public final class SavedStateCreator implements Parcelable.Creator<LinePageIndicator.SavedState> {
    @Override
    public LinePageIndicator.SavedState createFromParcel(Parcel parcel) {
        return new LinePageIndicator.SavedState(parcel, null);
    }

    @Override
    public LinePageIndicator.SavedState[] newArray(int size) {
        return new LinePageIndicator.SavedState[size];
    }
}
