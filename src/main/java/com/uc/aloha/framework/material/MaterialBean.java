/*
 * Describes one downloadable material (id, type, title, download URL, cover, pos and top values,
 * description, author and optional child materials) and converts it both to a Parcel and to JSON.
 * The two formats differ: the Parcel carries the child list and JSON does not. Neither carries the
 * downloaded flag, which is false in any rebuilt copy. Subclasses reuse the protected fields, and
 * can reuse the Parcel constructor to keep the base layout.
 */
package com.uc.aloha.framework.material;

import android.os.Parcel;
import android.os.Parcelable;

import com.uc.aloha.framework.bean.IALHSerializable;

import java.util.List;

import org.json.JSONObject;

public class MaterialBean implements Parcelable, IALHSerializable, Cloneable {

    protected String id;
    /**
     * -1 marks a type not yet set. convertFrom stores 0 instead when the JSON has no type key,
     * because optInt defaults to 0.
     */
    protected int type = -1;
    protected String title;
    protected String downloadUrl;
    protected boolean downloaded;
    protected String cover;
    protected long pos;
    protected int top;
    protected List<MaterialBean> subMaterialList;

    public MaterialBean() {
    }

    /**
     * Field order must match writeToParcel exactly; desc and author come last, after the child
     * list.
     */
    protected MaterialBean( Parcel in ) {
        id = in.readString();
        type = in.readInt();
        downloadUrl = in.readString();
        title = in.readString();
        cover = in.readString();
        pos = in.readLong();
        top = in.readInt();
        // Children are rebuilt with the runtime class's loader, so a subclass instance loads them
        // through its own loader.
        subMaterialList = in.readArrayList(getClass().getClassLoader());
        desc = in.readString();
        author = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId( final String id ) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType( final int type ) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle( final String title ) {
        this.title = title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl( final String downloadUrl ) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded( final boolean downloaded ) {
        this.downloaded = downloaded;
    }

    public String getCover() {
        return cover;
    }

    public void setCover( final String cover ) {
        this.cover = cover;
    }

    public long getPos() {
        return pos;
    }

    public void setPos( final long pos ) {
        this.pos = pos;
    }

    public int getTop() {
        return top;
    }

    public void setTop( final int top ) {
        this.top = top;
    }

    protected String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    protected String author;

    public List<MaterialBean> getSubMaterialList() {
        return subMaterialList;
    }

    public void setSubMaterialList( final List<MaterialBean> subMaterialList ) {
        this.subMaterialList = subMaterialList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(downloadUrl);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeLong(pos);
        dest.writeInt(top);
        dest.writeList(subMaterialList);
        dest.writeString(desc);
        dest.writeString(author);
    }

    /**
     * parseParcel and newArrayOf hold the work; the overridden Creator methods only forward to
     * them.
     */
    public static final Creator<MaterialBean> CREATOR = new Creator() {

        public MaterialBean parseParcel( Parcel in ) {
            return new MaterialBean(in);
        }

        public MaterialBean[] newArrayOf( int cnt ) {
            return new MaterialBean[cnt];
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
    public JSONObject serializeTo() {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("id", id);
            json.put("type", type);
            json.put("title", title);
            json.put("downloadUrl", downloadUrl);
            json.put("cover", cover);
            json.put("pos", pos);
            json.put("top", top);
            json.put("desc", desc);
            json.put("author",author);
        } catch ( Exception e ) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    @Override
    public boolean convertFrom( JSONObject json ) {
        // Returns false and leaves all fields unchanged when json is null. Otherwise each missing
        // key takes the opt default, an empty string for text and 0 for numbers, so {"id":"a"}
        // yields id "a", title "" and type 0.
        boolean result = false;
        try {
            if ( json != null ) {
                setId(json.optString("id"));
                setType(json.optInt("type"));
                setTitle(json.optString("title"));
                setDownloadUrl(json.optString("downloadUrl"));
                setCover(json.optString("cover"));
                setPos(json.optLong("pos"));
                setTop(json.optInt("top"));
                setDesc(json.optString("desc"));
                setAuthor(json.optString("author"));
                result = true;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
