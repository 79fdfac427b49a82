/*
 * Helpers for the downloaded music set: detect a changed download URL, unzip a zip over the music
 * directory, queue MusicDownloadTask on a background thread and pick a random unzipped file.
 */
package app.util5;

import android.text.TextUtils;

import app.cache.CacheDirs;
import app.file.async.FileUtils2;
import app.pool.task.TaskDispatcher;

import java.io.File;
import java.util.Random;

public class MusicUtils {
    public static boolean isUrlChanged(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL counts as unchanged, so no download starts.
            return false;
        }
        String preUrl = PrefsUtils.getString("aloha_image2video_music_url", "");
        return !url.equals(preUrl);
    }

    public static void moveFileTo(File path, String moveTo) {
        FileUtils2.deleteRecursively(new File(moveTo), false);
        try {
            FileUtils2.unzip(path.getAbsolutePath(), moveTo);
        } catch (Throwable e) {
            e.printStackTrace();
            // A failed unzip deletes the source zip, and MusicDownloadTask relies on that to skip
            // recording the URL.
            path.delete();
        }
    }

    public static void scheduleDownload() {
        TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new MusicDownloadTask());
    }

    public static String pickRandomMusicPath() {
        try {
            File[] list = new File(CacheDirs.getAlohaZipDir() + "image2video_music").listFiles();
            return list[new Random().nextInt(list.length)].getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
