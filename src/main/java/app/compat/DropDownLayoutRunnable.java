package app.compat;

/**
 * Wraps requestLayout so it can be posted and run later.
 */
public class DropDownLayoutRunnable implements Runnable {
    public final HorizontalList this$0;

    public DropDownLayoutRunnable(HorizontalList this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this$0.requestLayout();
    }
}
