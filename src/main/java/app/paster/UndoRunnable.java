/*
 * Undoes the newest stroke on a PaintView. It swaps in a blank ARGB_8888 bitmap of the same size,
 * removes the last action from both the action list and its holder, and replays the remaining
 * paths onto the canvas. It then posts the view's undo runnable to the host view.
 */
package app.paster;

import android.graphics.Bitmap;
import android.util.Log;

import com.aliyun.svideo.sdk.internal.common.project.CanvasAction;

import java.util.Iterator;

public class UndoRunnable implements Runnable {

    private final PaintView paintView;

    public UndoRunnable(PaintView paintView) {
        this.paintView = paintView;
    }

    @Override
    public void run() {
        Log.e(PaintView.TAG, "before undo");
        paintView.replaceBitmap(Bitmap.createBitmap(
                paintView.getBitmapWidth(), paintView.getBitmapHeight(), Bitmap.Config.ARGB_8888));
        // The canvas is pointed at the new bitmap so that the replay below draws onto it and not
        // onto the bitmap that was replaced.
        paintView.getCanvas().setBitmap(paintView.getBitmap());

        // With no actions, the bitmap is still cleared and the runnable is still posted, which
        // leaves an empty canvas.
        if (paintView.getActions() != null && paintView.getActions().size() > 0) {
            final CanvasAction last = paintView.getActions().get(paintView.getActions().size() - 1);
            paintView.getActions().remove(last);
            paintView.getActionsHolder().remove();
            // Redraw the remaining actions onto the fresh bitmap
            Iterator<CanvasAction> iterator = paintView.getActions().iterator();
            // The paths are drawn while holding the view's actions lock.
            synchronized (paintView.getActionsLock()) {
                while (iterator.hasNext()) {
                    CanvasAction canvasAction = iterator.next();
                    paintView.getCanvas().drawPath(canvasAction.path, canvasAction.paint);
                }
            }
        }
        paintView.getHostView().post(paintView.getUndoRunnable());
        Log.e(PaintView.TAG, "after undo");
    }
}
