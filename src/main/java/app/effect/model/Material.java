/*
 * A mutable material record holding identity, display text, position, cache location, child
 * materials and a free-form extras map. fillFromJson and toJson exchange the same nine fields with
 * a JSONObject. writeToParcel and the Parcel constructor exchange a wider fixed sequence of
 * fields. Neither the JSON form nor the Parcel form carries downloaded, parent or mExtras, so
 * these reset after either round trip. clone keeps them, but as shared references. fillFromJson
 * goes through the setters, so a subclass's overrides, such as MusicMaterial.setAuthor, take
 * effect there.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.media2.MaterialMarker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Material implements Cloneable, Parcelable, MaterialMarker {
    public String id;
    /**
     * Starts at -1. fillFromJson overwrites it with 0 when the JSON has no "type" key, because
     * optInt falls back to 0.
     */
    public int type = -1;
    public String title;
    public String downloadUrl;
    public String cover;
    public long pos;
    public int top;
    public List<Material> subMaterials;
    public String desc;
    public String author;
    public String cachePath;
    public String cacheUrl;
    public int duration;
    public boolean downloaded;
    public Material parent;

    /**
     * Never written to a Parcel or to JSON. It starts empty on every new or unparcelled Material.
     */
    public ExtrasMap<String, Object> mExtras = new ExtrasMap<>();

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    /**
     * Returns false only for a null argument or a thrown exception; missing keys do not fail. For
     * a missing key, optString gives an empty string and optInt or optLong give 0. Fields outside
     * these nine, such as duration, cachePath and subMaterials, are left untouched.
     */
    public boolean fillFromJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        try {
            setId(json.optString("id"));
            setType(json.optInt("type"));
            setTitle(json.optString("title"));
            setDownloadUrl(json.optString("downloadUrl"));
            setCover(json.optString("cover"));
            setPos(json.optLong("pos"));
            setTop(json.optInt("top"));
            setDesc(json.optString("desc"));
            setAuthor(json.optString("author"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Object.clone makes a shallow copy. The copy shares subMaterials, parent and the mExtras map
     * with the original, so adding an extra through one is seen by the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Material getParent() {
        return parent;
    }

    public void setParent(Material parent) {
        this.parent = parent;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers stay on this Material.
     */
    public HashMap<String, Object> getExtras() {
        return mExtras;
    }

    public String getId() {
        return id;
    }

    public long getPos() {
        return pos;
    }

    public List<Material> getSubMaterials() {
        return subMaterials;
    }

    public String getTitle() {
        return title;
    }

    public int getTop() {
        return top;
    }

    public int getType() {
        return type;
    }

    /**
     * Writes the same nine keys that fillFromJson reads, so toJson followed by fillFromJson
     * restores those but not duration, cache fields, downloaded or subMaterials. Returns null if
     * any put throws.
     */
    public JSONObject toJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("id", id);
            result.put("type", type);
            result.put("title", title);
            result.put("downloadUrl", downloadUrl);
            result.put("cover", cover);
            result.put("pos", pos);
            result.put("top", top);
            result.put("desc", desc);
            result.put("author", author);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public void setSubMaterials(List<Material> subMaterials) {
        this.subMaterials = subMaterials;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public Material() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor exactly; note that downloadUrl comes before
     * title on both sides. writeList stores each child with its class name, so subclasses in
     * subMaterials come back as their own type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeLong(this.pos);
        dest.writeInt(this.top);
        dest.writeList(this.subMaterials);
        dest.writeString(this.desc);
        dest.writeString(this.author);
        dest.writeString(this.cachePath);
        dest.writeString(this.cacheUrl);
        dest.writeInt(this.duration);
    }

    /**
     * Calls no setters, so subclass overrides are not involved. Fields left out of the stream keep
     * their declared defaults.
     */
    public Material(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.downloadUrl = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
        this.pos = in.readLong();
        this.top = in.readInt();
        // The loader resolves the class names that writeList stored for each child. A null list is
        // written as a null marker and reads back as null.
        this.subMaterials = in.readArrayList(getClass().getClassLoader());
        this.desc = in.readString();
        this.author = in.readString();
        this.cachePath = in.readString();
        this.cacheUrl = in.readString();
        this.duration = in.readInt();
    }


    /**
     * Used when a Material is read back by class name. MusicMaterial declares its own CREATOR,
     * which hides this one for that class.
     */
    public static final Creator<Material> CREATOR = new MaterialCreator();

    /**
     * The map type behind mExtras. It declares no members of its own beyond what HashMap provides.
     */
    private class ExtrasMap<K, V> extends HashMap<K, V> implements Serializable {
    }
}
