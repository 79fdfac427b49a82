/*
 * Wraps a liveness model session. It prepares the session either from a bundled asset or through a
 * remote download task, then runs single-frame inference on NV21 camera data. Both prepare paths
 * build a net instance and session from a model file, wrap them in this class and hand the result
 * to the listener. inference and release share the instance and session under the object lock, so
 * after release every inference call returns null. Each inference also commits a monitoring record
 * that marks success or failure from the first three outputs.
 */
package com.taobao.android.alinnkit.net;

import android.content.Context;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.taobao.android.alinnkit.alinn.AliNNImageProcess;
import com.taobao.android.alinnkit.alinn.AliNNNetInstance;
import com.taobao.android.alinnkit.help.AliNNMonitor;
import com.taobao.android.alinnkit.help.KLog;
import com.taobao.android.alinnkit.help.NetPrepareTask;
import com.taobao.android.alinnkit.help.Utility;
import com.taobao.android.alinnkit.intf.AliNNKitNetFactory;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

import java.io.File;
import java.io.IOException;

public class LivenessFullNet extends AliNNKitBaseNet {

    public static final String BIZ_NAME = "Liveness";

    /**
     * The input region is offset toward the image centre by the matrix built in inference.
     */
    private static final int TargetWidth = 144;
    private static final int TargetHeight = 144;

    /**
     * Asset path; the part from its first slash onward becomes the file name under the app files
     * directory.
     */
    private static final String ModelFileName = "lv/lv_00003_1";

    private AliNNNetInstance mNetInstance;
    private AliNNNetInstance.Session mSession;
    /**
     * Fetched on the first inference and reused for later calls.
     */
    private AliNNNetInstance.Session.Tensor mInputTensor;

    private LivenessFullNet(AliNNNetInstance net, AliNNNetInstance.Session session) {
        mNetInstance = net;
        mSession = session;
    }

    /**
     * 加载资产文件内的活体模型
     *
     * @param context  上下文
     * @param listener 监听器
     * @param authCode 总控授权码
     * @throws IllegalArgumentException Exception
     */
    public static void prepareNet(Context context, NetPreparedListener<LivenessFullNet> listener, String authCode)
            throws IllegalArgumentException {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("parameter cannot be null");
        }

        // Returns early when checkIfNativeUnavailable reports true, and no task is started in that
        // case.
        if (checkIfNativeUnavailable(listener)) {
            return;
        }

