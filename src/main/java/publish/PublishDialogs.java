/*
 * Drives the start of publishing. checkPermissionsThenPublish requests camera, microphone and
 * storage permissions, and PermissionCallback then shows the draft conflict dialog or calls
 * publishDraft directly. In the conflict dialog the user either discards the saved video draft and
 * continues with the requested source, or reopens PublishActivity on the draft. Drafts and the
 * publish source live in per-user SharedPreferences reached through PrefsUtils. The
 * permission-denied dialog is cached in static fields and reused while the same context asks for
 * it.
 */
package publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.Gravity;

import com.cyrano.openbox.activity.PublishActivity;
import com.cyrano.openbox.view.CommonDialog;

import app.download2.HdDownloadDialog;
import app.net.okhttp.PublishLauncher;
import app.permission.PermissionListener;
import app.permission.PermissionProxy;
import app.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * PublishDialogs - Dialog utilities for publish flow
 */
public class PublishDialogs {

    /**
     * Holds the last permission-denied dialog that was built. showCameraPermissionDialog reuses it
     * while the context still matches.
     */
    public static CommonDialog permissionDialog;

    /**
     * This reference is compared by identity with the caller's context. Once the context is
     * collected, get() returns null, which never matches, so a new dialog is built.
     */
    private static WeakReference<Context> permissionDialogContext;

    /**
     * All four permissions are requested together in a single call from
     * checkPermissionsThenPublish.
     */
    public static String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Show draft conflict dialog
     */
    public static void showDraftConflictDialog(Context context, String source, Map<String, String> params) {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(context);
        builder.setMessage("你有一条未编辑完的内容");
        builder.setMessageGravity(Gravity.CENTER);
        builder.setNegativeButtonText("重新发布");
        builder.setPositiveButtonText("继续编辑");
        // The discard path clears the video draft before publishDraft runs, so the new publish
        // does not find the old draft, and then closes the dialog.
        builder.setNegativeListener((dialog, style) -> {
            clearDraft(context, 1);
            publishDraft(context, source, params);
            dialog.dismiss();
        });
        builder.setPositiveListener((dialog, style) -> {
            // The draft flag is read again at click time rather than taken from when the dialog
            // opened. If the flag has been cleared in the meantime, an error toast appears instead
            // of the editor.
            SharedPreferences sp = PrefsUtils.getUserPrefs(context, "record_video");
            boolean hasDraft = sp.getBoolean("has_video_draft", false);
            if (!hasDraft) {
                ToastUtils.showError(context, "草稿已发布，请重新拍摄").show();
            } else {
                // The source is blanked before the activity starts, so the cleared values are
                // already written when PublishActivity launches.
                clearPublishSource(context);
                openPublishActivity(context, 1);
            }
            dialog.dismiss();
        });
        // Only the two buttons close this dialog by touch; a tap outside it does not.
        builder.setCancelableOnTouchOutside(false);
        builder.show();
    }

    /**
     * Clear publish source
     */
    public static void clearPublishSource(Context context) {
        SharedPreferences sp = PrefsUtils.getUserPrefs(context, "publish_source");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("source", "");
        editor.putString("source_topic_id", "");
        editor.putString("source_topic_title", "");
        editor.putString("source_material_id", "");
        editor.putString("source_coshoot_video_id", "");
        // commit writes synchronously, so the cleared keys are stored before any code that runs
        // next reads them.
        editor.commit();
    }

    /**
     * Open publish activity
     */
    public static void openPublishActivity(Context context, int type) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Publish draft based on source type
     */
    public static void publishDraft(Context context, String source, Map<String, String> params) {
        // Only source "4" (material link) and source "5" (video download through HdDownloadDialog)
        // do anything. Any other source, null included, does nothing. For those two sources params
        // must be non-null, and a missing key passes null onward.
        if ("4".equals(source)) {
            String materialType = params.get("materialType");
            String materialId = params.get("materialId");
            openMaterialLink(context, materialType, materialId);
        } else if ("5".equals(source)) {
            String videoId = params.get("videoId");
            String oriUcId = params.get("oriUcId");
            String oriNickName = params.get("oriNickName");
            openUserVideos(context, videoId, oriUcId, oriNickName);
        }
    }

