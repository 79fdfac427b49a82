/*
 * Receives upload start, success, failure and byte-progress events; each one arrives through a
 * notifier posted with ThreadUtils.runOnUiThread.
 */
package app.video.upload;

/**
 * 视频上传接口
 */
public interface UploadListener {
    void onUploadStarted(UploadParams params); //开始上传
    void onUploadSucceeded(UploadParams params); //上传成功
    void onUploadFailed(String code, String message); //上传失败
    void onUploadProgress(long uploadedBytes, long totalBytes); //上传进度
}
