/*
 * Feeds a list of image files to the frame cache as an animation: onStart fixes the decode size
 * and timing, decodeFrame loads one file scaled to the loader's size, and getCurrentFrame maps the
 * playing index back to its Frame.
 */
package app.media.model.frame;

import android.graphics.Bitmap;

import app.render.cache.FrameCacheLoader;
import app.media.util3.BitmapLoader;

import java.util.List;

public class FrameAnimation extends FrameCacheLoader<Frame> {
    public long frameDuration;
    public int mFrameCount;
    public int mLoopCount;
    public List<Frame> frames;

    public FrameAnimation(List<Frame> frames, int frameCount, long frameDuration, int loopCount) {
        this.frames = frames;
        this.mFrameCount = frameCount;
        this.frameDuration = frameDuration;
        this.mLoopCount = loopCount;
    }

    @Override
    public Bitmap decodeFrame(int index, Bitmap reusable) {
        if (index < 0 || index >= frames.size()) {
            return null;
        } else {
            return BitmapLoader.decodeScaled(frames.get(index).path, getWidth(), getHeight(), reusable);
        }
    }

    @Override
    public void onStart() {
        // Needs at least one frame; the first frame's size is used for every frame.
        Frame frame = frames.get(0);
        int width = frame.width;
        int height = frame.height;
        int maxWidth = 540;
        int maxHeight = 960;
        // Fits inside 540x960 keeping the aspect ratio: 1080x1080 gives scales 0.5 and 0.89, so
        // the smaller wins and the result is 540x540.
        if (width > maxWidth || height > maxHeight) {
            float scaleX = maxWidth * 1.0f / width;
            float scaleY = maxHeight * 1.0f / height;
            float scale = Math.min(scaleX, scaleY);
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        this.configure(width, height, mFrameCount, frameDuration, mLoopCount);
    }

    public Frame getCurrentFrame() {
        int index = getCurrentFrameIndex();
        // Clamps the index so a past-end index yields the last frame; an empty list yields null.
        if (index >= frames.size()) {
            index = frames.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return frames.size() > 0 ? frames.get(index) : null;
    }
}
