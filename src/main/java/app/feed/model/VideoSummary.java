/*
 * Carries a video collection's id, title and video count, built from JSON or passed between
 * Android components as a Parcelable through VideoCreator.
 */
package app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class VideoSummary implements Parcelable {

    /**
     * Android looks up this CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<VideoSummary> CREATOR = new VideoCreator();

    public String id;
    public String title;
    public int videoNums;

    public VideoSummary() {
    }

    public VideoSummary(JSONObject jsonObj) {
        id = jsonObj.optString("id");
        title = jsonObj.optString("title");
        videoNums = jsonObj.optInt("video_nums");
    }

    /**
     * Reads in the exact order writeToParcel writes, id, then title, then videoNums; changing one
     * order without the other mixes up the values.
     */
    public VideoSummary(Parcel in) {
        id = in.readString();
        title = in.readString();
        videoNums = in.readInt();
    }


    public int getVideoNums() {
        return videoNums;
    }

    public void setVideoNums(int videoNums) {
        this.videoNums = videoNums;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(videoNums);
    }
}
