/*
 * Carries four recommendation values, loaded from JSON or from a map under the same keys and
 * written back to JSON.
 */
package app.feed.model;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util3.LogUtils2;

public class RecoInfo {
    public String recoId;
    public String recoTm;
    public String itemType;
    public String itemId;

    /**
     * A null obj leaves every field null. A present obj gives "" for each absent key.
     */
    public RecoInfo(JSONObject obj) {
        if(obj != null){
            recoId = obj.optString("reco_id");
            recoTm = obj.optString("reco_tm");
            itemType = obj.optString("item_type");
            itemId = obj.optString("item_id");
        }

    }


    /**
     * Each present value is cast to String, so it must be a String. A missing key leaves its field
     * null.
     */
    public RecoInfo(Map param){
        recoId = (String) param.get("reco_id");
        recoTm = (String) param.get("reco_tm");
        itemType = (String) param.get("item_type");
        itemId = (String) param.get("item_id");
    }


    /**
     * JSONObject.put with a null value drops the key. A RecoInfo built from a null object
     * therefore serializes as {}.
     */
    public JSONObject toJson(){
        JSONObject result = new JSONObject();
        try {
            result.put("reco_id",recoId);
            result.put("reco_tm",recoTm);
            result.put("item_type",itemType);
            result.put("item_id",itemId);
        } catch (JSONException e) {
            LogUtils2.error(e,"toJson");
        }
        return result;
    }
}
