/*
 * Groups four optional materials (a generic material, music, paster and video) into one
 * Parcelable. Each is written with writeParcelable, which records the concrete class name ahead of
 * its contents. A null slot therefore comes back as null, and each non-null slot is rebuilt
 * through its own class's CREATOR.
 */
package com.uc.aloha.framework.material;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleMaterialBean implements Parcelable {

    private MaterialBean material;
    private MusicMaterialBean musicMaterial;
    private PasterMaterialBean pasterMaterialBean;
    private VideoMaterialBean videoMaterial;

    public ModuleMaterialBean() {
    }

    public VideoMaterialBean getVideoMaterial() {
        return videoMaterial;
    }

    public void setVideoMaterial( VideoMaterialBean videoMaterial ) {
        this.videoMaterial = videoMaterial;
    }

    public void setMaterial( MaterialBean material ) {
        this.material = material;
    }

    public MusicMaterialBean getMusicMaterial() {
        return musicMaterial;
    }

    public void setMusicMaterial( MusicMaterialBean musicMaterial ) {
        this.musicMaterial = musicMaterial;
    }

    public PasterMaterialBean getPasterMaterialBean() {
        return pasterMaterialBean;
    }

    public void setPasterMaterialBean( PasterMaterialBean pasterMaterialBean ) {
        this.pasterMaterialBean = pasterMaterialBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // These four writes form the layout that the Parcel constructor reads back in the same
        // order; flags are passed through to each nested object.
        dest.writeParcelable(this.material, flags);
        dest.writeParcelable(this.musicMaterial, flags);
        dest.writeParcelable(this.pasterMaterialBean, flags);
        dest.writeParcelable(this.videoMaterial, flags);
    }

    public ModuleMaterialBean( Parcel in ) {
        // Each read uses the loader of the field's declared type. Reordering these reads without
        // changing writeToParcel puts the wrong object into a slot or throws ClassCastException.
        this.material = in.readParcelable(MaterialBean.class.getClassLoader());
        this.musicMaterial = in.readParcelable(MusicMaterialBean.class.getClassLoader());
        this.pasterMaterialBean = in.readParcelable(PasterMaterialBean.class.getClassLoader());
        this.videoMaterial = in.readParcelable(VideoMaterialBean.class.getClassLoader());
    }

    public static final Creator<ModuleMaterialBean> CREATOR = new Creator() {

        public ModuleMaterialBean parseParcel( Parcel in ) {
            return new ModuleMaterialBean(in);
        }

        public ModuleMaterialBean[] newArrayOf( int cnt ) {
            return new ModuleMaterialBean[cnt];
        }

        @Override
        public Object createFromParcel( Parcel source ) {
            return parseParcel(source);
        }

        @Override
        public Object[] newArray( int size ) {
            return newArrayOf(size);
        }
    };
}
