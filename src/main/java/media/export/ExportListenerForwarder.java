/*
 * Forwards a VideoTranscoder's callbacks to a VideoExporter's ExportListener. On finish, metadata
 * is written from the temp path to the output path, which produces the final file, then the temp
 * file is deleted and success is reported with the output path. Cancel and error delete the output
 * file before notifying, and progress is passed through unchanged. Each callback checks for a null
 * listener first.
 */
package media.export;

import app.audio.transcode.VideoTranscoder;
import app.util.FileUtils;

import java.io.File;

/**
 * Forward Effects Progress
 */
public class ExportListenerForwarder implements VideoTranscoder.TranscodeListener {

    public final VideoExporter exporter;

    public ExportListenerForwarder(VideoExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onFinish() {
        // 写入描述信息
        VideoExporter.applyMetadata(
                exporter,
                VideoExporter.getTempPath(exporter),
                VideoExporter.getOutputPath(exporter)
        );
        // 删除临时文件
        FileUtils.deleteRecursively(new File(VideoExporter.getTempPath(exporter)));
        if (VideoExporter.getListener(exporter) != null) {
            VideoExporter.getListener(exporter).onSuccess(
                    VideoExporter.getOutputPath(exporter)
            );
        }
    }

    @Override
    public void onCancel() {
        // 删除可能生成的文件
        VideoExporter.deleteOutputStep(exporter);
        if (VideoExporter.getListener(exporter) != null) {
            VideoExporter.getListener(exporter).onStop();
        }
    }

    @Override
    public void onError() {
        // 删除可能生成的文件
        VideoExporter.deleteOutputStep(exporter);
        if (VideoExporter.getListener(exporter) != null) {
            VideoExporter.getListener(exporter).onError();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (VideoExporter.getListener(exporter) != null) {
            VideoExporter.getListener(exporter).onProgress(progress);
        }
    }
}
