package app.beauty.ui;

/**
 * Lets startPlayAnimation be posted or delayed as a Runnable.
 */
public class ViewRefreshTask implements Runnable {
    private final MusicPasterView pasterView;

    public ViewRefreshTask(MusicPasterView pasterView) {
        this.pasterView = pasterView;
    }

    @Override
    public void run() {
        MusicPasterView.startPlay(pasterView);
    }
}
