/*
 * Reports an upload's outcome: onSuccess with the parsed result, or onFailure with the exception.
 */
package app.upload.callback;

import app.upload.model.UploadRequest;
import app.upload.model.UploadResult;

public interface UploadCallback {

    void onSuccess(UploadRequest request, UploadResult result);

    void onFailure(UploadRequest request, Exception e);
}
