/*
 * Carries a share request's title, description, content, thumbnail and extra text as strings, so
 * it can travel in a Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order, or values come back in the wrong fields.
 */
package social;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareContent implements Parcelable {

    /**
     * Rebuilding from a parcel goes through ShareContentCreator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ShareContent> CREATOR = new ShareContentCreator();
    public String title, desc, content, thumb, extra;

    public ShareContent() {
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.content);
        dest.writeString(this.thumb);
        dest.writeString(this.extra);
    }

    public ShareContent(Parcel in) {
        title = in.readString();
        desc = in.readString();
        content = in.readString();
        thumb = in.readString();
        extra = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
