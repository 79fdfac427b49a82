/*
 * Holds the saved state of one video draft and converts it between three forms. It copies to and
 * from an ALHVideoInfo through the copying constructor and getVideoInfo. It goes to and from an
 * Android Parcel through writeToParcel and the private Parcel constructor that CREATOR calls. It
 * goes to and from a JSONObject through serializeTo and convertFrom, which hand the sticker map
 * and the record parameter list to four private helpers. The Parcel form depends only on the order
 * of fields, so the reader and the writer must list them in the same sequence. The two path
 * methods build file locations inside a folder named after draftId under the storage root.
 */
package com.uc.aloha.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.uc.aloha.framework.base.k.a.ALHFileUtil;
import com.uc.aloha.w.a.ALHMusicFileUtil;
import com.uc.aloha.w.a.ALHStorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields start at zero, null or false, except volume and musicVolume, which start at 1.
 * convertFrom also falls back to 1 for those two when their keys are absent.
 */
public class ALHDraftInfo implements Parcelable, IALHSerializable {

    /**
     * 草稿格式版本
     */
    private int ver;
    /**
     * 拍摄背景id
     */
    private String cameraPosId;
    /**
     * 视频生成方式
     */
    private int type;
    /**
     * 草稿id
     */
    private long draftId;
    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * Travels in both directions through the ALHVideoInfo conversions, unlike draftId, fileName,
     * duration or size.
     */
    private String title;
    /**
     * 视频文件名字
     */
    private String fileName;


    /**
     * 上传时长
     */
    private long duration;

    /**
     * 文件大小
     */
    private long size;


    /**
     * 模板id
     */
    private String moduleId;
    /**
     * 模板名字
     */
    private String moduleName;
    /**
     * 音乐id
     */
    private String musicId;
    /**
     * 音乐名字
     */
    private String musicName;
    /**
     * 图文混合音乐id
     */
    private String mixMusicId;
    /**
     * 图文混合音乐名字
     */
    private String mixMusicName;
    /**
     * 图文混合滤镜id
     */
    private String mixFilterId;
    /**
     *  图文合成appid的id
     */
    private String imageAppId;


    /**
     * 贴纸id，按类型分组
     */
    private Map<Integer, List<String>> materialsMap;

    /**
     * 视频上传封面路径
     */
    private String coverPath;
    /**
     * 开拍入口id
     */
    private String sceneId;
    /**
     * 业务id
     */
    private String bizId;
    /**
     * 应用id
     */
    private String clientId;
    /**
     * 应用密钥
     */
    private String clientKey;
    /**
     * 上传扩展字段
     */
    private String uploadExt;

    /**
     * 视频宽度
     */
    private int width;
    /**
     * 视频高度
     */
    private int heigth;

    /**
     * 原视频文件名md5
     */
    private String oriFileMD5;

    /**
     * 音乐是否有裁切
     */
    private boolean musicCuted;
    /**
     * 图文混合配乐是否裁切
     */
    private boolean mixMusicCuted;

    /**
     * 视频总帧率
     */
    private double frameRate;

    /**
     * 来源
     */
    private int from;

    /**
     * 视频类型
     */
    private int videoType;

    /**
     * 图文混合是否使用本地音乐
     */
    private boolean mixMusicLocal;

    /**
     * 图文混合使用本地音乐时记录音乐路径
     */
    private String mixMusicLocalPath;

    /**
     * 视频音量值
     */
    private float volume = 1;

    /**
     * 音乐音量值
     */
    private float musicVolume = 1;

    /**
     * 图文合成 RecordParamList 参数
     */
    private List<ALHCameraRecordParam> recordParamList;

//----Methods

    public String getImageAppId() {
        return imageAppId;
    }

