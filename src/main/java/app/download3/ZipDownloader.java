/*
 * Downloads a zip archive over HTTP and unpacks it into a folder, off the UI thread. downloadAsync
 * posts a FileDownloadTask to the background thread; it calls downloadAndExtract, which writes the
 * archive as "<path>.zip", unzips it into the path and deletes the archive. The result code and
 * archive size are then posted back to the UI thread as a FileCallbackTask. Result codes are 0 for
 * success, 1 when the download fails and 2 when extraction fails.
 */
package app.download3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.file.async.FileUtils2;
import app.net.request.HttpClient;
import app.net.request.HttpClientManager;
import app.net.request.HttpRequest;
import app.net.request.HttpResponse;

import app.pool.task.TaskDispatcher;

public class ZipDownloader {


    public interface UnzipCallback {
        void onResult(int error, String path, long size);
    }


    public static void downloadAsync(final String url, final String filePath, final UnzipCallback callback) {
        TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new FileDownloadTask(url, filePath, callback));
    }

    private static void postResult(final UnzipCallback callback, final int result, final String filePath, final long fileSize) {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new FileCallbackTask(callback, result, filePath, fileSize));
    }

    static void dispatchResult(final UnzipCallback callback, final int result, final String filePath, final long fileSize) {
        postResult(callback, result, filePath, fileSize);
    }

    /**
     * Returns true only after a successful response has been fully written; an unsuccessful
     * response or any exception returns false.
     */
    private static boolean downloadFile(String url, String filePath) {
        HttpRequest request = new HttpRequest();
        request.setMethod("GET");
        request.setUrl(url);
        HttpClient client = HttpClientManager.getInstance().getClient();
        FileOutputStream fos = null;
        HttpResponse response = null;

        try {
            response = client.execute(request);
            if (response.isSuccessful()) {
                File pkgFile = new File(filePath);
                // An existing file is deleted and recreated, so a failed run never appends to an
                // old archive.
                if (pkgFile.exists()) {
                    FileUtils2.delete(pkgFile);
                }
                final File parent = pkgFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                pkgFile.createNewFile();

                fos = new FileOutputStream(pkgFile);
                InputStream is = response.getInputStream();
                // Copies the body in 4096-byte chunks until read returns -1.
                byte[] buffer = new byte[4096];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream and response are closed on every path, including the early return after a
            // successful write.
            try {
                if (null != fos) {
                    fos.close();
                }
                if (null != response) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    static int downloadArchive(String url, String filePath, long[] fileSize) {
        return downloadAndExtract(url, filePath, fileSize);
    }

    // 0: success, 1: download failed, 2: unzip failed
    private static int downloadAndExtract(String url, String filePath, long[] fileSize) {
        // A trailing slash is trimmed so the archive lands beside the folder: "/a/b/" becomes
        // "/a/b", saved as "/a/b.zip" and unzipped into "/a/b".
        if (filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }

        final String pkgName = filePath + ".zip";

        if (!downloadFile(url, pkgName)) {
            return 1;
        }

        try {
            FileUtils2.unzip(pkgName, filePath);
        } catch (Throwable e) {
            e.printStackTrace();
            return 2;
        }

        File archive = new File(pkgName);
        // The size is set only on success and is read before the archive is deleted; on failure it
        // keeps the caller's initial value.
        fileSize[0] = archive.length();
        FileUtils2.delete(archive);
        return 0;
    }


}
