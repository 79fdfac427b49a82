/*
 * Parcelable creator that rebuilds a VoiceObject through its Parcel constructor and builds empty
 * arrays of the requested size.
 */
package weibo.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.api.VoiceObject;

public class VoiceObjectCreator implements Parcelable.Creator<VoiceObject> {
    @Override
    public VoiceObject createFromParcel(Parcel source) {
        return new VoiceObject(source);
    }

    @Override
    public VoiceObject[] newArray(int size) {
        return new VoiceObject[size];
    }
}
