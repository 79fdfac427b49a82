/*
 * Serializes labels to a JSON string with a version, a type and a labels array. Each entry holds
 * the scale factors, the side flag and the text; the inherited mX and mY are not written.
 */
package d.x.a.label;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelInfo extends Point2 {

    public float scaleX;
    public float scaleY;
    public boolean showLeft;
    public String mContent;

    public static String toJson(List<LabelInfo> infos) {
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("version", "1.0");
            mainJson.put("type", "label");
            JSONArray labels = new JSONArray();

            for (LabelInfo info : infos) {
                JSONObject labelJson = new JSONObject();
                // A NaN or infinite scale makes put throw JSONException, so the returned string
                // has no "labels" key.
                labelJson.put("xScale", info.scaleX);
                labelJson.put("yScale", info.scaleY);
                labelJson.put("isShowLeft", info.showLeft);
                // A null mContent makes put remove "content" from that entry instead of storing
                // null.
                labelJson.put("content", info.mContent);
                labels.put(labelJson);
            }
            mainJson.put("labels", labels);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally discards any exception from the try block, so a null infos
            // list still yields just version and type.
            return mainJson.toString();
        }
    }
}
