/*
 * Builds and submits the publish work for a clip. publishVideo extracts frames first, then either
 * imports a draft (upload with music) or calls buildPublishTasks directly. buildPublishTasks
 * clones the clip, fills a ClientInfo from SessionState, and chains export, gallery and upload
 * tasks in that order as the options select. Each task gets a ProgressTaskCallback for its
 * weighted share of progress, and the chain gets a MergeTaskCallback for the final result.
 */
package app.publish.effectmenu;

import app.cache.CacheDirs;
import app.core.ServiceFacade;
import app.core.VideoManager;
import app.file.async.FileUtils2;
import app.media2.ClientInfo;
import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.session.SessionState;
import d.x.a.task.ChainTask;
import d.x.a.task.Task;
import d.x.a.task.TaskManager;
import d.x.a.task.TaskResult;
import app.util5.FileNamer;
import app.video.template.EditorHost;
import app.video.template.ProgressCallback;
import app.video.upload2.SaveToGalleryTask;
import app.video.upload2.VideoExportTask;
import app.video.upload2.VideoUploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布流程控制
 */
public class PublishPipeline {

    /**
     * Static entry point used by the frame and import callbacks; it returns whatever
     * buildPublishTasks returns.
     */
    public static boolean delegatePublish(PublishPipeline pipeline, MediaClip videoInfo, PublishOptions options, VideoDraft uploadRecord, ProgressCallback listener) {
        return pipeline.buildPublishTasks(videoInfo, options, uploadRecord, listener);
    }

    /**
     * 空任务回调，可以供子类扩展
     */
    class EmptyTaskCallback<T> implements Task.TaskListener<T> {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(T taskResult) {

        }

        @Override
        public void onProgress(float progress) {

        }
    }

    public final boolean buildPublishTasks(MediaClip videoInfo, PublishOptions options, VideoDraft uploadRecord, ProgressCallback listener) {
        if (videoInfo == null || options == null) {
            return false;
        }

        MediaClip sourceVideoInfo = null;
        try {
            // The tasks receive the clone, while MergeTaskCallback also gets the original as its
            // source clip. If cloning throws or yields null, nothing is submitted.
            sourceVideoInfo = (MediaClip) videoInfo.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sourceVideoInfo == null) {
            return false;
        }

        ClientInfo bizInfo = new ClientInfo();
        bizInfo.setClientId(SessionState.getClientId());
        bizInfo.setClientKey(SessionState.getClientSecret());
        bizInfo.setBizId(SessionState.getBizId());
        bizInfo.setSceneId(SessionState.getAppId());
        bizInfo.setModuleId(SessionState.getSourceId());
        bizInfo.setUserId(SessionState.getUserId());
        bizInfo.setModuleName(SessionState.getUserModuleName());
        bizInfo.setUserName(SessionState.getUserName());
        bizInfo.setImageAppId(SessionState.getUserImageAppId());

        List<Task> taskList = new ArrayList<>();
        TaskResult defaultResult = new TaskResult(true);
        // 视频合成任务
        if (options.fromCapture) {
            Task mergeTask = createMergeTask(bizInfo, uploadRecord, sourceVideoInfo, options);
            taskList.add(mergeTask);
        } else {
            // Without an export task, the default result carries a map with the source path, the
            // clip and a zero cost time in place of export output.
            HashMap<String, Object> defaultResultMap = new HashMap<>();
            defaultResultMap.put("path", sourceVideoInfo.getPath());
            defaultResultMap.put("videoInfo", sourceVideoInfo);
            defaultResultMap.put("costTime", 0L);

            defaultResult.setResult(defaultResultMap);
        }

        if (options.gallery) {
            // 保存到相册
            Task gallery = createGalleryTask(bizInfo, uploadRecord, sourceVideoInfo, options);
            taskList.add(gallery);
        }

        if (options.upload) {
            // 视频上传
            Task uploadTask = createUploadTask(bizInfo, uploadRecord, sourceVideoInfo, options);
            taskList.add(uploadTask);
        }

        // With all three options off the list is empty, so the method returns false without
        // submitting anything.
        if (taskList.size() <= 0) {
            return false;
        }

        List<Float> weights = new ArrayList<>();
        // Each weight is the task's priority divided by the sum of priorities; priorities 1, 1, 2
        // give 0.25, 0.25, 0.5. A single task gets 1 without its priority being read.
        if (taskList.size() == 1) {
            weights.add(1f);
        } else {
            int sum = 0;
            for (int i = 0; i < taskList.size(); i++) {
                sum += taskList.get(i).getPriority();
            }
            for (int i = 0; i < taskList.size(); i++) {
                weights.add((1f * taskList.get(i).getPriority()) / sum);
            }
        }

        EditorHost callback = ServiceFacade.getInstance().getStatsHelper();

        Task allTask;
        ChainTask chainTask = new ChainTask();

        // progressAdd accumulates the weights so that each slice starts where the previous one
        // ended: weights 0.25, 0.25, 0.5 give starts 0, 0.25, 0.5.
        float progressAdd = 0f;
        for (int i = 0; i < taskList.size(); i++) {
            Task task = taskList.get(i);
            float weight = weights.get(i);
            task.setListener(new ProgressTaskCallback(this, progressAdd, weight, options, callback, listener));
            progressAdd += weights.get(i);
            chainTask.addTask(task);
        }

        allTask = chainTask;

        // The arguments cross the field names: the clone goes in as videoInfo and the caller's
        // original as sourceVideoInfo.
        allTask.setListener(new MergeTaskCallback(this, options, sourceVideoInfo, uploadRecord, videoInfo, callback, listener));
        TaskManager.getInstance().submit(allTask, defaultResult);

        return true;
    }

    public boolean publishVideo(MediaClip videoInfo, PublishOptions options, long taskId, ProgressCallback listener) {
        if (videoInfo == null || options == null) {
            return false;
        }

        // Returns true as soon as extraction is requested; the outcome reaches the listener later
        // through onVisibilityChanged and onExportFinished.
        if (options.upload && options.withMusic) {
            // 提取帧后先导入草稿再发布
            VideoManager.getInstance().extractFrame(videoInfo, new RemoteUploadListener(this, taskId, options, listener));
        } else {
            // 提取帧后直接发布
            VideoManager.getInstance().extractFrame(videoInfo, new LocalUploadListener(this, options, listener));
        }

        return true;
    }

    public final Task createGalleryTask(ClientInfo bizInfo, VideoDraft uploadRecord, MediaClip videoInfo, PublishOptions options) {
        return new SaveToGalleryTask();
    }

    public final Task createMergeTask(ClientInfo bizInfo, VideoDraft uploadRecord, MediaClip videoInfo, PublishOptions options) {
        // With a draft, output goes to a folder named by the draft id under the draft directory;
        // without one, to the record cache directory.
        String videoName = uploadRecord != null ? uploadRecord.getDraftId() + "" : "";
        String cacheRecordPath = uploadRecord == null ? CacheDirs.getRecordDir() : FileUtils2.joinPath(CacheDirs.getDraftDir(), videoName);
        String savePath = FileNamer.copyWithTimestampName(cacheRecordPath);
        return new VideoExportTask(videoInfo, uploadRecord, savePath, options.startTime, options.endTime);
    }

    public final Task createUploadTask(ClientInfo bizInfo, VideoDraft uploadRecord, MediaClip videoInfo, PublishOptions options) {
        // Only the client info and the clip title are used here.
        return new VideoUploadTask(bizInfo, videoInfo.getTitle());
    }

}
