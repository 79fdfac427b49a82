/*
 * Background step of the export chain. It joins the image paths of the selected album entries,
 * renders them into a new 720 by 1280 video with the transition, overlay and duration from the
 * EffectInfo, and hands the file to ExportFinishCallback, which continues in prepareExport.
 */
package app.music.clip;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import app.media3.album.MediaAlbum;
import app.ui.dialog.TitleDescDialog;
import app.effect.model.EffectInfo;
import app.imageloader.ImageTask;
import app.util5.FileNamer;
import app.async.VideoRecorder;

public class VideoExportTask implements Runnable {

    public final EditPresenter presenter;
    public final ArrayList sources;
    public final EffectInfo options;
    public final TitleDescDialog dialog;

    public VideoExportTask(EditPresenter presenter, ArrayList sources, EffectInfo options, TitleDescDialog dialog) {
        this.presenter = presenter;
        this.sources = sources;
        this.options = options;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sources.size(); i++) {
            MediaAlbum entry = (MediaAlbum) sources.get(i);
            ImageTask task = new ImageTask(EditPresenter.getContext(presenter));
            // Null entries and entries with an empty image path are skipped and add no separator.
            if (entry != null && !TextUtils.isEmpty(entry.imagePath)) {
                // The check is a case-insensitive substring match, so jpg and jpeg paths are
                // copied into the cache first and the copy's path is used; other paths go in as
                // they are.
                if (entry.imagePath.toLowerCase().contains("jpg".toLowerCase()) || entry.imagePath.toLowerCase().contains("jpeg".toLowerCase())) {
                    sb.append(task.copyToCache(entry.imagePath));
                } else {
                    sb.append(entry.imagePath);
                }
                // Paths are joined with &&; for example, a.png followed by b.jpg gives a.png&& and
                // then the cached path of b.jpg.
                if (i < sources.size() - 1) {
                    sb.append("&&");
                }
            }
        }
        // The duration passed to the recorder comes from options.categoryId.
        int duration = options.categoryId;
        VideoRecorder recorder = new VideoRecorder(EditPresenter.getContext(presenter));
        String outputPath = FileNamer.nextVideoFileName();
        File outputFile = new File(outputPath);
        // The new output file's parent directories are created if they are missing.
        if (!(outputFile.getParentFile() == null || outputFile.getParentFile().exists())) {
            outputFile.getParentFile().mkdirs();
        }
        recorder.setImagePath(sb.toString());
        recorder.setTransitionInfo(options.displayName);
        recorder.setOutput(720, 1280, outputFile.getAbsolutePath());
        recorder.setOverlayPath(options.effectPath);
        recorder.setDuration(duration);
        // stopRecording gets the callback that carries this task and the output file on to
        // prepareExport.
        recorder.stopRecording(new ExportFinishCallback(this, outputFile));
    }
}
