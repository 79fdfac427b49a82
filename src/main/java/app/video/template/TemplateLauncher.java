/*
 * Prepares a recording session and starts one of four activities (camera shot, image editor,
 * template or camera record), each given the TemplateConfig as the "config" extra and
 * FLAG_ACTIVITY_NEW_TASK. Each open method calls prepareStorage after its argument checks to reset
 * the record directory and session flags. openTemplateWithMaterials may first fetch a material
 * bundle or music while a cancelable dialog is shown; the callbacks then use this launcher's
 * static helpers to start the next activity. The current dialog and downloader live in fields, so
 * a new load first dismisses and cancels the previous one.
 */
package app.video.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.aloha.R;
import com.uc.aloha.activity.ALHCameraRecordActivity;
import com.uc.aloha.activity.ALHCameraShotActivity;
import com.uc.aloha.activity.ALHEditActivity;
import com.uc.aloha.activity.ALHTemplateActivity;

import java.io.File;

import app.analytics2.EditStats;
import app.cache.CacheDirs;
import app.core.ServiceFacade;
import app.download3.MaterialDownloader;
import app.download3.MaterialLoader;
import app.image.ImageLoadAdapter;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.session.SessionState;
import d.x.a.label.BitmapBatch;
import dialog.builder.TitleDescDialogBuilder;
import ui.capture.callback.CaptureController;

public class TemplateLauncher {

    /**
     * Current material bundle download, set by openTemplateWithMaterials and cancelled through
     * dismissLoadingAndCancel; music loads are not stored here.
     */
    public MaterialDownloader downloader;
    /**
     * Loading dialog of the latest material or music load.
     */
    public Dialog mDialog;

    public TemplateLauncher(PlaceholderTask ignored) {
        this();
    }

    public TemplateLauncher() {
    }

    /**
     * Static bridges that let the download callbacks and the dialog cancel listener reach the
     * launcher instance they were given.
     */
    public static void launchTemplateEditor(TemplateLauncher launcher, Activity activity, EditorHost listener, TemplateConfig config) {
        launcher.startTemplateActivity(activity, listener, config);
    }

    public static void startRecordActivityFromConfig(TemplateLauncher launcher, Activity activity, EditorHost listener, TemplateConfig config) {
        launcher.startRecordActivity(activity, listener, config);
    }

    public static void cancelPendingLoad(TemplateLauncher launcher) {
        launcher.dismissLoadingAndCancel();
    }

    /**
     * Stores the value as the ServiceFacade session id.
     */
    public void setPartnerId(String partnerId) {
        ServiceFacade.getInstance().setSessionId(partnerId);
    }

    /**
     * Stores the value as the ServiceFacade referrer.
     */
    public void setPartnerKey(String partnerKey) {
        ServiceFacade.getInstance().setReferrer(partnerKey);
    }

    /**
     * Holder class: the shared instance is created on the first getInstance call, and JVM class
     * initialisation makes that happen once.
     */
    private static class LauncherHolder {
        public static TemplateLauncher sInstance = new TemplateLauncher(null);
    }

    /**
     * singleton getter
     *
     * @return TemplateLauncher
     */
    public static TemplateLauncher getInstance() {

        return LauncherHolder.sInstance;
    }

