/*
 * Holds the settings for one camera recording: filter id, output file name, beautify and
 * front-camera flags, duration, playback speed and an optional paster material. The same fields
 * travel two ways: through an Android Parcel via writeToParcel and the private Parcel constructor,
 * and through JSON via serializeTo and convertFrom. The Parcel read order must match the write
 * order field for field. Cloning is shallow, so a clone shares its paster object with the
 * original.
 */
package com.uc.aloha.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.uc.aloha.framework.material.PasterMaterialBean;

import org.json.JSONObject;

public class ALHCameraRecordParam implements Parcelable, IALHSerializable, Cloneable {

    private String filterId;
    private String fileName;
    private boolean isBeautify;
    private boolean isFront;
    private long duration;
    private float recordSpeed;
    private PasterMaterialBean pasterMaterialBean;

    public ALHCameraRecordParam() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel writes them. Booleans arrive as
     * ints, so only 1 becomes true. The paster's class loader is passed so the nested Parcelable
     * can be rebuilt.
     */
    private ALHCameraRecordParam(Parcel in) {
        setFilterId(in.readString());
        setFileName(in.readString());
        setBeautify(in.readInt() == 1);
        setFront(in.readInt() == 1);
        setDuration(in.readLong());
        setRecordSpeed(in.readFloat());
        setPasterMaterialBean(in.readParcelable(PasterMaterialBean.class.getClassLoader()));
    }

    //region getter and setter
    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isBeautify() {
        return isBeautify;
    }

    public void setBeautify(boolean beautify) {
        isBeautify = beautify;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isFront() {
        return isFront;
    }

    public void setFront(boolean front) {
        isFront = front;
    }

    public float getRecordSpeed() {
        return recordSpeed;
    }

    public void setRecordSpeed(float recordSpeed) {
        this.recordSpeed = recordSpeed;
    }

    public PasterMaterialBean getPasterMaterialBean() {
        return pasterMaterialBean;
    }

    public void setPasterMaterialBean(PasterMaterialBean pasterMaterialBean) {
        this.pasterMaterialBean = pasterMaterialBean;
    }

    //endregion

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(filterId);
        parcel.writeString(fileName);
        // Booleans are stored as 1 or 0 to match the int reads in the Parcel constructor.
        parcel.writeInt(isBeautify ? 1 : 0);
        parcel.writeInt(isFront ? 1 : 0);
        parcel.writeLong(duration);
        parcel.writeFloat(recordSpeed);
        // A null paster is allowed here and comes back as null on read.
        parcel.writeParcelable(pasterMaterialBean, i);
    }

    @Override
    public JSONObject serializeTo() {
        // The speed is stored under the key "speed", not the field name. The paster is nested as
        // its own JSON object and only when present. Any exception, for example put rejecting a
        // NaN speed, makes the method return null rather than a partial object.
        JSONObject json = new JSONObject();
        try {
            json.put("filterId", filterId);
            json.put("fileName", fileName);
            json.put("isBeautify", isBeautify);
            json.put("isFront", isFront);
            json.put("duration", duration);
            json.put("speed", recordSpeed);
            if (null != pasterMaterialBean) {
                json.put("paster", pasterMaterialBean.serializeTo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    @Override
    public boolean convertFrom(JSONObject json) {
        // Overwrites this object's fields in place. Missing keys fall back to the opt defaults:
        // empty string, false or 0. Returns false only for a null json or an exception.
        boolean result = false;
        if (null != json) {
            try {
                filterId = json.optString("filterId");
                fileName = json.optString("fileName");
                isBeautify = json.optBoolean("isBeautify");
                isFront = json.optBoolean("isFront");
                duration = json.optLong("duration");
                // When "speed" is missing, optDouble yields NaN, so recordSpeed becomes NaN, not
                // 0.
                recordSpeed = (float) json.optDouble("speed");
                JSONObject pasterJsonObject = json.optJSONObject("paster");
                if (null != pasterJsonObject) {
                    PasterMaterialBean pasterMaterialBean = new PasterMaterialBean();
                    boolean pasterConvertFrom = pasterMaterialBean.convertFrom(pasterJsonObject);
                    // A paster that fails to convert is dropped silently and the previous paster
                    // is kept. The overall result is still true.
                    if (pasterConvertFrom) {
                        this.pasterMaterialBean = pasterMaterialBean;
                    }
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Android uses this to rebuild instances, and it delegates to the private Parcel constructor.
     */
    public static final Creator<ALHCameraRecordParam> CREATOR = new Creator<ALHCameraRecordParam>() {
        @Override
        public ALHCameraRecordParam createFromParcel(Parcel in) {
            return new ALHCameraRecordParam(in);
        }

        @Override
        public ALHCameraRecordParam[] newArray(int size) {
            return new ALHCameraRecordParam[size];
        }
    };
}