        LocalPrepareTask task = new LocalPrepareTask(context, listener);
        // The task reads these by position: index 0 is the asset path and index 1 is the auth
        // code.
        String[] loadArgs = new String[]{ModelFileName, authCode};
        task.execute(loadArgs);
    }

    /**
     * loadNet
     *
     * @param context
     * @param listener   监听器
     * @param fromRemote 是否从远端加载模型
     * @param authCode   总控授权码
     * @throws IllegalArgumentException Exception
     */
    public static void prepareNet(Context context, NetPreparedListener<LivenessFullNet> listener,
                                  boolean fromRemote, final String authCode) throws IllegalArgumentException {
        // The local path checks its own arguments, so the checks below apply only to the remote
        // path.
        if (!fromRemote) {
            prepareNet(context, listener, authCode);
            return;
        }

        if (context == null || listener == null) {
            throw new IllegalArgumentException("parameter cannot be null");
        }

        if (checkIfNativeUnavailable(listener)) {
            return;
        }

        NetPrepareTask task = new NetPrepareTask<>(context.getApplicationContext(), listener,
                new AliNNKitNetFactory<LivenessFullNet>() {
                    @Override
                    public LivenessFullNet newAliNNKitNet(File modelDir) {
                        // The downloaded directory must hold a file with exactly this name. If the
                        // file is missing, or the instance or session cannot be created, the
                        // factory returns null.
                        File modelFile = new File(modelDir, "lv_00003_1");
                        String modelPath = modelFile.getPath();
                        LivenessFullNet net = null;
                        if (modelFile.exists()) {
                            AliNNNetInstance instance = AliNNNetInstance.createFromFile(context, modelPath, authCode);
                            AliNNNetInstance.Session session = instance != null ? instance.createSession(null) : null;
                            if (instance != null && session != null) {
                                net = new LivenessFullNet(instance, session);
                            }
                        }
                        return net;
                    }
                });
        task.execute(new String[]{BIZ_NAME});
    }

    /**
     * 活体模型推理
     *
     * @param image       图像数据
     * @param imageWidth  图像宽度
     * @param imageHeight 图像高度
     * @return 模型输出的 float 数组
     */
    public synchronized float[] inference(byte[] image, int imageWidth, int imageHeight) {
        if (mNetInstance == null || mSession == null) {
            return null;
        }

        // Cached once from the session's default input. After release, the null check above
        // returns before this line is reached.
        if (mInputTensor == null) {
            mInputTensor = mSession.getInput(null);
        }

        //利用 imageprocess 将数据点进行 前处理，并写入到input tensor中
        AliNNImageProcess.Config config = new AliNNImageProcess.Config();
        config.mean = new float[]{127.5f, 127.5f, 127.5f};
        config.normal = new float[]{0.0078125f, 0.0078125f, 0.0078125f};
        config.source = AliNNImageProcess.Format.YUV_NV21;
        config.dest = AliNNImageProcess.Format.BGR;//模型要求的颜色格式

        Matrix m = new Matrix();
        // Integer offsets of half the size difference: a 640x480 frame gives (248, 168). An image
        // smaller than 144 gives negative offsets.
        m.postTranslate((imageWidth - TargetWidth) / 2, (imageHeight - TargetHeight) / 2);
        AliNNImageProcess.convertBuffer(image, imageWidth, imageHeight, mInputTensor, config, m);

        AliNNMonitor.InferenceRecords inferenceRecords = new AliNNMonitor.InferenceRecords();

        //推理
        mSession.run();

        //获取输出结果，并转成 float数组
        AliNNNetInstance.Session.Tensor tensor = mSession.getOutput(null);
        float[] result = tensor.getFloatData();

        String errorCode;
        float successRate, failRate;

        // Counts as success only when there are at least three outputs and their first three sum
        // to no more than 1 plus 1e-6. For example, 0.2, 0.3, 0.5 passes, while 0.6, 0.6, 0.1
        // fails with code 10001.
        if (result == null
                || result.length < 3
                || !(result[0] + result[1] + result[2] - 1 <= 1e-06)) {
            errorCode = "10001";
            // The rate that is not being reported is set to -998.999 and the other to 1.
            successRate = -998.999f;
            failRate = 1;
        } else {
            errorCode = "0";
            failRate = -998.999f;
            successRate = 1;
        }

        inferenceRecords.commit("Liveness", mModelId, mModelFiles, errorCode, successRate, failRate, false);
        // The raw output is returned whether or not the check passed, and it may be null.
        return result;
    }


    /**
     * 线程安全的，使用完成之后交给模型调用方自己释放
     */
    @Override
    public synchronized void release() {
        // Releases the instance only once and drops the session with it; later calls do nothing.
        if (mNetInstance != null) {
            mNetInstance.release();
            mNetInstance = null;
            mSession = null;
        }
    }

    /**
     * 本地Task
     */
    public static class LocalPrepareTask extends AsyncTask<String, Integer, NetPrepareTask.ResultEntry<LivenessFullNet>> {
        private final Context mContext;
        private final NetPreparedListener<LivenessFullNet> mListener;

        public LocalPrepareTask(Context context, NetPreparedListener<LivenessFullNet> listener) {
            mListener = listener;
            mContext = context;
        }

        @Override
        protected NetPrepareTask.ResultEntry<LivenessFullNet> doInBackground(String... args) {
            // args[0] is the asset path and args[1] the auth code, as packed by prepareNet.
            String bundlePath = args[0];  //默认第一个是资产路径
            String authCode = args[1];
            String modelAssetPath = bundlePath;
            // Keeps the asset path from its first slash onward, so "lv/lv_00003_1" becomes
            // filesDir + "/lv_00003_1".
            final String modelPath = mContext.getFilesDir() +
                    modelAssetPath.substring(modelAssetPath.indexOf('/'));

            NetPrepareTask.ResultEntry<LivenessFullNet> entry = new NetPrepareTask.ResultEntry<>();
            try {
                // Progress goes to 0 before copying, 10 after copying and 100 once the session
                // exists.
                publishProgress(new Integer[]{0});
                Utility.copyAssetResource2File(mContext, modelAssetPath, modelPath);
                publishProgress(new Integer[]{10});

                AliNNNetInstance netInstance = AliNNNetInstance.createFromFile(mContext, modelPath, authCode);
                // If the instance or session cannot be created, the returned entry has neither a
                // net nor a throwable set, so the listener gets onFailed(null).
                if (netInstance == null) {
                    return entry;
                }
                AliNNNetInstance.Session session = netInstance.createSession(null);
                if (session == null) {
                    return entry;
                }
                publishProgress(new Integer[]{100});
                entry.kitNet = new LivenessFullNet(netInstance, session);
            } catch (IOException ioE) {
                entry.throwable = ioE;
            }

            KLog.i("AliNNJava", "init net model result=%s, error=%s", entry.kitNet, entry.throwable);
            return entry;
        }

        @Override
        protected void onPostExecute(NetPrepareTask.ResultEntry<LivenessFullNet> entry) {
            // A null kitNet always routes to onFailed, and the throwable passed there may be null.
            if (entry.kitNet != null) {
                mListener.onSucceeded(entry.kitNet);
            } else {
                mListener.onFailed(entry.throwable);
            }
        }

    }
}
