/*
 * Mutable holder for one media source's thumbnail settings, read and written through plain
 * accessors that neither validate nor copy their arguments.
 */
package bitmap.cache;

import android.graphics.Rect;

import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

public class MediaInfo {
    public MediaType mType;
    public long mHandle;
    public String mFilePath;
    public int mRotation;
    public Rect mRect;
    public long mDuration;
    /**
     * Defaults to SCALE. ThumbnailDecodeTask uses this mode only when the image's aspect ratio
     * differs from the target rect. SCALE decodes into the rect, while FILL passes the source size
     * and black to the decoder.
     */
    public VideoDisplayMode mScaleMode = VideoDisplayMode.SCALE;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public long timestampUs;
    public int cropWidth;
    public int cropHeight;

    /**
     * Despite its name, this field holds the ThumbnailGenerator options object. It is set and
     * returned as is.
     */
    public ThumbnailGenerator.ThumbnailOptions decoder;

    public long getTimestampUs() {
        return timestampUs;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    /**
     * There is no matching getter, so mType is read through the public field.
     */
    public void setType(MediaType type) {
        mType = type;
    }


    public int getCropHeight() {
        return cropHeight;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getHandle() {
        return mHandle;
    }

    public int getRotation() {
        return mRotation;
    }

    public VideoDisplayMode getScaleMode() {
        return mScaleMode;
    }

    public void setTimestampUs(long timestampUs) {
        this.timestampUs = timestampUs;
    }

    public void setHandle(long handle) {
        this.mHandle = handle;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * Stores the caller's Rect object itself, so later changes the caller makes to it show through
     * here.
     */
    public void setRect(Rect rect) {
        this.mRect = rect;
    }

    public void setRotation(int rotation) {
        this.mRotation = rotation;
    }

    /**
     * ThumbnailDecodeTask switches on this value, so setting it to null makes that decode throw.
     */
    public void setScaleMode(VideoDisplayMode mode) {
        mScaleMode = mode;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public ThumbnailGenerator.ThumbnailOptions getDecoder() {
        return decoder;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setDecoder(ThumbnailGenerator.ThumbnailOptions decoder) {
        this.decoder = decoder;
    }
}
