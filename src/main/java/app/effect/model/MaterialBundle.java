/*
 * Groups one Material, one MusicMaterial, one TemplateItem, one ResourceItem and an enabled flag,
 * and moves them through a Parcel as a unit. Each part is written with writeParcelable, which
 * records its class name. As a result, a null part reads back as null, and a MusicMaterial held in
 * the material field is rebuilt by MusicMaterial's own CREATOR.
 */
package app.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialBundle implements Parcelable {
    public Material material;
    public MusicMaterial musicMaterial;
    public TemplateItem effect;
    public ResourceItem overlay;
    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Material getMaterial() {
        return material;
    }

    public MusicMaterial getMusicMaterial() {
        return musicMaterial;
    }

    public void setOverlay(ResourceItem overlay) {
        this.overlay = overlay;
    }

    public ResourceItem getOverlay() {
        return overlay;
    }

    public void setMusicMaterial(MusicMaterial musicMaterial) {
        this.musicMaterial = musicMaterial;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public TemplateItem getEffect() {
        return effect;
    }

    public void setEffect(TemplateItem effect) {
        this.effect = effect;
    }

    public MaterialBundle() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four parts and the flag must be read back in exactly this order. flags passes through to
     * each part's own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.material, flags);
        dest.writeParcelable(this.musicMaterial, flags);
        dest.writeParcelable(this.effect, flags);
        dest.writeParcelable(this.overlay, flags);
        // Stored as 1 or 0. The constructor treats only 1 as true.
        dest.writeInt(this.enabled ? 1 : 0);
    }

    /**
     * Each class loader resolves the class name that writeParcelable stored for that part.
     */
    public MaterialBundle(Parcel in) {
        this.material = in.readParcelable(Material.class.getClassLoader());
        this.musicMaterial = in.readParcelable(MusicMaterial.class.getClassLoader());
        this.effect = in.readParcelable(TemplateItem.class.getClassLoader());
        this.overlay = in.readParcelable(ResourceItem.class.getClassLoader());
        this.enabled = in.readInt() == 1;
    }


    public static final Parcelable.Creator<MaterialBundle> CREATOR = new BundleCreator();
}
