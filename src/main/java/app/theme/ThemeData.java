/*
 * Parses a theme configuration from JSON: "sign" becomes the version, and each entry of the
 * "init_info" array is routed by its type field into a slides, tabs or icons section. Every
 * section holds a time window in epoch seconds and a list of items. Each item's localPath is the
 * cache directory plus the hash code of its remote URL, and the downloader and manager check that
 * path to see whether an image is cached. rawJson keeps the whole input so it can be persisted and
 * parsed again later. The section and item classes are inner, non-static classes, so they can only
 * be built through a ThemeData instance.
 */
package app.theme;

import android.text.TextUtils;

import app.share.StoragePaths;
import app.util3.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeData {

    public String rawJson;
    public String version;
    public ThemeSlides slides;
    public ThemeTabs tabs;
    public ThemeIcons icons;

    public class ThemeSection {
        public int type;
        public long startTime;
        public long endTime;

        public boolean isActive() {
            // The window is inclusive at both ends; missing times default to 0, so a section
            // without them is never active.
            long now = System.currentTimeMillis() / 1000;
            return now >= startTime && now <= endTime;
        }

        public ThemeSection(JSONObject dataJson) {
            if (dataJson != null) {
                type = dataJson.optInt("type");
                startTime = dataJson.optLong("start_time");
                endTime = dataJson.optLong("end_time");
            }
        }
    }

    public class ThemeSlides extends ThemeSection {
        public List<ThemeSlide> list = new ArrayList<>();

        public ThemeSlides(JSONObject dataJson) {
            super(dataJson);
            if (dataJson != null) {
                JSONArray images = dataJson.optJSONArray("images");
                // A missing array gives an empty list; an entry that is not an object reaches
                // ThemeSlide as null and yields a slide whose fields are all null.
                for (int i = 0; images != null && i < images.length(); i++) {
                    list.add(new ThemeSlide(images.optJSONObject(i)));
                }
            }
        }
    }

    public class ThemeSlide {
        public String id;
        public String imageUrl;
        public String jumpUrl;

        public String localPath;

        public ThemeSlide(JSONObject dataJson) {
            // A slide without pic_url keeps every field, localPath included, null.
            if (dataJson != null && dataJson.has("pic_url")) {
                id = dataJson.optString("id");
                imageUrl = dataJson.optString("pic_url");
                jumpUrl = dataJson.optString("jump_url");
                // Two URLs with the same hash code map to the same cache file.
                localPath = StoragePaths.cacheDir + "/" + imageUrl.hashCode();
            }
        }
    }

    public class ThemeTabs extends ThemeSection {
        public List<ThemeTab> list = new ArrayList<>();

        public ThemeTabs(JSONObject dataJson) {
            super(dataJson);
            if (dataJson != null) {
                JSONArray tabs = dataJson.optJSONArray("tabs");
                for (int i = 0; tabs != null && i < tabs.length(); i++) {
                    list.add(new ThemeTab(tabs.optJSONObject(i)));
                }
            }
        }
    }

    public class ThemeTab {
        public int position;
        public String tabName;
        public String icon;

        public String localPath;

        public ThemeTab(JSONObject dataJson) {
            if (dataJson != null) {
                // pos is compared with the caller's index plus one in ThemeManager.getCachedTab,
                // so it is counted from 1.
                position = dataJson.optInt("pos");
                tabName = dataJson.optString("name");
                icon = dataJson.optString("icon");
                // optString returns an empty string rather than null for a missing key, so calling
                // hashCode on icon cannot fail here.
                localPath = StoragePaths.cacheDir + "/" + icon.hashCode();
            }
        }
    }

    public class ThemeIcons extends ThemeSection {
        public List<ThemeIcon> list = new ArrayList<>();

        public ThemeIcons(JSONObject dataJson) {
            super(dataJson);
            if (dataJson != null) {
                // Icons are read from the "images" key, the same key that slides use.
                JSONArray icons = dataJson.optJSONArray("images");
                for (int i = 0; icons != null && i < icons.length(); i++) {
                    list.add(new ThemeIcon(icons.optJSONObject(i)));
                }
            }
        }
    }

    public class ThemeIcon {
        public String picUrl;

        public String localPath;

        public ThemeIcon(JSONObject dataJson) {
            if (dataJson != null) {
                picUrl = dataJson.optString("pic_url");
                localPath = StoragePaths.cacheDir + "/" + picUrl.hashCode();
            }
        }
    }

    public ThemeData(JSONObject dataJson) {
        if (dataJson != null) {
            rawJson = dataJson.toString();
            version = dataJson.optString("sign");
            JSONArray initInfos = dataJson.optJSONArray("init_info");
            if (initInfos != null) {
                // If several entries share a type, the last one wins; entries of any other type
                // are ignored.
                for (int i = 0; i < initInfos.length(); i++) {
                    int type = initInfos.optJSONObject(i).optInt("type");
                    if (type == 4) {
                        slides = new ThemeSlides(initInfos.optJSONObject(i));
                    } else if (type == 5) {
                        tabs = new ThemeTabs(initInfos.optJSONObject(i));
                    } else if (type == 6) {
                        icons = new ThemeIcons(initInfos.optJSONObject(i));
                    }
                }
            }
        }
    }

    public static ThemeData fromJsonString(String json) {
        // Null, empty or malformed input falls back to an empty object, so callers always receive
        // a non-null ThemeData whose sections are null.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject dataJson = new JSONObject(json);
                return new ThemeData(dataJson);
            } catch (JSONException e) {
                LogUtils2.debug(e, "parseThemeData");
            }
        }
        return new ThemeData(new JSONObject());
    }

    public static ThemeData fromJson(JSONObject dataJson) {
        // With a null argument every field of the result is null.
        return new ThemeData(dataJson);
    }

}
