/*
 * Parses a video play response: the request id and the VideoBase and PlayInfoList objects, each
 * handed to its own fromJson. Separate try blocks mean a missing or non-object VideoBase is logged
 * and left null while PlayInfoList is still parsed. Callers must null-check both getters.
 * clientRand is not read from the JSON and must be set through setClientRand.
 */
package app.vod.playinfo;

import com.alivc.player.VcPlayerLog;

import d.e.o.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频信息请求回应
 */
public class VideoPlayResponse {
    public static final String TAG = "a";

    public String mRequestId;
    public VideoBase videoBase;
    public StreamInfoList playInfoList;
    public String clientRand;

    public void setClientRand(String rand) {
        this.clientRand = rand;
    }

    public static VideoPlayResponse fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        VideoPlayResponse info = new VideoPlayResponse();
        info.mRequestId = JsonFieldReader.getString(jsonObject, "RequestId");
        try {
            info.videoBase = VideoBase.fromJson(jsonObject.getJSONObject("VideoBase"));
        } catch (JSONException e) {
            VcPlayerLog.d(TAG, e.getMessage());
        }

        try {
            // Also null when PlayInfoList exists but lacks a PlayInfo array, since
            // StreamInfoList.fromJson returns null in that case.
            info.playInfoList = StreamInfoList.fromJson(jsonObject.getJSONObject("PlayInfoList"));
            VcPlayerLog.d(TAG, "0824 info.mPlayInfoList = " + info.playInfoList);
        } catch (JSONException e) {
            VcPlayerLog.d(TAG, e.getMessage());
        }


        return info;
    }

    public StreamInfoList getPlayInfoList() {
        return playInfoList;
    }

    public VideoBase getVideoBase() {
        return videoBase;
    }

    public String getClientRand() {
        return clientRand;
    }
}
