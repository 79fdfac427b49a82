/*
 * Runnable that only requests a new layout of the wrapped HorizontalList each time it runs.
 */
package app.compat;

public class DropDownLayoutRunnable implements Runnable {
    public final HorizontalList horizontalList;

    public DropDownLayoutRunnable(HorizontalList horizontalList) {
        this.horizontalList = horizontalList;
    }

    @Override
    public void run() {
        horizontalList.requestLayout();
    }
}
