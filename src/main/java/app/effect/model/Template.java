/*
 * Bundles a template's descriptive strings with its parts and parcels all of them. The strings are
 * version, name, description and key. Alongside them sit an enabled switch that defaults to true,
 * optional TextInfo, Flag and Guide parts, a list of Clip2 subtitles and an untyped extras list.
 * writeToParcel writes the strings, then enabled as 1 or 0, then the three nested Parcelables,
 * then extras and subtitles, and the Parcel constructor reads them back in that exact order.
 * TemplateItem reads getRoute and getSubtitles to decide whether a template has content.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.media.model.Clip2;

import java.util.ArrayList;
import java.util.List;

public class Template implements Parcelable {

    public String version;          // 模板version

    public String name;            // 模板name

    public String description;     // 模板description

    public String key;

    /**
     * New templates start enabled. After unparcelling, enabled is true only if the stored int was
     * 1.
     */
    public boolean enabled = true;

    public Guide route;

    public TextInfo textInfo;
    public Flag flag;

    public List<Clip2> subtitles;

    /**
     * Starts as an empty list so callers can add to it without a null check. The Parcel
     * constructor replaces it with whatever readArrayList returns.
     */
    public List<Object> extras = new ArrayList<>();

    public Template() {

    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
    }


    public List<Clip2> getSubtitles() {

        return this.subtitles;
    }

    public String getKey() {

        return this.key;
    }

    public Guide getRoute() {
        return this.route;
    }

    public void setSubtitles(List<Clip2> subtitles) {

        this.subtitles = subtitles;
    }

    public Flag getFlag() {

        return flag;
    }

    public TextInfo getTextInfo() {

        return textInfo;
    }

    public boolean isEnabled() {

        return enabled;
    }


    public String getDescription() {

        return description;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setVersion(String version) {

        this.version = version;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.version);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.key);
        dest.writeInt(this.enabled ? 1 : 0);
        // writeParcelable records the concrete class name before the object's data and writes a
        // null marker for a null field. Each of these three parts can therefore come back null.
        dest.writeParcelable(this.textInfo, 0);
        dest.writeParcelable(this.flag, 0);
        dest.writeParcelable(this.route, 0);
        // writeList tags each element with its value type, so the list may mix any types Parcel
        // supports. A null list is written as -1 and reads back as null.
        dest.writeList(this.extras);
        dest.writeList(this.subtitles);
    }

    public void setRoute(Guide route) {
        this.route = route;
    }

    public Template(Parcel in) {
        this.version = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.key = in.readString();
        this.enabled = in.readInt() == 1;
        // Each nested part needs a class loader that can find its class and CREATOR. Passing the
        // part's own class loader lets the lookup reach the app's classes.
        this.textInfo = in.readParcelable(TextInfo.class.getClassLoader());
        this.flag = in.readParcelable(Flag.class.getClassLoader());
        this.route = in.readParcelable(Guide.class.getClassLoader());

        // Element classes, including Clip2 for subtitles, are resolved with Template's loader.
        // readArrayList is untyped, so nothing checks that subtitles holds only Clip2 objects.
        this.extras = in.readArrayList(Template.class.getClassLoader());
        this.subtitles = in.readArrayList(Template.class.getClassLoader());

    }

    public static final Creator<Template> CREATOR = new TemplateCreator();
}
