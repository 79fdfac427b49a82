/*
 * Runs on the downloader's worker thread and fetches a list of materials one at a time, filling a
 * MaterialBundle from local copies. Each material is first tried from the local cache; otherwise
 * it is queued with DownloadManager and this thread waits on the downloader's lock until
 * NotifyOnDownloadListener flags completion, then the cache is tried again. Cancellation is
 * checked before each material. Whatever happens, the bundle is posted to the UI thread through
 * CallbackRunner, which drops it if the download was cancelled.
 */
package app.download3;

import app.effect.model.Material;
import app.effect.model.MaterialBundle;

import app.pool.task.TaskDispatcher;

import java.util.List;

public class DownloadTask implements Runnable {


    /**
     * Package-visible so CallbackRunner and NotifyOnDownloadListener can reach the shared lock and
     * state.
     */
    final MaterialDownloader downloader;
    private final List materials;
    /**
     * Set under the downloader's lock by NotifyOnDownloadListener, so a result that arrives before
     * the wait below is not lost.
     */
    boolean downloadDone;

    public DownloadTask(MaterialDownloader downloader, List materials) {
        this.downloader = downloader;
        this.materials = materials;
    }


    @Override
    public void run() {
        final MaterialBundle result = new MaterialBundle();
        // The bundle is enabled if any material in the list has type 6, whether or not it is later
        // downloaded.
        for (Material tmp : (List<Material>) materials) {
            if (tmp.getType() == 6) {
                result.setEnabled(true);
                break;
            }
        }

        try {
            if (!MaterialDownloader.isCanceled(downloader)) {
                for (Material material : (List<Material>) materials) {
                    if (MaterialDownloader.isCanceled(downloader)) {
                        // Jumps to the catch below, skipping the remaining materials; the bundle
                        // is still posted and CallbackRunner then discards it because of the
                        // cancel flag.
                        throw new Exception("Cancel");
                    }

                    if (MaterialDownloader.tryLocalResolve(downloader, result, material)) {
                        continue;
                    }

                    // Each download blocks this thread until NotifyOnDownloadListener sets
                    // downloadDone and calls notifyAll on the shared lock.
                    synchronized (MaterialDownloader.getLock(downloader)) {
                        // The flag is reset before enqueuing, so a completion from the previous
                        // download cannot end this wait early.
                        downloadDone = false;
                    }
                    DownloadManager.getInstance().enqueueDownload(material.getDownloadUrl(), material.getId()
                            , material.getType(), null, new NotifyOnDownloadListener(this));

                    // wait until the download listener signals completion
                    synchronized (MaterialDownloader.getLock(downloader)) {
                        // The loop re-checks the flag, so a spurious wakeup or an interrupt caught
                        // below keeps the thread waiting rather than moving on.
                        while (!downloadDone) {
                            try {
                                MaterialDownloader.getLock(downloader).wait();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Its result is ignored: a failed download, or a type resolveLocal does not
                    // handle, leaves that material out of the bundle with no error.
                    MaterialDownloader.tryLocalResolve(downloader, result, material);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after an exception, so the caller is always sent a result unless cancelled.
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new CallbackRunner(this, result));
    }


}
