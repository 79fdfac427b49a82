/*
 * Bridges OSS SDK progress events to the upload's callbacks. Each event is logged with both the
 * per-part figures and the cumulative figures. A ProgressReporter carrying the part's current and
 * total sizes is then posted to the task's handler, which runs the report and advances the
 * uploaded length.
 */
package app.upload.oss;

import app.upload.util.LogUtils2;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

public class OssProgressListener implements OSSProgressCallback {

    public final UploadTask uploadTask;

    public OssProgressListener(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onProgress(Object request, long currentSize, long totalSize) {
        LogUtils2.debug("progress, currentSize:%d, currentTotalSize:%d, currentLength:%d, totalLength:%d", currentSize, totalSize,
                UploadTask.getUploadedLength(this.uploadTask) + currentSize, UploadTask.getTotalLength(this.uploadTask));
        UploadTask.getHandler(uploadTask).post(new ProgressReporter(OssProgressListener.this, currentSize, totalSize));
    }
}
