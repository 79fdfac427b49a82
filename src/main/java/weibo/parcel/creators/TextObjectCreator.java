/*
 * Parcelable creator that rebuilds a TextObject through its Parcel constructor and builds empty
 * arrays of the requested size.
 */
package weibo.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.api.TextObject;

public class TextObjectCreator implements Parcelable.Creator<TextObject> {
    @Override
    public TextObject createFromParcel(Parcel source) {
        return new TextObject(source);
    }

    @Override
    public TextObject[] newArray(int size) {
        return new TextObject[size];
    }
}
