/*
 * Runs the renderer's readyCallback, if one is set at run time; EditRenderer posts it to the UI
 * thread.
 */
package app.render;

public class ReadyCallbackTask implements Runnable {
    private final EditRenderer editRenderer;

    public ReadyCallbackTask(EditRenderer renderer) {
        this.editRenderer = renderer;
    }

    @Override
    public void run() {
        if (editRenderer.readyCallback != null) {
            editRenderer.readyCallback.onReady();
        }
    }
}
