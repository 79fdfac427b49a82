/*
 * Runs when the asynchronous MD5 of sourcePath is ready. It builds a MediaClip for clipPath from
 * the hash and that file's metadata and sends it to the cutter's delegate as event 27. It then
 * reports timing and size statistics comparing the source with the clip. If the metadata read
 * fails, the defaults set before it stay in place.
 */
package app.music.clip;

import java.io.File;

import app.media.meta.VideoMetadata;
import app.pool.EventBundle;
import app.file.async.FileUtils2;
import app.media2.ClipEffect;
import app.media2.MediaClip;
import app.event.EventKeys;
import app.analytics2.EditStats;
import app.util5.StringUtils2;

public class ProbeCallback implements FileUtils2.Md5Callback {
    public final VideoCutter cutter;
    public final String clipPath;
    public final boolean calcBitrate;
    public final String sourcePath;
    public final long elapsedMillis;

    public ProbeCallback(VideoCutter videoCutter, String path, boolean withBitrate, String source, long elapsed) {
        this.cutter = videoCutter;
        this.clipPath = path;
        this.calcBitrate = withBitrate;
        this.sourcePath = source;
        this.elapsedMillis = elapsed;
    }

    @Override
    public void onResult(String md5) {
        new ClipEffect().setFileName(this.clipPath);
        MediaClip mediaInfo = new MediaClip();
        mediaInfo.setCutName(StringUtils2.nullToEmpty(md5).toLowerCase());
        mediaInfo.setPath(this.clipPath);
        mediaInfo.setWidth(720);
        mediaInfo.setHeight(1280);
        mediaInfo.setFrom(2);
        // Stays 0 unless calcBitrate is set; otherwise it is the metadata bitrate divided by 1000,
        // so 2,500,000 becomes 2500.
        int inferredBitrate = 0;
        try {
            VideoMetadata metadata = new VideoMetadata(this.clipPath);
            mediaInfo.setWidth(metadata.getWidth());
            mediaInfo.setHeight(metadata.getHeight());
            mediaInfo.setDuration(metadata.getDuration());
            if (this.calcBitrate) {
                inferredBitrate = metadata.getBitrate() / 1000;
            }
            mediaInfo.setSize(new File(this.clipPath).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Metadata may be read without throwing and still report zero, so the 720x1280 fallback is
        // applied again here.
        if (mediaInfo.getWidth() <= 0 || mediaInfo.getHeight() <= 0) {
            mediaInfo.setWidth(720);
            mediaInfo.setHeight(1280);
        }
        if (VideoCutter.getHost(this.cutter) != null) {
            mediaInfo.setMaskName(VideoCutter.getHost(this.cutter).getDescription());
            mediaInfo.setCacheUrl(VideoCutter.getHost(this.cutter).getMaterialId());
            mediaInfo.setCachePath(VideoCutter.getHost(this.cutter).getMaterialUrl());
        }
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.VALUE, mediaInfo);
        // The clip event goes out before the statistics, so a failure reading the source below
        // cannot block it.
        VideoCutter.getDelegate(this.cutter).isEquivalent(27, bundle, null);
        bundle.recycle();
        // Both reports use the elapsed time given by the caller; the second also gets raw byte
        // sizes and the bitrate.
        try {
            VideoMetadata sourceMetadata = new VideoMetadata(this.sourcePath);
            File file = new File(this.sourcePath);
            // Source size in whole megabytes, truncated: 5,767,168 bytes is 5.5 MB and is passed
            // as 5.
            VideoCutter.reportStatsFor(this.cutter, mediaInfo, sourceMetadata.getDuration(), (int) ((((float) file.length()) / 1024.0f) / 1024.0f), this.elapsedMillis);
            EditStats.reportVideoClip(sourceMetadata.getDuration(), mediaInfo.getDuration(), file.length(), mediaInfo.getSize(), this.elapsedMillis, inferredBitrate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
