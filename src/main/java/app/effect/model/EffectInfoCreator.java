/*
 * Rebuilds EffectInfo objects through their Parcel constructor and allocates EffectInfo arrays of
 * the requested size when Parcel reads typed arrays.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class EffectInfoCreator implements Parcelable.Creator<EffectInfo> {
    @Override
    public EffectInfo createFromParcel (Parcel sourceParcel) {
        return new EffectInfo(sourceParcel);
    }

    @Override
    public EffectInfo[] newArray(int size) {
        return new EffectInfo[size];
    }
}
