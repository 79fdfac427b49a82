/*
 * Extends Material with an extraData string and gives it its own parcel layout. The layout is
 * seven slots in this order: id, type, title, downloadUrl, title, pos as a long, and extraData.
 * The Parcel constructor reads the same seven slots back in order, and ResourceItemCreator serves
 * as CREATOR.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceItem extends Material {


    public String extraData;

    public ResourceItem() {
        super();
    }

    /**
     * Does not call super.writeToParcel, so only these seven values enter the parcel. The Parcel
     * constructor likewise skips super(in) and must stay slot-for-slot aligned with this method.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.title);
        dest.writeLong(this.pos);
        dest.writeString(this.extraData);
    }

    public ResourceItem(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.title = in.readString();
        this.downloadUrl = in.readString();
        this.title = in.readString();
        this.pos = in.readLong();
        this.extraData = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResourceItem> CREATOR = new ResourceItemCreator();
}
