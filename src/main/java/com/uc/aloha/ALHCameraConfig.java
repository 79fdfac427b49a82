/*
 * Holds the settings for one camera, edit or draft session: duration limits in milliseconds, a
 * square-recording switch, module and material IDs with their loaded beans, entry codes and a few
 * more IDs. Callers fill it through the setters. ALHHandler and ALHDraftHandler then put it into
 * an Intent under the "config" extra, so it crosses into the launched activity as a Parcel.
 * writeToParcel and the private Parcel constructor must handle the fields in exactly the same
 * order and with the same types, because a Parcel carries no field names. A field added to one
 * must be added at the same position in the other.
 */
package com.uc.aloha;

import android.os.Parcel;
import android.os.Parcelable;

import com.uc.aloha.framework.material.MaterialBean;
import com.uc.aloha.framework.material.ModuleMaterialBean;

public class ALHCameraConfig implements Parcelable{
    /**
     * Android uses this to rebuild the config from a Parcel. It is declared with the raw Creator
     * type, so the typed helpers readFromParcel and newConfigArray do the work, and the overridden
     * createFromParcel and newArray only forward to them.
     */
    public static final Parcelable.Creator<ALHCameraConfig> CREATOR = new Parcelable.Creator() {
        public ALHCameraConfig readFromParcel(Parcel p) {
            return new ALHCameraConfig(p);
        }

        public ALHCameraConfig[] newConfigArray(int size) {
            return new ALHCameraConfig[size];
        }


        @Override
        public Object createFromParcel(Parcel p) {
            return readFromParcel(p);
        }

        @Override
        public Object[] newArray(int size) {
            return newConfigArray(size);
        }
    };

    // 相机配置
    private long maxRecordDuration = 20000L;   //视频录制最大时长，毫秒
    /**
     * With the defaults, a recording may last from 5000 to 20000 ms, that is 5 to 20 seconds. No
     * setter here checks that a minimum stays below its maximum, so any pair of values is stored
     * as given.
     */
    private long minRecordDuration = 5000L;    //视频录制最小时长，毫秒
    private long maxMusicDuration = 20000L;    //音乐最大时长，毫秒
    private long minMusicDuration = 3000L;    //音乐最小时长，毫秒
    /**
     * Starts at the same 20000 ms as maxMusicDuration, but the two are separate fields and
     * changing one leaves the other as it is.
     */
    private long musicTrimPageDuration = 20000L; //音乐裁剪页面，能裁剪的音频时长，毫秒
    private boolean recordInSquare;//录制成正方形，默认为false
    /**
     * The default of 300000 ms is 5 minutes, fifteen times the default recording maximum.
     */
    private long maxUploadDuration = 300000L;  //上传最大时长，毫秒

    //模块信息
    private String moduleId;//模块id
    /**
     * Stays null until ALHHandler.startCameraRecord loads a module successfully and copies the
     * returned bean in; a null value still goes through the Parcel, because writeParcelable
     * accepts null.
     */
    private ModuleMaterialBean moduleMaterialBean;

    private String moduleName;//模块名称
    private String materialId;//素材id
    private String defaultPublishContent;//默认发布描述
    private int enterOp;//入口操作
    private int enterFrom;//入口来源
    private String cameraPosId;
    private String imageAppId;
    private String packageName;//跳入包名

    /**
     * Filled by the material-ID branch of ALHHandler.startCameraRecord only when that load
     * succeeds with a non-null bean.
     */
    private MaterialBean materialBean;
    private int newYearTip;

    /**
     * Leaves every field at its default above, for callers that build the config and then fill it
     * through the setters.
     */
    public ALHCameraConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. The two readParcelable calls pass each
     * bean's own class loader so that the bean classes can be found when the receiving activity
     * unmarshals the extra.
     */
    private ALHCameraConfig(Parcel p) {
        maxRecordDuration = p.readLong();
        minRecordDuration = p.readLong();

        maxMusicDuration = p.readLong();
        minMusicDuration = p.readLong();

        musicTrimPageDuration = p.readLong();

        // Turns the 1 or 0 written by writeToParcel back into a boolean; any other int would read
        // as false.
        recordInSquare = p.readInt() == 1;

        moduleId = p.readString();
        moduleMaterialBean = p.readParcelable(ModuleMaterialBean.class.getClassLoader());
        materialBean = p.readParcelable(MaterialBean.class.getClassLoader());
        moduleName = p.readString();
        materialId = p.readString();
        defaultPublishContent = p.readString();
        enterOp = p.readInt();
        enterFrom = p.readInt();
        cameraPosId = p.readString();
        imageAppId = p.readString();
        packageName = p.readString();
        newYearTip = p.readInt();
        // Read last because writeToParcel writes it last, even though the field is declared near
        // the top; moving either call alone would shift every value after it.
        maxUploadDuration = p.readLong();
    }

