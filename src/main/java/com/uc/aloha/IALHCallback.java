/*
 * Host-side callback for a session. ALHHandler and ALHDraftHandler call onStart to say whether a
 * launch or a draft restore succeeded. When they then open a screen or start an upload, they
 * register this same object through AlohaCore.setCallback, where the launched activities can reach
 * it. The other methods cover upload progress and results, topics, interception before upload,
 * draft saving, login requests and forwarded activity results.
 */
package com.uc.aloha;

import android.content.Context;
import android.content.Intent;

import com.uc.aloha.camera.api.core.ICameraApiCallback;
import com.uc.aloha.framework.bean.ALHDraftInfo;
import com.uc.aloha.framework.bean.ALHVideoInfo;

/**
 * 业务接口
 */
public interface IALHCallback extends ICameraApiCallback {

    void onDestory();

    /**
     * 启动是否成功
     */
    void onStart(boolean started);

    /**
     * 上传开始回调
     */
    void onUploadStart(ALHVideoInfo videoFile, String desc, int type, int publishFrom);

    /**
     * 上传进度回调
     */
    void onUploadProgress(float percent);

    /**
     * 是否需要显示topic
     */
    boolean isNeedShowTopic();

    /**
     * 获取topic字符串
     */
    String onGetTopicHit();

    /**
     * 发布前是否需要拦截
     */
    boolean isNeedInterceptBeforeUpload();

    /**
     * 发布处理
     */
    void beforeUpload(IModuleChangeCallback callback, String publishInfo);

    /**
     * 上传结果
     */
    void onUploadResult(boolean success, ALHVideoInfo alhVideoInfo, String errorCode, final ALHDraftInfo draftInfo);

    /**
     * 保存草稿结果
     */
    void onSaveDraft(boolean bSave);

    /**
     * 请求用户登录
     */
    void onRequestAccountLogin(Context ctx, IAccountChangeCallback callback);

    /**
     * 转发 onActivityResult
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
