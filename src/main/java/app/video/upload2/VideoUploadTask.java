/*
 * Publishes a recorded video in stages, starting from the path, MediaClip and costTime in the
 * previous task's HashMap result. It checks an optional publish limit, hands the file to the
 * dispatcher's upload callback and blocks on lock until woken, then uploads the first frame as a
 * cover, hashes the file and posts the meta info. A cancellation check sits between stages, and
 * each stage restarts mStartTime for its stats. Every failure returns an error result, while
 * success returns the same map with added keys.
 */
package app.video.upload2;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.analytics2.EditStats;
import app.analytics2.EventLogger;
import app.cache.CacheDirs;
import app.file.async.FileUtils2;
import app.image.upload.ImageUploader;
import app.media2.ClientInfo;
import app.media2.MediaClip;
import app.media2.MediaInfo;
import app.net.log.Logger2;
import app.session.SessionState;
import d.x.a.task.Task;
import d.x.a.task.TaskResult;
import app.pool.task.TaskDispatcher;
import dispatch.Callback2;
import dispatch.Dispatcher;
import app.upload.model2.UploadInfo;
import app.util5.BitmapUtils;
import app.util5.MediaExporter;
import app.util5.StringUtils2;
import app.video.publish.PublishLimitRequest;
import app.video.publish.VideoPublishRequest;
import app.video.publish.model.PublishLimit;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoUploadTask extends Task {
    /**
     * Start of the current stage. It is reset before each stage so each reported cost covers only
     * that stage, while totalStartTime stays at the moment the input file was validated.
     */
    public long mStartTime;
    public long totalStartTime;
    public String mTitle;
    /**
     * Running sum of finished stages: 0.90 after the video upload, then 0.05 each for the cover
     * and the meta info, about 1 in all.
     */
    public float stageProgress;
    public float uploadProgress;
    public long lastProgressTime;
    /**
     * Monitor that process waits on during the video upload. videoUrl is read after waking, so
     * whoever notifies must set videoUrl before calling notify.
     */
    public Object lock = new Object();
    public String videoUrl;     // 视频地址
    public String coverUrl;     // 封面地址
    public ClientInfo bizInfo;    // 源相关信息

    public VideoUploadTask(ClientInfo bizInfo, String title) {
        this.mTitle = title;
        this.bizInfo = bizInfo;
    }

    @Override
    public int getPriority() {
        return 6;
    }

    /**
     * A repeated value is ignored. Otherwise a post goes to the UI thread only when the
     * value is at least 1 or more than 20 ms have passed since the previous call.
     */
    public final void updateProgress(float progress) {
        if (uploadProgress == progress) {
            return;
        }

        if (progress >= 1 || System.currentTimeMillis() - lastProgressTime > 20) {
            Logger2.info("VideoUploadTask", "整体上传进度: " + progress);
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ProgressClampRunnable(this, progress));
        }
        // The timestamp moves even when nothing was posted, so calls that keep arriving under 20
        // ms apart are dropped. With calls at 0, 15 and 30 ms, only the first posts, until a value
        // of 1 or more arrives.
        lastProgressTime = System.currentTimeMillis();
        // Only the stored copy is capped at 1, and the runnable gets the raw value. Because the
        // repeat check compares against the capped copy, a repeated 1.2 is posted again.
        this.uploadProgress = Math.min(1, progress);
    }

    @Override
    public TaskResult process(Object taskResult) throws Exception {
        File file;
        String path;
        try {
            // Anything other than a successful TaskResult holding a HashMap ends as error -1. The
            // map needs a String path, a MediaClip under videoInfo and a Long costTime; a wrong
            // type or a missing costTime throws into the outer catch.
            if (taskResult instanceof TaskResult) {
                TaskResult result = (TaskResult) taskResult;
                if (result.isSuccess() && result.getResult() instanceof HashMap) {
                    HashMap result_map = (HashMap) result.getResult();
                    path = (String) result_map.get("path");
                    file = new File(path);
                    MediaClip mediaClip = (MediaClip) result_map.get("videoInfo");
                    long costTime = (long) result_map.get("costTime");
                    // A missing file or a directory fails before any stats are sent; otherwise
                    // both clocks start here.
                    if (file.exists() && !file.isDirectory()) {
                        mStartTime = System.currentTimeMillis();
                        totalStartTime = mStartTime;
                    } else {
                        return createErrorResult(-1, "");
                    }

                    EditStats.reportVideoPublishReq();

                    // 检查视频是否符合上传条件
                    Logger2.info("VideoUploadTask", "检测发布上限");
                    // The limit check runs only when the config value is exactly "true" and
                    // bizInfo has a module name. A null reply, or any status other than 1, fails
                    // with 1000.
                    if ("true".equals(SessionState.getConfigValue("publish_limit_open"))
                            && bizInfo != null && !TextUtils.isEmpty(bizInfo.getModuleName())) {
                        UploadInfo info = UploadInfo.Factory.fromMediaSource(bizInfo);
                        PublishLimit data = new PublishLimitRequest(info).request();
                        if (data == null || data.status != 1) {
                            return createErrorResult(1000, "");
                        }
                    }

                    long publishCheckTime = System.currentTimeMillis();
                    EditStats.reportVideoPublish(4, 0, publishCheckTime - mStartTime);

                    if (isCancelled()) {
                        return createErrorResult(-1, "");
                    }

                    // 上传视频
                    Logger2.info("VideoUploadTask", "上传视频");
                    mStartTime = System.currentTimeMillis();

                    Callback2 callback = Dispatcher.getInstance().getCallback();
                    if (callback == null) {
                        Logger2.info("VideoUploadTask", "无可用上传适配器!");
                        return createErrorResult(-1, "");
                    }

                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.clientInfo = bizInfo;
                    mediaInfo.mimeType = "video";
                    mediaInfo.path = path;
                    mediaInfo.width = mediaClip.getWidth();
                    mediaInfo.height = mediaClip.getHeight();
                    // This thread then blocks on lock with no timeout. Success is judged only by
                    // videoUrl being non-empty after the wait returns.
                    // 等待上传回调唤醒
                    synchronized (lock) {
                        // onEvent runs while lock is held, so another thread can't notify before
                        // this thread is waiting. A callback that sets videoUrl on this same
                        // thread makes the wait be skipped.
                        callback.onEvent(mediaInfo, new ProgressListenerStub(this));
                        try {
                            if (TextUtils.isEmpty(videoUrl)) {
                                // An interrupt ends the wait, the exception is printed, and the
                                // empty videoUrl that follows turns it into -1.
                                lock.wait();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (TextUtils.isEmpty(videoUrl)) {
                        return createErrorResult(-1, "");
                    }

                    long videoUploadTime = System.currentTimeMillis();
                    long fileLength = file.length();
                    EditStats.reportUploadCostTime(7, videoUploadTime - mStartTime, fileLength, 0);
                    EditStats.reportVideoPublish(1, fileLength, videoUploadTime - mStartTime);

                    stageProgress += 0.90f;
                    updateProgress(stageProgress);

                    if (isCancelled()) {
                        return createErrorResult(-1, "");
                    }

                    mStartTime = System.currentTimeMillis();
                    Bitmap cover = null;
                    MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                    metadataRetriever.setDataSource(path);
                    // Takes the frame closest to time 0 as the cover. A failing setDataSource
                    // throws into the outer catch.
                    cover = metadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                    long coverImgSize = 0;

                    // Saving the cover is best effort: on failure coverImgSize stays 0 and the
                    // clip's file name is left as it was, but the in-memory bitmap is still
                    // uploaded below.
                    if (cover != null) {
                        try {
                            String filePath = CacheDirs.getRecordDir();
                            File dirFile = new File(filePath);
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }

                            filePath = CacheDirs.getCoverImagePath(filePath);
                            BitmapUtils.saveAsJpeg(cover, filePath);
                            mediaClip.setFileName(filePath);

                            File coverFile = new File(filePath);
                            if (coverFile.exists()) {
                                coverImgSize = coverFile.length();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    long coverImgTime = System.currentTimeMillis() - mStartTime;
                    // The bitrate is read before release, since the retriever can't be used
                    // afterwards; the string goes into the meta info.
                    String bitrateStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    metadataRetriever.release();

                    EditStats.reportUploadCostWithSize(8, coverImgTime, coverImgSize);

                    if (isCancelled()) {
                        return createErrorResult(-1, "");
                    }

                    Logger2.info("VideoUploadTask", "上传视频封面图");
                    mStartTime = System.currentTimeMillis();

                    long[] coverOutSize = new long[1];

                    ImageUploader imageUploader = new ImageUploader(cover);
                    coverUrl = imageUploader.upload(coverOutSize, mediaClip.getMaskName());

                    if (TextUtils.isEmpty(coverUrl)) {
                        return createErrorResult(-1, "");
                    }

                    long coverImgUploadTime = System.currentTimeMillis();
                    EditStats.reportUploadCostWithSize(9, coverImgUploadTime - mStartTime, coverImgSize);
                    // Cover cost adds extraction and upload. For example, 120 ms to extract plus
                    // an upload ending 300 ms after mStartTime reports 420.
                    EditStats.reportVideoPublish(2, coverImgSize, coverImgTime + coverImgUploadTime - mStartTime);

                    stageProgress += 0.05f;
                    updateProgress(stageProgress);

                    if (isCancelled()) {
                        return createErrorResult(-1, "");
                    }

                    mStartTime = System.currentTimeMillis();
                    String videoMd5 = FileUtils2.getMd5(file, 5000);

                    long md53Time = System.currentTimeMillis() - mStartTime;
                    EditStats.reportUploadCostWithSize(10, md53Time, file.length());

                    if (isCancelled()) {
                        return createErrorResult(-1, "");
                    }

                    Logger2.info("VideoUploadTask", "上传MetaInfo");
                    mStartTime = System.currentTimeMillis();

                    UploadInfo info = UploadInfo.Factory.fromMaterial(videoUrl, coverUrl, StringUtils2.nullToEmpty(mTitle), "", videoMd5,
                            bitrateStr, mediaClip, bizInfo);
                    // Source is "1" for clips whose getFrom() is 1, and "5" for any other value.
                    info.setSource((mediaClip.getFrom() == 1) ? "1" : "5");
                    JSONObject object = new VideoPublishRequest(info).request();

                    String videoId = null;
                    String videoUploadExtra = null;
                    int errorCode = 0;

                    // optString yields an empty string for a missing key, so a reply without
                    // object_id fails like a null reply. A missing status reads as 0.
                    if (object != null) {
                        videoId = object.optString("object_id");
                        videoUploadExtra = object.optString("extra");
                        errorCode = object.optInt("status");
                    }

                    if (TextUtils.isEmpty(videoId)) {
                        return createErrorResult(-1, "");
                    } else {
                        // Only the status that mapErrorCode maps fails here; any other value,
                        // non-zero ones included, lets the publish succeed.
                        int status = mapErrorCode(errorCode);
                        if (status != 0) {
                            return createErrorResult(status, "");
                        }
                    }

                    stageProgress += 0.05f;
                    updateProgress(stageProgress);

                    long videoMetaTime = System.currentTimeMillis();
                    EditStats.reportUploadCostBasic(11, costTime);
                    EditStats.reportVideoPublish(3, 0, md53Time + videoMetaTime - mStartTime);

                    // totalTime spans from file validation to this point, so it leaves out the
                    // export below.
                    long totalTime = System.currentTimeMillis() - totalStartTime;

                    MediaExporter.exportVideo(videoId, path);
                    // The cover is exported only when the clip has a file name, which the cover
                    // step sets after saving the JPEG.
                    if (!TextUtils.isEmpty(mediaClip.getFileName())) {
                        MediaExporter.exportImage(videoId, mediaClip.getFileName());
                    }

                    mediaClip.setTitle(mTitle);
                    mediaClip.setVideoId(videoId);
                    Logger2.info("VideoUploadTask", "发布成功，视频ID : " + StringUtils2.nullToEmpty(videoId));

                    EditStats.reportVideoPublish(0, fileLength + coverImgSize, totalTime);

                    // 发布成功，把源透传下去
                    result_map.put("video_upload_extra", videoUploadExtra);
                    // The input map is filled in place and returned, so the caller's map carries
                    // these keys too.
                    result_map.put("bizInfo", bizInfo);
                    result_map.put("mergeVideoTime", costTime);
                    result_map.put("uploadVideoTime", totalTime);
                    return createSuccessResult(result_map);
                } else {
                    return createErrorResult(-1, "");
                }
            }
            return createErrorResult(-1, "");
        } catch (Exception e) {
            e.printStackTrace();
            return createErrorResult(-1, "");
        }
    }

    /**
     * Maps only 403027403 to 1000, the same code a failed publish-limit check returns. Every other
     * status, 0 included, maps to 0, which process treats as success.
     */
    public final int mapErrorCode(int status) {
        if (status == 403027403) {
            return 1000;
        }
        return 0;
    }
}
