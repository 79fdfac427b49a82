/*
 * Applies an album query result to the controller's MovieMakerView on the UI thread, choosing one
 * of three actions by item count.
 */
package app.music.clip;

import java.util.List;

public class ListNotifyTask implements Runnable {

    public final ListResultCallback callback;
    public final List items;
    public final boolean singleItem;

    public ListNotifyTask(ListResultCallback callback, List items, boolean singleItem) {
        this.callback = callback;
        this.items = items;
        this.singleItem = singleItem;
    }

    @Override
    public void run() {
        // Nothing happens for a null list, or when no view has been set on the controller yet.
        if (items != null && VideoPageController.getView(callback.controller) != null) {
            int count = items.size();
            // One item with singleItem set is treated as a selection; with singleItem false the
            // same single item goes to the grid.
            if (count == 1 && singleItem) {
                VideoPageController.getView(callback.controller).onVideosSelected(items);
            } else if (count > 0) {
                VideoPageController.getView(callback.controller).updateVideoGrid(items);
            } else if (VideoPageController.getActivity(callback.controller) != null && VideoPageController.getParentHandler(callback.controller) != null) {
                VideoPageController.getView(callback.controller).showOverlay(VideoPageController.getActivity(callback.controller), VideoPageController.getParentHandler(callback.controller));
            }
        }
    }
}
