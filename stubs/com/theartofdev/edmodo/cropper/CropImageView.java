package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper,
 * not served by Maven Central): shows a bitmap fitted in the view with a crop window over it. The
 * window is the largest centred rectangle of the chosen aspect ratio (or the whole image), can be
 * dragged, and getCroppedImage cuts it out of the (rotated) bitmap.
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private Bitmap source;
    private Bitmap image;
    private int degrees;
    private int aspectX;
    private int aspectY;
    private boolean fixedAspect;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    /** Crop window in image pixels. */
    private final RectF crop = new RectF();
    private final Matrix imageToView = new Matrix();
    private final Paint dim = new Paint();
    private final Paint border = new Paint();
    private float lastX;
    private float lastY;
    private boolean touching;

    /**
     * Only a code constructor exists here, while the library's view also takes an AttributeSet, so
     * it can be declared in layout XML.
     */
    public CropImageView(Context context) {
        super(context);
        dim.setColor(Color.argb(0x88, 0, 0, 0));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        degrees = 0;
        image = bitmap;
        resetCropRect();
    }

    public void rotateImage(int deg) {
        if (source == null) {
            return;
        }
        degrees = ((degrees + deg) % 360 + 360) % 360;
        if (degrees == 0) {
            image = source;
        } else {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            image = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        }
        resetCropRect();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        fixedAspect = x > 0 && y > 0;
        resetCropRect();
    }

    public void clearAspectRatio() {
        fixedAspect = false;
        resetCropRect();
    }

    public void resetCropRect() {
        if (image == null) {
            crop.setEmpty();
        } else {
            float w = image.getWidth();
            float h = image.getHeight();
            if (fixedAspect) {
                float ratio = aspectX / (float) aspectY;
                if (w / h > ratio) {
                    w = h * ratio;
                } else {
                    h = w / ratio;
                }
            }
            float left = (image.getWidth() - w) / 2f;
            float top = (image.getHeight() - h) / 2f;
            crop.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (image == null) {
            return null;
        }
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.min(image.getWidth() - left, Math.max(1, Math.round(crop.width())));
        int height = Math.min(image.getHeight() - top, Math.max(1, Math.round(crop.height())));
        return Bitmap.createBitmap(image, left, top, width, height);
    }

    private void updateMatrix() {
        imageToView.reset();
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        imageToView.postScale(scale, scale);
        imageToView.postTranslate((getWidth() - image.getWidth() * scale) / 2f,
                (getHeight() - image.getHeight() * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(image, imageToView, null);
        RectF window = new RectF();
        imageToView.mapRect(window, crop);
        canvas.drawRect(0, 0, getWidth(), window.top, dim);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, window.top, window.left, window.bottom, dim);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, dim);
        canvas.drawRect(window, border);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3f;
                float y = window.top + window.height() * i / 3f;
                canvas.drawLine(x, window.top, x, window.bottom, border);
                canvas.drawLine(window.left, y, window.right, y, border);
            }
        }
    }

    /**
     * Touch only moves the window, while the library's view also resizes it by dragging its
     * corners and edges.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                updateMatrix();
                float[] d = {event.getX() - lastX, event.getY() - lastY};
                Matrix viewToImage = new Matrix();
                imageToView.invert(viewToImage);
                viewToImage.mapVectors(d);
                float dx = Math.max(-crop.left, Math.min(image.getWidth() - crop.right, d[0]));
                float dy = Math.max(-crop.top, Math.min(image.getHeight() - crop.bottom, d[1]));
                crop.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                touching = false;
                invalidate();
                return true;
        }
    }
}
