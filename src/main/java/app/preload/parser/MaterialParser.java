/*
 * Maps server JSON material records onto model objects. createMaterial picks a subclass from the
 * numeric type, parseByType routes it to the matching filler, and fillMaterialFields sets the
 * common fields that every path shares. parseMaterial ties these together, optionally filtering
 * out records that are not preloadable and attaching parsed sub-materials. The parsers return
 * false or null instead of throwing when input is null or a field read fails. parseCategory fills
 * a PasterCategory on its own.
 */
package app.preload.parser;

import android.text.TextUtils;

import app.effect.model.Material;
import app.effect.model.MusicMaterial;
import app.effect.model.PasterCategory;
import app.effect.model.ResourceItem;
import app.effect.model.TemplateItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialParser {

    /**
     * Type 1 gives MusicMaterial, 3 and 5 give TemplateItem, and 4 gives ResourceItem. Any other
     * value, including 0 from a missing field, gives a plain Material.
     */
    public static Material createMaterial(int type) {
        Material material = null;
        switch (type) {
            case 1: {
                material = new MusicMaterial();
                break;
            }
            case 3:
            case 5:
                material = new TemplateItem();
                break;
            case 4:
                material = new ResourceItem();
                break;
            default: {
                material = new Material();
                break;
            }
        }
        return material;
    }

    /**
     * Runs the common fill first. It then writes id, title, desc and pos again from the same keys,
     * and sets the cover URL and author through the music subclass's setters.
     */
    public static boolean parseVideoMaterial(MusicMaterial material, JSONObject json) {
        if (material == null || json == null) {
            return false;
        }
        try {
            // A failed common fill returns false before any subclass field is set.
            if (!fillMaterialFields(material, json)) {
                return false;
            }

            material.setId(json.optString("material_id"));
            material.setTitle(json.optString("title"));
            material.setDesc(json.optString("desc"));
            material.setPos(json.optLong("pos"));

            material.setCoverUrl(json.optString("cover_url"));
            material.setAuthor(json.optString("author"));

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the record is filtered out or its fields fail to parse. A failure while
     * reading sub-materials is only logged, so the record still comes back, but without
     * sub-materials if the failure happened partway through the array.
     */
    public static Material parseMaterial(JSONObject json, boolean filterPreloadable) {
        if (json == null || json == null) {
            return null;
        }

        // The filter applies only when filterPreloadable is true and the record carries
        // preload_enable. A missing key lets the record through, while a value of 0 rejects it.
        if (!json.isNull("preload_enable") && filterPreloadable) {
            if (json.optInt("preload_enable", 0) == 0) {
                return null;
            }
        }

        Material material = createMaterial(json.optInt("type"));
        if (!parseByType(material, json)) {
            return null;
        }

        try {
            if (!json.isNull("sub_materials")) {
                List<Material> subMaterials = new ArrayList<>();
                JSONArray subMaterialArray = json.optJSONArray("sub_materials");
                for (int i = 0; i < subMaterialArray.length(); i++) {
                    JSONObject subMaterialJson = subMaterialArray.getJSONObject(i);
                    Material item = createMaterial(subMaterialJson.optInt("type"));
                    // Sub-materials that fail to parse are skipped and the rest are kept.
                    if (parseByType(item, subMaterialJson)) {
                        subMaterials.add(item);
                    }
                }
                material.setSubMaterials(subMaterials);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return material;
    }

    public static boolean fillMaterialFields(Material material, JSONObject json) {
        if (material == null || json == null) {
            return false;
        }
        try {
            material.setId(json.optString("material_id"));
            material.setType(json.optInt("type"));

            material.setTitle(json.optString("title"));
            material.setDesc(json.optString("desc"));

            // cover_url takes priority; the plain cover key is the fallback when cover_url is
            // missing or empty.
            material.setCover(json.optString("cover_url"));
            if (TextUtils.isEmpty(material.getCover())) {
                material.setCover(json.optString("cover"));
            }

            material.setPos(json.optLong("pos"));

            material.setTop(json.optInt("top"));
            material.setAuthor(json.optString("author"));
            material.setDownloadUrl(json.optString("download_url"));

            // topic_id and topic_name are stored in the cache path and cache URL fields.
            material.setCachePath(json.optString("topic_id"));
            material.setCacheUrl(json.optString("topic_name"));

            material.setDuration(json.optInt("duration"));

            // Each entry of the extra object is copied into the material's extras map as its raw
            // JSON value.
            JSONObject extraJson = json.optJSONObject("extra");
            if (extraJson != null) {
                Iterator<String> keys = extraJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    material.getExtras().put(key, extraJson.opt(key));
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An author of vista_old sets index 1 and vista_new sets index 2; any other author leaves the
     * index unchanged. Once the common fill succeeds this returns true, even if this step throws.
     */
    public static boolean parseTopicMaterial(TemplateItem material, JSONObject json) {
        boolean ok = fillMaterialFields(material, json);
        if (!ok) {
            return false;
        }
        if (json != null) {
            try {
                String author = json.optString("author");

                if ("vista_old".equals(author)) {
                    material.setIndex(1);
                } else if ("vista_new".equals(author)) {
                    material.setIndex(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Dispatch is by runtime class, so an item created as MusicMaterial gets the video parser and
     * a TemplateItem gets the topic parser.
     */
    public static boolean parseByType(Material material, JSONObject json) {
        if (material instanceof MusicMaterial) {
            return parseVideoMaterial((MusicMaterial) material, json);
        } else if (material instanceof TemplateItem) {
            return parseTopicMaterial((TemplateItem) material, json);
        } else {
            return fillMaterialFields(material, json);
        }
    }

    /**
     * Reads a camelCase categoryId key, unlike the snake_case material records. Missing values
     * become an empty string or zero.
     */
    public static boolean parseCategory(PasterCategory category, JSONObject json) {
        if (category == null || json == null) {
            return false;
        }

        try {
            category.setCategoryId(json.optString("categoryId"));
            category.setType(json.optInt("type"));

            category.setTitle(json.optString("title"));
            category.setDescription(json.optString("description"));

            category.setScore(json.optLong("score"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
