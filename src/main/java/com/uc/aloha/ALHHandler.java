/*
 * Acts as the public facade of the SDK. Setup calls are forwarded to AlohaCore and to the managers
 * for HTTP, image loading and place search, and the launchers open the edit, shot and record
 * activities. Each launch that goes ahead follows the same order: reset() clears AppRuntime and
 * AlohaCore, the callback and any session object are registered on AlohaCore, and an Intent with
 * FLAG_ACTIVITY_NEW_TASK carries the ALHCameraConfig as the "config" extra. Recording may first
 * load module or material data behind a dialog, and the singleton keeps that dialog and its
 * loaders in fields. stop() releases resources asynchronously.
 */
package com.uc.aloha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.aloha.activity.ALHCameraRecordActivity;
import com.uc.aloha.activity.ALHCameraShotActivity;
import com.uc.aloha.activity.ALHEditActivity;
import com.uc.aloha.camera.api.core.CameraApiView;
import com.uc.aloha.core.AlohaCore;
import com.uc.aloha.framework.base.app.AppRuntime;
import com.uc.aloha.framework.base.imageloader.IALHImageLoaderAdapter;
import com.uc.aloha.framework.base.imageloader.ImageLoaderManager;
import com.uc.aloha.framework.base.net.HttpClientManager;
import com.uc.aloha.framework.base.net.IALHHttpClientAdapter;
import com.uc.aloha.framework.base.net.NetEnvironment;
import com.uc.aloha.framework.base.poi.SearchPoiLoaderAdapter;
import com.uc.aloha.framework.base.poi.SearchPoiManager;
import app.pool.task.TaskDispatcher;
import com.uc.aloha.framework.base.util.DimenUtils;
import com.uc.aloha.framework.base.view.ALHDialogBuilder;
import com.uc.aloha.framework.bean.ALHUserInfo;
import com.uc.aloha.framework.material.MaterialBean;
import com.uc.aloha.framework.material.ModuleMaterialBean;
import com.uc.aloha.net.material.MaterialLoader;
import com.uc.aloha.net.material.ModuleMaterialLoader;
import com.uc.aloha.picedit.PicEditParam;
import com.uc.aloha.record.RecordState;
import com.uc.aloha.util.PublishCacheUtils;
import com.uc.aloha.util.path.PathConfig;
import com.garlerex.upgrade.VistaUpgradeParam;

import java.io.File;

public class ALHHandler {

    /**
     * Holds the dialog most recently created by startCameraRecord, so that cancelPendingRequests
     * can dismiss it when a new request starts or the user cancels.
     */
    private Dialog mDialog;
    /**
     * Loader for the module-ID branch; cancelPendingRequests calls cancel on it.
     */
    private ModuleMaterialLoader moduleRequest;
    /**
     * Loader for the material-ID branch; each new material request replaces it.
     */
    private MaterialLoader materialRequest;

    public static ALHHandler getInstance() {
        return InstanceHolder.instance;
    }

    private ALHHandler() {
    }

    public void init(Context context) {
        AlohaCore.getInstance().init(context);
    }

    public void upgrade(VistaUpgradeParam param) {
        AlohaCore.getInstance().upgrade(param);
    }

    public void initFace(String faceModelPath) {
        AlohaCore.getInstance().initFace(faceModelPath);
    }

    // 内部参数设置
    public void setOption(String key, String value) {
        AlohaCore.getInstance().setOption(key, value);
    }

    public void initFace2(String faceModelPath, String authCode) {
        AlohaCore.getInstance().initFace2(faceModelPath, authCode);

    }

    // 设置用户信息
    public void setUserInfo(ALHUserInfo userInfo) {
        AlohaCore.getInstance().setUserInfo(userInfo);
    }

    public void setUcParamStr(String ucParamStr) {
        AlohaCore.getInstance().setUcParamStr(ucParamStr);
    }

    /**
     * 业务注册接口
     */
    public void registerBizInfo(String bizId, String sceneId, String clientId, String clientKey, String ext) {
        AlohaCore.getInstance().registerBizInfo(bizId, sceneId, clientId, clientKey, ext);
    }

