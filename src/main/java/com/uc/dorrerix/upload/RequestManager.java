/*
 * Java side of an upload pipeline driven by native code. Native code constructs a RequestManager
 * with its handle and an env name, then calls onUpload and onEncrypt back through the kept private
 * methods. onUpload wraps its arguments in an UploadTask run on TaskExecutor2. The task builds the
 * request URL, sends with up to three attempts and posts a ResponseRunnable with the outcome to
 * MatcherHelper's handler. In debug mode it also logs the exchange and writes the payload to a
 * file. The adapter and env are fixed at construction. One static response thread and handler is
 * shared by every instance.
 */
package com.uc.dorrerix.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.util.Log;

import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.XSdkInner;
import com.uc.dorrerix.match.MatcherHelper;

import app.wings.debug.DebugBridge;
import d.x.d.io.IoUtils;
import app.net.log.Logger2;
import d.x.d.upload.RequestBuilder;
import d.x.d.upload.ResponseRunnable;
import d.x.d.upload.TaskExecutor2;

import java.io.File;

@RestrictTo(value = RestrictTo.Scope.LIBRARY)
public class RequestManager {
    /**
     * Static trampoline that lets callers holding only a RequestManager reference pass a response
     * into the native side for the given handle.
     */
    public static void dispatchResponse(RequestManager rm, long nativeHandle, int resultCode, int dataTypeId, int dataCount, byte[] data, int errorCode) {
        rm.onResponseNative(nativeHandle, resultCode, dataTypeId, dataCount, data, errorCode);
    }

    public final native void onResponseNative(long nativeHandle, int resultCode, int dataTypeId, int dataCount, @Nullable byte[] data, int errorCode);

    /**
     * 异步上传接口，由native调用
     */
    @Keep
    private void onUpload(String encryptTemplate, int index, int type, String uploadName, String compressType, String encryptType, String pkgUploadType, byte[] data) {
        // The type label is used only in the log line below; the task itself receives the raw type
        // number.
        String typeName;
        if (type == 1) {
            typeName = "timing";
        } else if (type == 2) {
            typeName = "retry";
        } else {
            typeName = "realtime";
        }
        Logger2.d(TAG, "异步上传!, req index = " + index + ", type = " + typeName + ", pkg upload type = " + pkgUploadType);
        TaskExecutor2.getInstance().execute(new UploadTask(encryptTemplate, index, type, uploadName, compressType, encryptType, pkgUploadType, data));
    }

    @Nullable
    @Keep
    private RequestAdapter.EncryptStruct onEncrypt(byte[] plainData) {
        // Encryption is delegated to the adapter taken from the env's upload config. Without an
        // adapter native code gets null back.
        if (adapter != null) {
            return adapter.encrypt(plainData);
        }
        return null;

    }


    private static final String TAG = "dorrerix_req";
    public static Handler sHandler;
    public RequestAdapter adapter;
    @NonNull
    public DorreRixEnv env;
    public long nativeHandle;


    /**
     * Kept because native code calls this constructor. The adapter is read once here, so later
     * changes to the env's upload config do not reach this instance.
     */
    @Keep
    public RequestManager(long nativeHandle, String envName) {
        this.nativeHandle = nativeHandle;
        env = DorreRixEnv.getInstance(envName);
        this.adapter = env.getUploadConfig().getUploadAdapter();
        // The first construction starts the "dws_respnse" thread. Later instances reuse the same
        // static handler, and getHandler returns null until one instance exists.
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("dws_respnse");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
    }

    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * One upload request. It is an inner class, so run() reads the enclosing manager's adapter and
     * env directly.
     */
    public class UploadTask implements Runnable {

        public String uploadName;
        public int mIndex;
        public int requestType;//请求类型：timing, retry, realtime, 等
        public String compressType;
        public String encryptType;
        public String encryptTemplate;
        public byte[] mData;//数据

        public String pkgUploadType;

        /** The manager that runs this task. */
        public final RequestManager manager = RequestManager.this;


