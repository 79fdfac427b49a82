/*
 * Handles drafts on top of DraftManager and DraftInfoQuery: it lists the current user's drafts by
 * state code, deletes them, resets their state, and restores one either into the publish screen or
 * straight into an upload. Both restore paths release runtime resources, build a progress dialog
 * and post a task to dispatcher queue 2 with a 200 ms delay. That task fills the config's camera
 * position ID from the draft if it is empty, restores the draft, reports the outcome through
 * IALHCallback.onStart, and registers the callback on AlohaCore before the next step uses it. The
 * singleton keeps no state of its own.
 */
package com.uc.aloha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc.aloha.activity.ALHPublishActivity;
import com.uc.aloha.camera.publish.VideoPublisher;
import com.uc.aloha.core.AlohaCore;
import com.uc.aloha.core.DraftManager;
import com.uc.aloha.draft.DraftQueryCallback;
import com.uc.aloha.draft.query.DraftInfoQuery;
import com.uc.aloha.framework.base.app.AppRuntime;
import app.pool.task.TaskDispatcher;
import com.uc.aloha.framework.base.util.DimenUtils;
import com.uc.aloha.framework.base.view.ALHDialogBuilder;
import com.uc.aloha.framework.bean.ALHDraftInfo;
import com.uc.aloha.framework.bean.ALHVideoInfo;
import com.uc.aloha.upload.UploadManager;

import java.util.ArrayList;
import java.util.List;

public class ALHDraftHandler {

    /**
     * The JVM initializes InstanceHolder on the first call, so exactly one instance is created,
     * even if two threads make the first call at once.
     */
    public static ALHDraftHandler getInstance() {
        return InstanceHolder.instance;
    }

    private ALHDraftHandler() {
    }

    public interface IALHDraftQueryCallback {
        void onQueryDraftInfoList(List<ALHDraftInfo> draftInfoList);
    }

    public interface IALHDraftDeleteCallback {
        void onDeleteDraftInfo(List<ALHDraftInfo> draftInfoList);
    }

    public void init() {
        DraftManager.getInstance().init();
    }

    /**
     * 查询草稿，结果回传给调用方
     */
    public void queryDraftInfoList(List<String> bizIds, final IALHDraftQueryCallback callback) {
        // Asks DraftInfoQuery for drafts with state codes 1 and 3 that belong to the user
        // AppRuntime reports; the two zeros are passed through unchanged.
        List<Integer> states = new ArrayList<Integer>();
        states.add(1);
        states.add(3);
        DraftInfoQuery.getInstance().queryDraftInfoList(states, bizIds, AppRuntime.getUserId(), 0, 0, new DraftQueryCallback() {
            @Override
            public void onQueryDraftInfoList(List<ALHDraftInfo> draftInfoList) {
                // A null callback is allowed: the query still runs and its result is dropped.
                if (callback != null) {
                    callback.onQueryDraftInfoList(draftInfoList);
                }
            }
        });
    }

    /**
     * 查询发布失败草稿
     */
    public void queryPublishFailDraft(List<String> bizIds, final IALHDraftQueryCallback callback) {
        // Uses only code 3, one of the two codes queryDraftInfoList asks for, so every draft
        // returned here also appears in that wider query.
        List<Integer> states = new ArrayList<Integer>();
        states.add(3);
        DraftInfoQuery.getInstance().queryDraftInfoList(states, bizIds, AppRuntime.getUserId(), 0, 0, new DraftQueryCallback() {
            @Override
            public void onQueryDraftInfoList(List<ALHDraftInfo> draftInfoList) {
                if (callback != null) {
                    callback.onQueryDraftInfoList(draftInfoList);
                }
            }
        });
    }

    /**
     * 删除草稿，结果回传给调用方
     */
    public void deleteDraftInfo(List<ALHDraftInfo> draftInfos, IALHDraftDeleteCallback callback) {
        // The callback goes to DraftManager unchecked, so any handling of null is left to
        // DraftManager.
        DraftManager.getInstance().deleteDraftInfos(draftInfos, callback);
    }

    /**
     * 更新发布失败草稿的状态
     */
    public void updatePublishDraftFailType(List<ALHDraftInfo> draftInfos) {
        // Gathers the IDs and sets them all to code 1 in one DraftManager call. A draft in state 3
        // then drops out of queryPublishFailDraft but is still listed by queryDraftInfoList. An
        // empty list yields an empty ID list; a null list throws NullPointerException in the loop.
        List<Long> ids = new ArrayList<Long>();
        for (ALHDraftInfo draftInfo : draftInfos) {
            ids.add(draftInfo.getDraftId());
        }
        DraftManager.getInstance().updateDraftState(ids, 1);
    }

