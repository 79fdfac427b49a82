package app.location;

import android.support.annotation.NonNull;

/**
 * 与应用相关的地点信息
 * <p>
 */
public class PoiLocation implements Comparable<PoiLocation> {

    public String title = "";
    public String province = "";
    public String city = "";
    public String area = "";
    public String snippet = "";
    public int distance;
    public double longitude;
    public double latitude;
    public String countryCode = "";
    public String areaCode = "";
    public String website = "";

    /**
     * The natural ordering of this class is determined by sorting Strings by the length of {@link #title}.
     * A null argument compares as greater than this object (i.e., returns -1).
     *
     * @param poiLocation the object to be compared.
     * @return a positive integer as this object is greater than the specified object, a negative integer
     * as this object is less than the specified object, or zero as this object is equal to the specified object.
     * @see Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(@NonNull PoiLocation poiLocation) {
        // Returning -1 places this object before a null argument.
        if (poiLocation == null) {
            return -1;
        }
        // Orders by title length only, so "ab" and "xy" compare as 0 and a sorted set keeps just
        // one of them. A null title throws here. The subtraction cannot overflow because lengths
        // are never negative.
        return title.length() - poiLocation.title.length();
    }

    @Override
    public String toString() {
        // The labels LocationBean, cc and area_code differ from the class and field names.
        return "LocationBean{" +
                "title='" + title + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", snippet='" + snippet + '\'' +
                ", distance=" + distance +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", cc='" + countryCode + '\'' +
                ", area_code='" + areaCode + '\'' +
                ", website='" + website + '\'' +
                '}';
    }

}
