/*
 * Parcelable bundle of settings for one template session: timing limits in milliseconds, output
 * size and frame rate, material and music sources, text fields, paths, and the list of recording
 * time segments. TemplateLauncher sends the whole object as the "config" Intent extra, so every
 * field passes through writeToParcel and the Parcel constructor, which must read in exactly the
 * order the fields were written. The download callbacks store the fetched material and music into
 * it. A config made with the no-argument constructor starts with two preset segments and
 * templateType 1.
 */
package app.video.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.effect.model.Material;
import app.effect.model.MaterialBundle;

/*
 * 模板参数
 */
public class TemplateConfig implements Parcelable {

    /**
     * 第一帧超时时间，默认15s
     */
    public long firstFrameTimeout = 15000L;
    
    /**
     * 录制时长
     */
    public long segmentDuration = 5000L;
    /**
     * Upper recording length in milliseconds, 20000 by default; like the other timing fields it is
     * parcelled with writeLong.
     */
    public long maxDuration = 20000L;

    public long getSegmentDuration() {
        return this.segmentDuration;
    }

    public long getMaxDuration() {
        return this.maxDuration;
    }

    /**
     * 最小录制时长
     */
    public long minDuration = 3000L;
    
    public long getMinDuration() {
        return this.minDuration;
    }

    /**
     * 导出超时时间
     */
    public long exportTimeout = 20000L;

    public long getExportTimeout() {
        return this.exportTimeout;
    }

    /**
     * 导出码率默认300Kbps
     */
    public long exportBitrate = TemplateConfig.defaultDuration;

    /**
     * Returns the value taken from defaultDuration unless setExportBitrate or a parcel restore
     * replaced it; with SHORT_TIMEOUT false that starting value is 300000.
     */
    public long getExportBitrate() {
        return this.exportBitrate;
    }

    /**
     * Chosen once when the class is initialised: SHORT_TIMEOUT false, its current value, gives
     * 300000, and true would give 60000. Being static, it is set before any instance field
     * initialiser reads it.
     */
    public static final long defaultDuration = FeatureFlags.SHORT_TIMEOUT.booleanValue() ? 60000L : 300000L;

    /**
     * 视频载入超时时间，默认5s
     */
    
    public long getPreloadTimeout() {
        return this.preloadTimeout;
    }
    
    /**
     * Video preload limit in milliseconds, 5000 by default, parcelled right after exportBitrate.
     */
    public long preloadTimeout = 5000L;

    /**
     * Scene selector, 1 by default, parcelled as an int right after exportTimeout.
     */
    public int sceneType = 1;

    /**
     * Written to the parcel as 1 or 0 and read back as true only for 1.
     */
    public boolean enabled = true;

    
    public long getFirstFrameTimeout() {
        return this.firstFrameTimeout;
    }

    public void setSegmentDuration(long duration) {
        this.segmentDuration = duration;
    }

    public void setMaxDuration(long duration) {
        this.maxDuration = duration;
    }

    public void setMinDuration(long duration) {
        this.minDuration = duration;
    }

    /**
     * 设置第一帧超时时间
     */
    public void setFirstFrameTimeout(long timeout) {
        this.firstFrameTimeout = timeout;
    }

    public void setExportTimeout(long timeout) {
        this.exportTimeout = timeout;
    }

    public void setExportBitrate(long bitrate) {
        this.exportBitrate = bitrate;
    }

    /**
     * False by default; stored in the parcel as 1 or 0.
     */
    public boolean autoPlay;

    /**
     * A non-empty value makes openTemplateWithMaterials download a material bundle before anything
     * is launched.
     */
    public String materialUrl;

    /**
     * Set by MaterialDownloadCallback after a successful download; its isEnabled result chooses
     * between the editor and the recorder.
     */
    public MaterialBundle material;

    /**
     * Set by MusicLoadCallback; when it is present, openTemplateWithMaterials copies its id into
     * templateUrl and skips the music load.
     */
    public Material music;

    public String materialId;

    public String getMaterialUrl() {
        return this.materialUrl;
    }

    public MaterialBundle getMaterial() {
        return this.material;
    }

    public Material getMusic() {
        return this.music;
    }

    public String getMaterialId() {
        return this.materialId;
    }
    
    public void setMaterial(MaterialBundle materialBundle) {
        this.material = materialBundle;
    }

    public void setMusic(Material music) {
        this.music = music;
    }

    /**
     * 模板URL
     */
    
    public String templateUrl;
    public String templateId;

    public String getTemplateUrl() {
        return this.templateUrl;
    }

    /**
     * openTemplateWithMaterials calls this with the music id when music is already set, which
     * replaces any URL the caller gave.
     */
    public void setTemplateUrl(String url) {
    	this.templateUrl = url;
    }
    
    public String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(String id) {
    	this.templateId = id;
    }

    public String coverPath;

    /**
     * 模板封面图
     */
    public String getCoverPath() {
        return this.coverPath;
    }

    /**
     * Output size in pixels, 0 until assigned; only width has a setter, and height is set through
     * the parcel or direct field access.
     */
    public int outputWidth;
    public int outputHeight;

    
    public int getOutputWidth() {
        return this.outputWidth;
    }
    
    public void setOutputWidth(int width) {
    	this.outputWidth = width;
    }
    
