/*
 * Deletes the aid info file that the task returns for index 0. The loop body runs once, and the
 * result of delete() is ignored, as is any exception it throws.
 */
package app.aid.task;

import com.sina.weibo.sdk.utils.AidTask;

import java.io.File;

public class AidFileCleaner implements Runnable {
    private final AidTask task;

    public AidFileCleaner(AidTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        for (int i = 0; i < 1; i++) {
            File file = task.getAidInfoFile(i);
            try {
                file.delete();
            } catch (Exception e) {
            }
        }
    }
}
