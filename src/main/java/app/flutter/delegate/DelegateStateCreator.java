/*
 * Parcelable creator that rebuilds FlutterHostView saved state from a parcel and allocates arrays
 * of that state for the platform's parcel machinery.
 */
package app.flutter.delegate;

import android.os.Parcel;
import android.os.Parcelable;

public final class DelegateStateCreator implements Parcelable.Creator<FlutterHostView.FlutterHostState> {
    @Override
    public FlutterHostView.FlutterHostState createFromParcel(Parcel in) {
        return new FlutterHostView.FlutterHostState(in);
    }

    @Override
    public FlutterHostView.FlutterHostState[] newArray(int size) {
        return new FlutterHostView.FlutterHostState[size];
    }
}
