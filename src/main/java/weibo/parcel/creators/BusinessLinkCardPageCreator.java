/*
 * Parcelable creator that rebuilds a BusinessLinkCardPageObject through its Parcel constructor,
 * and builds empty typed arrays of the requested size for unparcelling.
 */
package weibo.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.api.BusinessLinkCardPageObject;

public class BusinessLinkCardPageCreator implements Parcelable.Creator<BusinessLinkCardPageObject> {
    @Override
    public BusinessLinkCardPageObject createFromParcel(Parcel source) {
        BusinessLinkCardPageObject taobaoObj = new BusinessLinkCardPageObject(source);
        return taobaoObj;
    }

    @Override
    public BusinessLinkCardPageObject[] newArray(int size) {
        return new BusinessLinkCardPageObject[size];
    }
}
