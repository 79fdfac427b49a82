/*
 * Groups static String constants under descriptive field names; each field holds one fixed key
 * text.
 */
package d.x.a.constant;

public class ConfigKeys {
    public static String videoEditDoubleTouchGuide = "VIDEOEDITDOUBLETOUCHGUIDE";
    public static String faceGuassIntensity = "FACEGUASSINTENSITYS";
    public static String eyeIntensity = "EYEINTENSITYS";
    public static String faceTinyIntensity = "FACETINYINTENSITYS";

    public static String categoryKey = "category_key";
}
