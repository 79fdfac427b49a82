/*
 * Builds a Template from a directory of JSON files. loadConfig first reads aloha.json into a Guide
 * and optional music settings, then may read the effect list file, which turns each entry into a
 * clip by loading that sticker's content.json and the JSON it points to. Sticker type strings pick
 * which clip subclass and part parser is used, and a second pass links clips to the clip they
 * relay to. The Template instance is the shared state: the aloha step must run first because its
 * route decides which effect file is read, and the effect step can overwrite the music fields it
 * set. Parse failures are printed and swallowed, leaving fields unset or returning null.
 */
package app.effect.config;

import android.text.TextUtils;

import app.file.async.FileUtils2;
import app.media.util3.PathUtils;
import app.effect.model.Caption;
import app.effect.model.Flag;
import app.effect.model.Guide;
import app.effect.model.MediaClip;
import app.effect.model.Template;
import app.effect.model.TextInfo;
import app.media.model.Clip2;
import app.media.model.CollageClip;
import app.media.model.ImageClip;
import app.media.model.Keypoint;
import app.media.model.StickerClip;
import app.media.model.TemplateInfo;
import app.media.model.TextClip;
import app.media.model.TextLine;
import app.media.model.VideoClip;
import app.media.model.keyframe.Keyframe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * Returns a Template even when both files are missing or unreadable; it then carries only what
     * the Template constructor set.
     */
    public static Template loadConfig(String configPath) {
        Template templateInfo = new Template();
        loadAlohaConfig(templateInfo, configPath);

        // The effect config is only read when there is no guide or the guide is of the "aloha" type
        Guide guide = templateInfo.getRoute();
        // A guide whose type is anything else, including an empty string when aloha.json has no
        // type key, suppresses the effect list.
        if (guide == null || "aloha".equals(guide.type)) {
            loadEffectConfig(templateInfo, configPath);
        }

        return templateInfo;
    }

    /**
     * Only type and duration come from here; version, offsets, size and loop count are filled in
     * afterwards by parseSticker.
     */
    public static VideoClip parseAfterEffect(JSONObject content) {
        try {
            VideoClip info = new VideoClip();
            info.type = content.optInt("type");
            info.duration = content.optInt("duration");

            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only type is read here; parseSticker fills the shared fields afterwards.
     */
    public static ImageClip parseBeforeEffect(JSONObject content) {
        try {
            ImageClip info = new ImageClip();
            info.type = content.optInt("type");

            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The Flag's enabled state mirrors disableDelete, which optBoolean reads as false when the key
     * is absent.
     */
    public static Flag parseDeleteSettings(JSONObject settings) {
        if (settings == null) {
            return null;
        }

        try {
            Flag settingsFlag = new Flag();
            settingsFlag.setEnabled(settings.optBoolean("disableDelete"));

            return settingsFlag;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Missing keys give 0, an empty string and 0, so a present but empty tips2 object still yields
     * a TextInfo.
     */
    public static TextInfo parseSecondTip(JSONObject object) {
        if (object == null) {
            return null;
        }

        try {
            TextInfo tipInfo = new TextInfo();
            tipInfo.setType(object.optInt("type"));
            tipInfo.setText(object.optString("text"));
            tipInfo.setDuration(object.optLong("duration"));

            return tipInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the absolute path only when path exists and is not a regular file and the child
     * exists and is a regular file; otherwise null.
     */
    public static String findFile(String path, String filename) {
        File dir = new File(path);
        if (dir.exists() && !dir.isFile()) {
            File file = new File(dir, filename);
            if (file.exists() && file.isFile()) {
                return file.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Does nothing when the directory or aloha.json is missing; if parsing fails before the route
     * is stored, loadConfig goes on to read the effect list.
     */
    public static void loadAlohaConfig(Template templateInfo, String configPath) {
        try {
            File templateDir = new File(configPath);
            if (templateDir.exists() && !templateDir.isFile()) {
                File config = new File(templateDir, "aloha.json");
                if (config.exists() && config.isFile()) {
                    String content = app.net.util.FileUtils2.readFile(config.getAbsolutePath());
                    parseAlohaConfig(configPath, templateInfo, content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadEffectConfig(Template templateInfo, String configPath) {
        try {
            File templateDir = new File(configPath);
            if (templateDir.exists() && !templateDir.isFile()) {
                String filename = "config.json";

                // A route read from aloha.json names the effect list file in place of config.json.
                Guide guide = templateInfo.getRoute();
                if (guide != null) {
                    filename = guide.route;
                }

                File config = new File(templateDir, filename);
                if (config.exists() && config.isFile()) {
                    String content = app.net.util.FileUtils2.readFile(config.getAbsolutePath());
                    // The effect file's parent directory becomes the prefix for every sticker
                    // path, so a route containing subfolders shifts where sticker folders are
                    // looked up.
                    parseEffectList(content, templateInfo, config.getParentFile().getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An effect entry names a type and a folder; the folder's content.json points through
     * contents.path to the JSON holding the sticker body, and its requirements block sets extra
     * clip properties. Returns null for null input, an empty prefix, any read or parse error, or
     * an unrecognised type.
     */
    public static Clip2 parseSticker(JSONObject object, String pathPrefix) {
        if (object == null || TextUtils.isEmpty(pathPrefix)) {
            return null;
        }

        try {
            String stickerType = object.getString("type");
            String stickerPath = PathUtils.joinPath(pathPrefix, object.getString("path"));

            // File names are appended to stickerPath by plain string concatenation, not through
            // joinPath.
            String contentContent = app.net.util.FileUtils2.readFile(stickerPath + "content.json");
            JSONObject contentObj = new JSONObject(contentContent);

            String contents = stickerPath + contentObj.getJSONObject("contents").getString("path");
            String jsonContent = app.net.util.FileUtils2.readFile(contents);
            JSONObject content = new JSONObject(jsonContent);

            // Type codes 1, 2 and 3 are assigned for the 2D, 3D and face background kinds;
            // BeforeEffect and AfterEffect keep the type read from their own JSON.
            Clip2 stickerInfo = null;
            if ("2DSticker".equals(stickerType)) {
                stickerInfo = new CollageClip();
                stickerInfo.type = 1;

                List<TemplateInfo> stickerParts = parseStickerParts(content, stickerPath);
                ((CollageClip) stickerInfo).clips = stickerParts;
            } else if ("3DSticker".equals(stickerType)) {
                stickerInfo = new TextClip();
                stickerInfo.type = 2;

                List<TextLine> faceParts = parseFaceParts(content, stickerPath);
                ((TextClip) stickerInfo).lines = faceParts;
            } else if ("FaceBgSticker".equals(stickerType)) {
                stickerInfo = parseFaceBgSticker(content, stickerPath);
                stickerInfo.type = 3;
            } else if ("BeforeEffect".equals(stickerType)) {
                stickerInfo = parseBeforeEffect(content);
            } else if ("AfterEffect".equals(stickerType)) {
                stickerInfo = parseAfterEffect(content);
            }

            // The shared fields are read from the sticker body, not from content.json; offsets,
            // size and loopCount fall back to 0 when absent.
            if (stickerInfo != null) {
                stickerInfo.version = content.optString("version");

                stickerInfo.positionX = (float) content.optDouble("xOffset", 0);
                stickerInfo.positionY = (float) content.optDouble("yOffset", 0);

                stickerInfo.width = content.optInt("width");
                stickerInfo.height = content.optInt("height");

                stickerInfo.loopCount = content.optInt("loopCount");

                // Each requirement is applied only when its key is present and not JSON null, so
                // absent keys leave the clip's own values instead of forcing false or 0.
                JSONObject stickerRequirements = contentObj.optJSONObject("requirements");
                if (stickerRequirements != null) {
                    if (!stickerRequirements.isNull("faceDetect")) {
                        stickerInfo.setVisible(stickerRequirements.optBoolean("faceDetect"));
                    }

                    if (!stickerRequirements.isNull("lockFaceOrientation")) {
                        stickerInfo.setLocked(stickerRequirements.optBoolean("lockFaceOrientation"));
                    }

                    if (!stickerRequirements.isNull("disableFaceWrapping")) {
                        stickerInfo.setMuted(stickerRequirements.optBoolean("disableFaceWrapping"));
                    }

                    if (!stickerRequirements.isNull("maxFaceCount")) {
                        stickerInfo.setIntensity(stickerRequirements.optInt("maxFaceCount"));
                    }

                    if (!stickerRequirements.isNull("showFaceAction")) {
                        stickerInfo.setStartTime(stickerRequirements.optLong("showFaceAction"));
                    }

                    if (!stickerRequirements.isNull("showFaceActionTriggerCount")) {
                        stickerInfo.setZIndex(stickerRequirements.optInt("showFaceActionTriggerCount"));
                    }

                    if (!stickerRequirements.isNull("hideFaceAction")) {
                        stickerInfo.setEndTime(stickerRequirements.optLong("hideFaceAction"));
                    }

                    if (!stickerRequirements.isNull("playWithRecord")) {
                        stickerInfo.setReversed(stickerRequirements.optBoolean("playWithRecord"));
                    }
                }
            }

            return stickerInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A missing or empty parts array returns null, so a 2D sticker without parts gets null clips
     * rather than an empty list.
     */
    public static List<TemplateInfo> parseStickerParts(JSONObject stickerObj, String resDir) {
        try {
            JSONArray parts = stickerObj.optJSONArray("parts");
            if (parts == null || parts.length() <= 0) {
                return null;
            }

            int pCount = parts.length();
            List<TemplateInfo> infoList = new ArrayList<>();
            for (int i = 0; i < pCount; ++i) {
                TemplateInfo info = new TemplateInfo();
                JSONObject part = parts.optJSONObject(i);
                info.width = part.optInt("width");
                info.height = part.optInt("height");

                info.frameCount = part.optInt("frameCount");
                info.followMusic = part.optBoolean("followMusic");

                info.suffix = part.optString("suffix", ".png");

                String displayName = part.optString("name");
                // The folder falls back to the part's name, so a part with only a name reads its
                // frames from a folder of that name under resDir.
                String partPath = part.optString("path", displayName);
                info.name = displayName;
                // Duration is given in seconds and stored in milliseconds
                info.duration = (long) ((float) part.optDouble("duration", 0) * 1000.0F);
                info.cacheDir = PathUtils.joinPath(resDir, partPath);

                JSONArray points = part.optJSONArray("position");
                // Points are allocated only when position has entries, otherwise info.points is
                // left as TemplateInfo set it.
                if (points != null && points.length() > 0) {
                    info.points = new ArrayList<>();
                    int pointCount = points.length();
                    for (int j = 0; j < pointCount; ++j) {
                        JSONObject pt = points.optJSONObject(j);
                        Keypoint point = new Keypoint();
                        point.index = pt.optInt("index");
                        point.x = (float) pt.optDouble("x", 0);
                        point.y = (float) pt.optDouble("y", 0);
                        info.points.add(point);
                    }
                }

                info.offsetX = (float) part.optDouble("offsetX", 0);
                info.offsetY = (float) part.optDouble("offsetY", 0);

                // Scale defaults to 1 while both offsets default to 0.
                info.scale = (float) part.optDouble("scale", 1);

                infoList.add(info);
            }

            return infoList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike parseStickerParts, an empty parts array yields an empty list; only a missing array
     * gives null.
     */
    public static List<TextLine> parseFaceParts(JSONObject stickerObj, String resDir) {
        try {
            JSONArray parts = stickerObj.optJSONArray("parts");
            if (parts == null) {
                return null;
            }

            int partCount = parts.length();
            List<TextLine> infoList = new ArrayList<>();
            for (int i = 0; i < partCount; ++i) {
                TextLine info = new TextLine();
                JSONObject part = parts.optJSONObject(i);
                info.positionX = (float) part.optDouble("xOffset", 0);
                info.positionY = (float) part.optDouble("yOffset", 0);
                info.scaleX = (float) part.optDouble("xScale", 1);
                info.scaleY = (float) part.optDouble("yScale", 1);

                // Each part lives in its own folder holding "<name>.obj"
                String displayName = part.optString("name");
                String objPath = PathUtils.joinPath(resDir, displayName);
                // For a part named head, the object file is head.obj inside the head folder under
                // resDir.
                info.objPath = PathUtils.joinPath(objPath, displayName + ".obj");
                infoList.add(info);
            }

            return infoList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * frameduration, path and topIndex fill the sticker fields, and each parts entry becomes a
     * Keyframe whose index is its position in the array.
     */
    public static StickerClip parseFaceBgSticker(JSONObject stickerObj, String resDir) {
        try {
            StickerClip stickerInfo = new StickerClip();
            stickerInfo.stickerDuration = stickerObj.optLong("frameduration");
            stickerInfo.stickerPath = PathUtils.joinPath(resDir, stickerObj.optString("path"));
            stickerInfo.stickerCount = stickerObj.optInt("topIndex");

            JSONArray keyframes = stickerObj.optJSONArray("parts");
            List<Keyframe> frameInfoList = new ArrayList<>(keyframes.length());
            int len = keyframes.length();
            for(int i=0; i<len; i++) {
                JSONObject obj = keyframes.getJSONObject(i);
                Keyframe keyframe = new Keyframe();
                keyframe.index = i;
                keyframe.translateX = obj.optInt("centerX");
                keyframe.translateY = obj.optInt("centerY");
                // fwidth and fheight are read as ints into the scale fields, while zRotate keeps
                // its fraction as a float.
                keyframe.scaleX = obj.optInt("fwidth");
                keyframe.scaleY = obj.optInt("fheight");
                keyframe.rotation = (float) obj.optDouble( "zRotate", 0);

                frameInfoList.add(keyframe);
            }

            stickerInfo.keyframes = frameInfoList;

            return stickerInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a Guide with its tips and optional music_tip caption, stores it as the route, then
     * applies optional music settings resolved against path; an exception before setRoute leaves
     * the Template without a route.
     */
    public static void parseAlohaConfig(String path, Template templateInfo, String content) {
        try {
            JSONObject guide = new JSONObject(content);
            Guide cfg = new Guide();
            cfg.type = guide.optString("type");
            cfg.route = guide.optString("route");

            JSONArray tips = guide.optJSONArray("tips");
            if (tips != null) {
                cfg.tips = new ArrayList<>();
                for (int i = 0; i < tips.length(); ++i) {
                    JSONObject tip = tips.optJSONObject(i);
                    MediaClip media = new MediaClip();
                    media.type = tip.optString("type");
                    media.path = tip.optString("path");
                    media.kind = tip.optInt("dismisstype");

                    media.text = tip.optString("text");
                    media.label = tip.optString("align");
                    media.fitMode = tip.optInt("fontsize");

                    media.rotation = tip.optInt("posx");
                    media.mask = tip.optInt("posy");

                    media.width = tip.optInt("width");
                    media.height = tip.optInt("height");

                    // A tip's duration defaults to 1 and its start to 0 when the keys are absent.
                    media.duration = (float) tip.optDouble("duration", 1);
                    media.start = (float) tip.optDouble("start", 0);

                    cfg.tips.add(media);
                }
            }

            JSONObject caption = guide.optJSONObject("music_tip");
            if (caption != null) {
                Caption rtCaption = new Caption();
                rtCaption.type = caption.optString("type");
                rtCaption.text = caption.optString("text");
                rtCaption.duration = (float) caption.optDouble("duration", 1);

                cfg.caption = rtCaption;
            }

            templateInfo.setRoute(cfg);

            JSONObject music = guide.optJSONObject("music");
            if (music != null) {
                templateInfo.setDescription(music.optString("id"));
                templateInfo.setKey(PathUtils.joinPath(path,music.optString("path")));
                // Music from aloha.json always sets the enabled flag, whereas in the effect list
                // record_bind_music or the fallback file decides it.
                templateInfo.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies clips, name, version, music, tips2 and config into templateInfo and returns it; after
     * any exception it returns null, but fields already set on templateInfo stay set.
     */
    public static Template parseEffectList(String configContent, Template templateInfo, String configPath) {
        try {
            JSONObject object = new JSONObject(configContent);

            JSONArray stickers = object.optJSONArray("effects");
            if (stickers != null) {
                List<Clip2> stickerList = new ArrayList<>();
                // Index of the effect each effect relays to, -1 for none
                List<Integer> sortedStickers = new ArrayList<>();
                // Position of each effect's clip in stickerList, -1 when the effect failed to parse
                List<Integer> clipIndices = new ArrayList<>();
                // Two lists stay index-aligned with the effects array, each getting exactly one
                // element per effect whether or not it parsed.
                for (int i = 0; i < stickers.length(); ++i) {
                    JSONObject sticker = stickers.optJSONObject(i);
                    Clip2 stickerInfo = parseSticker(sticker, configPath);
                    if (stickerInfo != null) {
                        stickerList.add(stickerInfo);
                    }
                    // If effect 0 parses, effect 1 fails and effect 2 parses, clipIndices becomes
                    // [0, -1, 1] and stickerList holds two clips.
                    clipIndices.add(stickerInfo != null ? stickerList.size() - 1 : -1);

                    // The -1 placeholder is swapped for the relay value only when relay is present
                    // and not JSON null.
                    sortedStickers.add(-1);
                    if (!sticker.isNull("relay")) {
                        sortedStickers.remove(sortedStickers.size() - 1);
                        sortedStickers.add(sticker.getInt("relay"));
                    }
                }

                // Parents are linked only after every effect is parsed, so a clip can relay to an
                // effect that appears later in the array.
                for (int i = 0; i < sortedStickers.size(); ++i) {
                    int pIndex = sortedStickers.get(i);
                    int cIndex = clipIndices.get(i);
                    if (cIndex < 0) {
                        continue;
                    }
                    // With relays [-1, 0, 1] and clipIndices [0, -1, 1], effect 2 relays to effect
                    // 1, which failed, so its clip gets no parent.
                    Clip2 info = stickerList.get(cIndex);
                    // Any negative relay value, or a relay to an effect that failed to parse, means
                    // the clip has no parent.
                    if (pIndex >= 0 && clipIndices.get(pIndex) >= 0) {
                        Clip2 parent = stickerList.get(clipIndices.get(pIndex));
                        info.parent = parent;
                    }
                }

                // Only the clips that parsed are stored, in array order.
                templateInfo.setSubtitles(stickerList);
            }

            templateInfo.setName(object.optString("name"));
            templateInfo.setVersion(object.optString("version"));

            // isNull is true for both a missing key and JSON null, so either case skips all music
            // handling.
            if (!object.isNull("music")) {
                JSONObject music = object.getJSONObject("music");
                templateInfo.setDescription(music.optString("id"));
                templateInfo.setKey(PathUtils.joinPath(configPath,music.optString("path")));
                File key = new File(templateInfo.getKey());

                // record_bind_music sets the flag first; the fallback below can only turn it on.
                templateInfo.setEnabled(object.optBoolean("record_bind_music"));
                // Fall back to the bundled music file when the configured one is missing
                if(!key.exists()) {
                    String path = PathUtils.joinPath(configPath,"aloha_music.mp3");
                    key = new File(path);

                    // An empty fallback file is ignored, leaving the key on the missing configured
                    // path with the flag from record_bind_music.
                    if (key.exists() && key.length() > 0) {
                        templateInfo.setKey(key.getAbsolutePath());
                        templateInfo.setEnabled(true);
                    }
                }
            }

            // If tips2 is not an object, optJSONObject returns null and parseSecondTip returns
            // null, so null is stored.
            if (!object.isNull("tips2")) {
                JSONObject type2 = object.optJSONObject("tips2");
                TextInfo tipInfo = parseSecondTip(type2);
                templateInfo.setTextInfo(tipInfo);
            }

            // Likewise a config entry that is not an object leads to a null Flag being stored.
            if(!object.isNull("config")) {
                JSONObject settings = object.optJSONObject("config");
                Flag deleteFlag = parseDeleteSettings(settings);
                templateInfo.setFlag(deleteFlag);
            }

            return templateInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
