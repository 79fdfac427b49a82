/*
 * Data of one paster category, held in public fields with some accessors, and passed between
 * components as a Parcelable.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of the paster (sticker) store: 1 and 3 hold text pasters, 5 image pasters.
 * Parcelled as categoryId, type, title, description, score, key, and PasterCategory(Parcel)
 * reads them back in that order.
 */
public class PasterCategory implements Parcelable {
    public String categoryId;
    public int type;
    public String title;
    public String description;
    /**
     * Written with writeLong and read with readLong; changing one without the other shifts the
     * fields read after it.
     */
    public long score;
    public String key;

    public PasterCategory() {
    }

    /**
     * Any change to the reading order must be made in writeToParcel as well, or later fields
     * receive the wrong values.
     */
    public PasterCategory(Parcel in) {
        this.categoryId = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.score = in.readLong();
        this.key = in.readString();
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * description, score and key have setters but no getters and are read through their public
     * fields.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeLong(this.score);
        dest.writeString(this.key);
    }

    /**
     * Android looks up this static CREATOR field when rebuilding the object from a Parcel.
     */
    public static final Parcelable.Creator<PasterCategory> CREATOR = new MaterialItemCreator();
}
