/*
 * Maps a GetVideoConfig JSON reply onto its RequestId and DownloadSwitch strings;
 * AuthConfigListener reads the switch to decide whether a download may start.
 */
package app.vod.source.model;

import d.e.o.util.JsonFieldReader;

import org.json.JSONObject;

public class VideoConfig {
    public String RequestId;

    public String downloadSwitch = null;

    public static VideoConfig parse(JSONObject response) {
        // A null reply yields null, not an empty config.
        if (response == null) return null;
        VideoConfig config = new VideoConfig();
        config.RequestId = JsonFieldReader.getString(response, "RequestId");
        config.downloadSwitch = JsonFieldReader.getString(response,"DownloadSwitch");

        return config;
    }

    public String getDownloadSwitch() {
        return downloadSwitch;
    }
}
