/*
 * Carries a single enabled switch and moves it through a Parcel as an int, 1 for true and 0 for
 * false.
 */
package com.uc.aloha.framework.material;

import android.os.Parcel;
import android.os.Parcelable;

public class PasterConfig implements Parcelable {

    /**
     * False until setEnabled(true) is called; a Parcel round trip keeps the value.
     */
    private boolean enabled;


    public PasterConfig() {
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled( boolean enabled ) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeInt(enabled ? 1 : 0);
    }

    /**
     * Any int other than 1 reads as false.
     */
    public PasterConfig( Parcel in ) {
        this.enabled = in.readInt() == 1;
    }

    public static final Creator<PasterConfig> CREATOR = new Creator() {

        public PasterConfig parseParcel( Parcel in ) {
            return new PasterConfig(in);
        }

        public PasterConfig[] newArrayOf( int cnt ) {
            return new PasterConfig[cnt];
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
