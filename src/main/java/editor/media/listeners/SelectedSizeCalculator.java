/*
 * Recomputes activity.selectedSize as the sum of file sizes for all selected media paths, skipping
 * paths that no longer exist.
 */
package editor.media.listeners;

import com.aliyun.svideo.editor.MediaActivity;

import app.util3.FileUtils2;

import java.io.File;
import java.util.Iterator;

public class SelectedSizeCalculator implements Runnable {
    public final MediaActivity activity;

    public SelectedSizeCalculator(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The field is reset to 0 and then written during summing, so anything reading it
        // meanwhile sees a partial total.
        activity.selectedSize = 0L;
        Iterator it = activity.selectedAdapter.getMediaPaths().iterator();
        while (it.hasNext()) {
            File file = new File((String) it.next());
            if (file.exists()) {
                try {
                    activity.selectedSize = activity.selectedSize + FileUtils2.getFileSize(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
