/*
 * Rotates the muggle-app tip in the publish progress dialog. Each run moves one tip forward and
 * reschedules itself on the UI thread every three seconds, until the dispatcher drops it.
 */
package app.publish;

import app.pool.task.TaskDispatcher;

public class MuggleTipTicker
implements Runnable {
    public final PublishController controller;

    public MuggleTipTicker(PublishController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Modulo keeps the index in range: with five tips it runs 1, 2, 3, 4, 0.
        PublishController.setTipIndex(this.controller, (PublishController.getTipIndex(this.controller) + 1) % PublishController.getMuggleTips(this.controller).length);
        if (PublishController.getProgressDialog(this.controller) != null) {
            PublishController.getProgressDialog(this.controller).setDesc(PublishController.getMuggleTips(this.controller)[PublishController.getTipIndex(this.controller)]);
        }
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, this, 3000L);
    }
}