    /**
     * 设置网络库对应的http client
     */
    public void setALHHttpClientAdapter(IALHHttpClientAdapter adapter) {
        HttpClientManager.getInstance().setALHHttpClientAdapter(adapter);
    }
    /**
     * 设置图片loader库对应的ImageLoader接口
     */
    public void setALHImageLoaderAdapter(IALHImageLoaderAdapter adapter) {
        ImageLoaderManager.getInstance().setALHImageLoaderAdapter(adapter);
    }
    /**
     * 设置poi地址查找接口实现
     */
    public void setALHSearchPoiLoaderAdapter(SearchPoiLoaderAdapter adapter) {
        SearchPoiManager.getInstance().setAdapter(adapter);
    }
    /**
     * 设置WA打点接口
     */
    public void setALHWaCallback(IALHWaCallback callback) {
        AlohaCore.getInstance().setALHWaCallback(callback);
    }
    /**
     * 设置UT打点接口
     */
    public void setALHUtCallback(IALHUtCallback callback) {
        AlohaCore.getInstance().setALHUtCallback(callback);
    }
    // ////////////////////美图功能///////////////////////

    public void startPicEdit(Activity activity, PicEditParam param, IALHPicEditCallback callback, ALHCameraConfig config) {
        // A null or invalid parameter ends here with onResult(false, null), before reset(), so
        // whatever AlohaCore holds from an earlier session stays untouched.
        if(null == param || !param.isValid()) {
            if(null != callback) {
                callback.onResult(false, null);
            }
            return;
        }

        reset();

        // Both are stored on AlohaCore after reset() so that the edit activity can fetch them from
        // there; the Intent carries only the config.
        AlohaCore.getInstance().setPicEditCallback(callback);
        AlohaCore.getInstance().setPicEditParam(param);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, ALHEditActivity.class);
        intent.putExtra("config", config);
        activity.startActivity(intent);
    }

    // ///////////////////顿拍&连拍功能//////////////////////

    public void startCameraShot(Activity activity, CameraApiView cameraApiView,
                                final IALHCallback alhCallback, ALHCameraConfig config) {
        // Reported as true right away, before reset() runs and before the activity starts, with no
        // check that the launch works.
        if (null != alhCallback) {
            alhCallback.onStart(true);
        }
        reset();

        AlohaCore.getInstance().setCallback(alhCallback);
        // A view cannot travel in an Intent extra, so it is handed over through AlohaCore instead.
        AlohaCore.getInstance().setCameraApiView(cameraApiView);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, ALHCameraShotActivity.class);
        intent.putExtra("config", config);

        activity.startActivity(intent);
    }

    // ////////////////////相机功能/////////////////////////////////

    public void startCameraRecord(final Activity activity, final IALHCallback alhCallback, final ALHCameraConfig config) {
        // 检查必须配置信息
        if (null == config) {
            // A null config returns silently, with no onStart call and no activity.
            return;
        }

        // 创建输出文件目录
        PathConfig.initPaths();
        // The output directory is created before any branch, so it exists even if the later load
        // fails; mkdirs also creates missing parent directories.
        File wmstDir = new File(PathConfig.getOutputDir());
        if (!wmstDir.exists()) {
            wmstDir.mkdirs();
        }

        // 根据模块id加载模块配置信息
        if (!TextUtils.isEmpty(config.getModuleId())) {
            // 取消之前的请求
            cancelPendingRequests();

            // Reached whenever a module ID is set. This branch takes precedence, so any material
            // ID is ignored. Earlier requests are cancelled first, and the new dialog is
            // cancelable and is stored in mDialog.
            Dialog dialog = new ALHDialogBuilder(activity, DimenUtils.getString(R.string.req_module_materials)).setCancelable(true).create();
            mDialog = dialog;

            moduleRequest = new ModuleMaterialLoader();
            moduleRequest.load(config.getModuleId(), new ModuleMaterialLoader.Callback() {
                @Override
                public void onLoaded(boolean isSuccess, ModuleMaterialBean moduleMaterialBean) {
                    if (null != alhCallback) {
                        alhCallback.onStart(isSuccess);
                    }
                    // On failure only onStart(false) is reported and no screen opens. On success a
                    // non-null bean is copied into the config before the launch, and a null bean
                    // launches with the config unchanged.
                    if (isSuccess) {
                        if (null != moduleMaterialBean) {
                            config.setModuleMaterialBean(moduleMaterialBean);
                        }

                        startRecordActivity(activity, alhCallback, config);
                    }
                    // Reached on every outcome, so the dialog closes whether or not the screen
                    // opened.
                    dialog.dismiss();
                }
            });

            // Cancelling the dialog dismisses it and cancels the module load, so that onLoaded is
            // not expected to open the screen afterwards.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelPendingRequests();
                }
            });

            dialog.show();
        } else if (!TextUtils.isEmpty(config.getMaterialId())) {// 根据素材id加载素材信息

            // 取消之前的请求
            cancelPendingRequests();

            Dialog dialog = new ALHDialogBuilder(activity, DimenUtils.getString(R.string.req_materials)).setCancelable(true).create();
            mDialog = dialog;

            materialRequest = new MaterialLoader();
            // The flag true is passed through unchanged to MaterialLoader.
            materialRequest.load(config.getMaterialId(), true, new MaterialLoader.Callback() {

                @Override
                public void onLoaded(boolean isSuccess, String errorCode, MaterialBean mb) {
                    if (null != alhCallback) {
                        alhCallback.onStart(isSuccess);
                    }
                    // Unlike the module branch, the record screen opens even when loading fails,
                    // just without a material bean. For example, isSuccess false leads to
                    // onStart(false) and then startRecordActivity.
                    if (isSuccess && null != mb) {
                        config.setMaterialBean(mb);
                    }
                    startRecordActivity(activity, alhCallback, config);
                    dialog.dismiss();
                }

            });

            dialog.show();
        } else {
            // With neither ID set, no dialog or network request is made: onStart(true) is reported
            // and the screen opens at once.
            if (null != alhCallback) {
                alhCallback.onStart(true);
            }

            startRecordActivity(activity, alhCallback, config);
        }
    }

    private void startRecordActivity(Activity activity, IALHCallback callback, ALHCameraConfig config) {
        // The shared RecordState is set to 0 before every recording launch.
        RecordState.setState(0);

        // reset() runs before setCallback, the same order as in startPicEdit and startCameraShot.
        reset();

        AlohaCore.getInstance().setCallback(callback);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, ALHCameraRecordActivity.class);
        intent.putExtra("config", config);

        activity.startActivity(intent);
    }

    private void reset() {
        AppRuntime.resetResources();
        AlohaCore.getInstance().reset();
    }

    public void stop() {

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                AppRuntime.releaseResources();
            }
        };
        // Posted to dispatcher queue 2, the same queue ALHDraftHandler uses, so stop() returns
        // before the resources are released.
        TaskDispatcher.post(2, r);
    }

    public String getPublishVideoCachePath(String videoId) {
        return PublishCacheUtils.getPublishVideoCachePath(videoId);
    }

    public String getPublishCoverCachePath(String videoId) {
        return PublishCacheUtils.getPublishCoverCachePath(videoId);
    }

    private void cancelPendingRequests() {
        // Dismisses the previous dialog, if any, and cancels a pending module load. Calling it
        // when nothing is pending only repeats these calls on the previous objects.
        if (null != mDialog) {
            mDialog.dismiss();
        }

        // 取消之前的模块信息请求
        if (null != moduleRequest) {
            moduleRequest.cancel();
        }

    }

    public void setTestEnvironment(boolean test) {
        // The flag is forwarded to NetEnvironment unchanged.
        NetEnvironment.setTestEnvironment(test);
    }

    private static class InstanceHolder {
        private static ALHHandler instance = new ALHHandler();
    }
}
