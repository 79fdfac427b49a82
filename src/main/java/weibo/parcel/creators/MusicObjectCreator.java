/*
 * Parcelable creator that rebuilds a MusicObject through its Parcel constructor and builds empty
 * arrays of the requested size.
 */
package weibo.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.api.MusicObject;

public class MusicObjectCreator implements Parcelable.Creator<MusicObject> {
    @Override
    public MusicObject createFromParcel(Parcel source) {
        return new MusicObject(source);
    }

    @Override
    public MusicObject[] newArray(int size) {
        return new MusicObject[size];
    }
}
