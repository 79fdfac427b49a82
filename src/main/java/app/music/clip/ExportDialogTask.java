/*
 * Runs on the UI thread after a merge finishes and hands the merged output path, progress dialog
 * and options held by MergeFinishCallback to EditPresenter.dispatchResult.
 */
package app.music.clip;

import android.app.AlertDialog;

public class ExportDialogTask implements Runnable {

    public final MergeFinishCallback finishCallback;

    public ExportDialogTask(MergeFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        EditPresenter.dispatchResult(finishCallback.presenter, (AlertDialog) finishCallback.dialog, finishCallback.outputPath, finishCallback.options);
    }
}
