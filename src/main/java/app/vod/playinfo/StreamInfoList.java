/*
 * Wraps the StreamInfo entries parsed from an object's PlayInfo array, or a list passed in
 * directly as OnDemandSource does. fromJson returns null when the object is null or its PlayInfo
 * value is not an array, logging the error in the second case. A present but empty array gives an
 * empty list.
 */
package app.vod.playinfo;

import com.alivc.player.VcPlayerLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频地址信息集合
 */
public class StreamInfoList {
    public static final String TAG = "c";

    public List<StreamInfo> streamInfos;

    public StreamInfoList(List<StreamInfo> info){
        this.streamInfos = info;
    }
    public static StreamInfoList fromJson(JSONObject json){
        if(json == null) {
            return null;
        }
        try {
            List<StreamInfo> info =  StreamInfo.fromJsonArray(json.getJSONArray("PlayInfo"));
            return new StreamInfoList(info);
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
        }
        return null;
    }

    public List<StreamInfo>getStreamInfos(){
        return streamInfos;
    }

}
