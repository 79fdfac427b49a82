package editor.media.listeners;

import com.aliyun.svideo.editor.MediaActivity;

import app.util3.FileUtils2;

public class SizeLabelUpdater implements Runnable {
    public final MediaActivity activity;

    public SizeLabelUpdater(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 8 is View.GONE and 0 is View.VISIBLE.
        activity.loadingBar.setVisibility(8);
        // A zero total hides the size label; otherwise it shows the formatted size in parentheses.
        if (activity.selectedDuration == 0L) {
            activity.sizeText.setVisibility(8);
            return;
        }
        activity.sizeText.setVisibility(0);
        activity.sizeText.setText("(" + FileUtils2.formatFileSize(activity.selectedDuration) + ")");
    }
}
