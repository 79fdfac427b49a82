/*
 * Holds the saved state of one video draft: its video and cover files, music and mix-music
 * choices, volumes and audio range, client identifiers, material ids grouped by type and a list of
 * per-clip ClipEffect settings. The same fields travel three ways. JSON goes through parseJson and
 * toJson. An Android Parcel goes through the Parcel constructor and writeToParcel, which must stay
 * in the same order. A MediaClip is copied in one direction only. getVideoFilePath and
 * getMixMusicFilePath build file locations under the draft cache directory from draftId, so
 * draftId must be set before those paths are used.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.cache.CacheDirs;
import app.cache.CachePathUtil;
import app.file.async.FileUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDraft implements MaterialMarker, Parcelable {

    public int ver;
    public String cameraPosId;

    public int type;

    /**
     * Names this draft's subdirectory inside the draft cache directory; both file-path getters
     * build on it.
     */
    public long draftId;

    public long updateTime;

    /**
     * A name relative to the draft's own subdirectory rather than a full path; getVideoFilePath
     * adds the directory.
     */
    public String fileName;

    public long duration;

    public long size;
    public String moduleId;
    public String moduleName;

    //===音乐相关
    public String musicId;
    public String musicName;
    public String musicCover;
    public String musicAuthor;

    //===混音相关
    public String mixMusicId;
    public String mixMusicName;
    public String mixMusicCover;
    public String mixMusicAuthor;
    public String mixFilterId;
    public String imageAppId;


    //===作品封面
    public String coverPath;

    public String sceneId;
    public String bizId;
    public String clientId;
    public String clientKey;

    public String uploadExt;

    public int from;
    public int videoType; //视频种类

    public String title;

    /**
     * Android reads this static field to rebuild drafts; VideoDraftCreator calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<VideoDraft> CREATOR = new VideoDraftCreator();

    public int width;
    public int height;
    public double frameRate;

    public boolean musicCuted;// 单首音乐是否截取
    public boolean mixMusicCuted;// 混音-音乐是否截取

    public String oriFileMD5;
    public boolean mixMusicLocal;
    public String mixMusicLocalPath; // 本地音乐在系统上的路径

    //===============编辑信息
    // 原音频音量大小, 默认1
    public float volume = 1;
    // 混音-音乐音量大小, 默认0.3
    public float musicVolume = 0.3f;
    // 效果素材id
    public Map<Integer, List<String>> materialIds = new HashMap<>();
    /**
     * Holds one ClipEffect per entry. JSON stores the list under record_param, and the Parcel
     * stores it through writeList, so each element is parceled as a Parcelable. In JSON,
     * materialIds is an array of objects, each with a type and a list of ids.
     */
    public List<ClipEffect> recordParams = new ArrayList<>();
    // 音频起始时间，单位(ms)
    public long rangeStartMs = -1;
    // 音频结束时间，单位(ms)
    public long rangeEndMs = -1;

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public void setMixFilterId(String mixFilterId) {
        this.mixFilterId = mixFilterId;
    }

    public String getMixMusicId() {
        return mixMusicId;
    }

    public void setMixMusicId(String mixMusicId) {
        this.mixMusicId = mixMusicId;
    }

    public void setMixMusicName(String mixMusicName) {
        this.mixMusicName = mixMusicName;
    }

    public void setMixMusicCover(String mixMusicCover) {
        this.mixMusicCover = mixMusicCover;
    }

    public void setImageAppId(String imageAppId) {
        this.imageAppId = imageAppId;
    }

    public void setMixMusicAuthor(String mixMusicAuthor) {
        this.mixMusicAuthor = mixMusicAuthor;
    }

    /**
     * Returns a path only when the mix music was cut and has an id. That path is the draft
     * directory joined with "<draftId>/" plus the name from buildCutAudioName(mixMusicId, true);
     * draftId 42 gives "42/<name>" under the draft directory. In every other case it returns an
     * empty string, not null, so callers must check for emptiness.
     */
    public String getMixMusicFilePath() {
        if (mixMusicCuted && !TextUtils.isEmpty(mixMusicId)) {
            return FileUtils2.joinPath(CacheDirs.getDraftDir(), getDraftId() + "/" + CachePathUtil.buildCutAudioName(mixMusicId, true));
        }
        return "";
    }

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    /**
     * Does no checking. For example, draftId 42 and fileName a.mp4 give the draft directory joined
     * with "42/a.mp4". A null fileName ends the path in the text "null" through string
     * concatenation, and an unset draftId uses the subdirectory 0.
     */
    public String getVideoFilePath() {
        return FileUtils2.joinPath(CacheDirs.getDraftDir(), getDraftId() + "/" + getFileName());
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getMixMusicLocalPath() {
        return mixMusicLocalPath;
    }

    public void setMixMusicLocalPath(String mixMusicLocalPath) {
        this.mixMusicLocalPath = mixMusicLocalPath;
    }

    public boolean isMixMusicLocal() {
        return mixMusicLocal;
    }

    public void setMixMusicLocal(boolean mixMusicLocal) {
        this.mixMusicLocal = mixMusicLocal;
    }

    public boolean isMixMusicCuted() {
        return mixMusicCuted;
    }

    public void setMixMusicCuted(boolean mixMusicCuted) {
        this.mixMusicCuted = mixMusicCuted;
    }

    public void setOriFileMD5(String oriFileMD5) {
        this.oriFileMD5 = oriFileMD5;
    }

    public VideoDraft() {
    }

    public void setCameraPosId(String cameraPosId) {
        this.cameraPosId = cameraPosId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Parcel data carries no field names, so each read here must match writeToParcel in position
     * and type. Adding, removing or moving one read without the matching write misreads every
     * later field. The declared defaults, such as volume 1 and the range ends -1, are overwritten
     * by the values read from the parcel.
     */
    public VideoDraft(Parcel in) {
        ver = in.readInt();
        cameraPosId = in.readString();
        type = in.readInt();
        draftId = in.readLong();
        updateTime = in.readLong();
        fileName = in.readString();
        duration = in.readLong();
        size = in.readLong();
        moduleId = in.readString();
        moduleName = in.readString();
        title = in.readString();
        musicId = in.readString();
        musicName = in.readString();
        musicCover = in.readString();
        musicAuthor = in.readString();
        mixMusicId = in.readString();
        mixMusicName = in.readString();
        mixMusicCover = in.readString();
        mixMusicAuthor = in.readString();
        mixFilterId = in.readString();
        imageAppId = in.readString();
        // readHashMap returns a raw map whose contents are whatever writeMap stored: Integer keys
        // and String lists. A null map written by writeToParcel reads back as null.
        materialIds = in.readHashMap(Map.class.getClassLoader());
        // The class loader lets readArrayList re-create the ClipEffect elements that writeList
        // stored as Parcelables.
        recordParams = in.readArrayList(VideoDraft.class.getClassLoader());
        coverPath = in.readString();
        sceneId = in.readString();
        bizId = in.readString();
        clientId = in.readString();
        clientKey = in.readString();
        uploadExt = in.readString();
        width = in.readInt();
        height = in.readInt();
        frameRate = in.readDouble();
        from = in.readInt();
        videoType = in.readInt();
        // Booleans come back from the ints 1 and 0, so any value other than 1 reads as false.
        musicCuted = in.readInt() == 1;
        mixMusicCuted = in.readInt() == 1;
        oriFileMD5 = in.readString();
        mixMusicLocal = in.readInt() == 1;
        mixMusicLocalPath = in.readString();
        volume = in.readFloat();
        musicVolume = in.readFloat();
        rangeStartMs = in.readLong();
        rangeEndMs = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, field for field and in the same order.
        // Note that title sits between moduleName and musicId here, a different position from the
        // field declarations.
        dest.writeInt(ver);
        dest.writeString(cameraPosId);
        dest.writeInt(type);
        dest.writeLong(draftId);
        dest.writeLong(updateTime);
        dest.writeString(fileName);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeString(moduleId);
        dest.writeString(moduleName);
        dest.writeString(title);
        dest.writeString(musicId);
        dest.writeString(musicName);
        dest.writeString(musicCover);
        dest.writeString(musicAuthor);
        dest.writeString(mixMusicId);
        dest.writeString(mixMusicName);
        dest.writeString(mixMusicCover);
        dest.writeString(mixMusicAuthor);
        dest.writeString(mixFilterId);
        dest.writeString(imageAppId);
        // writeMap and writeList store containers without element types; a null materialIds or
        // recordParams is written as null and read back as null.
        dest.writeMap(materialIds);
        dest.writeList(recordParams);
        dest.writeString(coverPath);
        dest.writeString(sceneId);
        dest.writeString(bizId);
        dest.writeString(clientId);
        dest.writeString(clientKey);
        dest.writeString(uploadExt);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(frameRate);
        dest.writeInt(from);
        dest.writeInt(videoType);
        dest.writeInt(musicCuted ? 1 : 0);
        dest.writeInt(mixMusicCuted ? 1 : 0);
        dest.writeString(oriFileMD5);
        dest.writeInt(mixMusicLocal ? 1 : 0);
        dest.writeString(mixMusicLocalPath);
        dest.writeFloat(volume);
        dest.writeFloat(musicVolume);
        dest.writeLong(rangeStartMs);
        dest.writeLong(rangeEndMs);
    }

    /**
     * Copies values from a MediaClip whose accessor names do not match the draft fields they fill.
     * For example, getCachePath fills moduleId, getNote fills musicId and isReverse fills
     * musicCuted, so each line here is the only record of that pairing. Fields not set here keep
     * their declared defaults, such as draftId 0, ver 0 and an empty cover path of null.
     */
    public VideoDraft(MediaClip clip) {
        setTitle(clip.getTitle());
        setModuleId(clip.getCachePath());
        setModuleName(clip.getCacheUrl());
        setMusicId(clip.getNote());
        setMusicName(clip.getCategory());
        setMusicCover(clip.getCategory());
        setMusicName(clip.getCategory());
        setMixMusicId(clip.getFilterName());
        setMixMusicName(clip.getStyleName());
        setVolume(clip.getVolume());
        setMusicVolume(clip.getMusicVolume());
        setMixFilterId(clip.getTransitionId());
        setImageAppId(clip.getMaskName());
        // setMaterialIds and setRecordParams store the references they are given without copying
        // them.
        setMaterialIds(clip.getTags());
        setRecordParams(clip.getSubClips());
        setWidth(clip.getWidth());
        setHeight(clip.getHeight());
        setImageAppId(clip.getMaskName());
        setFrom(clip.getFrom());
        setVideoType(clip.getType());
        setMusicCuted(clip.isReverse());
        setMixMusicCuted(clip.isStable());
        setOriFileMD5(clip.getCutName());
        setMixMusicLocal(clip.isVisible());
        setMixMusicLocalPath(clip.getEffectPath());
        setRangeStartMs(clip.getRangeStartMs());
        setRangeEndMs(clip.getRangeEndMs());
        setDuration(clip.getDuration());
    }

    /**
     * Returns false only for a null object or a thrown exception; missing keys fall back to opt
     * defaults. Those defaults are an empty string, 0 or false, except that volume falls back to
     * 1, musicVolume to 0.3 and both range ends to -1, matching the field defaults. A string that
     * was null when written comes back as an empty string, because toJson drops null keys.
     */
    public boolean parseJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        try {
            setVer(json.optInt("ver"));
            setCameraPosId(json.optString("cameraPosId"));
            setType(json.optInt("type"));
            setDraftId(json.optLong("draftId"));
            setUpdateTime(json.optLong("updateTime"));
            setTitle(json.optString("title"));
            setFileName(json.optString("fileName"));
            setDuration(json.optLong("duration"));
            setSize(json.optLong("size"));
            setModuleId(json.optString("moduleId"));
            setModuleName(json.optString("moduleName"));
            setMusicId(json.optString("musicId"));
            setMusicName(json.optString("musicName"));
            setMusicCover(json.optString("musicCover"));
            setMusicAuthor(json.optString("musicAuthor"));
            setMixMusicId(json.optString("mixMusicId"));
            setMixMusicName(json.optString("mixMusicName"));
            setMixMusicCover(json.optString("mixMusicCover"));
            setMixMusicAuthor(json.optString("mixMusicAuthor"));
            setMixFilterId(json.optString("mixFilterId"));
            setImageAppId(json.optString("imageAppId"));
            setCoverPath(json.optString("coverPath"));
            setCameraPosId(json.optString("cameraPosId"));
            setSceneId(json.optString("sceneId"));
            setBizId(json.optString("bizId"));
            setClientId(json.optString("clientId"));
            setClientKey(json.optString("clientKey"));
            setUploadExt(json.optString("uploadExt"));
            setWidth(json.optInt("width"));
            setHeight(json.optInt("height"));
            // optDouble has no fallback here, so a missing frameRate becomes NaN. toJson then
            // fails on that value and returns null.
            setFrameRate(json.optDouble("frameRate"));
            setFrom(json.optInt("from"));
            setVideoType(json.optInt("videoType"));
            setMusicCuted(json.optBoolean("musicCuted"));
            setMixMusicCuted(json.optBoolean("mixMusicCuted"));
            setOriFileMD5(json.optString("oriFileMD5"));
            setMixMusicLocal(json.optBoolean("mixMusicLocal"));
            setMixMusicLocalPath(json.optString("mixMusicLocalPath"));
            setVolume((float) json.optDouble("volume", 1));
            setMusicVolume((float) json.optDouble("musicVolume", 0.3f));
            setRangeStartMs(json.optLong("rangeStartMs", -1));
            setRangeEndMs(json.optLong("rangeEndMs", -1));
            // parse others
            parseMaterialIds(json);
            // Adds to the existing list instead of replacing it, so calling parseJson twice on one
            // draft duplicates its clips.
            parseRecordParams(json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Merges into the current map: each type read replaces any list already stored for it, and
     * other types stay. If two array entries share a type, the later one wins. Duplicate ids
     * within one type are dropped in first-seen order, so ids [a, b, a] become [a, b]. A missing
     * or JSON-null key leaves the map untouched. A null map makes put throw, and the exception is
     * printed.
     */
    public final void parseMaterialIds(JSONObject json) {
        try {
            if (!json.isNull("materialIds")) {
                JSONArray materialIdArray = json.getJSONArray("materialIds");
                for (int i = 0; i < materialIdArray.length(); i++) {
                    JSONObject idObj = materialIdArray.getJSONObject(i);
                    // getInt and getJSONArray throw when a key is missing, which abandons this
                    // entry and all later entries in the array.
                    int type = idObj.getInt("type");
                    JSONArray ids = idObj.getJSONArray("ids");
                    List<String> idList = new ArrayList<>();
                    for (int j = 0; j < ids.length(); j++) {
                        String id = ids.getString(j);
                        if (!idList.contains(id)) {
                            idList.add(id);
                        }
                    }
                    materialIds.put(type, idList);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends to recordParams rather than replacing it. Each element becomes a ClipEffect that is
     * added to the list even if its own parseJson returns false. A non-object element makes
     * getJSONObject throw, which stops the loop and keeps the clips added before it.
     */
    public final void parseRecordParams(JSONObject json) {
        try {
            if (!json.isNull("record_param")) {
                // The list can be null after setRecordParams(null) or after reading a parcel that
                // held null, so it is re-created before any clips are added.
                if (recordParams == null) {
                    recordParams = new ArrayList<>();
                }
                JSONArray recordParamArray = json.getJSONArray("record_param");
                for (int i = 0; i < recordParamArray.length(); i++) {
                    JSONObject ceObj = recordParamArray.getJSONObject(i);
                    ClipEffect ce = new ClipEffect();
                    ce.parseJson(ceObj);
                    recordParams.add(ce);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Iterates a copy of the map, so the output order follows HashMap iteration rather than
     * insertion. Only types 1, 2 and 3 with at least one id are written. For example, {1:[a],
     * 2:[], 4:[b]} becomes [{"type":1,"ids":["a"]}], and the dropped types are gone after the next
     * parseJson. A non-null map always writes the key, even as an empty array; a null map leaves
     * the key out.
     */
    public final void materialIdsToJson(JSONObject json) {
        try {
            if (materialIds != null) {
                Iterator<Map.Entry<Integer, List<String>>> ite = new HashMap<Integer, List<String>>(materialIds).entrySet().iterator();
                JSONArray materialIdArray = new JSONArray();
                while (ite.hasNext()) {
                    Map.Entry<Integer, List<String>> entry = ite.next();
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        if (entry.getKey() == 2 || entry.getKey() == 1 || entry.getKey() == 3) {
                            JSONObject idObj = new JSONObject();
                            JSONArray ids = new JSONArray();
                            for (String id : entry.getValue()) {
                                ids.put(id);
                            }
                            idObj.put("type", entry.getKey());
                            idObj.put("ids", ids);
                            materialIdArray.put(idObj);
                        }
                    }

                }
                json.put("materialIds", materialIdArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes record_param only for a non-empty list, so an empty list and a null list both leave
     * the key out. Any ClipEffect whose toJson returned null is skipped, so the array can be
     * shorter than the list.
     */
    public final void recordParamsToJson(JSONObject json) {
        try {
            if (recordParams != null && recordParams.size() > 0) {
                JSONArray recordParamArray = new JSONArray();
                for (ClipEffect ce : recordParams) {
                    JSONObject ceObj = ce.toJson();
                    if (ceObj != null) {
                        recordParamArray.put(ceObj);
                    }
                }
                json.put("record_param", recordParamArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses exactly the keys that parseJson reads. JSONObject.put with a null value removes the
     * key, so null strings are left out and read back as empty strings. Returns null if any put
     * throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("ver", ver);
            json.put("cameraPosId", cameraPosId);
            json.put("type", type);
            json.put("draftId", draftId);
            json.put("updateTime", updateTime);
            json.put("title", title);
            json.put("fileName", fileName);
            json.put("duration", duration);
            json.put("size", size);
            json.put("moduleId", moduleId);
            json.put("moduleName", moduleName);
            json.put("musicId", musicId);
            json.put("musicName", musicName);
            json.put("musicCover", musicCover);
            json.put("musicAuthor", musicAuthor);
            json.put("mixMusicId", mixMusicId);
            json.put("mixMusicName", mixMusicName);
            json.put("mixMusicCover", mixMusicCover);
            json.put("mixMusicAuthor", mixMusicAuthor);
            json.put("mixFilterId", mixFilterId);
            json.put("imageAppId", imageAppId);
            json.put("coverPath", coverPath);
            json.put("cameraPosId", cameraPosId);
            json.put("sceneId", sceneId);
            json.put("bizId", bizId);
            json.put("clientId", clientId);
            json.put("clientKey", clientKey);
            json.put("uploadExt", uploadExt);
            json.put("width", width);
            json.put("height", height);
            // JSONObject.put rejects NaN and infinite doubles. A NaN frameRate, such as one parsed
            // from JSON without that key, makes this whole method return null.
            json.put("frameRate", frameRate);
            json.put("from", from);
            json.put("videoType", videoType);
            json.put("musicCuted", musicCuted);
            json.put("mixMusicCuted", mixMusicCuted);
            json.put("oriFileMD5", oriFileMD5);
            json.put("mixMusicLocal", mixMusicLocal);
            json.put("mixMusicLocalPath", mixMusicLocalPath);
            json.put("volume", volume);
            json.put("musicVolume", musicVolume);
            json.put("rangeStartMs", rangeStartMs);
            json.put("rangeEndMs", rangeEndMs);
            // to Json others
            materialIdsToJson(json);
            recordParamsToJson(json);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploadExt(String uploadExt) {
        this.uploadExt = uploadExt;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setMusicCuted(boolean musicCuted) {
        this.musicCuted = musicCuted;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    /**
     * Stores the given reference as is. A null map makes parseMaterialIds store nothing and makes
     * materialIdsToJson leave the key out.
     */
    public void setMaterialIds(Map<Integer, List<String>> materialIds) {
        this.materialIds = materialIds;
    }

    /**
     * Stores the given reference as is. A null list is tolerated: parseRecordParams re-creates it
     * and recordParamsToJson skips it.
     */
    public void setRecordParams(List<ClipEffect> recordParams) {
        this.recordParams = recordParams;
    }

    public void setRangeStartMs(long rangeStartMs) {
        this.rangeStartMs = rangeStartMs;
    }

    public void setRangeEndMs(long rangeEndMs) {
        this.rangeEndMs = rangeEndMs;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
