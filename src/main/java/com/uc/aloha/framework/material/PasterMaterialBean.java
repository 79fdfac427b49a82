/*
 * Extends MaterialBean with a PasterMaterialInfo, but its Parcel layout is exactly the base one.
 * As a result pasterInfo is not written and is null after unparceling, so hasPasterItems then
 * returns false.
 */
package com.uc.aloha.framework.material;

import android.os.Parcel;
import android.os.Parcelable;

public class PasterMaterialBean extends MaterialBean implements Parcelable {

    private PasterMaterialInfo pasterInfo;

    public void setPasterInfo(PasterMaterialInfo pasterInfo) {
        this.pasterInfo = pasterInfo;
    }

    public PasterMaterialInfo getPasterInfo() {
        return pasterInfo;
    }

    public boolean hasPasterItems() {
        // Returns false when pasterInfo is null. Otherwise it is true only when the item list
        // holds at least one entry; a list of size 0 gives false.
        return pasterInfo != null && pasterInfo.getPasterItems().size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel(dest, flags);
    }

    public PasterMaterialBean() {
    }

    public PasterMaterialBean( Parcel in ) {
        super(in);
    }

    /**
     * Hides the base CREATOR, so an unparceled instance keeps the PasterMaterialBean class while
     * using the base field layout.
     */
    public static final Creator<PasterMaterialBean> CREATOR = new Creator() {

        public PasterMaterialBean parseParcel( Parcel in ) {
            return new PasterMaterialBean(in);
        }

        public PasterMaterialBean[] newArrayOf( int cnt ) {
            return new PasterMaterialBean[cnt];
        }

        @Override
        public Object createFromParcel( Parcel source ) {
            return parseParcel(source);
        }

        @Override
        public Object[] newArray( int size ) {
            return newArrayOf(size);
        }
    };
}
