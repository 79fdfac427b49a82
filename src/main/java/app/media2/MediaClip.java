/*
 * A mutable media clip record. It holds source path and identity, dimensions, rotation and byte
 * size, two volumes, a start and end range, per-index string tags, nested sub-clips, and names and
 * ids for effect, filter, style, transition, mask, speed and cut settings. Every declared field is
 * written to a Parcel in one fixed order and read back in that same order, with booleans stored as
 * 1 or 0. clone returns a shallow copy, so collections and templateInfo stay shared. Apart from
 * Parcel handling and clone, each method reads or sets a single field; putTags is the exception
 * and sets one map entry.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

import app.effect.model.EffectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaClip implements Parcelable, Cloneable {
    public String videoId;
    /**
     * Defaults here apply only to clips built with the no-arg constructor. The Parcel constructor
     * replaces each one with the value from the stream.
     */
    public int type = 1;
    public String path;
    public long duration;
    public int width;
    public int height;
    public int rotate;
    public long size;
    /**
     * volume starts at 1.0 and musicVolume at 0.3. No setter clamps either value.
     */
    public float volume = 1.0F;
    public float musicVolume = 0.3F;

    /**
     * Both range values are -1 until set. In the parcel they are the last two longs, written just
     * before templateInfo.
     */
    public long rangeStartMs = -1;
    public long rangeEndMs = -1;
    /**
     * Keyed by an int index through putTags. It is parcelled with writeMap, which tags each key
     * and each string list with its type.
     */
    public Map<Integer, List<String>> tags = new HashMap<>();

    /**
     * readArrayList returns an untyped list, so its element types are whatever the stream named
     * rather than ones checked against ClipEffect.
     */
    public List<ClipEffect> subClips = new ArrayList<>();
    public String cachePath;
    public String cacheUrl;
    public String fileName;
    public String title;
    public boolean countDown;
    public String note;
    public String category;

    public String effectName;
    public String effectId;
    public String filterName;
    public String styleName;
    public String styleId;
    public String transitionName;
    public String transitionId;
    public String maskName;
    public double frameRate;
    public int from;
    public String speedName;
    public boolean reverse;
    public boolean stable;
    public String cutName;
    public boolean visible;
    public String effectPath;
    public boolean selected;
    public String cameraMode;
    public String fallbackPath;
    public EffectInfo templateInfo;

    /**
     * Shallow copy from Object.clone. The clone shares the tags map, the subClips list and
     * templateInfo with the original, so calling putTags(0, list) on the clone also changes the
     * original's tags.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public MediaClip() {
    }

    /**
     * Reads every field in the exact order writeToParcel uses, which is not the declaration order.
     * volume and musicVolume come after transitionId, and the two range longs come just before
     * templateInfo. A new field must be added at the same position on both sides.
     */
    public MediaClip(Parcel in) {
        videoId = in.readString();
        type = in.readInt();
        path = in.readString();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        rotate = in.readInt();
        size = in.readLong();
        // tags holds only Integer keys and lists of strings, so rebuilding it needs no app
        // classes.
        tags = in.readHashMap(Map.class.getClassLoader());
        // The elements are rebuilt from the class names that writeList stored, using this class's
        // loader. A null list written as a null marker reads back as null.
        subClips = in.readArrayList(MediaClip.class.getClassLoader());
        cachePath = in.readString();
        cacheUrl = in.readString();
        fileName = in.readString();
        title = in.readString();
        // Booleans are stored as int 1 or 0, and only 1 reads back as true.
        countDown = in.readInt() == 1;
        note = in.readString();
        category = in.readString();
        effectName = in.readString();
        effectId = in.readString();
        filterName = in.readString();
        styleName = in.readString();
        styleId = in.readString();
        transitionName = in.readString();
        transitionId = in.readString();
        volume = in.readFloat();
        musicVolume = in.readFloat();
        maskName = in.readString();
        frameRate = in.readDouble();
        from = in.readInt();
        speedName = in.readString();
        reverse = in.readInt() == 1;
        stable = in.readInt() == 1;
        cutName = in.readString();
        visible = in.readInt() == 1;
        effectPath = in.readString();
        selected = in.readInt() == 1;
        cameraMode = in.readString();
        fallbackPath = in.readString();
        rangeStartMs = in.readLong();
        rangeEndMs = in.readLong();
        // templateInfo may be null. writeParcelable records a null marker in that case, and
        // readParcelable returns null for it.
        templateInfo = in.readParcelable(EffectInfo.class.getClassLoader());
    }


    /**
     * MediaClip.CREATOR is also the creator that Guide passes to createTypedArrayList when it
     * rebuilds its tips.
     */
    public static final Parcelable.Creator<MediaClip> CREATOR = new DraftSourceCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags reaches only templateInfo. Every other value is written directly as a primitive,
     * string, map or list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotate);
        dest.writeLong(size);
        // writeMap and writeList tag each entry with its type so the constructor can rebuild them.
        // Both must stay in this position, after size and before cachePath.
        dest.writeMap(tags);
        dest.writeList(subClips);
        dest.writeString(cachePath);
        dest.writeString(cacheUrl);
        dest.writeString(fileName);
        dest.writeString(title);
        dest.writeInt(countDown ? 1 : 0);
        dest.writeString(note);
        dest.writeString(category);
        dest.writeString(effectName);
        dest.writeString(effectId);
        dest.writeString(filterName);
        dest.writeString(styleName);
        dest.writeString(styleId);
        dest.writeString(transitionName);
        dest.writeString(transitionId);
        // The two volumes are written here, not next to their declarations. Keep this position in
        // step with the Parcel constructor.
        dest.writeFloat(volume);
        dest.writeFloat(musicVolume);
        dest.writeString(maskName);
        dest.writeDouble(frameRate);
        dest.writeInt(from);
        dest.writeString(speedName);
        dest.writeInt(reverse ? 1 : 0);
        dest.writeInt(stable ? 1 : 0);
        dest.writeString(cutName);
        dest.writeInt(visible?1:0);
        dest.writeString(effectPath);
        dest.writeInt(selected?1:0);
        dest.writeString(cameraMode);
        dest.writeString(fallbackPath);
        // The range longs go in after fallbackPath and before templateInfo, matching the
        // constructor.
        dest.writeLong(rangeStartMs);
        dest.writeLong(rangeEndMs);
        dest.writeParcelable(templateInfo, flags);
    }

    public String getTransitionName() {
        return transitionName;
    }

    public String getTransitionId() {
        return transitionId;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    public String getEffectName() {
        return effectName;
    }

    public String getCategory() {
        return category;
    }

    public String getCutName() {
        return cutName;
    }

    /**
     * Returns the live list, so edits change this clip and, after clone, any clone that shares the
     * list.
     */
    public List<ClipEffect> getSubClips() {
        return subClips;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * HashMap.put replaces any list already stored under index and keeps a reference to the given
     * list rather than a copy. tags must be non-null.
     */
    public void putTags(int index, List<String> list) {
        tags.put(index, list);
    }

    /**
     * Returns the live map, which putTags and any clone share.
     */
    public Map<Integer, List<String>> getTags() {
        return tags;
    }

    public String getCameraMode() {
        return cameraMode;
    }

    public EffectInfo getTemplateInfo() {
        return templateInfo;
    }

    /**
     * Sets the same field that getTemplateInfo returns. That field is written last to the parcel.
     */
    public void setTemplateMaterialInfo(EffectInfo effectInfo) {
        this.templateInfo = effectInfo;
    }

    public String getMaskName() {
        return maskName;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public int getFrom() {
        return from;
    }

    public String getSpeedName() {
        return speedName;
    }

    public boolean isReverse() {
        return reverse;
    }

    public String getFallbackPath() {
        return fallbackPath;
    }

    public boolean isStable() {
        return stable;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getEffectPath() {
        return effectPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getDuration() {
        return duration;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getStyleId() {
        return styleId;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public long getRangeStartMs() {
        return rangeStartMs;
    }

    public long getRangeEndMs() {
        return rangeEndMs;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotate() {
        return rotate;
    }

    public String getNote() {
        return note;
    }

    public boolean isCountDown() {
        return countDown;
    }

    public String getTitle() {
        return title;
    }

    public float getVolume() {
        return volume;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Stored as given. The 1.0 default applies only until this is called.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    /**
     * Stored as given, with no check against rangeEndMs. -1 is the default.
     */
    public void setRangeStartMs(long rangeStartMs) {
        this.rangeStartMs = rangeStartMs;
    }

    /**
     * Stored as given, with no check against rangeStartMs.
     */
    public void setRangeEndMs(long rangeEndMs) {
        this.rangeEndMs = rangeEndMs;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setSpeedName(String speedName) {
        this.speedName = speedName;
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }

    public void setCutName(String cutName) {
        this.cutName = cutName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Replaces the list reference without copying. A null list is written as a null marker and
     * reads back as null.
     */
    public void setSubClips(List<ClipEffect> subClips) {
        this.subClips = subClips;
    }

    public void setCameraMode(String cameraMode) {
        this.cameraMode = cameraMode;
    }

    /**
     * fallbackPath sits in the parcel right after cameraMode and before the range longs.
     */
    public void setFallbackPath(String fallbackPath) {
        this.fallbackPath = fallbackPath;
    }
}
