/*
 * Holds the metadata of one video (file path, thumbnail, size, dimensions, duration, frame rate,
 * chosen music and mix settings, materials grouped by type, record parameters and origin) and
 * moves it between Android components as a Parcel. Callers fill it through the setters.
 * writeToParcel and the private Parcel constructor must then stay in lockstep, because a Parcel
 * carries no field names and each value is read back purely by its position. clone gives a shallow
 * copy, so the materials map and the record-parameter list are shared with the original.
 */
package com.uc.aloha.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ALHVideoInfo implements Parcelable, Cloneable {
    private String videoId;
    /**
     * Defaults to TYPE_NORMAL_VIDEO, so an instance built with the no-arg constructor reports 1
     * until setType is called; a Parcel round trip keeps whatever value was set.
     */
    private int type = TYPE_NORMAL_VIDEO;
    public static final int TYPE_NORMAL_VIDEO = 1;
    public static final int TYPE_PICTURE_IN_VIDEO = 2;
    private String title;
    private String path;
    private String thumbPath;
    private long size;
    private int width;
    private int height;
    private long duration;
    /**
     * 帧率
     */
    private double frameRate;

    private boolean musicCuted;
    private String musicId;
    private String musicName;
    private boolean mixMusicCuted;
    private String mixMusicId;
    private String mixMusicName;
    private boolean mixMusicLocal;
    private String mixMusicLocalPath;
    private String mixFilterId;
    /**
     * Maps a material type to the ids that make it up. It starts as an empty HashMap so
     * addMaterials works on a fresh instance, but setMaterials can replace it with any map,
     * including null.
     */
    private Map<Integer, List<String>> materialsMap = new HashMap<>();
    /**
     * Starts empty and is replaced wholesale by setRecordParamList; clone shares this same list
     * reference.
     */
    private List<ALHCameraRecordParam> recordParamList = new ArrayList<>();
    private String moduleId;
    private String moduleName;
    private boolean countDown;

    //标识视频来源
    private int from;
    //视频素材id
    private String videoStuffId;
    private String oriFileMD5;
    private boolean isPPT2Video;
    private String poiInfo;

    private String videoEditInfo;
    /**
     * 图集
     */
    private String imageAppId;

    public ALHVideoInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving one
     * read without the matching write shifts every later value, so a String could be read where an
     * int was written.
     */
    private ALHVideoInfo(Parcel in) {
        videoId = in.readString();
        type = in.readInt();
        path = in.readString();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        // Replaces the default empty map with whatever the Parcel holds; if a null map was
        // written, readHashMap gives null here.
        materialsMap = in.readHashMap(Map.class.getClassLoader());
        // Uses this class's loader to rebuild each ALHCameraRecordParam element of the list.
        recordParamList = in.readArrayList(getClass().getClassLoader());
        moduleId = in.readString();
        moduleName = in.readString();
        thumbPath = in.readString();
        title = in.readString();
        // Booleans travel as ints: true is written as 1 and only 1 reads back as true, so any
        // other int gives false.
        countDown = in.readInt() == 1;
        musicId = in.readString();
        musicName = in.readString();
        mixMusicId = in.readString();
        mixMusicName = in.readString();
        mixFilterId = in.readString();
        imageAppId = in.readString();
        frameRate = in.readDouble();
        from = in.readInt();
        videoStuffId = in.readString();
        musicCuted = in.readInt() == 1;
        mixMusicCuted = in.readInt() == 1;
        oriFileMD5 = in.readString();
        mixMusicLocal = in.readInt() == 1;
        mixMusicLocalPath = in.readString();
        isPPT2Video = in.readInt() == 1;
        poiInfo = in.readString();
        videoEditInfo = in.readString();
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId( final String videoId ) {
        this.videoId = videoId;
    }

    public void setType( final int type ) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMusicCuted() {
        return musicCuted;
    }

    public void setMusicCuted( boolean musicCuted ) {
        this.musicCuted = musicCuted;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName( String musicName ) {
        this.musicName = musicName;
    }

    public boolean isMixMusicCuted() {
        return mixMusicCuted;
    }

    public void setMixMusicCuted( boolean mixMusicCuted ) {
        this.mixMusicCuted = mixMusicCuted;
    }

    public String getMixMusicId() {
        return mixMusicId;
    }

    public void setMixMusicId( String mixMusicId ) {
        this.mixMusicId = mixMusicId;
    }

    public String getMixMusicName() {
        return mixMusicName;
    }

    public void setMixMusicName( String mixMusicName ) {
        this.mixMusicName = mixMusicName;
    }

    public boolean isMixMusicLocal() {
        return mixMusicLocal;
    }

    public void setMixMusicLocal( boolean mixMusicLocal ) {
        this.mixMusicLocal = mixMusicLocal;
    }

    public String getMixMusicLocalPath() {
        return mixMusicLocalPath;
    }

    public void setMixMusicLocalPath( String mixMusicLocalPath ) {
        this.mixMusicLocalPath = mixMusicLocalPath;
    }

    public String getMixFilterId() {
        return mixFilterId;
    }

    public void setMixFilterId( String mixFilterId ) {
        this.mixFilterId = mixFilterId;
    }

    public void setTitle( final String title ) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath( final String path ) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration( final long duration ) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth( final int width ) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight( final int height ) {
        this.height = height;
    }

    public String getImageAppId() {
        return imageAppId;
    }

    public void setImageAppId( final String imageAppId ) {
        this.imageAppId = imageAppId;
    }

    public long getSize() {
        return size;
    }

    public void setSize( final long size ) {
        this.size = size;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public void setFrameRate( double frameRate ) {
        this.frameRate = frameRate;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId( final String musicId ) {
        this.musicId = musicId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object.
     */
    public List<ALHCameraRecordParam> getRecordParamList() {
        return recordParamList;
    }

    public void setRecordParamList( final List<ALHCameraRecordParam> recordParamList ) {
        this.recordParamList = recordParamList;
    }

    /**
     * 设置多元素材信息
     *
     * @param materials 素材类型到素材id列表的映射
     */
    public void setMaterials( final Map<Integer, List<String>> materials ) {
        // Stores the caller's map reference rather than copying its entries, so later changes to
        // that map show up here. Passing null makes a later addMaterials call throw
        // NullPointerException.
        this.materialsMap = materials;
    }

    /**
     * 一个素材类型可能由多个素材id组成
     *
     * @param materialType 素材类型
     * @param ids          多个素材id组成
     */
    public void addMaterials( int materialType, List<String> ids ) {
        // Overwrites any ids already stored for materialType instead of appending. For example,
        // addMaterials(3, [a]) followed by addMaterials(3, [b]) leaves only [b] under 3.
        materialsMap.put( materialType, ids );
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, List<String>> getMaterialsMap() {
        return materialsMap;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId( final String moduleId ) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName( final String moduleName ) {
        this.moduleName = moduleName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath( final String thumbPath ) {
        this.thumbPath = thumbPath;
    }

    public boolean isCountDown() {
        return countDown;
    }

    public void setCountDown( final boolean countDown ) {
        this.countDown = countDown;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom( final int from ) {
        this.from = from;
    }

    public String getVideoStuffId() {
        return videoStuffId;
    }

    public void setVideoStuffId( final String videoStuffId ) {
        this.videoStuffId = videoStuffId;
    }

    public String getOriFileMD5() {
        return oriFileMD5;
    }

    public void setOriFileMD5( final String oriFileMD5 ) {
        this.oriFileMD5 = oriFileMD5;
    }

    public void setPPT2Video( boolean PPT2Video ) {
        isPPT2Video = PPT2Video;
    }

    public boolean isPPT2Video() {
        return isPPT2Video;
    }

    public void setPoiInfo(String poiInfo) {
        this.poiInfo = poiInfo;
    }

    public String getPoiInfo() {
        return poiInfo;
    }


    public void setVideoEditInfo(String videoEditInfo) {
        this.videoEditInfo = videoEditInfo;
    }

    public String getVideoEditInfo() {
        return videoEditInfo;
    }

    /**
     * 0 means the flattened content holds nothing needing special handling, such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android reads this static field to rebuild instances; createFromParcel hands the Parcel to
     * the private constructor.
     */
    public static final Creator<ALHVideoInfo> CREATOR = new Creator<ALHVideoInfo>() {
        @Override
        public ALHVideoInfo createFromParcel(Parcel in) {
            return new ALHVideoInfo(in);
        }

        @Override
        public ALHVideoInfo[] newArray(int size) {
            return new ALHVideoInfo[size];
        }
    };

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // The write order here is the wire format that the Parcel constructor reads back. A new
        // field must go at the same position in both places.
        dest.writeString(videoId);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeMap(materialsMap);
        dest.writeList(recordParamList);
        dest.writeString(moduleId);
        dest.writeString(moduleName);
        dest.writeString(thumbPath);
        dest.writeString(title);
        dest.writeInt(countDown ? 1 : 0);
        dest.writeString(musicId);
        dest.writeString(musicName);
        dest.writeString(mixMusicId);
        dest.writeString(mixMusicName);
        dest.writeString(mixFilterId);
        dest.writeString(imageAppId);
        dest.writeDouble(frameRate);
        dest.writeInt(from);
        dest.writeString(videoStuffId);
        dest.writeInt(musicCuted ? 1 : 0);
        dest.writeInt(mixMusicCuted ? 1 : 0);
        dest.writeString(oriFileMD5);
        dest.writeInt(mixMusicLocal ? 1 : 0);
        dest.writeString(mixMusicLocalPath);
        dest.writeInt(isPPT2Video ? 1 : 0);
        dest.writeString(poiInfo);
        dest.writeString(videoEditInfo);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
