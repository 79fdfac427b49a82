/*
 * Rebuilds Template objects through their Parcel constructor and allocates Template arrays of the
 * requested size for typed-array reads.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class TemplateCreator implements Parcelable.Creator<Template> {
    @Override
    public Template createFromParcel (Parcel sourceParcel) {
        return new Template(sourceParcel);
    }

    @Override
    public Template[] newArray(int size) {
        return new Template[size];
    }
}
