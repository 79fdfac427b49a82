/*
 * Handles one asynchronous OkHttp download: the body is streamed into filePath plus ".temp" and
 * renamed to filePath only after all of it has been written, so existence checks on filePath never
 * see a partly written file. Whether the request fails or succeeds, the callback then takes the
 * next task from the downloader's shared task list and index and starts it. Downloads therefore
 * run one after another, each started by the completion of the one before it.
 */
package app.theme;

import app.util3.FileUtils2;
import app.util3.LogUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ThemeDownloadCallback implements Callback {

    public final String filePath;

    public final ThemeDownloader downloader;

    public ThemeDownloadCallback(ThemeDownloader downloader, String filePath) {
        this.downloader = downloader;
        this.filePath = filePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils2.error(e, "download");
        // Continue with the next queued download
        if (ThemeDownloader.getCurrentIndex(downloader) < ThemeDownloader.getTasks(downloader).size()) {
            ThemeDownloader.DownloadTask task = (ThemeDownloader.DownloadTask)
                    ThemeDownloader.getTasks(downloader).get(ThemeDownloader.getAndIncrementIndex(downloader));
            downloader.downloadFile(task.url, task.filePath);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        byte[] buf = new byte[2048];
        int len;
        try {
            if (!response.isSuccessful()) {
                // A non-2xx status is sent to the catch block below, where it is only logged; the
                // chain to the next download still continues afterwards.
                throw new IOException("Unexpected response code " + response.code());
            }
            inputStream = response.body().byteStream();
            // contentLength is -1 when the length is unknown; the value feeds only the progress
            // log.
            long filesize = response.body().contentLength();
            long current = 0;
            File file = new File(filePath + ".temp");
            FileUtils2.createFile(file.getAbsolutePath(), false);
            fileOutputStream = new FileOutputStream(file);
            while ((len = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
                current += len;
                // For example, 1024 of 4096 bytes logs 25.
                LogUtils2.debug("=========download progress:" + (int) (current * 1.0f / filesize * 100));
            }
            fileOutputStream.flush();
            // The file appears at its final path only after the whole body has been written and
            // flushed.
            file.renameTo(new File(filePath));
            LogUtils2.debug("=========download success=========");
        } catch (Exception e) {
            LogUtils2.error(e, "=========download failed=========");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            // The body is closed in every case, including after a failed status or a write error.
            response.body().close();
        }
        // Continue with the next queued download
        if (ThemeDownloader.getCurrentIndex(downloader) < ThemeDownloader.getTasks(downloader).size()) {
            ThemeDownloader.DownloadTask task = (ThemeDownloader.DownloadTask)
                    ThemeDownloader.getTasks(downloader).get(ThemeDownloader.getAndIncrementIndex(downloader));
            downloader.downloadFile(task.url, task.filePath);
        }
    }
}
