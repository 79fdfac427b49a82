/*
 * Describes a point of interest through seven strings that can be read from JSON or carried
 * through an Android Parcel. The Parcel constructor and writeToParcel move the fields in one fixed
 * order, and PoiInfoCreator, exposed as CREATOR, calls that constructor when unparcelling. The
 * no-argument constructor leaves every field null, to be filled through the setters.
 */
package app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PoiInfo implements Parcelable{
    public String poiId;
    public String poiName;
    public String lbs;
    public String address;
    public String type;
    public String cityCode;
    public String cityName;

    public PoiInfo() {
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getLbs() {
        return lbs;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getPoiName(){
        return poiName;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order that writeToParcel writes. Adding or reordering a field on only
     * one side would shift every later value into the wrong field.
     */
    public PoiInfo(Parcel parcel){
        poiId = parcel.readString();
        poiName = parcel.readString();
        lbs = parcel.readString();
        address = parcel.readString();
        type = parcel.readString();
        cityCode = parcel.readString();
        cityName = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(poiId);
        parcel.writeString(poiName);
        parcel.writeString(lbs);
        parcel.writeString(address);
        parcel.writeString(type);
        parcel.writeString(cityCode);
        parcel.writeString(cityName);
    }

    /**
     * Parcelable requires this static field by this name. The framework reads it to rebuild
     * PoiInfo instances.
     */
    public static final Creator<PoiInfo> CREATOR = new PoiInfoCreator();

    /**
     * optString without a fallback yields "" for a missing key. So {"poi_id":"p1"} gives poiId
     * "p1" and empty strings elsewhere, unlike the null fields of the no-argument constructor.
     */
    public PoiInfo(JSONObject obj) {
        poiId = obj.optString("poi_id");
        poiName = obj.optString("poi_name");
        lbs = obj.optString("lbs");
        address = obj.optString("address");
        type = obj.optString("type");
        cityCode = obj.optString("city_code");
        cityName = obj.optString("city_name");
    }
}
