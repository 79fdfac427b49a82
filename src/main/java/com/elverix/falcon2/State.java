/*
 * Holds what is known about the current effect: hint text and icon, preferred camera id and
 * whether music is present. setCurrentEffect fills these from the effect's config file.
 */
package com.elverix.falcon2;

import android.text.TextUtils;

import com.elverix.falcon2.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class State {

    public String hintIcon;
    public String hintInfo;
    public String effectPath;

    public BeautyParam param;
    public int cameraId = -1;
    public boolean hasMusic = false;

    public State() {
        param = new BeautyParam();
    }

    public BeautyParam getBeautyParam() {
        return param;
    }

    public void setBeautyParam(BeautyParam param) {
    }

    public int getCameraId() {
        return cameraId;
    }

    public String getCurrentHintIcon() {
        return hintIcon;
    }

    public String getCurrentHintInfo() {
        return hintInfo;
    }

    public String getCurrentEffect() {
        return effectPath;
    }

    public boolean hasMusic() {
        return hasMusic;
    }

    public void setCurrentEffect(String effectPath) {
        this.effectPath = effectPath;
        // A null read resets every derived field. A parse error or a missing body leaves the hint
        // and camera values from the previous effect.
        String maskConfig = FileUtils.readStringFromFile(effectPath);
        if (maskConfig != null) {
            try {
                JSONObject json = new JSONObject(maskConfig).optJSONObject("body");
                if (json != null) {
                    hintInfo = json.optString("hintInfo");
                    hintIcon = json.optString("hintIcon");
                    // A missing camera key gives -1, the same value used when there is no effect.
                    // Missing hint keys give empty strings.
                    cameraId = json.optInt("camera", -1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Searches the whole file text, not just body, for the quoted key music.
            hasMusic = maskConfig.indexOf("\"music\"") > 0;
        } else {
            hintIcon = null;
            hintInfo = null;
            hasMusic = false;
            cameraId = -1;
        }
        if (!TextUtils.isEmpty(hintIcon)) {
            // Relative icon names are resolved against the effect's folder: /fx/cat/config.json
            // with icon.png gives /fx/cat/icon.png. A path not ending in .json is used as the
            // folder itself.
            String effectDir = effectPath.endsWith(".json") ? effectPath.replaceAll("/[^/]+?\\.json", "/") : effectPath;
            hintIcon = effectDir + hintIcon;
        }
    }

    public void setExtraData(String key, String data) {
        Falcon.setExtraData(key, data);
    }
}
