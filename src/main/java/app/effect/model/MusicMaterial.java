/*
 * Extends Material with a total count, its own cover URL and author, cut, local and auto-play
 * flags, a local path and a subtitle. It declares its own CREATOR and its own Parcel layout, so a
 * MusicMaterial is read back through this class rather than through Material. Only the fields
 * named in writeToParcel survive that trip. The no-arg constructor turns autoPlay on, and toString
 * reports both its own fields and inherited ones.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicMaterial extends Material implements Parcelable {
    public int totalCount;
    /**
     * Separate from the inherited cover field. getCoverUrl and setCoverUrl use this one.
     */
    public String cover_url;
    /**
     * Hides Material.author. getAuthor, setAuthor and fillFromJson's setAuthor call use this
     * field, but Material code that reads the field directly, such as toJson, sees the inherited
     * one.
     */
    public String author;
    public boolean cut;
    public boolean local;
    public String localPath;
    public boolean autoPlay;

    public String subtitle;

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverUrl() {
        return cover_url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isCut() {
        return cut;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setCoverUrl(String coverUrl) {
        cover_url = coverUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * subMaterials is printed through List.toString, so each child's own toString appears inline.
     */
    @Override
    public String toString() {
        return "MusicMaterialBean{" +
                "total_count=" + totalCount +
                ", cover_url='" + cover_url + '\'' +
                ", author='" + author + '\'' +
                ", cut=" + cut +
                ", local=" + local +
                ", localPath='" + localPath + '\'' +
                ", id='" + id + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", isDownloaded=" + downloaded +
                ", cover='" + cover + '\'' +
                ", pos=" + pos +
                ", top=" + top +
                ", subMaterialList=" + subMaterials +
                '}';
    }

    /**
     * autoPlay is true only for objects built here. The Parcel constructor takes it from the
     * stream instead.
     */
    public MusicMaterial() {
        autoPlay = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses its own layout rather than Material's. top, desc, cachePath, cacheUrl, duration and
     * subMaterials are not written, so they come back at their defaults. The order must match the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.title);
        dest.writeLong(this.pos);
        dest.writeInt(this.totalCount);
        dest.writeString(this.cover_url);
        dest.writeString(this.author);
        // Booleans go in as 1 or 0, and only 1 reads back as true.
        dest.writeInt(this.cut ? 1 : 0);
        dest.writeInt(this.local ? 1 : 0);
        dest.writeString(this.localPath);
        dest.writeInt(this.autoPlay ? 1 : 0);
        dest.writeString(this.subtitle);
    }

    /**
     * Does not chain to Material(Parcel). The implicit super() runs first and leaves inherited
     * fields that are not read here at their defaults.
     */
    public MusicMaterial(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
        this.downloadUrl = in.readString();
        this.title = in.readString();
        this.pos = in.readLong();
        this.totalCount = in.readInt();
        this.cover_url = in.readString();
        this.author = in.readString();
        this.cut = in.readInt() == 1;
        this.local = in.readInt() == 1;
        this.localPath = in.readString();
        this.autoPlay = in.readInt() == 1;
        this.subtitle = in.readString();
    }


    /**
     * Hides Material.CREATOR, so a parcel tagged with this class name is decoded with the layout
     * above.
     */
    public static final Parcelable.Creator<MusicMaterial> CREATOR = new MusicMaterialCreator();
}