        public UploadTask(String encryptTemplate, int index, int requestType, String uploadName, String compressType, String encryptType, String pkgUploadType, byte[] data) {
            this.encryptTemplate = encryptTemplate;
            mIndex = index;
            this.requestType = requestType;
            this.uploadName = uploadName;
            this.compressType = compressType;
            this.encryptType = encryptType;
            this.pkgUploadType = pkgUploadType;
            mData = data;
        }

        public static int getIndex(UploadTask task) {
            return task.mIndex;
        }

        @Override
        public void run() {
            // A debug URL set through DebugBridge replaces the adapter's base URL for this
            // request.
            String url = adapter.mUrl;
            //调试时替换上传地址
            if (DebugBridge.hasDebugUrl()) {
                url = DebugBridge.getDebugUrl();
            }
            String realUrl = null;
            String hitVid = null;
            //定时上传时获取vid
            if (requestType == TIMING_TYPE && XSdkInner.isInitialized()) {
                // The vid is looked up only for timing uploads once the SDK is initialized;
                // otherwise buildRequestUrl gets a null hitVid.
                hitVid =  MatcherHelper.getVid(encryptTemplate);
            }

            realUrl = RequestBuilder.buildRequestUrl(url,adapter.mAppName, uploadName, adapter.getUuid(), encryptType, compressType, hitVid, pkgUploadType);

            //http 请求，最多3次
            DorreRixEnv.Builder.Response respData = null;
            // When buildRequestUrl returns null nothing is sent, and respData stays null. The result
            // below then reports -1 codes and no data.
            if (realUrl != null) {
                // Up to three sends, stopping early only on HTTP 200 with a non-null body. If the
                // attempts return, for example, null, 500 and then 503, respData keeps the last
                // response, and its 503 code is what gets reported.
                for (int i = 0; i < 3; i++) {
                    respData = adapter.send(realUrl, this.mData);
                    Logger2.d(TAG, "请求返回，index = " + mIndex +
                            ", 返回code = " + (respData == null ? -1 : respData.mCode) +
                            ", 返回内容长度 = " + ((respData == null || respData.body == null) ? 0 : respData.body.length));
                    if (respData != null && respData.mCode == 200 && respData.body != null) {
                        break;
                    }
                }
            }

            // A missing response is reported as -1 for both server and HTTP codes, with null data.
            int serverCode = respData == null ? -1 : respData.serverCode;
            int httpCode = respData == null ? -1 : respData.mCode;
            byte[] srcData = respData == null ? null : respData.body;
            if (env.isDebug()) {
                String debugType = "realtime";
                if (requestType == TIMING_TYPE) {
                    debugType = "timing";
                } else if (requestType == RETRY_TYPE) {
                    debugType = "retry";
                }
                Logger2.d(TAG, "同步请求，index = " + mIndex +
                        ", req_type = " + debugType +
                        ", req_vid = " + hitVid +
                        ", req_zip = " + compressType +
                        ", req_enc = " + encryptType +
                        ", req_size = " + (mData == null ? 0 : mData.length) +
                        ", rsp_code = " + (respData == null ? "null" : respData.mCode) +
                        ", rsp_size = " + (srcData == null ? "null" : srcData.length) +
                        ", rsp_data = " + (srcData == null ? "null" : new String(srcData)));
            }
            // The outcome is posted to MatcherHelper's handler before any debug file work, so the
            // early return below cannot stop it.
            MatcherHelper.getHandler().post(new ResponseRunnable(UploadTask.this, srcData, serverCode,httpCode));


            if (env.isDebug()) {
                //调试模式将数据缓存下来
                byte[] data = null;
                //encryptType与加密器一致时，解密数据保存
                DorreRixEnv.Builder.Encryptor encryptor = env.getEncryptor();
                // The payload is decrypted for the debug file only when its encrypt type matches
                // the env encryptor's type. Otherwise the bytes are written as they were sent.
                if (encryptor != null && encryptType != null && encryptType.equals(encryptor.getEncryptType())) {
                    data = encryptor.decrypt(this.mData).data;
                } else {
                    data = this.mData;
                }
                // Gzip payloads are inflated so the saved file holds the readable content.
                if (compressType.equals("gzip")) {
                    data = IoUtils.gunzip(data);
                }
                //debug下保存文件名格式：wa_upload_上传名.请求类型.响应内容.log
                String content_info = new String(data);

                String path = null;
                File sdcard = DorreRixEnv.getDefaultGlobalConfig().getApplication().getExternalFilesDir(null);
                // Without an external files directory no debug file is written, and the task ends
                // here.
                if (sdcard == null) {
                    Log.e(TAG, "获取sdcard路径失败, index = " + mIndex);
                    return;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(sdcard.getPath()).append("/dorrerix/").append(env.getInstanceName());
                    //调试代码目录
                    File debugDir = new File(sb.toString());
                    if (!debugDir.exists()) {
                        debugDir.mkdirs();
                    }

                    boolean srcDataNull = respData == null || respData.body == null;
                    String bodyContent = null;
                    // The response body becomes part of the file name. Backticks become
                    // underscores, and everything after the first "body=" is cut, so "ok body=xyz"
                    // becomes "ok body=...".
                    if (!srcDataNull) {
                        bodyContent = new String(respData.body);
                        //替换反引号
                        bodyContent = bodyContent.replace('`','_');

                        //去掉上传内容
                        if (bodyContent.contains("body=")) {
                            bodyContent = bodyContent.substring(0, bodyContent.indexOf("body=")) + "body=...";
                        }

                    }

                    String reqType = "realtime";
                    if (requestType == TIMING_TYPE) {
                        reqType = "timing";
                    } else if (requestType == RETRY_TYPE) {
                        reqType = "retry";
                    }

                    path = debugDir.getPath();
                    // Names follow wa_upload_<uploadName>.<reqType>.<body or rspnull>.log. A null
                    // response writes the "rspnull" marker file.
                    String fileName = "wa_upload_" + uploadName + "." + reqType + "." + (srcDataNull ? "rspnull" : bodyContent) + ".log";
                    Logger2.d(TAG, "debug 输出请求数据，index = " + mIndex + ", upload file = " + path + "/" + fileName + ", data.size = " + content_info.length());
                    IoUtils.writeFile(data, path, fileName);
                    // After a real response, or on a retry, the earlier realtime and timing
                    // "rspnull" marker files for this upload name are removed.
                    if (!srcDataNull || "retry".equals(reqType)) {
                        String pendingRemoveUploadName = "wa_upload_" + uploadName + ".realtime.rspnull.log";
                        new File(path + "/" + pendingRemoveUploadName).delete();

                    }
                    if (!srcDataNull || "retry".equals(reqType)) {
                        String pendingRemoveUploadName = "wa_upload_" + uploadName + ".timing.rspnull.log";
                        new File(path + "/" + pendingRemoveUploadName).delete();

                    }
                    // The retry marker file is removed only when a response body actually arrived.
                    if (!srcDataNull) {
                        String pendingRemoveUploadName = "wa_upload_" + uploadName + ".retry.rspnull.log";
                        new File(path + "/" + pendingRemoveUploadName).delete();
                    }
                }
            }
        }


    }

    /**
     * Matched in run() to decide whether a vid is looked up and how the request is labelled in
     * logs and file names.
     */
    public static int TIMING_TYPE = 1;
    /**
     * Has no initializer, so it starts at 0.
     */
    public static int RETRY_TYPE;

    /**
     * Static accessors for a manager's adapter, env and native handle.
     */
    public static RequestAdapter getAdapter(RequestManager rm) {
        return rm.adapter;
    }

    public static DorreRixEnv getEnv(RequestManager rm) {
        return rm.env;
    }

    public static long getNativeHandle(RequestManager rm) {
        return rm.nativeHandle;
    }


}
