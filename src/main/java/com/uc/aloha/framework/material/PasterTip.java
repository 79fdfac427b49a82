/*
 * Holds the hint attached to a sticker: a type code, the text to show and how long to show it. It
 * parcels these three values in a fixed order.
 */
package com.uc.aloha.framework.material;

import android.os.Parcel;
import android.os.Parcelable;

public class PasterTip implements Parcelable {
    /**
     * 提示类型
     */
    private int type;
    /**
     * 动态贴纸中的文字内容
     */
    private String text;
    /**
     * 显示时长
     */
    private long duration;

    public PasterTip() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads type, text, then duration, matching writeToParcel; the string read must stay between
     * the int and the long.
     */
    public PasterTip(Parcel in) {
        type = in.readInt();
        text = in.readString();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null text is written as a null string and reads back as null.
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeLong(duration);
    }


    public static final Parcelable.Creator<PasterTip> CREATOR = new Parcelable.Creator<PasterTip>() {
        public PasterTip createFromParcel(Parcel in) {
            return new PasterTip(in);
        }

        public PasterTip[] newArray(int size) {
            return new PasterTip[size];
        }
    };
}
