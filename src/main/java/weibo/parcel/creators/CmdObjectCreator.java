/*
 * Parcelable creator that rebuilds a CmdObject through its Parcel constructor and builds empty
 * arrays of the requested size.
 */
package weibo.parcel.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.sdk.api.CmdObject;

public class CmdObjectCreator implements Parcelable.Creator<CmdObject> {
        @Override
        public CmdObject createFromParcel(Parcel source) {
                return new CmdObject(source);
        }

        @Override
        public CmdObject[] newArray(int size) {
                return new CmdObject[size];
        }
}
