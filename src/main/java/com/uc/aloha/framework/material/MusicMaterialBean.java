/*
 * Extends MaterialBean with music details (track count, cover URL, author, duration, cut,
 * local-file and enabled flags, plus free-form extra info) and defines its own Parcel layout in
 * place of the base one. That layout begins with some base fields but leaves out cover, top, desc,
 * subMaterialList and the base author, so those come back at their defaults after unparceling.
 */
package com.uc.aloha.framework.material;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicMaterialBean extends MaterialBean implements Parcelable {

    private int totalCount;
    private String coverUrl;
    /**
     * Shadows MaterialBean.author. The overridden getAuthor and setAuthor reach only this field,
     * so the base field keeps its value and is not parceled.
     */
    private String author;
    private int duration;
    private boolean cut;
    private boolean local;
    private String localPath;
    /**
     * Starts true, and stays true across a Parcel only if it was written as 1.
     */
    private boolean enabled = true;
    public String extraInfo;

    public MusicMaterialBean() {
    }

    /**
     * Does not call the base Parcel constructor; the implicit no-arg super() runs first, so base
     * defaults apply before these reads. The reads must follow writeToParcel exactly. Title
     * occupies two slots, and the second read overwrites the first with the same written value.
     */
    private MusicMaterialBean( Parcel in ) {
        this.id = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
        this.downloadUrl = in.readString();
        this.title = in.readString();
        this.pos = in.readLong();
        this.totalCount = in.readInt();
        this.coverUrl = in.readString();
        this.author = in.readString();
        this.duration = in.readInt();
        this.cut = in.readInt() == 1;
        this.local = in.readInt() == 1;
        this.localPath = in.readString();
        this.enabled = in.readInt() == 1;
        this.extraInfo = in.readString();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount( int totalCount ) {
        this.totalCount = totalCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl( String coverUrl ) {
        this.coverUrl = coverUrl;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor( String author ) {
        this.author = author;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration( int duration ) {
        this.duration = duration;
    }

    public boolean isCut() {
        return cut;
    }

    public void setCut( boolean cut ) {
        this.cut = cut;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal( boolean local ) {
        this.local = local;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath( String localPath ) {
        this.localPath = localPath;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled( boolean enabled ) {
        this.enabled = enabled;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Replaces the base layout rather than extending it, so MaterialBean's constructor cannot read
     * this Parcel. Title is written in both the third and fifth slots, matching the two reads in
     * the constructor.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(downloadUrl);
        dest.writeString(title);
        dest.writeLong(pos);
        dest.writeInt(totalCount);
        dest.writeString(coverUrl);
        dest.writeString(author);
        dest.writeInt(duration);
        dest.writeInt(cut ? 1 : 0);
        dest.writeInt(local ? 1 : 0);
        dest.writeString(localPath);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(extraInfo);
    }

    /**
     * Hides MaterialBean.CREATOR. Because writeParcelable records this class's name, this creator
     * is the one that rebuilds the object.
     */
    public static final Creator<MusicMaterialBean> CREATOR = new Creator() {

        public MusicMaterialBean parseParcel( Parcel in ) {
            return new MusicMaterialBean(in);
        }

        public MusicMaterialBean[] newArrayOf( int cnt ) {
            return new MusicMaterialBean[cnt];
        }

        @Override
        public Object createFromParcel( Parcel source ) {
            return parseParcel(source);
        }

        @Override
        public Object[] newArray( int size ) {
            return newArrayOf(size);
        }
    };

    @Override
    public String toString() {
        return "MusicMaterialBean{" +
                "total_count=" + totalCount +
                ", cover_url='" + coverUrl + '\'' +
                ", author='" + author + '\'' +
                ", duration=" + duration +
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
                ", subMaterialList=" + subMaterialList +
                '}';
    }
}