    public int getOutputHeight() {
        return this.outputHeight;
    }

    public String title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
    	this.title = title;
    }
    
    public String description;

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
    	this.description = description;
    }

    public String packageName;

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Frame rate, 0 unless it is assigned directly or restored from a parcel; this class has no
     * setter for it.
     */
    public int frameRate;
    
    public int getFrameRate() {
        return this.frameRate;
    }
    
    /**
     * 是否开启
     */
    public boolean isEnabled() {
        return this.enabled;

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * 场景选择
     */
    public int getSceneType() {
        return this.sceneType;
    }

    /**
     * 用于场景选择
     */
    public void setSceneType(int type) {
        this.sceneType = type;
    }

    public String videoPath;

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoPath(String path) {
    	this.videoPath = path; 
    }

    /**
     * Recording time segments; the no-argument constructor guarantees a non-empty list, while the
     * Parcel constructor keeps whatever list was serialized.
     */
    public ArrayList<TimeSegment> segments;

    /**
     * Only fills an empty list: it appends a segment from 5000 to 60000 and one from 5000 to
     * 15000, then sets templateType to 1. A non-empty list is left as it is. It is final because
     * the constructor calls it.
     */
    public final void initDefaultSegments() {
        // Throws NullPointerException if segments is null, so the list has to exist first, as the
        // no-argument constructor ensures.
        if (this.segments.size() == 0) {
            this.segments.add(new TimeSegment(5000L, 60000L));
            this.segments.add(new TimeSegment(5000L, 15000L));
            setTemplateType(1);
        }
    }

    public List<TimeSegment> getSegments() {
        return this.segments;
    }

    /**
     * Null or empty input is ignored and the current list stays; a given list is stored by
     * reference.
     */
    public void setSegments(ArrayList<TimeSegment> segments) {
        if ((segments == null) || (segments.size() == 0)) {
            return;
        }
        this.segments = segments;
    }

    public int templateType;
    
    public void setTemplateType(int type) {
    	this.templateType = type;
    }
    
    public int getTemplateType() {
    	return this.templateType;
    }

    /**
     * Creates the list before initDefaultSegments, which would otherwise fail on null, so a new
     * config holds the two default segments and templateType 1.
     */
    public TemplateConfig() {
        this.segments = new ArrayList<TimeSegment>();

        initDefaultSegments();
    }

    /**
     * The extra parameter only gives TemplateConfigCreator a distinct signature; it passes null
     * and the value is ignored.
     */
    public TemplateConfig(Parcel in, TemplateConfigCreator creator) {
        this(in);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field
     * means changing both methods together, or values shift into the wrong fields. Parcel values
     * overwrite the initialiser defaults, and initDefaultSegments is not run here.
     */
    public TemplateConfig(Parcel in) {
        // Replaced again below by the serialized list.
        this.segments = new ArrayList<TimeSegment>();

        this.firstFrameTimeout = in.readLong();
        this.segmentDuration = in.readLong();
        this.maxDuration = in.readLong();
        this.minDuration = in.readLong();
        this.exportTimeout = in.readLong();
        this.sceneType = in.readInt();
        this.autoPlay = (in.readInt() == 1);
        this.materialUrl = in.readString();
        // Reads with the model class's loader so the nested Parcelable type can be resolved.
        this.material = ((MaterialBundle)in.readParcelable(MaterialBundle.class.getClassLoader()));
        this.music = ((Material)in.readParcelable(Material.class.getClassLoader()));
        this.materialId = in.readString();
        this.templateUrl = in.readString();
        this.templateId = in.readString();
        this.coverPath = in.readString();
        this.outputWidth = in.readInt();
        this.outputHeight = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.packageName = in.readString();
        this.frameRate = in.readInt();
        this.exportBitrate = in.readLong();
        this.preloadTimeout = in.readLong();
        this.enabled = (in.readInt() == 1);
        // Unchecked cast of the serialized list; TimeSegment implements Serializable, which lets
        // the list make the round trip.
        this.segments = ((ArrayList<TimeSegment>)in.readSerializable());
        this.templateType = in.readInt();
        this.videoPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor; booleans become 1 or 0 ints and
        // segments go through Java serialization.
        dest.writeLong(this.firstFrameTimeout);
        dest.writeLong(this.segmentDuration);
        dest.writeLong(this.maxDuration);
        dest.writeLong(this.minDuration);
        dest.writeLong(this.exportTimeout);
        dest.writeInt(this.sceneType);
        dest.writeInt(this.autoPlay ? 1 : 0);
        dest.writeString(this.materialUrl);
        dest.writeParcelable(this.material, flags);
        dest.writeParcelable(this.music, flags);
        dest.writeString(this.materialId);
        dest.writeString(this.templateUrl);
        dest.writeString(this.templateId);
        dest.writeString(this.coverPath);
        dest.writeInt(this.outputWidth);
        dest.writeInt(this.outputHeight);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.packageName);
        dest.writeInt(this.frameRate);
        dest.writeLong(this.exportBitrate);
        dest.writeLong(this.preloadTimeout);
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeSerializable(this.segments);
        dest.writeInt(this.templateType);
        dest.writeString(this.videoPath);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<TemplateConfig> CREATOR = new TemplateConfigCreator();
}
