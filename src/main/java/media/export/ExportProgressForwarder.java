/*
 * Forwards an Mp4ReverseTranscoder's callbacks to a VideoExporter's ExportListener. A finished
 * export gets metadata written from the temp path to the output path and the temp file removed
 * before success is reported; an interruption deletes the output file and reports onStop.
 */
package media.export;

import d.m.a.n.transcode.Mp4ReverseTranscoder;
import app.util.FileUtils;

import java.io.File;

/**
 * Forward Export Progress
 */
public class ExportProgressForwarder implements Mp4ReverseTranscoder.TranscodeListener {
    public final VideoExporter exporter;

    public ExportProgressForwarder(VideoExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onProgress(int progress) {
        if (VideoExporter.getListener(exporter) != null) {
            VideoExporter.getListener(exporter).onProgress(progress);
        }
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
            VideoExporter.getListener(exporter).onSuccess(
                    VideoExporter.getOutputPath(exporter)
            );
        }
    }

    @Override
    public void onInterrupted() {
        // 删除可能生成的文件
        VideoExporter.deleteOutputStep(exporter);
        if (VideoExporter.getListener(exporter) != null) {
            VideoExporter.getListener(exporter).onStop();
        }
    }
}
