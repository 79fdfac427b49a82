/*
 * Re-enables the activity's nextButton when run; ExportProgressListener posts it to the UI thread
 * once a transcode cancel completes.
 */
package editor.media.listeners;

import com.aliyun.svideo.editor.MediaActivity;

public class EnableButtonRunnable implements Runnable {
    public final ExportProgressListener listener;

    public EnableButtonRunnable(ExportProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.nextButton.setEnabled(true);
    }
}
