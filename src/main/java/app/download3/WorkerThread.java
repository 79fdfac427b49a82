/*
 * Thread that runs the downloader's current worker task, reading it only when the thread starts.
 */
package app.download3;

public class WorkerThread extends Thread {


    private final MaterialDownloader downloader;

    public WorkerThread(MaterialDownloader downloader) {
        this.downloader = downloader;

    }


    @Override
    public void run() {
        if (MaterialDownloader.getWorkerTask(downloader) != null) {
            MaterialDownloader.getWorkerTask(downloader).run();
        }
    }


}
