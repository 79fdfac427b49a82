/*
 * Adapts EditorHost for callers that only need a finished capture: onBitmapsReady passes its two
 * bitmaps to the abstract onCaptureComplete, the one method a subclass must supply. Every other
 * host method does nothing or returns a fixed value: null source path, not muted, not exporting.
 */
package app.editor.media.listeners.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.video.template.EditorHost;
import app.video.template.Marker;
import app.video.template.StateListener;

/**
 * Host of the photo capture screen that only takes its result: both bitmaps of one capture, the
 * original and the output. Every other host method is a no-op.
 */
public abstract class CaptureCallback implements EditorHost {

    @Override
    public void onBitmapsReady(Bitmap original, Bitmap seg) {
        // Keeps argument order: original becomes bitmap and seg becomes outputBitmap.
        onCaptureComplete(original, seg);
    }

    public abstract void onCaptureComplete(Bitmap bitmap, Bitmap outputBitmap);

    @Override
    public void bindView(Context container, StateListener stateListener) {
    }

    @Override
    public void setLoading(boolean load) {
    }

    @Override
    public void onExportResult(boolean success, MediaClip opt, String videoPath, VideoDraft draft) {
    }

    @Override
    public String getSourcePath() {
        // Null stands for no source file.
        return null;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public void showMaterialGroup(MediaClip opt, String extra, int action, int index) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
    }

    @Override
    public void setProgress(float prog) {
    }

    @Override
    public boolean isExporting() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void showSelection(Marker marker, String extra) {
    }
}
