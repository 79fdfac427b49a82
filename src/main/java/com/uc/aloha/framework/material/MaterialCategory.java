/*
 * Wraps a list of MaterialCategoryBean items so the whole list can cross component boundaries as
 * one Parcelable; the list is its only state.
 */
package com.uc.aloha.framework.material;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MaterialCategory implements Parcelable {
    public ArrayList<MaterialCategoryBean> categories;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeList(this.categories);
    }

    public MaterialCategory() {
    }

    /**
     * Always creates a fresh list before reading, so categories is non-null after unparceling,
     * although a new instance starts with it null.
     */
    protected MaterialCategory( Parcel in ) {
        this.categories = new ArrayList<MaterialCategoryBean>();
        in.readList(this.categories, MaterialCategoryBean.class.getClassLoader());
    }

    public static final Creator<MaterialCategory> CREATOR = new Creator() {

        public MaterialCategory parseParcel( Parcel in ) {
            return new MaterialCategory(in);
        }

        public MaterialCategory[] newArrayOf( int cnt ) {
            return new MaterialCategory[cnt];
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
