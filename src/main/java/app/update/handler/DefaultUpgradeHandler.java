/*
 * Turns the update server's reply into one of the codes documented on UpdateCallback (-1 failed, 0
 * no update, 1 normal, 2 forced). For some update types it also starts a background download
 * through the UpdateManager singleton. UpdateManager.checkUpgrade passes an instance to
 * UpdateClient.checkUpdate as its TaskCallback. onResult checks the response, copies the parsed
 * data into a fresh UpdateInfo, then branches on the type string. The silent flag, the network
 * type and whether the package is already downloaded decide the code.
 */
package app.update.handler;

import android.content.Context;
import android.text.TextUtils;

import app.net.response.ApiResponse;
import app.service.Logger2;
import app.service.ServiceRegistry;
import app.task.DownloadAction;
import app.task.NetworkUtils;
import app.task.TaskCallback;
import app.update.ReversePlayer;
import app.update.UpdateType;
import app.update.model.UpdateResult;
import app.update2.UpdateCallback;
import app.update2.UpdateInfo;
import app.update2.UpdateManager;

/**
 * 服务器返回处理函数
 */
public class DefaultUpgradeHandler implements TaskCallback {

    public static String TAG = "DefaultUpgradeHandler";

    /**
     * Receives the code chosen in onResult together with the filled UpdateInfo.
     */
    public UpdateCallback mCallback;
    /**
     * When true, the do-not-disturb and silent types report 1 without checking the network or
     * starting a download; checkUpgrade always passes false.
     */
    public boolean silent;
    public Logger2 logger;

    public DefaultUpgradeHandler(boolean silent, UpdateCallback callback) {
        if (logger == null) {
            // LoggerProvider, registered by UpdateManager.init, answers common_logger with a
            // LogcatLogger; the lookup must succeed before the log call below.
            logger = (Logger2) ServiceRegistry.getProxy().getService("common_logger");
        }
        logger.logd(TAG, "update->DefaultUpgradeHandler");
        this.silent = silent;
        mCallback = callback;
    }

    @Override
    public void onStart(Context context) {
        logger.logd(TAG, "update->onPreExecute");
    }

