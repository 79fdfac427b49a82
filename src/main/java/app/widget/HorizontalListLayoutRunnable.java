/*
 * Wraps a requestLayout call on a HorizontalListView in a Runnable, so the request can be handed
 * to anything that runs Runnables.
 */
package app.widget;

import com.aliyun.svideo.base.widget.HorizontalListView;

public class HorizontalListLayoutRunnable implements Runnable {


    private final HorizontalListView listView;

    public HorizontalListLayoutRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.requestLayout();
    }
}
