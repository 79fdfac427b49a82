/*
 * Shows a long toast suggesting earphones for recording, only while the controller detects no
 * earphone in use.
 */
package app.music.clip;

import android.widget.Toast;

public class ShowHintTask implements Runnable {

    public final RecordController recordController;

    public ShowHintTask(RecordController recordController) {
        this.recordController = recordController;
    }

    @Override
    public void run() {
        if (!RecordController.callIsEarphoneInUse(recordController)) {
            RecordController.callShowToast(recordController, "戴耳机拍摄效果更佳", Toast.LENGTH_LONG);
        }
    }
}
