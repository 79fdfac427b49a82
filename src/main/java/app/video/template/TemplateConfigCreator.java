/*
 * Parcelable creator for TemplateConfig: rebuilds it through the Parcel constructor, passing a
 * null that only selects the overload, and allocates typed arrays.
 */
package app.video.template;

import android.os.Parcel;
import android.os.Parcelable;

public final class TemplateConfigCreator implements Parcelable.Creator<TemplateConfig> {
  @Override
  public TemplateConfig createFromParcel(Parcel parcel) {
    return new TemplateConfig(parcel, (TemplateConfigCreator)null);
  }

  @Override
  public TemplateConfig[] newArray(int size) {
    return new TemplateConfig[size];
  }
}
