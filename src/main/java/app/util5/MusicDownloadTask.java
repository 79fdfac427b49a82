/*
 * Fetches the background music zip when the configured URL differs from the last recorded one,
 * unzips it into the music directory and records the URL. The URL comes from session config, with
 * a built-in address as the fallback. The body is streamed in 4 KB chunks to a temp file, and its
 * parent directories are created as needed. Errors are printed, and the stream and the response
 * are closed in every case.
 */
package app.util5;

import android.text.TextUtils;

import app.cache.CacheDirs;
import app.cache.CachePathUtil;
import app.file.async.FileUtils2;
import app.net.request.HttpClient;
import app.net.request.HttpClientManager;
import app.net.request.HttpRequest;
import app.net.request.HttpResponse;
import app.session.SessionState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MusicDownloadTask implements Runnable {

    @Override
    public void run() {
        String urlStr = SessionState.getConfigValue("aloha_image2video_music_url");
        if (TextUtils.isEmpty(urlStr)) {
            urlStr = "http://downloads.example/download/stfile/ddhihgkdehdegc/ppt_music_03.zip";
        }
        // Nothing is fetched while the URL equals the stored one.
        if (MusicUtils.isUrlChanged(urlStr)) {
            String tmpPath = CachePathUtil.getAlohaZipPath("image2video_musictmp");
            File f = new File(tmpPath);
            HttpRequest request = new HttpRequest();
            request.setMethod("GET");
            request.setUrl(urlStr + "?");
            HttpClient client = HttpClientManager.getInstance().getClient();
            FileOutputStream fos = null;
            HttpResponse response = null;
            try {
                response = client.execute(request);
                if (response.isSuccessful()) {
                    // A leftover temp file is removed so the download starts from an empty file.
                    if (f.exists()) {
                        FileUtils2.delete(f);
                    }
                    File pF = f.getParentFile();
                    if (!pF.exists()) {
                        pF.mkdirs();
                    }
                    f.createNewFile();
                    fos = new FileOutputStream(f);
                    InputStream is = response.getInputStream();
                    byte[] buffer = new byte[4096];
                    for (int len = is.read(buffer); len != -1; len = is.read(buffer)) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    // Unzipping replaces the music directory; if unzipping fails, the temp file is
                    // deleted, and the check below detects that.
                    MusicUtils.moveFileTo(f, CacheDirs.getAlohaZipDir() + "image2video_music");
                    // The URL is recorded only when the temp file survived, so a failed download
                    // or unzip is tried again on a later run.
                    if (f.exists() && f.length() > 0) {
                        PrefsUtils.setStringValue("aloha_image2video_music_url", urlStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
