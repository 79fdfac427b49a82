/*
 * Downloads remote resources into the app's cache per key, and merges concurrent requests for the
 * same key so that one fetch serves every listener. Callers start through requestDownloadUrl,
 * which first resolves the material behind a key, or through enqueueDownload, which posts a
 * FetchTask to a background thread. That task runs fetchFile for single files or fetchArchive for
 * zip archives, and both use the blocking download method. Listeners wait in mCallbacks, guarded
 * by lock, until notifyCallbacks passes each result to postResult, which posts it to the UI
 * thread.
 */
package app.download3;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.cache.CachePathUtil;
import app.file.async.FileUtils2;
import app.net.request.HttpClient;
import app.net.request.HttpClientManager;
import app.net.request.HttpRequest;
import app.net.request.HttpResponse;
import app.paster.cache.RequestFactory;
import app.pool.task.TaskDispatcher;
import app.session.SessionState;
import app.util5.Md5Utils;
import app.util5.StringUtils2;

public class DownloadManager {
    /**
     * Keys are added when a request is queued and removed when a result for them is posted;
     * isDownloading reads this set.
     */
    public Set<String> downloading = new HashSet();
    /**
     * Guards mCallbacks. Each fetch method holds it only around addCallback and notifyCallbacks
     * and releases it during network and file work, so other calls are not held up by a running
     * download.
     */
    public Object lock = new Object();
    /**
     * Listener lists per key. A non-null entry means a fetch for that key is running, and
     * notifyCallbacks resets the entry to null so the next request for that key starts a new
     * fetch.
     */
    public HashMap<String, List<DownloadListener>> mCallbacks = new HashMap();

    public interface DownloadListener {
        void onDownloadResult(boolean success, String key, int type, String filePath, long fileSize, Object tag);
    }

    /**
     * Holder idiom: the JVM creates sInstance once, on the first use of InstanceHolder from
     * getInstance.
     */
    private static class InstanceHolder {
        public static DownloadManager sInstance = new DownloadManager();
    }

    public DownloadManager() {
    }

