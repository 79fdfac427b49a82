/*
 * Resumes the presenter's player only when it is not already playing, so posting this task more
 * than once does not resume twice.
 */
package app.music.clip;

public class ResumePlayerTask implements Runnable {

    public final PreviewPlayerPresenter presenter;

    public ResumePlayerTask(PreviewPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (!PreviewPlayerPresenter.getPlayer(this.presenter).isPlaying()) {
            PreviewPlayerPresenter.getPlayer(this.presenter).resume();
        }
    }
}
