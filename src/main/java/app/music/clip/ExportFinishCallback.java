/*
 * Receives the end of the rendering started by VideoExportTask and passes the rendered file's
 * absolute path, with the task's presenter, dialog and options, to prepareExport.
 */
package app.music.clip;

import java.io.File;

import app.async.VideoRecorder;

public class ExportFinishCallback implements VideoRecorder.OnFinishListener {

    public final VideoExportTask task;
    public final File outputFile;

    public ExportFinishCallback(VideoExportTask task, File outputFile) {
        this.task = task;
        this.outputFile = outputFile;
    }

    @Override
    public void onResult(boolean success) {
        EditPresenter.prepareExport(task.presenter, task.dialog, outputFile.getAbsolutePath(), task.options);
    }
}
