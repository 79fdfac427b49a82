/*
 * Persists download entries as a JSON array in one file per directory. Entries are keyed by vid,
 * quality and format, compared as strings where two nulls match. save and the static remove read
 * the whole file, edit the list of JSON objects and write it all back. They hold the class lock,
 * so different instances do not interleave these read-modify-write cycles. load turns each stored
 * object back into a DownloadInfo, and read or write errors are swallowed.
 */
package player.download;

import app.download.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download infos of one save dir in its "download_info.json", one entry per vid,
 * quality and format, so finished and paused downloads can be listed again later.
 */
public class DownloadStorage {
    public static final String FILE_NAME = "download_info.json";

    public final File file;

    public DownloadStorage(String dir) {
        this.file = new File(dir, FILE_NAME);
    }

    /** Adds the info, or replaces the stored entry of the same vid, quality and format. */
    public synchronized void save(DownloadInfo info) {
        // The class lock, not just this instance, guards the file, since the static remove works
        // through a fresh instance for the same directory.
        synchronized (DownloadStorage.class) {
            List<JSONObject> entries = read();
            // Dropping any matching entry first keeps one entry per key, with the new one appended
            // at the end.
            remove(entries, info);
            entries.add(toJson(info));
            write(entries);
        }
    }

    public synchronized List<DownloadInfo> load() {
        List<DownloadInfo> infos = new ArrayList<>();
        for (JSONObject o : read()) {
            DownloadInfo info = new DownloadInfo();
            // Missing string keys become null through the explicit default; numeric fields fall
            // back to 0.
            info.setVid(o.optString("vid", null));
            info.setQuality(o.optString("quality", null));
            info.setFormat(o.optString("format", null));
            info.setTitle(o.optString("title", null));
            info.setCoverUrl(o.optString("coverUrl", null));
            info.setSize(o.optLong("size"));
            info.setDuration(o.optInt("duration"));
            info.setProgress(o.optInt("progress"));
            info.setSavePath(o.optString("savePath", null));
            info.setEncryptedFlag(o.optInt("encrypted"));
            info.setM3u8Index(o.optInt("m3u8Index"));
            try {
                // A missing or unknown status name makes valueOf throw, and the entry is loaded as
                // Stop instead.
                info.setStatus(DownloadInfo.DownloadStatus.valueOf(o.optString("status")));
            } catch (IllegalArgumentException e) {
                info.setStatus(DownloadInfo.DownloadStatus.Stop);
            }
            infos.add(info);
        }
        return infos;
    }

    public static void remove(DownloadInfo info, String dir) {
        DownloadStorage storage = new DownloadStorage(dir);
        synchronized (DownloadStorage.class) {
            List<JSONObject> entries = storage.read();
            // Rewrites the file only when something matched.
            if (remove(entries, info)) {
                storage.write(entries);
            }
        }
    }

    private static boolean remove(List<JSONObject> entries, DownloadInfo info) {
        boolean removed = false;
        // Walks backwards so removing an entry does not shift the ones still to be checked.
        for (int i = entries.size() - 1; i >= 0; i--) {
            JSONObject o = entries.get(i);
            if (same(o.optString("vid", null), info.getVid()) && same(o.optString("quality", null), info.getQuality())
                    && same(o.optString("format", null), info.getFormat())) {
                entries.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static JSONObject toJson(DownloadInfo info) {
        JSONObject o = new JSONObject();
        try {
            o.put("vid", info.getVid());
            o.put("quality", info.getQuality());
            o.put("format", info.getFormat());
            o.put("title", info.getTitle());
            o.put("coverUrl", info.getCoverUrl());
            o.put("size", info.getSize());
            o.put("duration", info.getDuration());
            o.put("progress", info.getProgress());
            o.put("savePath", info.getSavePath());
            o.put("encrypted", info.getEncrypted());
            o.put("m3u8Index", info.getM3u8Index());
            // A null value leaves the key out of the object, and load then falls back to Stop.
            o.put("status", info.getStatus() == null ? null : info.getStatus().name());
        } catch (Exception ignored) {
        }
        return o;
    }

    private List<JSONObject> read() {
        List<JSONObject> entries = new ArrayList<>();
        if (!file.exists()) {
            return entries;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Sized from the file length; the loop repeats read until the buffer is full or the
            // stream ends, since one read may return fewer bytes.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            // Decodes only the bytes actually read; array items that are not objects are skipped.
            JSONArray array = new JSONArray(new String(data, 0, off, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    entries.add(o);
                }
            }
        } catch (Exception ignored) {
            // An unreadable file counts as empty; the next save rewrites it.
        }
        return entries;
    }

    private void write(List<JSONObject> entries) {
        File dir = file.getParentFile();
        // Creates the directory on first save so the output stream can be opened.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Rewrites the whole file with the full list each time.
            out.write(new JSONArray(entries).toString().getBytes("UTF-8"));
        } catch (IOException ignored) {
        }
    }
}
