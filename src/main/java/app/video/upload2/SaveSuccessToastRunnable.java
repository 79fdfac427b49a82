/*
 * Posted to the UI thread by SaveToGalleryTask once the copied video is inserted into the media
 * store; it shows a short toast with the localized save-success string.
 */
package app.video.upload2;

import android.content.Context;
import android.widget.Toast;

import app.session.SessionState;
import app.net.util.DrawableUtils;

import com.uc.aloha.R;

/**
 * No toast is shown when the app context is null.
 */
public class SaveSuccessToastRunnable implements Runnable {
    public final SaveToGalleryTask saveTask;

    public SaveSuccessToastRunnable(SaveToGalleryTask saveTask) {
        this.saveTask = saveTask;
    }

    public void run() {
        Context appContext = SessionState.getAppContext();
        if (appContext != null) {
            Toast.makeText(appContext, DrawableUtils.getString(R.string.save_file_dialog_success), Toast.LENGTH_SHORT).show();
        }
    }
}
