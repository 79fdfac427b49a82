/*
 * Runs the three steps of an OSS multipart upload, which are initiate, upload part and complete,
 * through one OSSClient whose credentials come from StsCredentialProvider. Each step builds its
 * SDK request, starts it asynchronously with no completion callback, records the task in the
 * upload's CancellationHandler and then waits for it, so every method returns only after its step
 * has finished. SDK client and service errors are rethrown as plain Exception carrying only their
 * text. The upload id from initiate goes into each uploadPart call and into completeMultipart
 * along with the collected part ETags.
 */
package app.upload.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;

import java.util.List;

/**
 * OSS API
 */
public class OssMultipartClient {

    /**
     * One SDK client per instance, bound to the endpoint held when the instance was constructed.
     */
    public OSS client;
    public UploadContext context;

    /**
     * 初始化
     */
    public OssMultipartClient(UploadContext context) {
        this.context = context;
        // The endpoint is read here, so a later setEndpoint call affects only clients constructed
        // after it.
        this.client = new OSSClient(context.getApplicationContext(), OSSHost, new StsCredentialProvider());
    }

    public InitiateMultipartUploadResult initiateMultipart(OssUploadInfo ossUploadInfo) throws Exception {
        InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(ossUploadInfo.getBucket(), ossUploadInfo.getObjectKey());
        ObjectMetadata metadata = new ObjectMetadata();
        // Host, date and authorization come from the server's OssUploadInfo and are sent as user
        // metadata on the initiate request; uploadPart sends none of them.
        metadata.addUserMetadata("Host", ossUploadInfo.getHost());
        metadata.addUserMetadata("Date", ossUploadInfo.getDate());
        metadata.addUserMetadata("Authorization", ossUploadInfo.getAuthorization());
        request.setMetadata(metadata);

        OSSAsyncTask<InitiateMultipartUploadResult> task = client.asyncInitMultipartUpload(request, null);
        // Stored before waiting so that, while this step runs, the cancellation handler holds the
        // task in flight; each later step replaces it.
        context.getCancellationHandler().setTask(task);
        try {
            // getResult waits for the asynchronous task and throws its failure here, since no
            // callback was passed.
            return task.getResult();
        } catch (ClientException clientException) {
            // Only the message text survives; the original exception type and cause are dropped.
            throw new Exception(clientException.getMessage());
        } catch (ServiceException serviceException) {
            // Service errors contribute their raw message instead.
            throw new Exception(serviceException.getRawMessage());
        }
    }

    public UploadPartResult uploadPart(String uploadId, OssUploadInfo ossUploadInfo, int partNumber,
                                       byte[] content, OSSProgressCallback callback) throws Exception {
        // Each part carries its own number and bytes under the shared upload id; the callback gets
        // this part's progress, which OssProgressListener and ProgressReporter add to the running
        // total.
        UploadPartRequest request = new UploadPartRequest();
        request.setUploadId(uploadId);
        request.setBucketName(ossUploadInfo.getBucket());
        request.setObjectKey(ossUploadInfo.getObjectKey());
        request.setPartNumber(partNumber);
        request.setPartContent(content);
        request.setProgressCallback(callback);
        OSSAsyncTask<UploadPartResult> task = client.asyncUploadPart(request, null);
        context.getCancellationHandler().setTask(task);
        try {
            return task.getResult();
        } catch (ClientException clientException) {
            throw new Exception(clientException.getMessage());
        } catch (ServiceException serviceException) {
            throw new Exception(serviceException.getRawMessage());
        }
    }

    public CompleteMultipartUploadResult completeMultipart(String uploadId, OssUploadInfo ossUploadInfo, List<PartETag> eTags) throws Exception {
        // The ETag list is used in the order given; PartETagComparator can sort it by ascending
        // part number before this call.
        CompleteMultipartUploadRequest request = new CompleteMultipartUploadRequest(ossUploadInfo.getBucket(),
                ossUploadInfo.getObjectKey(), uploadId, eTags);

        // Attaches the same three signing fields as initiateMultipart, read from whichever
        // OssUploadInfo the caller passes.
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.addUserMetadata("Host", ossUploadInfo.getHost());
        metadata.addUserMetadata("Date", ossUploadInfo.getDate());
        metadata.addUserMetadata("Authorization", ossUploadInfo.getAuthorization());
        request.setMetadata(metadata);
        OSSAsyncTask<CompleteMultipartUploadResult> task = client.asyncCompleteMultipartUpload(request, null);
        context.getCancellationHandler().setTask(task);
        try {
            return task.getResult();
        } catch (ClientException clientException) {
            throw new Exception(clientException.getMessage());
        } catch (ServiceException serviceException) {
            throw new Exception(serviceException.getRawMessage());
        }
    }

    /**
     * Static and mutable, so all instances share it; only the constructor reads it.
     */
    private static String OSSHost = "https://oss-cn-hangzhou.aliyuncs.com";

    /** The app's settings may point uploads at another OSS endpoint, such as a server on this machine. */
    public static void setEndpoint(String endpoint) {
        OSSHost = endpoint;
    }
}
