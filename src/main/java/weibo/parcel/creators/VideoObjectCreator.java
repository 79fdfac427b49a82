/*
 * Parcelable creator that rebuilds a VideoObject through its Parcel constructor and builds empty
 * arrays of the requested size.
 */
package weibo.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.api.VideoObject;

public class VideoObjectCreator implements Parcelable.Creator<VideoObject> {
    @Override
    public VideoObject createFromParcel(Parcel source) {
        return new VideoObject(source);
    }

    @Override
    public VideoObject[] newArray(int size) {
        return new VideoObject[size];
    }
}
