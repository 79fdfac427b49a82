/*
 * Forwards an Mp4Transcoder's callbacks to a VideoExporter's ExportListener, writing metadata from
 * the temp path to the output path and deleting the temp file before reporting success.
 */
package media.export;

import app.audio.transcode.Mp4Transcoder;
import app.util.FileUtils;

import java.io.File;

/**
 * Forward Effects Progress
 */
public class ExportMixerForwarder implements Mp4Transcoder.Listener {

    public final VideoExporter exporter;

    public ExportMixerForwarder(VideoExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onFinished() {
        // 写入描述信息
        VideoExporter.applyMetadata(
                exporter,
                VideoExporter.getTempPath(exporter),
                VideoExporter.getOutputPath(exporter)
        );

        // 删除临时文件
        FileUtils.deleteRecursively(new File(VideoExporter.getTempPath(exporter)));

        if (VideoExporter.getListener(exporter) != null) {
            VideoExporter.getListener(exporter).onSuccess(VideoExporter.getOutputPath(exporter));
        }
    }

    @Override
    public void onProgress(int progress) {
        if (VideoExporter.getListener(exporter) != null) {
            VideoExporter.getListener(exporter).onProgress(progress);
        }
    }

    @Override
    public void onInterrupted() {
        // An interruption only reports onStop; no file is deleted here.
        if (VideoExporter.getListener(exporter) != null) {
            VideoExporter.getListener(exporter).onStop();
        }
    }
}
