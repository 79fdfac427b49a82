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
        MediaActivity.n(activity).setVisibility(8);
        // A zero total hides the size label; otherwise it shows the formatted size in parentheses.
        if (MediaActivity.m(activity) == 0L) {
            MediaActivity.o(activity).setVisibility(8);
            return;
        }
        MediaActivity.o(activity).setVisibility(0);
        MediaActivity.o(activity).setText("(" + FileUtils2.formatFileSize(MediaActivity.m(activity)) + ")");
    }
}