    /**
     * The config value has the form "key@@url"; when it names this key, the file is looked up
     * in the app's external cache under the md5 of the url.
     */
    public final File findPresetFile(String key) {
        String configValue = SessionState.getConfigValue("aloha_paster_pre_down_url_new");
        if (StringUtils2.isEmpty(configValue) || StringUtils2.isEmpty(key)) {
            return null;
        }
        // A value without the separator, such as "abc", splits into one element, so reading index
        // 1 throws and the catch returns null.
        try {
            String[] split = configValue.split("@@");
            String presetKey = split[0];
            String presetUrl = split[1];
            // The match ignores case, so a key of "Foo" matches a preset key of "foo".
            if (!key.equalsIgnoreCase(presetKey)) {
                return null;
            }
            return new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + SessionState.getCallbackHandler().getPackageName() + File.separator + "cache" + File.separator + ".aloha" + File.separator + Md5Utils.md5(presetUrl));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isDownloading(String key) {
        return this.downloading.contains(key);
    }

    public final void markDownloading(String key) {
        this.downloading.add(key);
    }

    public final void unmarkDownloading(String key) {
        this.downloading.remove(key);
    }

    /**
     * Performs a blocking GET and streams the body into file, returning true only when the status
     * was successful and the whole body was copied; any exception yields false. The old file is
     * deleted only after a successful status, so a failed request leaves it untouched, while a
     * failure mid-copy can leave a partial file that both fetch methods delete afterwards.
     */
    public final boolean download(String url, File file) {
        HttpRequest request = new HttpRequest();
        request.setMethod("GET");
        request.setUrl(url);
        HttpClient client = HttpClientManager.getInstance().getClient();
        FileOutputStream stream = null;
        HttpResponse response = null;
        try {
            response = client.execute(request);
            if (!response.isSuccessful()) {
                return false;
            }
            if (file.exists()) {
                FileUtils2.delete(file);
            }
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            file.createNewFile();
            stream = new FileOutputStream(file);
            InputStream inputStream = response.getInputStream();
            // Each read returns at most 4096 bytes until -1 marks the end; a 10000-byte body read
            // in full chunks takes writes of 4096, 4096 and 1808 bytes.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                stream.write(buffer, 0, read);
            }
            stream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the file stream and then the response on success, failure and exception
            // alike; a close error is only logged and does not change the value already returned.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a zip for key, unpacks it, moves the unpacked result to the cache path for the
     * type and notifies every listener registered for key. Types 3 and 5 use the paster paths and
     * type 6 the template paths.
     */
    public final boolean fetchArchive(String url, String key, int type, DownloadListener listener) {
        try {
            boolean success;
            synchronized (this.lock) {
                // The check and addCallback run in one locked block, so of two concurrent calls
                // for the same key exactly one sees no entry and does the work.
                boolean alreadyQueued = this.mCallbacks.get(key) != null;
                success = true;
                addCallback(key, listener);
                // a download for this key is already running and will notify the new listener too
                if (alreadyQueued) {
                    return true;
                }
            }
            String zipPath = null;
            String targetPath;
            // A path already cached for key ends the call with success and a size of 0, with no
            // network request.
            if (type == 3 || type == 5) {
                targetPath = CachePathUtil.getPasterPath(key);
            } else if (type == 6) {
                targetPath = CachePathUtil.getTemplatePath(key);
            } else {
                targetPath = null;
            }
            if (!TextUtils.isEmpty(targetPath)) {
                synchronized (this.lock) {
                    notifyCallbacks(true, key, type, targetPath, 0L);
                }
                return true;
            }
            String unzipPath;
            // Temporary locations come from key plus a suffix, e.g. key "k1" gives "k1_zip" and
            // "k1_tmp" under the temporary directory for the type.
            if (type == 3 || type == 5) {
                zipPath = CachePathUtil.getPasterTmpPath(key + "_zip");
                unzipPath = CachePathUtil.getPasterTmpPath(key + "_tmp");
                targetPath = CachePathUtil.getPasterPathForWrite(key);
            } else if (type == 6) {
                zipPath = CachePathUtil.getTemplateTmpPath(key + "_zip");
                unzipPath = CachePathUtil.getTemplateTmpPath(key + "_tmp");
                targetPath = CachePathUtil.resolveTemplatePath(key, true);
            } else {
                unzipPath = null;
            }
            // Any other type leaves zipPath null, so for example type 2 notifies failure and
            // returns false.
            if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(targetPath)) {
                synchronized (this.lock) {
                    notifyCallbacks(false, key, type, null, 0L);
                }
                return false;
            }
            File file = new File(zipPath);
            // Clears a leftover zip from an earlier attempt before downloading into the same path.
            if (file.exists()) {
                FileUtils2.deleteRecursively(file, false);
            }
            File presetFile = findPresetFile(key);
            long fileSize = 0L;
            // An existing preset file replaces the download: its path is recorded in the cache for
            // key, and listeners get success, size 0 and the computed write path.
            if (presetFile != null && presetFile.exists()) {
                CachePathUtil.putCachePath(key, presetFile.getPath());
            } else {
                if (download(url, file)) {
                    // The reported size is that of the compressed zip, read before the zip is
                    // deleted.
                    fileSize = file.length();
                    File unzipDir = new File(unzipPath);
                    // Clears the unzip location so remnants of an earlier attempt cannot pass the
                    // check below.
                    FileUtils2.deleteRecursively(unzipDir, false);
                    FileUtils2.unzip(file.getAbsolutePath(), unzipPath);
                    // the unpacked result must be a non-empty file or a non-empty directory
                    if (unzipDir.exists() && (unzipDir.isFile() ? unzipDir.length() > 0L : unzipDir.list().length > 0)) {
                        // Removes any old target first and then moves the unpacked result into
                        // place; a failed move reports failure.
                        FileUtils2.deleteRecursively(new File(targetPath), false);
                        if (!FileUtils2.moveFile(unzipDir, targetPath)) {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                    // The unzip location and the zip are removed whether or not the move
                    // succeeded.
                    FileUtils2.deleteRecursively(unzipDir, false);
                } else {
                    success = false;
                }
                FileUtils2.delete(file);
            }
            synchronized (this.lock) {
                notifyCallbacks(success, key, type, targetPath, fileSize);
            }
            return success;
        } catch (Throwable th) {
            th.printStackTrace();
            synchronized (this.lock) {
                notifyCallbacks(false, key, type, null, 0L);
            }
            return false;
        }
    }

    /**
     * Wraps downloadListener so it receives tag in place of whatever tag the result carries.
     */
    public final DownloadListener wrapCallback(DownloadListener downloadListener, Object tag) {
        return new TaggedCallback(this, downloadListener, tag);
    }

    /**
     * Ignores an empty key or a null listener, and adds each listener once per key, so registering
     * the same object twice still gives one callback. Callers hold lock while calling it.
     */
    public final void addCallback(String key, DownloadListener downloadListener) {
        if (!TextUtils.isEmpty(key) && downloadListener != null) {
            List<DownloadListener> list = this.mCallbacks.get(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            if (!list.contains(downloadListener)) {
                list.add(downloadListener);
            }
            this.mCallbacks.put(key, list);
        }
    }

    /**
     * Posts the outcome to each listener for key in registration order, then sets the entry to
     * null so the next fetch for key starts fresh. Callers hold lock, so no listener can be added
     * between the loop and the reset.
     */
    public final void notifyCallbacks(boolean success, String key, int type, String filePath, long fileSize) {
        if (!TextUtils.isEmpty(key)) {
            unmarkDownloading(key);
            List<DownloadListener> list = this.mCallbacks.get(key);
            if (list != null) {
                for (int index = 0; index < list.size(); index++) {
                    postResult(success, key, type, filePath, fileSize, list.get(index));
                }
            }
            this.mCallbacks.put(key, null);
        }
    }

    /**
     * Unmarks key and posts a ResultNotifier to the UI thread, so listeners run there whatever
     * thread calls this; with a null listener it only unmarks.
     */
    public final void postResult(boolean success, String key, int type, String filePath, long fileSize, DownloadListener downloadListener) {
        unmarkDownloading(key);
        if (downloadListener != null) {
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ResultNotifier(this, downloadListener, success, key, type, filePath, fileSize));
        }
    }

    /**
     * Marks key and requests the material behind it; PasterUrlListener then either queues the
     * actual download or reports failure through the wrapped listener.
     */
    public void requestDownloadUrl(String key, int type, Object tag, DownloadListener downloadListener) {
        markDownloading(key);
        RequestFactory.getInstance().createDefaultRequest(key, new PasterUrlListener(this, type, tag, downloadListener, key, wrapCallback(downloadListener, tag)));
    }

    /**
     * Marks key, wraps the listener with tag and posts a FetchTask to the background thread,
     * returning at once.
     */
    public void enqueueDownload(String url, String key, int type, Object tag, DownloadListener downloadListener) {
        markDownloading(key);
        downloadListener = wrapCallback(downloadListener, tag);
        TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new FetchTask(this, type, url, key, downloadListener));
    }

    /**
     * Downloads a single file for key into a temporary path and moves it to the cache path for the
     * type, with the same locking, early returns and notification as fetchArchive. Type 1 uses the
     * music paths and type 4 the video stuff paths.
     */
    public final boolean fetchFile(String url, String key, int type, DownloadListener listener) {
        try {
            boolean success;
            synchronized (this.lock) {
                boolean alreadyQueued = this.mCallbacks.get(key) != null;
                success = true;
                addCallback(key, listener);
                // a download for this key is already running and will notify the new listener too
                if (alreadyQueued) {
                    return true;
                }
            }
            String tmpPath = null;
            String targetPath;
            if (type == 1) {
                targetPath = CachePathUtil.getMusicPath(key);
            } else if (type == 4) {
                targetPath = CachePathUtil.getVideoStuffPath(key);
            } else {
                targetPath = null;
            }
            if (!TextUtils.isEmpty(targetPath)) {
                synchronized (this.lock) {
                    notifyCallbacks(true, key, type, targetPath, 0L);
                }
                return true;
            }
            // The temporary path is key plus "_tmp", e.g. "k1_tmp"; for any other type tmpPath
            // stays null and the call fails.
            if (type == 1) {
                tmpPath = CachePathUtil.getMusicTmpPath(key + "_tmp");
                targetPath = CachePathUtil.getMusicPathForWrite(key);
            } else if (type == 4) {
                tmpPath = CachePathUtil.getVideoStuffTmpPath(key + "_tmp");
                targetPath = CachePathUtil.getVideoStuffPathForWrite(key);
            }
            if (TextUtils.isEmpty(tmpPath) || TextUtils.isEmpty(targetPath)) {
                synchronized (this.lock) {
                    notifyCallbacks(false, key, type, null, 0L);
                }
                return false;
            }
            File file = new File(tmpPath);
            if (file.exists()) {
                FileUtils2.deleteRecursively(file, false);
            }
            long fileSize = 0L;
            if (download(url, file)) {
                // Clears the old target, then takes the size from the temporary file before
                // moveFile runs.
                FileUtils2.deleteRecursively(new File(targetPath), false);
                fileSize = file.length();
                if (!FileUtils2.moveFile(file, targetPath)) {
                    success = false;
                }
            } else {
                success = false;
            }
            // Removes the temporary file after every attempt, including one where the move failed.
            FileUtils2.deleteRecursively(file, false);
            synchronized (this.lock) {
                notifyCallbacks(success, key, type, targetPath, fileSize);
            }
            return success;
        } catch (Throwable th) {
            th.printStackTrace();
            synchronized (this.lock) {
                notifyCallbacks(false, key, type, null, 0L);
            }
            return false;
        }
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.sInstance;
    }
}
