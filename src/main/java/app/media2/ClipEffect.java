/*
 * Carries the capture settings of one recorded clip (filter, file name, beautify and front-camera
 * flags, duration, speed and an optional paster) and moves them through JSON and an Android
 * Parcel. parseJson and toJson use the same keys, where isBeautify, isFront and speed_on differ
 * from the field names. The Parcel constructor must read the fields in exactly the order that
 * writeToParcel writes them. VideoDraft keeps a list of these as recordParams and serializes each
 * one through these methods.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

import app.effect.model.TemplateItem;

import org.json.JSONObject;

public class ClipEffect implements Parcelable, MaterialMarker, Cloneable {

    /**
     * 滤镜id
     */
    public String filterId;

    public String fileName;

    /**
     * 是否美化
     */
    public boolean beautify;

    /**
     * 是否前置摄像头
     */
    public boolean front;

    /**
     * 时长
     */
    public long duration;

    /**
     * 倍速
     */
    public float speed;

    /**
     * 贴纸
     */
    public TemplateItem paster;

    public ClipEffect() {
    }

    /**
     * Reads two strings, two ints turned into booleans (1 is true, any other value false), a long,
     * a float and then the paster, mirroring writeToParcel. Changing one side without the other
     * shifts every later value.
     */
    public ClipEffect(Parcel in) {
        setFilterId(in.readString());
        setFileName(in.readString());
        setBeautify(in.readInt() == 1);
        setFront(in.readInt() == 1);
        setDuration(in.readLong());
        setSpeed(in.readFloat());
        // The TemplateItem class loader lets the nested Parcelable be re-created; a paster written
        // as null comes back as null.
        setPaster(in.<TemplateItem>readParcelable(TemplateItem.class.getClassLoader()));
    }

    /**
     * Returns false only for a null object or a thrown exception; missing keys do not fail.
     * optString gives an empty string, optBoolean gives false and optLong gives 0. optDouble gives
     * NaN, so a missing speed_on leaves speed as NaN rather than 0.
     */
    public boolean parseJson(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        try {
            setFilterId(obj.optString("filterId"));
            setFileName(obj.optString("fileName"));
            setBeautify(obj.optBoolean("isBeautify"));
            setFront(obj.optBoolean("isFront"));
            setDuration(obj.optLong("duration"));
            setSpeed((float) obj.optDouble("speed_on"));
            // The paster is set only when the object exists and fillFromJson reports success.
            // Otherwise the current paster is kept, not cleared.
            JSONObject pasterObj = obj.optJSONObject("paster");
            if (pasterObj != null) {
                TemplateItem pasterItem = new TemplateItem();
                if (pasterItem.fillFromJson(pasterObj)) {
                    setPaster(pasterItem);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the keys that parseJson reads, and leaves paster out when it is null. Returns null if
     * any put throws. For example, JSONObject.put rejects a NaN or infinite speed, which is what a
     * missing speed_on parses to.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("filterId", filterId);
            obj.put("fileName", fileName);
            obj.put("isBeautify", beautify);
            obj.put("isFront", front);
            obj.put("duration", duration);
            obj.put("speed_on", speed);
            if (paster != null) {
                obj.put("paster", paster.toJson());
            }
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Android reads this static field to rebuild instances; ClipEffectCreator passes each Parcel
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<ClipEffect> CREATOR = new ClipEffectCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filterId);
        dest.writeString(fileName);
        // Booleans are written as the ints 1 and 0 to match the == 1 checks on the reading side.
        dest.writeInt(beautify ? 1 : 0);
        dest.writeInt(front ? 1 : 0);
        dest.writeLong(duration);
        dest.writeFloat(speed);
        // The flags are forwarded so the nested TemplateItem is written with the same write flags.
        dest.writeParcelable(paster, flags);
    }

    public void setFilterId(String id) {
        filterId = id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBeautify(boolean beautify) {
        this.beautify = beautify;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setPaster(TemplateItem paster) {
        this.paster = paster;
    }

    public String getFilterId() {
        return filterId;
    }

    public boolean isBeautify() {
        return beautify;
    }

    public boolean isFront() {
        return front;
    }

    public float getSpeed() {
        return speed;
    }

    public TemplateItem getPaster() {
        return paster;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
