/*
 * Wraps three server calls around an OSS upload. initUpload gets the bucket, object key and
 * signing fields, completeMultipartUpload gets fresh signing fields for an existing object key,
 * and confirmUpload turns the final response into an UploadResult. Each call reads the shared app
 * id from UploadClient.config, sends the request type and a privacy flag, and uses the response
 * returned by syncRequest inside the call. A missing app id, a null response, a failed API status
 * or an absent data object each becomes an exception, so callers never get a partial result.
 */
package app.upload.oss;

import app.network.MtopRequestBuilder;
import app.upload.UploadClient;
import app.upload.model.UploadRequest;
import app.upload.model.UploadResult;
import app.upload.util.MimeUtils;

import com.cyrano.common.network.MTRequest;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopUploadApi {

    public OssUploadInfo initUpload(UploadRequest request) {
        // Checked before the request is built because every request body carries the app id; a
        // missing id fails at once with NullPointerException.
        if (UploadClient.config.getAppId() == null) {
            throw new NullPointerException("appId = null");
        }

        // 未设置 mime type, 从文件获取
        if (request.getMimeType() == null && request.getFilePath() != null) {
            // Writes the derived type back into the request, so later steps and the caller see it;
            // for example, a request with only a file path gains whatever MimeUtils returns for
            // that path.
            request.setMimeType(MimeUtils.getMimeType(request.getFilePath()));
        }

        // Still null means neither the caller nor the file path supplied a type, and the call
        // stops here with IllegalArgumentException.
        if (request.getMimeType() == null) {
            throw new IllegalArgumentException("mimeType = null");
        }

        // The type field is the enum constant's name in lower case, for example a constant IMAGE
        // is sent as image; privacy is "1" when the request is cancelable and "0" otherwise.
        MTRequest mRequest = MTRequest.create("mtop.busway.media.upload.init")
                .addBody("appid", UploadClient.config.getAppId()).addBody("type", request.getType().name().toLowerCase())
                .addBody("privacy", request.isCancelable() ? "1" : "0").addBody("mimetype", request.getMimeType());

        MtopResponse response = MtopRequestBuilder.getInstance().build(mRequest).syncRequest();

        if (response == null) {
            throw new IllegalArgumentException("response == null");
        }

        // A failed status and a missing data object raise the same exception type, told apart only
        // by the return code and message in its text.
        if (!response.isApiSuccess() || response.getDataJsonObject() == null) {
            throw new IllegalArgumentException("code:" + response.getRetCode() + ", msg:" + response.getRetMsg());
        }

        return new OssUploadInfo(response.getDataJsonObject());
    }

    /**
     * Keeps the bucket and object key of the given info and takes only host, date and
     * authorization from this response, which OssMultipartClient.completeMultipart attaches as
     * metadata.
     */
    public OssUploadInfo completeMultipartUpload(String uploadId, UploadRequest request, OssUploadInfo info) {
        if (UploadClient.config.getAppId() == null) {
            throw new NullPointerException("appId = null");
        }

        MTRequest mRequest = MTRequest.create("mtop.busway.media.upload.get")
                .addBody("appid", UploadClient.config.getAppId()).addBody("type", request.getType().name().toLowerCase())
                .addBody("privacy", request.isCancelable() ? "1" : "0").addBody("objectkey", info.getObjectKey())
                .addBody("action", "complete").addBody("upload_id", uploadId);

        MtopResponse response = MtopRequestBuilder.getInstance().build(mRequest).syncRequest();

        if (response == null) {
            throw new IllegalArgumentException("response == null");
        }

        if (!response.isApiSuccess() || response.getDataJsonObject() == null) {
            throw new IllegalArgumentException("code:" + response.getRetCode() + ", msg:" + response.getRetMsg());
        }

        return new OssUploadInfo(info.getBucket(), info.getObjectKey(), response.getDataJsonObject());
    }

    /**
     * Keyed only by the object key from info; the response data object is parsed directly into the
     * UploadResult that is returned.
     */
    public UploadResult confirmUpload(UploadRequest request, OssUploadInfo info) throws Exception {
        if (UploadClient.config.getAppId() == null) {
            throw new NullPointerException("appId = null");
        }

        MTRequest mRequest = MTRequest.create("mtop.busway.media.upload.confirm")
                .addBody("appid", UploadClient.config.getAppId()).addBody("type", request.getType().name().toLowerCase())
                .addBody("privacy", request.isCancelable() ? "1" : "0").addBody("objectkey", info.getObjectKey());

        MtopResponse response = MtopRequestBuilder.getInstance().build(mRequest).syncRequest();

        if (response == null) {
            throw new IllegalArgumentException("response == null");
        }

        if (!response.isApiSuccess() || response.getDataJsonObject() == null) {
            throw new IllegalArgumentException("code:" + response.getRetCode() + ", msg:" + response.getRetMsg());
        }

        return new UploadResult(response.getDataJsonObject());
    }
}
