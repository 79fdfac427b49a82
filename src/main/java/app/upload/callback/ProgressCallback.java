/*
 * Receives upload progress as a length done against a total length, together with the originating
 * request.
 */
package app.upload.callback;

import app.upload.model.UploadRequest;

public interface ProgressCallback {

    void onProgress(UploadRequest request, long currentProgress, long totalProgress);
}
