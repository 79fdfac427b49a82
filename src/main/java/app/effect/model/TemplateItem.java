/*
 * Pairs a Material with a position index and a Template, and decides whether that template has
 * anything to show. Parcelling writes the parent's data and then index, and reads them back in the
 * same order through TemplateItemCreator.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.media.model.Clip2;

import java.util.List;

public class TemplateItem extends Material implements Parcelable {

    public int index = 0;
    public Template template;


    /**
     * True only when a template is attached and it has a pyramid route or at least one subtitle.
     * The null check runs first, so hasPyramidOrSubtitles never meets a null template from here.
     */
    public boolean hasContent() {
        return (this.template !=null && hasPyramidOrSubtitles());
    }

    public Template getTemplate() {
        return this.template;
    }

    /**
     * Requires a non-null template, since it calls getRoute on it directly. The route is checked
     * first: its type must equal "pyramid" exactly and its route text must be neither null nor
     * empty. Example: type "pyramid" with route "" falls through to the subtitle check, where an
     * empty subtitle list gives false.
     */
    public boolean hasPyramidOrSubtitles() {
        Guide route = this.template.getRoute();
        if (route!=null && "pyramid".equals(route.type) && !TextUtils.isEmpty(route.route) ) {
            return true;
        }

        List<Clip2> subtitles = this.template.getSubtitles();
        if (subtitles!=null && subtitles.size()>0) {
            return true;
        }
        
        return false;
    }
    
    public void setTemplate(Template template)
    {
        this.template = template;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first and index last. The Parcel constructor calls super(in) before
        // reading index, which keeps both sides aligned.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.index);
    }

    public TemplateItem() {
        super();
    }

    public TemplateItem(Parcel in) {
        super(in);
        this.index = in.readInt();

    }

    public static final Creator<TemplateItem> CREATOR = new TemplateItemCreator();
}
