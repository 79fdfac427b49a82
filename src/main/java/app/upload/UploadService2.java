/*
 * Single-method contract that starts an upload and returns a handle for it.
 */
package app.upload;

import app.upload.model.UploadRequest;

public interface UploadService2 {

    UploadTask upload(UploadRequest request);
}
