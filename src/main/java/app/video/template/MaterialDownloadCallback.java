/*
 * Finishes the material bundle download that TemplateLauncher.openTemplateWithMaterials starts. On
 * success it stores the bundle in the shared config and opens the template editor if the bundle is
 * enabled, or the recorder otherwise. On failure nothing is launched. The loading dialog is
 * dismissed in every case.
 */
package app.video.template;

import android.app.Activity;
import android.app.Dialog;

import app.download3.MaterialDownloader;
import app.effect.model.MaterialBundle;

/**
 * 模板下载回调
 */
public class MaterialDownloadCallback implements MaterialDownloader.DownloadCallback {

    private final TemplateConfig config;
    private final Dialog dialog;
    private final Activity activity;
    private final EditorHost listener;
    private final TemplateLauncher launcher;

    public MaterialDownloadCallback(TemplateLauncher vlauncher, EditorHost listener, TemplateConfig config, Activity activity, Dialog dialog) {
        this.launcher = vlauncher;
        this.listener = listener;
        this.config = config;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDone(boolean success, MaterialBundle material) {
        // The host's loading flag follows the result, so a failed download reports false.
        if (listener != null) {
            listener.setLoading(success);
        }
        if (success) {
            if (material != null) {
                config.setMaterial(material);
            }
            // A null bundle after a successful download still leads to a launch, but to the
            // recorder.
            if ((material != null) && (material.isEnabled())) {
                TemplateLauncher.launchTemplateEditor(launcher, activity, listener, config);
            } else {
                TemplateLauncher.startRecordActivityFromConfig(launcher, activity, listener, config);
            }
        }
        dialog.dismiss();
    }
}