    /**
     * 设置最大上传视频的时长
     */
    public void setMaxUploadDuration(long maxUploadDuration) {
        this.maxUploadDuration = maxUploadDuration;
    }

    public long getMaxUploadDuration() {
        return maxUploadDuration;
    }

    public long getMaxRecordDuration() {
        return maxRecordDuration;
    }

    public void setMaxRecordDuration(long maxRecordDuration) {
        this.maxRecordDuration = maxRecordDuration;
    }

    public long getMinRecordDuration() {
        return minRecordDuration;
    }

    public void setMinRecordDuration(long minRecordDuration) {
        this.minRecordDuration = minRecordDuration;
    }

    public long getMaxMusicDuration() {
        return maxMusicDuration;
    }

    public void setMaxMusicDuration(long maxMusicDuration) {
        this.maxMusicDuration = maxMusicDuration;
    }

    public long getMinMusicDuration() {
        return minMusicDuration;
    }

    public void setMinMusicDuration(long minMusicDuration) {
        this.minMusicDuration = minMusicDuration;
    }

    public long getMusicTrimPageDuration() {
        return musicTrimPageDuration;
    }

    /**
     * 音频可裁剪的最大时长
     */
    public void setMusicTrimPageDuration(long musicTrimPageDuration) {
        this.musicTrimPageDuration = musicTrimPageDuration;
    }

    public boolean isRecordInSquare() {
        return recordInSquare;
    }

    /**
     * 录制成正方形，默认为false
     */
    public void setRecordInSquare(boolean recordInSquare) {
        this.recordInSquare = recordInSquare;
    }

    public String getModuleId() {
        return moduleId;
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

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getDefaultPublishContent() {
        return defaultPublishContent;
    }

    public void setDefaultPublishContent(String defaultPublishContent) {
        this.defaultPublishContent = defaultPublishContent;
    }

    public ModuleMaterialBean getModuleMaterialBean() {
        return moduleMaterialBean;
    }

    public void setModuleMaterialBean(ModuleMaterialBean moduleMaterialBean) {
        this.moduleMaterialBean = moduleMaterialBean;
    }

    public MaterialBean getMaterialBean() {
        return materialBean;
    }

    public void setMaterialBean(MaterialBean materialBean) {
        this.materialBean = materialBean;
    }

    public int getEnterOp() {
        return enterOp;
    }

    public void setEnterOp(int enterOp) {
        this.enterOp = enterOp;
    }

    public int getEnterFrom() {
        return enterFrom;
    }

    public void setEnterFrom(int enterFrom) {
        this.enterFrom = enterFrom;
    }

    public String getCameraPosId() {
        return cameraPosId;
    }

    public void setCameraPosId(String cameraPosId) {
        this.cameraPosId = cameraPosId;
    }

    public String getImageAppId() {
        return imageAppId;
    }

    public void setImageAppId(String imageAppId) {
        this.imageAppId = imageAppId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getNewYearTip() {
        return newYearTip;
    }

    public void setNewYearTip(int newYearTip) {
        this.newYearTip = newYearTip;
    }

    @Override
    public int describeContents() {
        // 0 declares that the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Writes the five durations first and maxUploadDuration last, mirroring the constructor's
        // reads one for one.
        p.writeLong(maxRecordDuration);
        p.writeLong(minRecordDuration);
        p.writeLong(maxMusicDuration);
        p.writeLong(minMusicDuration);
        p.writeLong(musicTrimPageDuration);
        // Parcel here has no boolean write, so the flag travels as the int 1 or 0.
        p.writeInt((recordInSquare ? 1 : 0));
        p.writeString(moduleId);
        // The same flags are passed on, so the nested beans are written under the caller's write
        // flags.
        p.writeParcelable(moduleMaterialBean, flags);
        p.writeParcelable(materialBean, flags);
        p.writeString(moduleName);
        p.writeString(materialId);
        p.writeString(defaultPublishContent);
        p.writeInt(enterOp);
        p.writeInt(enterFrom);
        p.writeString(cameraPosId);
        p.writeString(imageAppId);
        p.writeString(packageName);
        p.writeInt(newYearTip);
        p.writeLong(maxUploadDuration);
    }
}
