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
        // The total restarts from zero on every run before summing.
        MediaActivity.b(activity, 0L);
        Iterator it = MediaActivity.t(activity).getMediaPaths().iterator();
        while (it.hasNext()) {
            File file = new File((String) it.next());
            // Missing files, and files whose size lookup throws, add nothing, so the total covers
            // only readable files.
            if (file.exists()) {
                try {
                    MediaActivity.b(activity, MediaActivity.m(activity) + FileUtils2.getFileSize(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
