/*
 * Rebuilds TemplateItem objects through their Parcel constructor and allocates TemplateItem arrays
 * of the requested size for typed-array reads.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class TemplateItemCreator implements Parcelable.Creator<TemplateItem> {
    @Override
    public TemplateItem createFromParcel (Parcel sourceParcel) {
        return new TemplateItem(sourceParcel);
    }

    @Override
    public TemplateItem[] newArray(int size) {
        return new TemplateItem[size];
    }
}
