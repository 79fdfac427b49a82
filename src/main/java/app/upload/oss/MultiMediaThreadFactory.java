/*
 * Thread factory for UploadManager's executor; every thread it creates is named multi-media-thread
 * and inherits daemon status and priority from the thread that creates it.
 */
package app.upload.oss;

import java.util.concurrent.ThreadFactory;

public class MultiMediaThreadFactory implements ThreadFactory {

    private final UploadManager uploadManager;

    public MultiMediaThreadFactory(UploadManager uploadManager) {
        this.uploadManager = uploadManager;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "multi-media-thread");
    }
}
