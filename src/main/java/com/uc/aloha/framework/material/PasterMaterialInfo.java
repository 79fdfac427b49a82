/*
 * Describes one dynamic sticker: version, name, background music, an enabled flag, a list of
 * effect items, an optional tip, a config and the list of placed sticker items. It moves between
 * Android components as a Parcel. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, and CREATOR rebuilds instances through that constructor. A new instance
 * starts enabled, with an empty items list and no effects list.
 */
package com.uc.aloha.framework.material;

import android.os.Parcel;
import android.os.Parcelable;

import com.uc.effect.loader.effect.EffectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态贴纸信息
 */
public class PasterMaterialInfo implements Parcelable {
    /**
     * 版本
     */
    private String version;
    /**
     * 贴纸名字
     */
    private String name;
    /**
     * 音乐id
     */
    private String musicId;
    /**
     * 音乐名字
     */
    private String musicName;
    /**
     * 是否启用,当前是否使用该贴纸
     */
    private boolean enabled = true;
    /**
     * 动画特效的列表
     */
    private List<EffectItem> effects;
    /**
     * 提示
     */
    private PasterTip tip;
    /**
     * 贴纸配置信息
     */
    private PasterConfig config;
    /**
     * 贴纸列表
     */
    private List<PasterMaterialItemInfo> items = new ArrayList<>();

    public PasterMaterialInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one read or write shifts
     * every later value onto the wrong field.
     */
    public PasterMaterialInfo(Parcel in) {
        version = in.readString();
        name = in.readString();
        musicId = in.readString();
        musicName = in.readString();
        // The flag travels as an int, so only 1 restores true; 0 or any other number gives false.
        enabled = in.readInt() == 1;
        // A tip or config written as null comes back as null, so callers must null-check both
        // after unparceling.
        tip = in.readParcelable(PasterTip.class.getClassLoader());
        config = in
                .readParcelable(PasterConfig.class.getClassLoader());
        // Replaces the empty default list with whatever was written; a null list written by
        // writeList reads back as null, not empty.
        items = in.readArrayList(getClass().getClassLoader());
        effects = in.readArrayList(getClass().getClassLoader());
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEffects(List<EffectItem> effects) {
        this.effects = effects;
    }

    public List<EffectItem> getEffects() {
        return effects;
    }

    public PasterTip getTip() {
        return tip;
    }

    public void setTip(PasterTip tip) {
        this.tip = tip;
    }

    public PasterConfig getConfig() {
        return config;
    }

    public void setConfig(PasterConfig config) {
        this.config = config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(name);
        dest.writeString(musicId);
        dest.writeString(musicName);
        // Encodes the flag as 1 or 0, matching the read in the Parcel constructor.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeParcelable(tip, 0);
        dest.writeParcelable(config, 0);
        // writeList writes each element through Parcel.writeValue, so every item and effect must
        // be a type Parcel can write, such as a Parcelable.
        dest.writeList(items);
        dest.writeList(effects);
    }

    /**
     * Lets Android rebuild instances and arrays of this type from a Parcel when it is passed in an
     * Intent or Bundle, or read back from a list.
     */
    public static final Parcelable.Creator<PasterMaterialInfo> CREATOR = new Parcelable.Creator<PasterMaterialInfo>() {
        public PasterMaterialInfo createFromParcel(Parcel in) {
            return new PasterMaterialInfo(in);
        }

        public PasterMaterialInfo[] newArray(int size) {
            return new PasterMaterialInfo[size];
        }
    };
}
