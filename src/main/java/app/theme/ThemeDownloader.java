/*
 * Downloads theme images to their local cache paths, one file at a time. downloadPending builds a
 * new downloader, queues a task for each item of an active section whose file is missing, and
 * starts the first one. Each ThemeDownloadCallback then starts the next task through the static
 * accessors, which read and advance the shared tasks list and currentIndex. deleteCachedFiles
 * removes the cached files of the active sections of a theme.
 */
package app.theme;

import app.util3.FileUtils2;
import app.util3.LogUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ThemeDownloader {

    /**
     * Rebuilt from clientBuilder on every downloadFile call.
     */
    public OkHttpClient client;

    public List<DownloadTask> tasks = new ArrayList<>();

    /**
     * Index of the next task to start; it is advanced before that task's download is enqueued.
     */
    public int currentIndex;

    public OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    public ThemeDownloader() {
        // Connect and read timeouts are both 10 seconds.
        clientBuilder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(10000, TimeUnit.MILLISECONDS);
    }

    public static int getCurrentIndex(ThemeDownloader downloader) {
        return downloader.currentIndex;
    }

    public static int getAndIncrementIndex(ThemeDownloader downloader) {
        return downloader.currentIndex++;
    }

    /**
     * Returns a raw List, so the callback casts each element to DownloadTask.
     */
    public static List getTasks(ThemeDownloader downloader) {
        return downloader.tasks;
    }

    /**
     * Returns immediately; the request is enqueued and its outcome is handled on an OkHttp thread
     * by a callback bound to this downloader and target path.
     */
    public void downloadFile(String url, String filePath) {
        LogUtils2.debug("=========download:" + url + " to " + filePath);
        client = clientBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Connection", "close")
                .build();
        client.newCall(request).enqueue(new ThemeDownloadCallback(this, filePath));
    }

    /**
     * Only sections that are active at call time are cleared; files of sections outside their time
     * window are left on disk.
     */
    public static void deleteCachedFiles(ThemeData themeData) {
        if (themeData == null) {
            return;
        }
        if (themeData.slides != null && themeData.slides.isActive() && !themeData.slides.list.isEmpty()) {
            for (ThemeData.ThemeSlide slide : themeData.slides.list) {
                if (FileUtils2.isFileExists(slide.localPath)) {
                    FileUtils2.delete(slide.localPath);
                }
            }
        }
        if (themeData.tabs != null && themeData.tabs.isActive() && !themeData.tabs.list.isEmpty()) {
            for (ThemeData.ThemeTab tab : themeData.tabs.list) {
                if (FileUtils2.isFileExists(tab.localPath)) {
                    FileUtils2.delete(tab.localPath);
                }
            }
        }
        if (themeData.icons != null && themeData.icons.isActive() && !themeData.icons.list.isEmpty()) {
            for (ThemeData.ThemeIcon icon : themeData.icons.list) {
                if (FileUtils2.isFileExists(icon.localPath)) {
                    FileUtils2.delete(icon.localPath);
                }
            }
        }
    }

    /**
     * Tasks are queued in the order slides, tabs, icons, and they download in that order; items
     * whose file already exists are skipped.
     */
    public static void downloadPending(ThemeData themeData) {
        if (themeData == null) {
            return;
        }
        ThemeDownloader downloader = new ThemeDownloader();
        if (themeData.slides != null && themeData.slides.isActive() && !themeData.slides.list.isEmpty()) {
            for (ThemeData.ThemeSlide slide : themeData.slides.list) {
                if (!FileUtils2.isFileExists(slide.localPath)) {
                    downloader.tasks.add(new DownloadTask(slide.imageUrl, slide.localPath));
                }
            }
        }
        if (themeData.tabs != null && themeData.tabs.isActive() && !themeData.tabs.list.isEmpty()) {
            for (ThemeData.ThemeTab tab : themeData.tabs.list) {
                if (!FileUtils2.isFileExists(tab.localPath)) {
                    downloader.tasks.add(new DownloadTask(tab.icon, tab.localPath));
                }
            }
        }
        if (themeData.icons != null && themeData.icons.isActive() && !themeData.icons.list.isEmpty()) {
            for (ThemeData.ThemeIcon icon : themeData.icons.list) {
                if (!FileUtils2.isFileExists(icon.localPath)) {
                    downloader.tasks.add(new DownloadTask(icon.picUrl, icon.localPath));
                }
            }
        }
        // Only the first task is started here; the callback chain starts the rest, and when no
        // file is missing nothing is requested.
        if (downloader.currentIndex < downloader.tasks.size()) {
            DownloadTask task = downloader.tasks.get(downloader.currentIndex++);
            downloader.downloadFile(task.url, task.filePath);
        }
    }

    /**
     * Pairs a remote URL with the local path its file is written to.
     */
    static class DownloadTask {
        public String url;
        public String filePath;

        public DownloadTask(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }
    }

}
