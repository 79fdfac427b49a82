/*
 * Runs on the UI thread once LabelListListener posts it, passing the album list unchanged to the
 * owner's updateImageGrid.
 */
package app.beauty.ui;

import java.util.List;

public class ListDispatchRunnable implements Runnable {
    public final LabelListListener listener;
    public final List labelList;

    public ListDispatchRunnable(LabelListListener labelListListener, List labelList) {
        this.listener = labelListListener;
        this.labelList = labelList;
    }

    @Override
    public void run() {
        listener.owner.updateImageGrid(labelList);
    }
}
