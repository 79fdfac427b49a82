/*
 * Completes a Dart "uploadImage" call once the upload ends. It returns the uploaded file's URL on
 * success, and on failure the error code "uploadFail" with no message or details, without passing
 * the exception on.
 */
package app.flutter.plugins;

import app.upload.callback.UploadCallback;

import app.upload.model.UploadRequest;
import app.upload.model.UploadResult;

import io.flutter.plugin.common.MethodChannel;

public class UploadResultCallback implements UploadCallback {

    public final UploadPlugin plugin;
    public final MethodChannel.Result result;

    public UploadResultCallback(UploadPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onSuccess(UploadRequest uploadRequest, UploadResult uploadResult) {
        result.success(uploadResult.getUrl());
    }

    @Override
    public void onFailure(UploadRequest uploadRequest, Exception e) {
        result.error("uploadFail", null, null);
    }
}
