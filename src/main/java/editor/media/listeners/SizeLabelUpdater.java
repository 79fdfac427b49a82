/*
 * Hides the loading bar and shows activity.selectedSize formatted inside parentheses, or hides the
 * size label when the total is zero.
 */
package editor.media.listeners;

import android.view.View;

import com.aliyun.svideo.editor.MediaActivity;

import app.util3.FileUtils2;

public class SizeLabelUpdater implements Runnable {
    public final MediaActivity activity;

    public SizeLabelUpdater(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingBar.setVisibility(View.GONE);
        // Zero also results from an empty selection, or when every selected file is missing or
        // failed to size.
        if (activity.selectedSize == 0L) {
            activity.sizeText.setVisibility(View.GONE);
            return;
        }
        activity.sizeText.setVisibility(View.VISIBLE);
        activity.sizeText.setText("(" + FileUtils2.formatFileSize(activity.selectedSize) + ")");
    }
}
