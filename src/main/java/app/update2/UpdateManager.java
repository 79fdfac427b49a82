/*
 * Entry point for checking and installing app updates, shared through getInstance. init must run
 * first: it keeps the application context, registers the logger and parameter providers, sets up
 * UpdateClient and builds the request parameters. checkUpgrade, startUpgrade, setUser and
 * isDownloaded throw a RuntimeException while the context is unset. checkUpgrade hands the reply
 * to a DefaultUpgradeHandler, which may call startUpgrade and isDownloaded on this shared instance
 * before reporting.
 */
package app.update2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alibaba.android.update.UpdateService;

import app.net.client.impl.NetworkAdapter;
import app.task.AudioDecoder;
import app.task.PreferenceHelper;
import app.task.TaskCallback;
import app.task.UpdateTaskHelper;
import app.update.RequestParams;
import app.update.UpdateClient;
import app.update.handler.DefaultUpgradeHandler;
import app.update.handler.GlobalParamProvider;
import app.update.handler.LoggerProvider;
import app.service.ServiceRegistry;
import app.util3.AppUtils;
import app.util3.LogUtils2;
import sdk.core.config.GlobalConfig;

import java.io.File;

public class UpdateManager {

    public Context applicationContext;
    public RequestParams params;

    public static UpdateManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, creating the instance once
     * without explicit locking.
     */
    private static class InstanceHolder {
        public static UpdateManager sInstance = new UpdateManager();
    }

    public UpdateManager() {
    }


    /**
     * 检查更新
     */
    public void checkUpgrade(UpdateCallback callback) {
        LogUtils2.debug("checkUpgrade was called");
        if (applicationContext == null) {
            throw new RuntimeException("pls initUpdate4MTL");
        }
        // silent is false here, so do-not-disturb and silent types depend on network type and
        // download state.
        UpdateClient.getInstance().checkUpdate(applicationContext, params, new DefaultUpgradeHandler(false, callback));
    }


    /**
     * 开始更新
     */
    public void startUpgrade(final UpdateInfo updateInfo) {
        LogUtils2.debug("startUpgrade was called");
        if (applicationContext == null) {
            throw new RuntimeException("pls initUpdate4MTL");
        }

        final String fileName = UpdateTaskHelper.getFileName(updateInfo.url);

        Intent intent = new Intent(applicationContext, UpdateService.class);
        // The action set in DefaultUpgradeHandler, install or silent download, becomes the intent
        // action the service receives.
        intent.setAction(updateInfo.action);
        intent.putExtra("extra_update_download_url", updateInfo.url);
        intent.putExtra("extra_update_download_url_patch", updateInfo.patchUrl);
        intent.putExtra("extra_update_apk_md5", updateInfo.md5);
        intent.putExtra("extra_update_download_file_name", fileName);
        intent.putExtra("extra_update_download_title_name", AppUtils.getAppName(applicationContext));
        LogUtils2.debug("update->startService:" + AppUtils.getPackageName(applicationContext));
        // Restricting the intent to this app's package keeps the start request inside the app.
        intent.setPackage(AppUtils.getPackageName(applicationContext));

        applicationContext.startService(intent);
    }

    /**
     * 检查更新前的初始化
     */
    public UpdateManager init(Context context, String clientId, String channel, int updateTimeDelay) {
        // Only the application context is kept, so the long-lived instance does not hold the
        // caller's Activity.
        applicationContext = context.getApplicationContext();
        ServiceRegistry.registerDefault(new LoggerProvider(context));
        ServiceRegistry.register("proxy_global_param", new GlobalParamProvider(context));
        String userAgent = channel + "@" + clientId + "_android_" + AppUtils.getVersion(context);

        UpdateClient.getInstance().initDownload(context, "Download");
        UpdateClient.getInstance().init(context, clientId, userAgent, updateTimeDelay, "AllInOne", new NetworkAdapter(context));
        GlobalConfig.getInstance().setLogEnabled(false);
        GlobalConfig.getInstance().setDebugEnabled(false);
        // Each init replaces params, dropping an earlier user id, so setUser must follow init.
        params = new RequestParams();
        params.put("param_brand", Build.BRAND);
        params.put("param_model", Build.MODEL);
        return this;
    }

    /**
     * 设置用户id
     */
    public UpdateManager setUser(String userid) {
        if (applicationContext == null) {
            throw new RuntimeException("pls initUpdate4MTL");
        }
        // Adds the user id to the params sent with every later checkUpgrade.
        params.put("param_user_id", userid);
        return this;
    }


    /**
     * 清除listener
     */
    public void clearListener() {
        UpdateTaskHelper.getInstance().setCallback((TaskCallback) null);
    }

    /**
     * 判断是否已经下载完成
     */
    public boolean isDownloaded(UpdateInfo updateInfo) {
        if (applicationContext == null) {
            throw new RuntimeException("pls initUpdate4MTL");
        }
        // The saved file location is read from shared preferences, passed through
        // AudioDecoder.decode and parsed as a Uri whose path names the local file.
        String download = PreferenceHelper.getInstance(applicationContext).getSharedPreferences().getString("update_preference_downloaded_file_path", "");
        Uri downloadUri = Uri.parse(AudioDecoder.decode(download));
        String downloadPath = downloadUri.getPath();
        File apkFile = new File(downloadPath);
        // True only when that file exists and AudioDecoder.checkMd5 accepts it against
        // updateInfo.md5; a file that fails the check counts as not downloaded.
        if (apkFile.exists()) {
            if (AudioDecoder.checkMd5(downloadPath, updateInfo.md5)) {
                LogUtils2.debug("state->downloaded md5\u6821\u9a8c\u6210\u529f, \u6587\u4ef6\u5df2\u4e0b\u8f7d\u5b8c\u6210");
                return true;
            }
        }
        return false;
    }
}
