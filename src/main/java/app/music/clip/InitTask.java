/*
 * Runnable that, when run, asks the controller's listener registry to request one fixed string
 * key.
 */
package app.music.clip;

public class InitTask implements Runnable {
    public final RecordController recordController;

    public InitTask(RecordController recordController) {
        this.recordController = recordController;
    }

    @Override
    public void run() {
        RecordController.getListenerRegistry(this.recordController).request("7918cb4f79ae2f527ec52dab0f967ab6");
    }
}