    /**
     * Does nothing for a null config; otherwise it registers the host and the capture controller
     * with ServiceFacade before starting the activity.
     */
    public void openCameraShot(Activity activity, CaptureController captureController, EditorHost listener, TemplateConfig config) {

        if (config == null) {
            return;
        }

        prepareStorage();

        ServiceFacade.getInstance().setStatsHelper(listener);
        ServiceFacade.getInstance().setWebHelper(captureController);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, ALHCameraShotActivity.class);
        intent.putExtra("config", config);
        activity.startActivity(intent);
    }

    public void openEditor(Activity activity, BitmapBatch imageBatch, ClipResultCallback callback, TemplateConfig config) {
        // Fails at once with false and null images when the batch is missing or holds no bitmaps
        // and a callback is present.
        if((imageBatch == null || !imageBatch.hasBitmaps()) && (callback != null)) {
            callback.onResult(false, null);
            return;
        }
        prepareStorage();
        ServiceFacade.getInstance().setUpdateHelper(callback);
        ServiceFacade.getInstance().setAdHelper(imageBatch);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, ALHEditActivity.class);
        intent.putExtra("config", config);
        activity.startActivity(intent);
    }

    /**
     * 准备文件夹，清空上一次的录制内容
     */
    public final void prepareStorage() {

        /** 上报埋点 */
        ServiceFacade.getInstance().initStatistics(SessionState.getAppContext());

        // Clears the last recording's content, then creates the directory, including missing
        // parents, if it does not exist.
        CacheDirs.clearRecordDir();
        File dir = new File(CacheDirs.getRecordDir());

        if (!dir.exists()) {

            dir.mkdirs();

        }

        /** 重置录制状态标识 */
        SessionState.resetFlags();
    }

    /**
     * Handles either field being null; the fields keep their references afterwards, so a later
     * call repeats the dismiss and cancel on the same objects.
     */
    public final void dismissLoadingAndCancel() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        if (this.downloader != null) {
          this.downloader.cancel();
        }
    }

    /**
     * Only stores the key and secret as ServiceFacade app credentials.
     */
    public void trackEvent(String appKey, String appSecret) {
        ServiceFacade.getInstance().setAppCredentials(appKey, appSecret);
    }

    /**
     * Only stores the pair in the ServiceFacade config.
     */
    public void trackPageView(String key, String value) {
        ServiceFacade.getInstance().putConfig(key, value);
    }

    public void setCustomParams(String bizId, String appId, String clientId, String clientSecret, String sourceId) {
        ServiceFacade.getInstance().setClientInfo(bizId, appId, clientId, clientSecret, sourceId);
    }

    public void setActionListener(ImageLoadAdapter adapter) {
        ImageLoader.getInstance().setAdapter(adapter);
    }
    public void setDataListener(DataCallback c) {
    	ServiceFacade.getInstance().setDownloadHelper(c);
    }

    /**
     * 初始化SDK
     */
    public void init(Context context) {

        ServiceFacade.getInstance().init(context);

    }

    /**
     * need network for download template and music
     */
    public void openTemplateWithMaterials(Activity activity, EditorHost listener, TemplateConfig config) {
        // A null activity or config ends the call before any storage reset.
        if ((activity == null) || (config == null)) {
            return;
        }
        prepareStorage();

        // With music already chosen, its id replaces templateUrl; because the second branch also
        // needs music to be null, no music load happens then.
        if (config.getMusic() != null) {
            config.setTemplateUrl(config.getMusic().getId());
        }
        // Branch order: a material URL wins over a template URL, and with neither, or with music
        // set, the recorder starts at once. Example: materialUrl empty, templateUrl set and music
        // null take the music-load branch.
        if (!TextUtils.isEmpty(config.getMaterialUrl())) {
            // Ends any earlier dialog and download before the fields are replaced.
            dismissLoadingAndCancel();
            TitleDescDialogBuilder builder = new TitleDescDialogBuilder(activity, DrawableUtils.getString(R.string.req_module_materials));
            builder.setCancelable(true);
            Dialog dialog = builder.create();
            this.mDialog = dialog;
            this.downloader = new MaterialDownloader();
            // MaterialDownloadCallback receives the result, chooses the editor or the recorder,
            // and dismisses the dialog.
            this.downloader.loadMaterials(config.getMaterialUrl(), new MaterialDownloadCallback(this, listener, config, activity, dialog));

            // Cancelling the dialog also cancels this download through the launcher.
            dialog.setOnCancelListener(new DialogCancelListener(this));
            dialog.show();
        } else if ((!TextUtils.isEmpty(config.getTemplateUrl())) && (config.getMusic() == null)) {
            dismissLoadingAndCancel();
            final TitleDescDialogBuilder builder = new TitleDescDialogBuilder(activity, DrawableUtils.getString(R.string.req_materials));
            builder.setCancelable(true);
            Dialog dialog = builder.create();
            this.mDialog = dialog;
            // The loader stays local, so dismissLoadingAndCancel does not reach it, and this
            // dialog gets no cancel listener.
            MaterialLoader l = new MaterialLoader();
            l.loadMaterial(config.getTemplateUrl(), true, false, new MusicLoadCallback(this, listener, config, activity, dialog));
            dialog.show();
        } else {
            // No download is needed: the host is marked as loading and the recorder opens
            // directly.
            if (listener != null) {
                listener.setLoading(true);
            }
            startRecordActivity(activity, listener, config);
        }
    }

    /**
     * no need to download material
     */
    public void openTemplate(Activity activity, EditorHost listener,
                             TemplateConfig config) {
        if ((activity == null) || (config == null)) {
            return;
        }
        prepareStorage();

        if (listener != null) {
            listener.setLoading(true);
        }
        // Unlike openTemplateWithMaterials, this always opens the template activity and never
        // downloads anything.
        startTemplateActivity(activity, listener, config);
    }

    public final void startTemplateActivity(Activity activity, EditorHost listener, TemplateConfig config) {

        ServiceFacade.getInstance().setStatsHelper(listener);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, ALHTemplateActivity.class);
        intent.putExtra("config", config);
        activity.startActivity(intent);
    }

    /**
     * Same launch steps as startTemplateActivity, but it first calls EditStats.markStart(0) and
     * targets the camera record activity.
     */
    public final void startRecordActivity(Activity activity, EditorHost listener, TemplateConfig config) {
    	EditStats.markStart(0);
        ServiceFacade.getInstance().setStatsHelper(listener);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, ALHCameraRecordActivity.class);
        intent.putExtra("config", config);
        activity.startActivity(intent);
    }
}
