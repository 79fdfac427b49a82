/*
 * Describes one downloadable effect and carries it across Android Parcels. The data covers
 * identity, category and type, names, a local path, thumbnail and download addresses, a checksum,
 * a supported app-version range, a sort position, and a title, cover and author. writeToParcel
 * flattens every field in a fixed sequence. The Parcel constructor reads them back in that same
 * sequence, and EffectInfoCreator is the CREATOR that calls it.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EffectInfo implements Parcelable {

    public String id;
    public int version;
    public int categoryId;
    public int effectType;

    public String displayName;
    public String effectPath;
    public String thumbUrl;
    public String downloadUrl;
    public String checksum;

    public int minAppVersion;
    public int maxAppVersion;
    public int sortOrder;

    public String title;
    public String cover;
    public String author;

    public EffectInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.version);
        dest.writeInt(this.categoryId);
        dest.writeInt(this.effectType);
        dest.writeString(this.displayName);
        dest.writeString(this.effectPath);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.checksum);
        dest.writeInt(this.minAppVersion);
        dest.writeInt(this.maxAppVersion);
        dest.writeInt(this.sortOrder);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.author);
    }

    /**
     * Mirrors writeToParcel one read per write. readString gives back null wherever null was
     * written, so any of the String fields may be null after unparcelling.
     */
    public EffectInfo(Parcel in) {
        this.id = in.readString();
        this.version = in.readInt();
        this.categoryId = in.readInt();
        this.effectType = in.readInt();
        this.displayName = in.readString();
        this.effectPath = in.readString();
        this.thumbUrl = in.readString();
        this.downloadUrl = in.readString();
        this.checksum = in.readString();
        this.minAppVersion = in.readInt();
        this.maxAppVersion = in.readInt();
        this.sortOrder = in.readInt();
        this.title = in.readString();
        this.cover = in.readString();
        this.author = in.readString();
    }

    /**
     * Android finds this public static field by reflection when it rebuilds an EffectInfo from a
     * Parcel, so it must keep this name and modifiers.
     */
    public static final Creator<EffectInfo> CREATOR = new EffectInfoCreator();
}
