/*
 * Runnable that decides what to do with a template item's music, then always hands the item, even
 * a null one, to the controller to apply to the recorder.
 */
package app.music.clip;

import app.effect.model.TemplateItem;
import app.player2.LyricPlayer;

public class MediaTypeCheckTask implements Runnable {
    public final RecordController recordController;
    public final TemplateItem mediaItem;

    public MediaTypeCheckTask(RecordController recordController, TemplateItem mItem) {
        this.recordController = recordController;
        this.mediaItem = mItem;
    }

    @Override
    public void run() {
        // Only items of type 5 start lyric music; a null item or any other type stops the lyric
        // player and clears it.
        if (this.mediaItem == null || this.mediaItem.getType() != 5) {
            LyricPlayer.getInstance().stopAndClear(false);
        } else {
            RecordController.callPlayLyricMusic(this.recordController, this.mediaItem);
        }
        RecordController.callApplyPasterToRecorder(this.recordController, this.mediaItem);
    }
}
