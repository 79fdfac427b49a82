/*
 * Plays an animated WebP through the frame cache: onStart reads the whole file, builds a WebPImage
 * and configures size, frame count and loop count from it; decodeFrame renders single frames;
 * onRelease disposes the image. getCurrentItem pairs the playing frame with an entry of items.
 */
package app.media.model.keyframe;

import android.graphics.Bitmap;

import app.render.cache.FrameCacheLoader;

import com.facebook.animated.webp.WebPFrame;
import com.facebook.animated.webp.WebPImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class WebpAnimation<T> extends FrameCacheLoader<T> {
    public String filePath;
    public List<T> items;
    public WebPImage webpImage;
    public long frameDuration;

    public WebpAnimation(String filePath, List<T> items, long frameDuration) {
        this.filePath = filePath;
        this.items = items;
        this.frameDuration = frameDuration;
        // A non-positive duration falls back to 30.
        if (this.frameDuration <= 0) this.frameDuration = 30;
    }

    @Override
    public Bitmap decodeFrame(int index, Bitmap reusable) {
        // Also null when onStart failed and left webpImage unset; reusable is only checked, since
        // each frame renders into a new bitmap of the frame's own size.
        if (reusable == null || reusable.isRecycled() || webpImage == null) return null;
        WebPFrame frame = webpImage.getFrame(index);
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.renderFrame(frame.getWidth(), frame.getHeight(), bitmap);
        // Releases the frame object once its pixels are in the bitmap.
        frame.dispose();
        return bitmap;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (webpImage != null) webpImage.dispose();
    }

    @Override
    public void onStart() {
        File file = new File(filePath);
        byte[] data = new byte[(int) file.length()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int numRead = 0;
            // read may return fewer bytes than asked, so this keeps reading until the array is
            // full or read returns -1 at end of stream.
            while (numRead < data.length) {
                int n = fis.read(data, numRead, data.length - numRead);
                if (n < 0) {
                    break;
                }
                numRead += n;
            }
            // A short read aborts onStart through the catch, leaving webpImage null.
            if (numRead != data.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webpImage = WebPImage.create(data);
        this.configure(webpImage.getWidth(), webpImage.getHeight(), webpImage.getFrameCount(), frameDuration, webpImage.getLoopCount());
    }

    public T getCurrentItem() {
        int index = getCurrentFrameIndex();
        if (index >= items.size()) {
            index = items.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return items.size() > 0 ? items.get(index) : null;
    }
}
