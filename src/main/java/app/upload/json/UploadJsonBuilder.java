/*
 * Builds the JSON body describing an uploaded video clip: cover image fields, video fields,
 * material tags grouped by type, and identity values passed in by the caller. buildUploadJson
 * returns null when the clip, media id or cover id is missing, or when any put fails. The
 * materials and tags arrays are added only when their builders return non-null.
 */
package app.upload.json;

import android.text.TextUtils;

import app.media2.MediaClip;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadJsonBuilder {

    public static JSONObject buildUploadJson(MediaClip clip,
                                             String mediaId,
                                             String vcoverId,
                                             String title,
                                             String desc,
                                             String md5,
                                             String originFileIdentify,
                                             String bitrate) {
        // Both the media id and the cover id must be non-empty; the other text arguments may be
        // null.
        if (clip == null
                || TextUtils.isEmpty(mediaId)
                || TextUtils.isEmpty(vcoverId)) {
            return null;
        }

        JSONObject json = null;

        try {
            json = new JSONObject();

            json.put("module_id", clip.getCachePath());

            json.put("img_id", vcoverId);
            // The cover's dimensions reuse the clip's own width and height.
            json.put("img_width", clip.getWidth());
            json.put("img_height", clip.getHeight());
            json.put("img_format", "jpg");

            if (!TextUtils.isEmpty(clip.getFileName())) {
                try {
                    File file = new File(clip.getFileName());
                    // Size is reported in whole kilobytes from the file at the clip's file name,
                    // so 5000 bytes gives 4. A failure here only drops img_size.
                    json.put("img_size", file.length() / 1024);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            json.put("img_source", 0);

            json.put("id", mediaId);
            json.put("type", clip.getType());

            json.put("title", title);
            json.put("format", "mp4");
            json.put("duration", clip.getDuration());

            json.put("width", clip.getWidth());
            json.put("height", clip.getHeight());
            json.put("size", clip.getSize());
            json.put("bitrate", bitrate);

            JSONArray materialArray = buildMaterialsJson(clip);
            if (materialArray != null) {
                json.put("materials", materialArray);
            }

            // Both category fields are sent as empty strings.
            json.put("category", "");
            json.put("sub_category", "");

            JSONArray tagArray = defaultTags();
            if (tagArray != null) {
                json.put("tags", tagArray);
            }

            json.put("description", desc);
            json.put("md5", md5);

            json.put("origin_file_identify", originFileIdentify);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * Returns null, so buildUploadJson leaves the tags key out.
     */
    public static JSONArray defaultTags() {
        return null;
    }


    /**
     * Turns the clip's map of type to id lists into an array of type and ids objects. For example,
     * {2: [a, b], 3: []} yields a single entry for type 2, because empty lists are skipped.
     */
    public static JSONArray buildMaterialsJson(MediaClip clip) {
        if (clip == null) {
            return null;
        }

        JSONArray result = null;
        try {
            result = new JSONArray();
            for (Map.Entry<Integer, List<String>> tag : clip.getTags().entrySet()) {
                JSONObject object = new JSONObject();
                object.put("type", tag.getKey().intValue());

                List<String> tagValueList = tag.getValue();
                if (tagValueList.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (String subTag : tagValueList) {
                        array.put(subTag);
                    }
                    object.put("ids", array);
                } else {
                    continue;
                }

                result.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partial array, so the caller leaves materials out.
            result = null;
        }

        return result;
    }

}