    /**
     * 恢复草稿后进入发布页面
     */
    public void openDraft(Activity activity, final ALHDraftInfo draftInfo, final ALHCameraConfig cameraConfig, final IALHCallback callback) {
        AppRuntime.releaseResources();
        final Dialog dialog = new ALHDialogBuilder(activity, DimenUtils.getString(R.string.restore_draft_ing)).create();
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // Writes into the caller's own config object, so the filled-in ID stays visible to
                // the caller afterwards and is also carried in the Intent below.
                if (TextUtils.isEmpty(cameraConfig.getCameraPosId())) {
                    cameraConfig.setCameraPosId(draftInfo.getCameraPosId());
                }
                DraftManager.getInstance().restoreDraft(draftInfo, new DraftManager.RestoreCallback() {
                    @Override
                    public void onRestored(boolean success, ALHDraftInfo draftInfo, ALHVideoInfo videoFile) {
                        if (callback != null) {
                            // Reported before anything is launched; onStart(false) means the
                            // restore failed and no screen opens.
                            callback.onStart(success);
                        }
                        if (success) {
                           // Registered before startActivity so that the publish activity can
                           // reach the callback through AlohaCore.
                           AlohaCore.getInstance().setCallback(callback);

                            Intent intent = new Intent();
                            intent.setClass(AppRuntime.getAppContext(), ALHPublishActivity.class);
                            // The Intent is started from the application context rather than an
                            // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("from", 3);
                            intent.putExtra("config", cameraConfig);
                            intent.putExtra("draft_info", draftInfo);
                            intent.putExtra("video_info", videoFile);
                            AppRuntime.getAppContext().startActivity(intent);
                        }
                        // Reached on both success and failure, so the dialog is closed either way.
                        dialog.dismiss();
                    }
                });
            }
        };
        TaskDispatcher.postDelayed(2, task, 200L);
    }

    /**
     * 恢复草稿后直接上传，不进入发布页面
     */
    public void uploadDraft(final Activity activity, final ALHDraftInfo draftInfo, final ALHCameraConfig cameraConfig, final IALHCallback callback) {
        // While an upload is running, only a toast is shown and the method returns without calling
        // the callback, so the caller gets no onStart in this case.
        if (UploadManager.getInstance().isRunning()) {
            Toast.makeText(AppRuntime.getAppContext(), DimenUtils.getString(R.string.upload_waitting), Toast.LENGTH_SHORT).show();
            return;
        }
        AppRuntime.releaseResources();
        final Dialog dialog = new ALHDialogBuilder(activity, DimenUtils.getString(R.string.upload_draft_ing)).create();
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(cameraConfig.getCameraPosId())) {
                    cameraConfig.setCameraPosId(draftInfo.getCameraPosId());
                }
                DraftManager.getInstance().restoreDraft(draftInfo, new DraftManager.RestoreCallback() {
                    @Override
                    public void onRestored(boolean success, ALHDraftInfo draftInfo, ALHVideoInfo videoFile) {
                        if (callback != null) {
                            callback.onStart(success);
                        }
                        if (success) {
                            // Even when the restore succeeds, a null draft or video means nothing
                            // is uploaded, although onStart(true) has already been reported.
                            if (draftInfo != null && videoFile != null) {
                                AlohaCore.getInstance().setCallback(callback);

                                final VideoPublisher uploader = new VideoPublisher(AppRuntime.getAppContext());
                                // The draft is first updated with the restored video, state code 2
                                // and its stored volumes. Publishing starts only inside the update
                                // callback and uses the updated draft that callback returns, whose
                                // parameter shadows the restored one.
                                DraftManager.getInstance().updateDraft(draftInfo.getDraftId(), videoFile, 2, draftInfo.getVolume(), draftInfo.getMusicVolume(), new DraftManager.UpdateCallback() {
                                    @Override
                                    public void onUpdated(boolean updateSuccess, ALHDraftInfo draftInfo) {
                                        if (updateSuccess) {
                                            uploader.publish(draftInfo, videoFile, false, 3);
                                        }
                                    }
                                });

                            }
                        }
                        // Runs as soon as the restore callback finishes, without waiting for the
                        // draft update or the upload.
                        dialog.dismiss();
                    }
                });
            }
        };
        TaskDispatcher.postDelayed(2, task, 200L);
    }

    private static class InstanceHolder {
        private static ALHDraftHandler instance = new ALHDraftHandler();
    }
}
