/*
 * Runnable that redraws a PaintView by invalidating it, then clears its dirty flag once the redraw
 * has been requested.
 */
package app.paster;

public class InvalidateRunnable implements Runnable {

    private final PaintView paintView;

    public InvalidateRunnable(PaintView paintView) {
        this.paintView = paintView;
    }

    @Override
    public void run() {
        paintView.invalidate();
        paintView.setDirty(false);
    }
}
