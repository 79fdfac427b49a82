/*
 * Each draw fills the bounds with the background colour, prepares the images on first use, then
 * draws the first shown image's bitmap from a texture. The bitmap is uploaded only when it
 * changes, and the texture is tied to the target it was drawn on. A new target deletes the old
 * texture first.
 */
package app.render2.effect;

import android.graphics.Bitmap;

import app.gl.filter.GlUtils;
import app.imageloader.ImageTask;
import app.render2.source.FrameSource;

/**
 * One still image fitted inside the bounds over a solid background colour.
 */
public class ColorEffect extends Effect<FrameSource> {
    /**
     * Opaque black, as ARGB.
     */
    public int backgroundColor = 0xFF000000;
    public int textureId;
    public int textureWidth;
    public int textureHeight;
    /** The bitmap in textureId, and the target whose context owns the texture. */
    public Bitmap uploadedBitmap;
    public FrameSource textureOwner;

    public ColorEffect(int duration) {
        super(duration);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public int getTransitionCount() {
        return 1;
    }

    @Override
    public void draw(FrameSource target, float percent) {
        if (target == null) {
            return;
        }
        target.fill(bounds, backgroundColor);
        if (shownImages == null) {
            prepare();
        }
        ImageTask image = shownImages == null || shownImages.isEmpty() ? null : shownImages.get(0);
        Bitmap bitmap = image == null ? null : image.getBitmap();
        // release() deletes the texture through the old owner and clears uploadedBitmap. This
        // forces the bitmap to be uploaded again into the new target's context.
        if (textureOwner != target) {
            // A texture of another (older) context can't be used here.
            release();
            textureOwner = target;
        }
        // The same bitmap is not uploaded twice. For example, 25 frames of one image cost a single
        // upload.
        if (bitmap != null && bitmap != uploadedBitmap && !bitmap.isRecycled()) {
            textureId = GlUtils.createTextureFromBitmap(bitmap, textureId, false);
            textureWidth = bitmap.getWidth();
            textureHeight = bitmap.getHeight();
            uploadedBitmap = bitmap;
        }
        target.drawTexture(textureId, textureWidth, textureHeight, true, bounds, 1f);
    }

    @Override
    public void release() {
        if (textureOwner != null) {
            textureOwner.deleteTexture(textureId);
        }
        // Zero means no texture. The next draw uploads again, because uploadedBitmap is null.
        textureId = 0;
        uploadedBitmap = null;
    }
}
