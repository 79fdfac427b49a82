/*
 * Bridges MergeTask completion back to EditPresenter. It holds the presenter, progress dialog,
 * merge output path and options, and when the merge finishes it posts ExportDialogTask to the UI
 * thread, which reads these fields to dispatch the result.
 */
package app.music.clip;

import app.ui.dialog.TitleDescDialog;
import app.pool.task.TaskDispatcher;
import app.effect.model.EffectInfo;
import app.video.merge.MergeTask;

public class MergeFinishCallback implements MergeTask.Callback {

    public final EditPresenter presenter;
    public final TitleDescDialog dialog;
    public final String outputPath;
    public final EffectInfo options;

    public MergeFinishCallback(EditPresenter presenter, TitleDescDialog dialog, String outputPath, EffectInfo options) {
        this.presenter = presenter;
        this.dialog = dialog;
        this.outputPath = outputPath;
        this.options = options;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ExportDialogTask(this));
    }
}
