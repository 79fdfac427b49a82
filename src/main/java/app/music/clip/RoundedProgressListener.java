/*
 * Listens to the preview player. On prepare it notifies every registered presenter and starts
 * playback; on progress it rounds the value and reports only changes, on the UI thread.
 */
package app.music.clip;

import java.math.BigDecimal;

import app.pool.task.TaskDispatcher;
import app.media.reverse.MagicPlayerView.PlayListener;

public class RoundedProgressListener implements PlayListener {

    public final PreviewPlayerPresenter presenter;

    public RoundedProgressListener(PreviewPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPrepare() {
        for (BasePresenter basePresenter : PreviewPlayerPresenter.getPresenters(this.presenter)) {
            basePresenter.onPrepare();
        }
        PreviewPlayerPresenter.setPendingResume(this.presenter, true);
        PreviewPlayerPresenter.callStartPlayer(this.presenter);
    }

    @Override
    public void onProgress(double percent) {
        // Rounds to two decimals with mode 4, which is ROUND_HALF_UP; for example, 0.125 becomes
        // 0.13.
        double progress = new BigDecimal(percent).setScale(2, 4).doubleValue();
        // The new value is stored before posting, so 0.124 followed by 0.121, both rounding to
        // 0.12, produce only one report.
        if (PreviewPlayerPresenter.getProgress(this.presenter) != progress) {
            PreviewPlayerPresenter.setProgress(this.presenter, progress);
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ReportProgressTask(this, progress));
        }
    }

    @Override
    public void onComplete() {
    }
}