    @Override
    public void onResult(Context context, Object o) {
        logger.logd(TAG, "update->onPostExecute:" + o);
        if (null == context || null == o) {
            logger.logd(TAG, "\u8bf7\u6c42\u5931\u8d25\u6216\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
        }

        // Created before any check so that failure codes still pass a non-null, empty UpdateInfo
        // to the callback.
        final UpdateInfo info = new UpdateInfo();
        // A null o also fails this test, so an empty reply ends here with -1.
        if (!(o instanceof ApiResponse)) {
            logger.logd(TAG, "response\u7c7b\u578b\u4e0d\u6b63\u786e");
            notifyResult(-1, info);
            return;
        }

        final ApiResponse response = (ApiResponse) o;
        if (!response.isSuccess()) {
            notifyResult(-1, info);
            return;
        }

        // Fields are copied before the success check, so a no-update result still carries parsed
        // data. md5 must be set before isDownloaded below, which checks the saved file against it.
        final UpdateResult result = ReversePlayer.parseResult(response.getData());
        info.name = result.updateInfo.name;
        info.size = result.updateInfo.size;
        info.version = result.updateInfo.version;
        // The type string every branch compares comes from the package-name field.
        info.updateType = result.updateInfo.packageName;
        info.info = result.updateInfo.info;
        info.url = result.updateInfo.url;
        info.md5 = result.updateInfo.md5;
        info.patchUrl = result.updateInfo.channel;
        info.patchInfo = result.updateInfo.releaseDate;
        // Download-and-install is the default; only branches that start a background download
        // switch to the silent action, which startUpgrade sends as the intent action.
        info.action = DownloadAction.ACTION_DOWNLOAD_INSTALL.toString();
        if (!result.success) {   // 不用更新
            logger.logd(TAG, "\u6ca1\u6709\u65b0\u7248\u672c");
            notifyResult(0, info);
            return;
        }

        // A type string matching none of these branches reaches the end without any notifyResult
        // call, so the callback never fires.
        if (TextUtils.equals(UpdateType.NOT_DISTURB_A_TYPE.getValue(), result.updateInfo.packageName)) {
            logger.logd(TAG, "\u52ff\u6270\u6a21\u5f0fA:\u4e0d\u4e3b\u52a8\u63d0\u9192\uff0c\u53ef\u624b\u52a8\u68c0\u6d4b\uff0cversion: " + result.updateInfo.version);
            if (silent) {
                notifyResult(1, info);
            } else {
                notifyResult(0, info);
            }
        } else if (TextUtils.equals(UpdateType.SILENT_TYPE.getValue(), result.updateInfo.packageName)) {
            logger.logd(TAG, "\u9759\u9ed8\u66f4\u65b0C:\u4e0d\u533a\u5206\u7f51\u7edc\uff0c\u5168\u9759\u9ed8\u66f4\u65b0\uff0cversion: " + result.updateInfo.version);
            if (silent) {
                notifyResult(1, info);
            } else {
                // A saved file with a matching md5 reports 1, so the user is prompted to install
                // instead of downloading again.
                if (UpdateManager.getInstance().isDownloaded(info)) {//已下载，提醒安装
                    notifyResult(1, info);
                } else {//未下载开始下载
                    info.action = DownloadAction.ACTION_DOWNLOAD_SILENT.toString();
                    // The download starts before 0 is reported, so the caller sees no update while
                    // the file is fetched in the background.
                    UpdateManager.getInstance().startUpgrade(info);
                    notifyResult(0, info);
                }
            }
        } else if (TextUtils.equals(UpdateType.PRI_NORMAL_TYPE.getValue(), result.updateInfo.packageName)) {
            logger.logd(TAG, "\u63d0\u793a\u66f4\u65b0\uff1a\u6709\u65b0\u7248\u672c\uff0cversion: " + result.updateInfo.version);
            notifyResult(1, info);
        } else if (TextUtils.equals(UpdateType.FORCE_TYPE.getValue(), result.updateInfo.packageName)) {
            logger.logd(TAG, "\u5f3a\u5236\u66f4\u65b0\uff1a\u6709\u65b0\u7248\u672c\uff0cversion: " + result.updateInfo.version);
            notifyResult(2, info);
        } else if (TextUtils.equals(UpdateType.NOT_DISTURB_B_TYPE.getValue(), result.updateInfo.packageName)) {
            logger.logd(TAG, "\u52ff\u6270\u6a21\u5f0fB:\u4ec5wifi\u4e0b\u63d0\u9192\uff0c\u975ewifi\u4e0b\u52ff\u6270\uff0c\u53ef\u68c0\u6d4b\uff0cversion: " + result.updateInfo.version);
            if (silent) {
                notifyResult(1, info);
            } else {
                // Wifi reports 1; any other network reports 0, holding back the prompt.
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
                if (NetworkUtils.NetworkType.NETWORK_TYPE_WIFI == networkType) {
                    notifyResult(1, info);
                } else {
                    notifyResult(0, info);
                }
            }
        } else if (TextUtils.equals(UpdateType.SILENT_A_TYPE.getValue(), result.updateInfo.packageName)) {
            logger.logd(TAG, "\u9759\u9ed8\u66f4\u65b0A:\u53eawifi\u4e0b\u9759\u9ed8\u66f4\u65b0\uff0c\u5728\u975ewifi\u4e0b\u65e0\u66f4\u65b0\uff0cversion: " + result.updateInfo.version);
            if (silent) {
                notifyResult(1, info);
            } else {
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
                if (NetworkUtils.NetworkType.NETWORK_TYPE_WIFI == networkType) {
                    if (UpdateManager.getInstance().isDownloaded(info)) {//已下载，提醒安装
                        notifyResult(1, info);
                        // Returning skips the shared notifyResult(0) below; without it the
                        // callback would get 1 and then 0.
                        return;
                    } else {//未下载开始下载
                        info.action = DownloadAction.ACTION_DOWNLOAD_SILENT.toString();
                        UpdateManager.getInstance().startUpgrade(info);
                    }
                }
                notifyResult(0, info);//其余情况返回无更新
            }
        } else if (TextUtils.equals(UpdateType.SILENT_B_TYPE.getValue(), result.updateInfo.packageName)) {
            logger.logd(TAG, "\u9759\u9ed8\u66f4\u65b0B:\u5728wifi\u4e0b\u9759\u9ed8\u66f4\u65b0\uff0c\u5728\u975ewifi\u4e0b\u63d0\u793a\u66f4\u65b0\uff0cversion: " + result.updateInfo.version);
            if (silent) {
                notifyResult(1, info);
            } else {
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
                // Example: on wifi with no matching file, the download starts and 0 is reported.
                // Off wifi, or with the file already downloaded, the result is 1.
                if (NetworkUtils.NetworkType.NETWORK_TYPE_WIFI == networkType && !UpdateManager.getInstance().isDownloaded(info)) {//wifi下未下载则静默下载
                    info.action = DownloadAction.ACTION_DOWNLOAD_SILENT.toString();
                    UpdateManager.getInstance().startUpgrade(info);
                    notifyResult(0, info);
                } else {
                    notifyResult(1, info);
                }
            }
        } else if (TextUtils.equals(UpdateType.FORCE_WHEN_WIFI_TYPE.getValue(), result.updateInfo.packageName)) {
            logger.logd(TAG, "\u5f3a\u5236\u66f4\u65b0\uff1a\u6709\u65b0\u7248\u672c\uff0cversion: " + result.updateInfo.version);
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
            // Ignores silent: wifi gives 2, any other network 1.
            notifyResult(NetworkUtils.NetworkType.NETWORK_TYPE_WIFI == networkType ? 2 : 1, info);
        }
    }

    /**
     * With a null mCallback the result is dropped.
     */
    public final void notifyResult(int i, UpdateInfo info) {
        if (null != mCallback) {
            mCallback.onResult(i, info);
        }
    }
}