    public void setImageAppId(String imageAppId) {
        this.imageAppId = imageAppId;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCameraPosId() {
        return cameraPosId;
    }

    public void setCameraPosId(String cameraPosId) {
        this.cameraPosId = cameraPosId;
    }

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public boolean isMixMusicCuted() {
        return mixMusicCuted;
    }

    public void setMixMusicCuted(boolean mixMusicCuted) {
        this.mixMusicCuted = mixMusicCuted;
    }

    public String getMixMusicId() {
        return mixMusicId;
    }

    public void setMixMusicId(String mixMusicId) {
        this.mixMusicId = mixMusicId;
    }

    public String getMixMusicName() {
        return mixMusicName;
    }

    public void setMixMusicName(String mixMusicName) {
        this.mixMusicName = mixMusicName;
    }

    public boolean isMixMusicLocal() {
        return mixMusicLocal;
    }

    public void setMixMusicLocal(boolean mixMusicLocal) {
        this.mixMusicLocal = mixMusicLocal;
    }

    public String getMixMusicLocalPath() {
        return mixMusicLocalPath;
    }

    public void setMixMusicLocalPath(String mixMusicLocalPath) {
        this.mixMusicLocalPath = mixMusicLocalPath;
    }

    public String getMixFilterId() {
        return mixFilterId;
    }

    public void setMixFilterId(String mixFilterId) {
        this.mixFilterId = mixFilterId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public boolean isMusicCuted() {
        return musicCuted;
    }

    public void setMusicCuted(boolean musicCuted) {
        this.musicCuted = musicCuted;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * In JSON this value is stored under the key "height", while the field and accessors keep
     * their own spelling.
     */
    public int getHeigth() {
        return heigth;
    }

    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getOriFileMD5() {
        return oriFileMD5;
    }

    public void setOriFileMD5(String oriFileMD5) {
        this.oriFileMD5 = oriFileMD5;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public String getUploadExt() {
        return uploadExt;
    }

    public void setUploadExt(String uploadExt) {
        this.uploadExt = uploadExt;
    }

    /**
     * Returns the live map held by the draft, so a caller's edits change what gets serialized and
     * parceled.
     */
    public Map<Integer, List<String>> getMaterialsMap() {
        return materialsMap;
    }

    /**
     * Stores the given reference as it is. If it is null, serializeMaterialIds writes no
     * "materialIds" key, and restoreMaterialIds fails inside its own catch.
     */
    public void setMaterialsMap(Map<Integer, List<String>> materialsMap) {
        this.materialsMap = materialsMap;
    }

    public List<ALHCameraRecordParam> getRecordParamList() {
        return recordParamList;
    }

    /**
     * Stores the given reference as it is. restoreRecordParamList creates a new list if this has
     * been set to null.
     */
    public void setRecordParamList(List<ALHCameraRecordParam> recordParamList) {
        this.recordParamList = recordParamList;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * Copies only the editing-related subset of videoInfo. draftId, fileName, duration, size,
     * coverPath, sceneId, bizId, clientId, clientKey, uploadExt, frameRate and the volumes keep
     * their defaults. videoInfo's type lands in videoType, not in type. The two empty collections
     * are created first and then replaced by whatever videoInfo returns, so the draft shares those
     * objects with videoInfo. If videoInfo returns null for them, the fields end up null.
     */
    public ALHDraftInfo(ALHVideoInfo videoInfo) {
        materialsMap = new HashMap<>();
        recordParamList = new ArrayList<>();
        setTitle(videoInfo.getTitle());
        setModuleId(videoInfo.getModuleId());
        setModuleName(videoInfo.getModuleName());
        setMusicId(videoInfo.getMusicId());
        setMusicName(videoInfo.getMusicName());
        setMixMusicId(videoInfo.getMixMusicId());
        setMixMusicName(videoInfo.getMixMusicName());
        setMixFilterId(videoInfo.getMixFilterId());
        setImageAppId(videoInfo.getImageAppId());
        setMaterialsMap(videoInfo.getMaterialsMap());
        setRecordParamList(videoInfo.getRecordParamList());
        setWidth(videoInfo.getWidth());
        setHeigth(videoInfo.getHeight());
        setImageAppId(videoInfo.getImageAppId());
        setFrom(videoInfo.getFrom());
        setVideoType(videoInfo.getType());
        setMusicCuted(videoInfo.isMusicCuted());
        setMixMusicCuted(videoInfo.isMixMusicCuted());
        setOriFileMD5(videoInfo.getOriFileMD5());
        setMixMusicLocal(videoInfo.isMixMusicLocal());
        setMixMusicLocalPath(videoInfo.getMixMusicLocalPath());
    }

    /**
     * Builds a new ALHVideoInfo from the same subset of fields that the copying constructor reads,
     * with videoType going back into the info's type. The materials map and the record list are
     * handed over by reference, not copied.
     */
    public ALHVideoInfo getVideoInfo() {
        ALHVideoInfo videoInfo = new ALHVideoInfo();
        videoInfo.setTitle(getTitle());
        videoInfo.setModuleId(getModuleId());
        videoInfo.setModuleName(getModuleName());
        videoInfo.setMusicId(getMusicId());
        videoInfo.setMusicName(getMusicName());
        videoInfo.setMixMusicId(getMixMusicId());
        videoInfo.setMixMusicName(getMixMusicName());
        videoInfo.setMixFilterId(getMixFilterId());
        videoInfo.setImageAppId(getImageAppId());
        videoInfo.setMaterials(getMaterialsMap());
        videoInfo.setRecordParamList(getRecordParamList());
        videoInfo.setWidth(getWidth());
        videoInfo.setHeight(getHeigth());
        videoInfo.setImageAppId(getImageAppId());
        videoInfo.setFrom(getFrom());
        videoInfo.setType(getVideoType());
        videoInfo.setMusicCuted(isMusicCuted());
        videoInfo.setMixMusicCuted(isMixMusicCuted());
        videoInfo.setOriFileMD5(getOriFileMD5());
        videoInfo.setMixMusicLocal(isMixMusicLocal());
        videoInfo.setMixMusicLocalPath(getMixMusicLocalPath());
        return videoInfo;
    }

    /**
     * Starts with empty collections so that restoreMaterialIds and restoreRecordParamList can add
     * into them straight after a convertFrom call.
     */
    public ALHDraftInfo() {
        materialsMap = new HashMap<>();
        recordParamList = new ArrayList<>();
    }

    /**
     * The Android framework uses this when it unparcels an ALHDraftInfo, and newArray backs typed
     * array creation.
     */
    public static final Parcelable.Creator<ALHDraftInfo> CREATOR = new Parcelable.Creator<ALHDraftInfo>() {

        @Override
        public ALHDraftInfo createFromParcel(Parcel source) {
            return new ALHDraftInfo(source);
        }

        @Override
        public ALHDraftInfo[] newArray(int size) {
            return new ALHDraftInfo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so inserting, removing or reordering a field on one side only shifts every later
     * value into the wrong field. Any new field must be added at the same position in both
     * methods.
     */
    private ALHDraftInfo(Parcel in) {
        materialsMap = new HashMap<>();
        recordParamList = new ArrayList<>();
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
        mixMusicId = in.readString();
        mixMusicName = in.readString();
        mixFilterId = in.readString();
        imageAppId = in.readString();
        // Replaces the empty map created above with the map that was read, including its key and
        // value types as they were written.
        materialsMap = in.readHashMap(Map.class.getClassLoader());
        // Replaces the empty list created above. The list elements are ALHCameraRecordParam
        // objects, which are resolved with this class's loader.
        recordParamList = in.readArrayList(getClass().getClassLoader());
        coverPath = in.readString();
        sceneId = in.readString();
        bizId = in.readString();
        clientId = in.readString();
        clientKey = in.readString();
        uploadExt = in.readString();
        width = in.readInt();
        heigth = in.readInt();
        frameRate = in.readDouble();
        from = in.readInt();
        videoType = in.readInt();
        // Booleans travel as ints: writeToParcel writes 1 for true and 0 for false, and any other
        // value reads back as false.
        musicCuted = in.readInt() == 1;
        mixMusicCuted = in.readInt() == 1;
        oriFileMD5 = in.readString();
        mixMusicLocal = in.readInt() == 1;
        mixMusicLocalPath = in.readString();
        // The two volumes are the last values written, so they are also the last values read.
        volume = in.readFloat();
        musicVolume = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the Parcel layout that the private constructor depends on. Keep the
     * two methods in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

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
        dest.writeString(mixMusicId);
        dest.writeString(mixMusicName);
        dest.writeString(mixFilterId);
        dest.writeString(imageAppId);

        // The map and the list are written generically, so their contents must be types that
        // Parcel can write.
        dest.writeMap(materialsMap);
        dest.writeList(recordParamList);

        dest.writeString(coverPath);
        dest.writeString(sceneId);
        dest.writeString(bizId);
        dest.writeString(clientId);
        dest.writeString(clientKey);
        dest.writeString(uploadExt);

        dest.writeInt(width);
        dest.writeInt(heigth);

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

    }

    /**
     * Returns null if any put throws, and then no part of the object is returned. The two helpers
     * at the end catch their own exceptions, so a failure inside them still yields an object that
     * only lacks "materialIds" or "record_param".
     */
    @Override
    public JSONObject serializeTo() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("ver", ver);
            jo.put("cameraPosId", cameraPosId);
            jo.put("type", type);
            jo.put("draftId", draftId);
            jo.put("updateTime", updateTime);
            jo.put("title", title);

            jo.put("fileName", fileName);
            jo.put("duration", duration);
            jo.put("size", size);

            jo.put("moduleId", moduleId);
            jo.put("moduleName", moduleName);
            jo.put("musicId", musicId);
            jo.put("musicName", musicName);
            jo.put("mixMusicId", mixMusicId);
            jo.put("mixMusicName", mixMusicName);
            jo.put("mixFilterId", mixFilterId);
            jo.put("imageAppId", imageAppId);
            jo.put("coverPath", coverPath);

            jo.put("cameraPosId", cameraPosId);
            jo.put("sceneId", sceneId);
            jo.put("bizId", bizId);
            jo.put("clientId", clientId);
            jo.put("clientKey", clientKey);
            jo.put("uploadExt", uploadExt);

            jo.put("width", width);
            // The key is "height", and convertFrom reads that same key back into heigth.
            jo.put("height", heigth);

            jo.put("frameRate", frameRate);
            jo.put("from", from);
            jo.put("videoType", videoType);
            jo.put("musicCuted", musicCuted);
            jo.put("mixMusicCuted", mixMusicCuted);
            jo.put("oriFileMD5", oriFileMD5);
            jo.put("mixMusicLocal", mixMusicLocal);
            jo.put("mixMusicLocalPath", mixMusicLocalPath);
            // The floats are stored as JSON numbers. convertFrom reads them back with optDouble
            // and casts them down to float.
            jo.put("volume", volume);
            jo.put("musicVolume", musicVolume);
            serializeMaterialIds(jo);
            serializeRecordParamList(jo);
        } catch (Exception e) {
            jo = null;
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Returns false only when jo is null or a getter or setter throws. Absent keys do not fail:
     * optInt and optLong give 0, optString gives "", optBoolean gives false, and optDouble gives
     * NaN for frameRate. So a draft read from sparse JSON has empty strings where a fresh object
     * would have nulls.
     */
    @Override
    public boolean convertFrom(JSONObject jo) {
        boolean success = false;
        if (jo != null) {
            try {
                setVer(jo.optInt("ver"));
                setCameraPosId(jo.optString("cameraPosId"));
                setType(jo.optInt("type"));
                setDraftId(jo.optLong("draftId"));
                setUpdateTime(jo.optLong("updateTime"));

                setTitle(jo.optString("title"));

                setFileName(jo.optString("fileName"));
                setDuration(jo.optLong("duration"));
                setSize(jo.optLong("size"));

                setModuleId(jo.optString("moduleId"));
                setModuleName(jo.optString("moduleName"));
                setMusicId(jo.optString("musicId"));
                setMusicName(jo.optString("musicName"));
                setMixMusicId(jo.optString("mixMusicId"));
                setMixMusicName(jo.optString("mixMusicName"));
                setMixFilterId(jo.optString("mixFilterId"));
                setImageAppId(jo.optString("imageAppId"));
                setCoverPath(jo.optString("coverPath"));

                setCameraPosId(jo.optString("cameraPosId"));
                setSceneId(jo.optString("sceneId"));
                setBizId(jo.optString("bizId"));
                setClientId(jo.optString("clientId"));
                setClientKey(jo.optString("clientKey"));
                setUploadExt(jo.optString("uploadExt"));

                setWidth(jo.optInt("width"));
                setHeigth(jo.optInt("height"));
                setFrameRate(jo.optDouble("frameRate"));
                setFrom(jo.optInt("from"));
                setVideoType(jo.optInt("videoType"));
                setMusicCuted(jo.optBoolean("musicCuted"));
                setMixMusicCuted(jo.optBoolean("mixMusicCuted"));
                setOriFileMD5(jo.optString("oriFileMD5"));
                setMixMusicLocal(jo.optBoolean("mixMusicLocal"));
                setMixMusicLocalPath(jo.optString("mixMusicLocalPath"));

                // The default of 1 matches the field initializers. Without it, optDouble would
                // return NaN for drafts saved before these keys existed.
                setVolume((float) jo.optDouble("volume", 1));
                setMusicVolume((float) jo.optDouble("musicVolume", 1));

                // Both helpers add to the collections already held. Materials replace the list
                // stored under the same type, and record params are appended, so calling
                // convertFrom twice on one instance doubles recordParamList.
                restoreMaterialIds(jo);
                restoreRecordParamList(jo);

                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }


    /**
     * Writes only types 1, 2 and 3 that have a non-empty list. For example, {1:["a","b"], 2:[],
     * 4:["c"]} becomes "materialIds": [{"type":1,"ids":["a","b"]}]. An empty or fully filtered map
     * still writes an empty array, while a null map writes no key at all.
     */
    private void serializeMaterialIds(JSONObject jo) {
        try {
            if (materialsMap != null) {
                // Iterates over a snapshot of the entries taken here rather than over materialsMap
                // itself.
                Map<Integer, List<String>> copyMap = new HashMap<>(materialsMap);
                Iterator<Map.Entry<Integer, List<String>>> iterator = copyMap.entrySet().iterator();
                JSONArray materialIds = new JSONArray();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, List<String>> entry = iterator.next();
                    // A null list, an empty list or any other type key drops the whole entry.
                    if (entry.getValue() != null && entry.getValue().size() > 0 && (entry.getKey().intValue() == 2 || entry.getKey().intValue() == 1 || entry.getKey().intValue() == 3)) {
                        JSONObject jo1 = new JSONObject();
                        JSONArray ids = new JSONArray();
                        for (String id : entry.getValue()) {
                            ids.put(id);
                        }
                        jo1.put("type", entry.getKey());
                        jo1.put("ids", ids);
                        materialIds.put(jo1);
                    }
                }
                jo.put("materialIds", materialIds);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * isNull is true both for a missing key and for an explicit JSON null, so either case leaves
     * materialsMap untouched. A malformed element stops the loop, keeps the types already
     * restored, and only prints the exception.
     */
    private void restoreMaterialIds(JSONObject jo) {
        try {
            if (!jo.isNull("materialIds")) {
                JSONArray materialIds = jo.getJSONArray("materialIds");
                for (int i = 0; i < materialIds.length(); i++) {
                    JSONObject jo1 = materialIds.getJSONObject(i);
                    int type = jo1.getInt("type");
                    JSONArray ja = jo1.getJSONArray("ids");
                    List<String> ids = new ArrayList<>();
                    for (int j = 0; j < ja.length(); j++) {
                        String id = ja.getString(j);
                        // Drops repeated ids within one type while keeping first-seen order, so
                        // ["a","a","b"] restores as ["a","b"].
                        if (!ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                    // Replaces any list already stored for this type instead of merging into it.
                    materialsMap.put(type, ids);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skips any parameter whose own serializeTo returns null. A null or empty list writes no
     * "record_param" key, and the reader treats that the same as nothing to restore.
     */
    private void serializeRecordParamList(JSONObject jo) {
        try {
            if (recordParamList != null && recordParamList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (ALHCameraRecordParam param : recordParamList) {
                    JSONObject jsonObject = param.serializeTo();
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                    }
                }
                // The key must match the one restoreRecordParamList reads. It differs in style
                // from the camelCase keys used elsewhere.
                jo.put("record_param", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends one new ALHCameraRecordParam per array element. The boolean result of its
     * convertFrom is not checked, so a partly converted parameter is still added. An exception
     * partway through keeps the elements added before it.
     */
    private void restoreRecordParamList(JSONObject jo) {
        try {
            if (!jo.isNull("record_param")) {
                if(recordParamList == null) {
                    recordParamList = new ArrayList<>();
                }
                JSONArray jsonArray = jo.getJSONArray("record_param");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ALHCameraRecordParam param = new ALHCameraRecordParam();
                    param.convertFrom(jsonObject);
                    recordParamList.add(param);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取视频文件路径
     */
    public String getVideoFilePath() {
        // Places the video inside a folder named after the draft id. For example, draftId 42 and
        // fileName "v.mp4" join the storage root with "42/v.mp4". A null fileName becomes the text
        // "null" through string concatenation.
        return ALHFileUtil.joinPath(ALHStorageUtil.getRootDir(), getDraftId() + "/" + getFileName());
    }

    /**
     * 获取裁切的配乐文件
     */
    public String getMixMusicCutFilePath() {
        // Only a cut mix track with a non-empty mixMusicId has a file of its own in the draft
        // folder. Otherwise, for example when mixMusicCuted is false, the method returns ""
        // instead of null.
        if (mixMusicCuted && !TextUtils.isEmpty(mixMusicId)) {
            // The file name comes from ALHMusicFileUtil for this music id with its second argument
            // true, and it sits in the same draftId folder as the video.
            return ALHFileUtil.joinPath(ALHStorageUtil.getRootDir(), getDraftId() + "/" + ALHMusicFileUtil.getMusicFileName(mixMusicId, true));
        }
        return "";
    }

}
