/*
 * Finishes the music load that TemplateLauncher.openTemplateWithMaterials starts, storing the
 * music in the config only when loading succeeded and returned a non-null material.
 */
package app.video.template;

import android.app.Activity;
import android.app.Dialog;

import app.download3.MaterialLoader;
import app.effect.model.Material;

/**
 *      音乐加载回调
 */

public class MusicLoadCallback implements MaterialLoader.LoadCallback {

    private final TemplateConfig config;
    private final Dialog dialog;
    private final Activity activity;
    private final EditorHost listener;
    private final TemplateLauncher launcher;

    public MusicLoadCallback(TemplateLauncher launcher, EditorHost listener, TemplateConfig config, Activity activity, Dialog dialog) {
        this.launcher = launcher;
        this.listener = listener;
        this.config = config;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean success, String message, Material material) {
        if (listener != null) {
            listener.setLoading(success);
        }
        if ((success) && (material != null)) {
            config.setMusic(material);
        }

        // The recorder opens even after a failed load, then without music; the dialog is dismissed
        // only after the launch call.
        TemplateLauncher.startRecordActivityFromConfig(launcher, activity, listener, config);

        dialog.dismiss();
    }
}
