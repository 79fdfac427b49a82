/*
 * Holds the four recommendation fields read from a JSON object and carries them across Android
 * Parcels. The JSON constructor fills them with optString, and writeToParcel and the Parcel
 * constructor move them in one fixed order.
 */
package com.cyrano.openbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RecoInfo implements Parcelable{

    private String recoId;
    private String recoTime;
    private String itemType;
    private String itemId;

    public String getRecoTime() {
        return recoTime;
    }

    public String getItemId() {
        return itemId;
    }

    public String getRecoId() {
        return recoId;
    }

    public String getItemType() {
        return itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(recoId);
        parcel.writeString(recoTime);
        parcel.writeString(itemType);
        parcel.writeString(itemId);
    }

    public static final Creator<RecoInfo> CREATOR = new Creator<RecoInfo>() {
        @Override
        public RecoInfo createFromParcel(Parcel in) {
            return new RecoInfo(in);
        }

        @Override
        public RecoInfo[] newArray(int size) {
            return new RecoInfo[size];
        }
    };

    protected RecoInfo(Parcel in) {
        recoId = in.readString();
        recoTime = in.readString();
        itemType = in.readString();
        itemId = in.readString();
    }

    /**
     * Missing keys become empty strings through optString, so no field is null after this
     * constructor. A null json throws.
     */
    public RecoInfo(JSONObject json){
        this.recoId = json.optString("reco_id");
        this.recoTime = json.optString("reco_tm");
        this.itemType = json.optString("item_type");
        this.itemId = json.optString("item_id");
    }
}