    /**
     * Open material link
     */
    public static void openMaterialLink(Context context, String materialType, String materialId) {
        // Material types "1" and "3" go to publishText, type "6" goes to publishTemplate, and
        // other types do nothing. The context must be an Activity, or the cast throws
        // ClassCastException.
        if ("1".equals(materialType) || "3".equals(materialType)) {
            PublishLauncher.getInstance().publishText((Activity) context, materialId);
        } else if ("6".equals(materialType)) {
            PublishLauncher.getInstance().publishTemplate((Activity) context, materialId);
        }
    }

    /**
     * Open user videos
     */
    public static void openUserVideos(Context context, String videoId, String oriUcId, String oriNickName) {
        new HdDownloadDialog(context).downloadWithPermission(videoId, oriUcId, oriNickName);
    }

    /**
     * Check if has draft
     */
    public static boolean hasDraft(Context context, int type) {
        // Type 1 checks the video draft flag and type 0 checks the picture-and-text flag. Any
        // other type reports no draft.
        if (1 == type) {
            SharedPreferences sp = PrefsUtils.getUserPrefs(context, "record_video");
            if (sp != null && sp.getBoolean("has_video_draft", false)) {
                return true;
            }
        } else if (type == 0) {
            SharedPreferences sp = PrefsUtils.getUserPrefs(context, "record_pictext");
            if (sp != null && sp.getBoolean("has_pictext_draft", false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clear draft
     */
    public static void clearDraft(Context context, int type) {
        SharedPreferences.Editor editor;
        // Type 0 clears the picture-and-text file. Every other type clears the video file,
        // including the stored path and a size of 0 by 0.
        if (type == 0) {
            editor = PrefsUtils.getUserPrefs(context, "record_pictext").edit();
            editor.putBoolean("has_pictext_draft", false);
            editor.putString("record_pictures", null);
        } else {
            editor = PrefsUtils.getUserPrefs(context, "record_video").edit();
            editor.putBoolean("has_video_draft", false);
            editor.putString("record_video_path", null);
            editor.putInt("record_video_width", 0);
            editor.putInt("record_video_height", 0);
        }
        // These shared keys are reset in whichever of the two files was chosen above.
        editor.putString("record_title", null);
        editor.putString("record_poi", null);
        editor.putString("record_material", null);
        editor.putString("record_remind_user", null);
        editor.commit();
    }

    /**
     * Show camera permission dialog
     */
    public static void showCameraPermissionDialog(Context context) {
        // Built once per context. Later calls with the same context show the same dialog; a new
        // context gets a new dialog.
        if (permissionDialog == null || permissionDialogContext == null || permissionDialogContext.get() != context) {
            // The context is stored before the dialog is built, so the next call compares against
            // this context.
            permissionDialogContext = new WeakReference<>(context);
            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(context);
            builder.setMessage("请为古桃开放相关相机权限：权限设置->古桃->开启相机、麦克风、照片写入权限");
            builder.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            builder.setNegativeButtonText("放弃");
            builder.setPositiveButtonText("去设置");
            builder.setNegativeListener((dialog, style) -> dialog.dismiss());
            builder.setPositiveListener((dialog, style) -> {
                // This opens the main system Settings screen, not the app's own permission page.
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                dialog.dismiss();
            });
            builder.setCancelableOnTouchOutside(true);
            // show() returns the dialog, and that dialog is cached for reuse.
            permissionDialog = builder.show();
        } else {
            permissionDialog.show();
        }
    }

    /**
     * Check permissions then publish
     */
    public static void checkPermissionsThenPublish(Context context, String source, Map<String, String> params) {
        // The context must be an Activity, or the cast throws ClassCastException. The result
        // arrives in PermissionCallback, which holds the source and params until then.
        Activity activity = (Activity) context;
        PermissionListener callback = new PermissionCallback(context, source, params);
        PermissionProxy.create(activity).requestPermissions(permissions, callback);
    }
}
