/*
 * Mutable holder for the metadata of one upload. The caller fills it in, and
 * StsTokenUploadCallback reads the title, description, category id, image path and video path to
 * build the request. On success, UploadSucceededNotifier writes the video id and image URL into
 * this same object and passes it to the listener. Only the setters for title, description, image
 * path, image URL, video path and video id return this for chaining.
 */
package app.video.upload;

/**
 * Upload 视频上传参数
 */
public class UploadParams {

    public String address;
    /**
     * Sent as the SvideoInfo category id; it is 0 unless assigned, and because it has no setter it
     * is set through this public field.
     */
    public int cateId;
    public String categoryName; //地理位置信息，分类ID，类别名

    public String desc;
    public String extra;
    /**
     * Local path of the cover image uploaded with the video.
     */
    public String imagePath;
    /**
     * Filled from the image URL the success callback returns.
     */
    public String imageUrl;
    public String title; //视频描述，扩展信息，封面图路径，封面URL，视频名称

    /**
     * Set on success from the id the upload returns.
     */
    public String videoId;
    /**
     * Local path of the video file given to the upload request.
     */
    public String videoPath;

    /**
     * Starts true and changes only through setPublic.
     */
    public boolean isPublic = true;
    public String keywords;
    public String latitude;
    public String longitude;

    public String coverUrl;
    public String tags;
    public String userId;
    public String userName;


    public static UploadParams create() {
        return new UploadParams();
    }

    public void setCoverUrl(final String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }


    public String getKeywords() {
        return keywords;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTags() {
        return tags;
    }

    public String getAddress() {
        return address;
    }

    public int getCateId() {
        return cateId;
    }

    public String getDesc() {
        return desc;
    }

    public String getExtra() {
        return extra;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Chainable, e.g. UploadParams.create().setTitle(t).setDesc(d).setVideoPath(v).setImagePath(i)
     * sets every string the upload request reads.
     */
    public UploadParams setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public UploadParams setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    /**
     * Returns void, so it cannot sit in the middle of a chain.
     */
    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public UploadParams setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public UploadParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public UploadParams setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public UploadParams setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }
}
