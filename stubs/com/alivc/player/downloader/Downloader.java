package com.alivc.player.downloader;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Aliyun player SDK's native downloader (com.alivc.player.downloader.Downloader).
 * It downloads one source at a time on a worker thread: an mp4 URL is copied to the mp4 save path;
 * an m3u8 playlist has its segments fetched in order (from the given index) and appended to the save
 * path. Status goes to the handler as the SDK reports it. The stand-in holds no decryption: the
 * source key is kept but not applied.
 */
public class Downloader {
    private static final int WHAT = 19, PROGRESS = 24, ERROR = 25, INFO = 26;
    private static final int COMPLETE = 12, START = 13, STOP = 14, INDEX = 16;

    private final IDownloadHandler handler;
    private String key;
    private String mp4Path;
    private String format;
    private volatile boolean stopped;
    private Thread worker;

    public Downloader(IDownloadHandler handler) {
        this.handler = handler;
    }

    public void setDownloadSourceKey(String key, int streamType, int keyFlag) {
        this.key = key;
    }

    public void setSaveM3u8Path(String fileName, String rootPath) {
        // The m3u8 segments are joined into the mp4 save path; nothing else is kept.
    }

    public void setSaveMp4Path(String path, String format) {
        this.mp4Path = path;
        this.format = format;
    }

    public synchronized int startDownloadMedia(final String url, final int index) {
        if (url == null || mp4Path == null) {
            return -1;
        }
        stopped = false;
        final String path = mp4Path;
        final boolean m3u8 = "m3u8".equalsIgnoreCase(format) || url.contains(".m3u8");
        worker = new Thread(() -> run(url, index, path, m3u8), "alivc-downloader");
        worker.start();
        return 0;
    }

    public synchronized void stopDownloadMedia() {
        stopped = true;
    }

    public synchronized void clearDownloadMedias() {
        stopped = true;
        worker = null;
    }

    private void run(String url, int index, String path, boolean m3u8) {
        handler.onStatus(WHAT, INFO, START, url);
        try {
            File out = new File(path);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            if (m3u8) {
                List<String> segments = readPlaylist(url);
                try (OutputStream os = new FileOutputStream(out, index > 0)) {
                    for (int i = Math.max(index, 0); i < segments.size(); i++) {
                        if (stopped) {
                            handler.onStatus(WHAT, INFO, STOP, url);
                            return;
                        }
                        copy(segments.get(i), os, null, 0);
                        handler.onStatus(WHAT, INFO, INDEX, new JSONObject().put("url", url).put("index", i + 1).toString());
                        progress(url, (i + 1) * 100 / segments.size());
                    }
                }
            } else {
                try (OutputStream os = new FileOutputStream(out)) {
                    if (!copy(url, os, url, 0)) {
                        handler.onStatus(WHAT, INFO, STOP, url);
                        return;
                    }
                }
            }
            handler.onStatus(WHAT, INFO, COMPLETE, url);
        } catch (Exception e) {
            try {
                handler.onStatus(WHAT, ERROR, 1, new JSONObject().put("url", url).put("msg", String.valueOf(e.getMessage())).toString());
            } catch (Exception ignored) {
            }
        }
    }

    private void progress(String url, int percent) throws Exception {
        handler.onStatus(WHAT, PROGRESS, 0, new JSONObject().put("url", url).put("progress", percent).toString());
    }

    /** Copies url to os; reports progress when progressUrl is set. Returns false when stopped. */
    private boolean copy(String url, OutputStream os, String progressUrl, int unused) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (stopped) {
                        return false;
                    }
                    os.write(buf, 0, n);
                    done += n;
                    if (progressUrl != null && total > 0) {
                        int p = (int) (done * 100 / total);
                        if (p != last) {
                            last = p;
                            progress(progressUrl, p);
                        }
                    }
                }
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }

    private List<String> readPlaylist(String url) throws Exception {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        copy(url, bos, null, 0);
        List<String> segments = new ArrayList<>();
        URL base = new URL(url);
        for (String line : bos.toString("UTF-8").split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                segments.add(new URL(base, line).toString());
            }
        }
        return segments;
    }
}
