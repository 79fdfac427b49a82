/*
 * Reads effect.json from an effect directory into an EffectInfo: loadEffect creates the object,
 * loadEffectFile checks that the directory and file exist, and parseEffectJson copies the fields.
 * File references are built by joining the directory and the stored name with a slash. Errors are
 * printed and swallowed.
 */
package app.effect.config;

import app.file.async.FileUtils2;
import app.effect.model.EffectInfo;

import java.io.File;

import org.json.JSONObject;

public class EffectParser {

    public static EffectInfo loadEffect(String path) {
        EffectInfo info = new EffectInfo();
        loadEffectFile(info, path);

        return info;
    }

    public static void loadEffectFile(EffectInfo info, String path) {
        try {
            File effectDir = new File(path);
            if (effectDir.exists() && !effectDir.isFile()) {
                File effectFile = new File(effectDir, "effect.json");
                if (effectFile.exists() && effectFile.isFile()) {
                    String content = app.net.util.FileUtils2.readFile(effectFile.getAbsolutePath());
                    parseEffectJson(info, content, path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing string key gives an empty name, so that field ends up as the directory plus a
     * slash; if the effect object is absent, only version gets set.
     */
    public static void parseEffectJson(EffectInfo info, String content, String path) {
        try {
            JSONObject object = new JSONObject(content);
            info.version = object.optInt("version");

            JSONObject effect = object.optJSONObject("effect");
            info.categoryId = effect.optInt("point_duration");
            info.effectType = effect.optInt("effect_type");
            info.displayName = effect.optString("transform_info");
            info.effectPath = path + "/" + effect.optString("effect_path");
            info.thumbUrl = path + "/" + effect.optString("start_video_path");
            info.downloadUrl = path + "/" + effect.optString("end_video_path");
            info.checksum = path + "/" + effect.optString("bg_music_path");

            info.sortOrder = effect.optInt("image_max_num");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
