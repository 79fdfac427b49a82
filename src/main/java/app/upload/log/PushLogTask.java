/*
 * Runnable that sends the captured content through LogUploader.pushLog with its uploader when it
 * is run.
 */
package app.upload.log;

public class PushLogTask implements Runnable {

    public final LogUploader uploader;
    public final String content;

    public PushLogTask(LogUploader uploader, String content) {
        this.uploader = uploader;
        this.content = content;
    }

    @Override
    public void run() {
        LogUploader.pushLog(uploader, content);
    }
}
