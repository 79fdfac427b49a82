/*
 * Holds one placed sticker element: its type, position, per-axis scale, rotation, alpha, resource
 * path, pixel size, how long it shows and when it starts. All values are flat primitives or a
 * string, written and read in one fixed order. Both PasterMaterialInfo.writeToParcel and its
 * Parcel constructor carry these objects inside their items list.
 */
package com.uc.aloha.framework.material;

import android.os.Parcel;
import android.os.Parcelable;

public class PasterMaterialItemInfo implements Parcelable {
    /**
     * 类型
     */
    private int type;
    /**
     * x 轴坐标
     */
    private float x;
    /**
     * y 轴坐标
     */
    private float y;
    /**
     * x 轴上的缩放因子
     */
    private float scaleX;
    /**
     * y 轴上的缩放因子
     */
    private float scaleY;
    /**
     * 旋转角度
     */
    private float rotation;
    /**
     * 透明度
     */
    private float alpha;
    /**
     * 路径
     */
    private String resourcePath;
    /**
     * 宽度
     */
    private int width;
    /**
     * 高度
     */
    private int height;
    /**
     * 时长
     */
    private long duration;
    /**
     * 贴纸显示的开始时间
     */
    private long startTime;

    public PasterMaterialItemInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is type, x, y, scaleX, scaleY, rotation, alpha, resourcePath, width, height,
     * duration, startTime; the Parcel constructor must mirror it.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(type);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
        dest.writeFloat(rotation);
        dest.writeFloat(alpha);
        dest.writeString(resourcePath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeLong(startTime);
    }

    /**
     * Mirrors writeToParcel field by field; a float read where a long was written would corrupt
     * every later field.
     */
    public PasterMaterialItemInfo(Parcel in) {
        type = in.readInt();
        x = in.readFloat();
        y = in.readFloat();
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        rotation = in.readFloat();
        alpha = in.readFloat();
        resourcePath = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        startTime = in.readLong();
    }


    /**
     * Used when the enclosing sticker list is unparceled with this class's loader.
     */
    public static final Parcelable.Creator<PasterMaterialItemInfo> CREATOR = new Parcelable.Creator<PasterMaterialItemInfo>() {
        public PasterMaterialItemInfo createFromParcel(Parcel in) {
            return new PasterMaterialItemInfo(in);
        }

        public PasterMaterialItemInfo[] newArray(int size) {
            return new PasterMaterialItemInfo[size];
        }
    };
}
