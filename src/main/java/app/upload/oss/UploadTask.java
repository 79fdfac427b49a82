/*
 * Runs one multipart upload as a Callable, in a fixed order: MtopUploadApi returns upload info,
 * OssMultipartClient starts a multipart upload and gets its id, the data goes up in numbered
 * parts, then both clients complete it and MtopUploadApi confirms it, yielding the UploadResult.
 * Success or failure is posted to the main thread as a CompletionNotifier or UploadFailureNotifier
 * unless the context reports cancellation.
 */
package app.upload.oss;

import android.os.Handler;
import android.os.Looper;

import app.upload.callback.ProgressCallback;
import app.upload.callback.UploadCallback;
import app.upload.model.UploadRequest;
import app.upload.model.UploadResult;
import app.upload.util.LogUtils2;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.UploadPartResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class UploadTask implements Callable<UploadResult> {

  public UploadContext context;
  public UploadRequest request;

  /**
   * Bound to the main looper, so every posted callback runs on the UI thread.
   */
  public Handler handler;
  public ProgressCallback progressCallback;
  public UploadCallback completedCallback;

  public OssMultipartClient internalRequestOperation;
  public MtopUploadApi extensionRequestOperation;
  public long totalLength;
  /**
   * Written only through setUploadedLength; call() counts progress in its own local variable.
   */
  public long uploadedLength;

  public UploadTask(UploadContext context) {
    this.handler = new Handler(Looper.getMainLooper());
    this.context = context;
    this.request = context.getRequest();
    this.progressCallback = context.getProgressCallback();
    this.completedCallback = context.getCompletedCallback();

    extensionRequestOperation = new MtopUploadApi();
    internalRequestOperation = new OssMultipartClient(context);
  }

  public static UploadCallback getCompletedCallback(UploadTask task) { return task.completedCallback; }
  public static ProgressCallback getProgressCallback(UploadTask task) { return task.progressCallback; }
  public static UploadRequest getRequest(UploadTask task) { return task.request; }
  public static Handler getHandler(UploadTask task) { return task.handler; }
  public static long getTotalLength(UploadTask task) { return task.totalLength; }
  public static long getUploadedLength(UploadTask task) { return task.uploadedLength; }
  public static void setUploadedLength(UploadTask task, long length) { task.uploadedLength = length; }

  public final Handler getMainHandler() {
    return handler;
  }

  @Override public UploadResult call() {
    try {
      LogUtils2.debug("=====upload init=====");
      InputStream in;
      // Bytes in memory take precedence; a file's length comes from the file system.
      if (request.getFileData() != null) {
        in = new ByteArrayInputStream(request.getFileData());
        totalLength = request.getFileData().length;
      } else {
        File file = new File(request.getFilePath());
        in = new FileInputStream(file);
        totalLength = file.length();
      }

      // Empty input fails before any network call and is reported through the failure callback.
      if (totalLength == 0) {
        throw new IOException("totalLength == 0");
      }

      // The returned upload info is passed to every later client call.
      OssUploadInfo uploadInfo = extensionRequestOperation.initUpload(request);
      LogUtils2.debug("requestInit success, param:%s", uploadInfo);

      // Init upload and get uploadId for multi-part upload
      String uploadId = internalRequestOperation.initiateMultipart(uploadInfo).getUploadId();
      LogUtils2.debug("initMultipartUpload success, uploadId:" + uploadId);

      LogUtils2.debug("=====upload part=====");
      // upload all parts; part size is a third of the file, kept between 2 MB and 5 MB
      long chuckPartLength =
          Math.min(5242880L, Math.max(totalLength / 3, 2097152L));
      // Ceiling division: 9 MB gives 3145728-byte chunks and 3 parts; 30 MB is capped at 5242880
      // for 6 parts; 1 MB is one part; 11 MB gives 3844778-byte chunks and 4 parts, the last only
      // 2 bytes.
      long partNum = totalLength % chuckPartLength == 0 ? totalLength / chuckPartLength
          : (totalLength / chuckPartLength) + 1;
      LogUtils2.debug("chuckPartLength:" + partNum);
      long uploadedLength = 0;
      List<PartETag> partETags = new ArrayList<>();
      int i = 1;
      while (uploadedLength < totalLength) {
        long leftLength = totalLength - uploadedLength;
        long perPartLength = Math.min(chuckPartLength, leftLength);
        // perPartLength never exceeds 5242880, so the int cast fits.
        byte[] buffer = IOUtils.readStreamAsBytesArray(in, (int) perPartLength);
        LogUtils2.debug("upload %dth part length: %d", i, perPartLength);

        // upload part to OSS
        UploadPartResult uploadPartResult = internalRequestOperation.uploadPart(uploadId, uploadInfo, i, buffer, new OssProgressListener(this));
        LogUtils2.debug("%dth part upload success: %s", i, uploadPartResult.getETag());
        // Part numbers start at 1, and each ETag is kept with its number for the completion
        // request.
        partETags.add(new PartETag(i, uploadPartResult.getETag()));

        i++;
        uploadedLength += perPartLength;
      }
      in.close();

      LogUtils2.debug("=====upload complete=====");
      // The server-side completion returns the media info used by both the OSS completion and the
      // confirm call.
      OssUploadInfo mediaInfo = extensionRequestOperation.completeMultipartUpload(uploadId, request, uploadInfo);
      // Parts were already added in ascending number; the list is sorted with PartETagComparator
      // before being sent.
      Collections.sort(partETags, new PartETagComparator(this));
      internalRequestOperation.completeMultipart(uploadId, mediaInfo, partETags);
      UploadResult result = extensionRequestOperation.confirmUpload(request, mediaInfo);
      LogUtils2.debug("requestConfirm success, %s", result);

      // complete callback
      if (!context.getCancellationHandler().isCancelled()) {
        getMainHandler().post(new CompletionNotifier(this, result));
      }

    } catch (Exception e) {
      // Logged even when debug output is off, since LogUtils2.error is not gated.
      LogUtils2.error(e, e.getLocalizedMessage());
      if (!context.getCancellationHandler().isCancelled()) {
        getMainHandler().post(new UploadFailureNotifier(this, e));
      }
    }

    // results are delivered through the callbacks
    return null;
  }
}
