/*
 * Parcelable creator that rebuilds a WebpageObject through its Parcel constructor and builds empty
 * arrays of the requested size.
 */
package weibo.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.api.WebpageObject;

public class WebpageObjectCreator implements Parcelable.Creator<WebpageObject> {
    @Override
    public WebpageObject createFromParcel(Parcel source) {
        return new WebpageObject(source);
    }

    @Override
    public WebpageObject[] newArray(int size) {
        return new WebpageObject[size];
    }
}
