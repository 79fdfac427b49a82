/*
 * Handles the HTTP result of a log push. Each handler runs the base callback first and then writes
 * a debug line under the AliYunLog tag.
 */
package app.upload.log;

import android.util.Log;

import com.aliyun.vod.qupaiokhttp.BaseHttpRequestCallback;

import okhttp3.Headers;

/**
 * Logs the result of a log push request.
 */
public class PushLogCallback extends BaseHttpRequestCallback {

    public final LogUploader uploader;

    public PushLogCallback(LogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // The base handler runs before the log line, so its behavior is kept.
        super.onFailure(errorCode, errorMsg);
        Log.d("AliYunLog", "Push log failure, error Code " + errorCode + ", msg:" + errorMsg);
    }

    @Override
    public void onSuccess(Headers headers, Object bodyString) {
        super.onSuccess(headers, bodyString);
        Log.d("AliYunLog", "Push log success");
    }

}
