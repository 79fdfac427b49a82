/*
 * Wraps one native network for image-search inference on YUV420SP frames. prepareNet checks its
 * arguments, builds the network from the first model path only and records that file's name for
 * monitoring. Both public inference methods go through one synchronized routine. That routine
 * checks frame, crop and rotation parameters, builds a cropped, scaled and rotated input tensor,
 * runs the network for the named layers and then releases the input tensor. The two public methods
 * differ only in whether output buffers or tensors come back. After release, inference returns
 * null.
 */
package com.taobao.android.alinnkit.net;

import android.content.Context;

import com.taobao.android.alinnkit.core.AliNNBufferType;
import com.taobao.android.alinnkit.core.AliNNForwardType;
import com.taobao.android.alinnkit.core.AliNNNet;
import com.taobao.android.alinnkit.core.AliNNTensor;
import com.taobao.android.alinnkit.core.AliNNYuvFormat;
import com.taobao.android.alinnkit.entity.AliNNOutBuffer;
import com.taobao.android.alinnkit.help.AliNNMonitor;
import com.taobao.android.alinnkit.help.KLog;

/**
 * 拍立淘图像模型通用类
 */
@Deprecated//已经废弃
public class PailitaoImageNet extends AliNNKitBaseNet {

    private AliNNNet mAliNNNet;
    /**
     * The constructor sets this to the OpenCL forward type whatever forwardType prepareNet
     * receives; it only feeds the monitoring flag.
     */
    private final int mRuntimeForwardType;

    private final int mInputWidth;
    private final int mInputHeight;

    /**
     * Passed to every inference call together with mNormals; nothing here checks either for null.
     */
    private final float[] mMeans;
    private final float[] mNormals;

    public static PailitaoImageNet prepareNet(Context context, AliNNForwardType forwardType, String authCode, int inputWidth,
                                              int inputHeight, float[] means, float[] normals, String... modelPaths)
            throws IllegalArgumentException {
        if (context == null || forwardType == null || modelPaths == null) {
            throw new IllegalArgumentException("parameters cannot be null!");
        }

        // Only positivity is checked, so width and height may differ.
        if (inputWidth <= 0 || inputHeight <= 0) {
            throw new IllegalArgumentException("input width must equals height, and must be greater than 0!");
        }

        AliNNNet aliNNNet;
        int modelsLen = modelPaths.length;
        if (modelsLen < 1) {
            throw new IllegalArgumentException("the length of parameter modelPaths less than 1!");
        }

        // Only modelPaths[0] is used to build the network.
        aliNNNet = AliNNNet.createAliNNNet(context, modelPaths[0], authCode);
        PailitaoImageNet net = new PailitaoImageNet(aliNNNet, inputWidth,
                inputHeight, means, normals);
        // Records the file name after the last slash: "models/a.bin" gives "a.bin". A path with no
        // slash gives lastIndexOf -1 and so keeps the whole path, and a trailing slash keeps the
        // whole path too.
        int suffixIndex = modelPaths[0].lastIndexOf("/");
        net.mModelFiles = suffixIndex + 1 >= modelPaths[0].length() ? modelPaths[0] : modelPaths[0].substring(suffixIndex + 1);
        return net;
    }

    PailitaoImageNet(AliNNNet aliNNNet, int inputWidth,
                     int inputHeight, float[] means, float[] normals) {
        mAliNNNet = aliNNNet;
        mRuntimeForwardType = AliNNForwardType.FORWARD_OPENCL.type;
        mInputWidth = inputWidth;
        mInputHeight = inputHeight;
        mMeans = means;
        mNormals = normals;
    }


    /**
     * 拍立淘  图像搜索 核心计算方法
     *
     * @param yuvFormat         图像数据格式
     * @param yuv420sp          图像数据
     * @param imageWidth        图像宽度
     * @param imageHeight       图像高度
     * @param targetWidth       该宽度可以和imageWidth相同，也可以小于imageWidth
     * @param targetHeight      该宽度可以和imageHeight相同，也可以小于imageHeight
     * @param rotatingDegree    需要顺时针旋转的角度
     * @param layerNames        网络层名
     * @param needOutputTensors true输出AliNNTensor, false输出AliNNOutBuffer
     * @return 如果needOutputTensors为false，则返回的结果是AliNNOutBuffer数组；如果为true，则返回的是AliNNTensor数组
     */
    private synchronized Object[] inferenceMultiOutputs(AliNNYuvFormat yuvFormat, byte[] yuv420sp, int imageWidth, int imageHeight,
                                                        int targetWidth, int targetHeight, int rotatingDegree,
                                                        String[] layerNames, boolean needOutputTensors) {
        if (mAliNNNet == null) {
            return null;
        }

        // A YUV420SP frame needs width*height*3/2 bytes, so a 640x480 frame needs 460800.
        if (yuv420sp == null || yuv420sp.length <= 0 ||
                imageWidth <= 0 || imageHeight <= 0 || yuv420sp.length < imageWidth * imageHeight * 3 / 2) {
            throw new RuntimeException("yuv420sp buffer or image width/height parameters invalid!");
        }

        // The crop may not exceed the frame: a 480x480 crop of a 640x480 frame is allowed, but
        // 640x640 is not.
        if (targetWidth <= 0 || targetHeight <= 0 || targetWidth > imageWidth || targetHeight > imageHeight) {
            throw new RuntimeException("target width/height parameters invalid!");
        }

        if (rotatingDegree != 0 && rotatingDegree != 90 && rotatingDegree != 180 && rotatingDegree != 270) {
            throw new RuntimeException("rotating clockwise degree parameter invalid!");
        }

        // Only null is rejected; an empty array is passed on to the network.
        if (layerNames == null) {
            throw new RuntimeException("output layerNames size must equals output bufferTypes size, and cannot be null or empty!");
        }

        long createInputCost = System.currentTimeMillis();
        // The native call takes the format as its enum ordinal, so reordering the YUV format enum
        // changes what is passed.
        AliNNTensor inputTensor = AliNNTensor.nativeCreateFromYUV420SPWithClipScaleAngle(
                yuvFormat.ordinal(), yuv420sp, imageWidth, imageHeight, targetWidth,
                targetHeight, mInputWidth, mInputHeight, rotatingDegree);
        createInputCost = System.currentTimeMillis() - createInputCost;

        KLog.i("AliNNJava", "AliNNTensor CreateFromYUV420SP elapsed=%dms", createInputCost);
        // A null tensor returns null before any monitoring record is made.
        if (inputTensor == null) {
            return null;
        }

        long inferenceCost = System.currentTimeMillis();
        Object[] results;
        if (needOutputTensors) {
            results = mAliNNNet.inference2OutTensors(inputTensor, mMeans, mNormals, layerNames);
        } else {
            results = mAliNNNet.inference(inputTensor, mMeans, mNormals, layerNames);
        }
        inferenceCost = System.currentTimeMillis() - inferenceCost;

        KLog.i("AliNNJava", "AliNNNet Inference elapsed=%dms", inferenceCost);

        // Released right after inference, so the input tensor never outlives this call.
        inputTensor.release();
        // Records are built and committed only when enableThisTime allows it.
        if (AliNNMonitor.InferenceRecords.enableThisTime()) {
            AliNNMonitor.InferenceRecords inferenceRecords = new AliNNMonitor.InferenceRecords();
            inferenceRecords.inferenceCostTime = inferenceCost;

            String errorCode;
            float successRate = 0f;
            float failRate = 0f;

            if (results == null || results.length <= 0) {
                errorCode = "10001";
                failRate = 1;
            } else if (results.length != layerNames.length) {
                errorCode = "10002";
                failRate = 1;
            } else {
                errorCode = "0";
                successRate = 1;
            }
            // The last argument is true here, because mRuntimeForwardType is always the OpenCL
            // type.
            inferenceRecords.commit("pltImageSearch", "0", mModelFiles, errorCode, successRate, failRate,
                    mRuntimeForwardType == AliNNForwardType.FORWARD_OPENCL.type);
        }
        return results;
    }

    /**
     * 拍立淘  图像搜索 核心计算方法
     *
     * @param yuvFormat        图像数据格式
     * @param yuv420sp         图像数据
     * @param imageWidth       图像宽度
     * @param imageHeight      图像高度
     * @param targetWidth      该宽度可以和imageWidth相同，也可以小于imageWidth
     * @param targetHeight     该宽度可以和imageHeight相同，也可以小于imageHeight
     * @param rotatingDegree   需要顺时针旋转的角度
     * @param layerNames       需要的网络层名
     * @param outputBufferType 需要的数据格式
     * @return 结果buffer数组
     */
    public synchronized AliNNOutBuffer[] inference(AliNNYuvFormat yuvFormat, byte[] yuv420sp, int imageWidth, int imageHeight,
                                                   int targetWidth, int targetHeight, int rotatingDegree,
                                                   String[] layerNames, AliNNBufferType[] outputBufferType) {
        // The false flag makes the shared routine call inference, and this cast relies on that
        // result type.
        return (AliNNOutBuffer[]) inferenceMultiOutputs(yuvFormat, yuv420sp, imageWidth, imageHeight,
                targetWidth, targetHeight, rotatingDegree, layerNames, false);
    }

    /**
     * 拍立淘   核心计算方法
     *
     * @param yuvFormat   图像数据格式
     * @param yuv420sp    图像数据
     * @param imageWidth  图像宽度
     * @param imageHeight 图像高度
     * @param targetWidth  该宽度可以和imageWidth相同，也可以小于imageWidth
     * @param targetHeight  该宽度可以和imageHeight相同，也可以小于imageHeight
     * @param rotatingDegree 需要顺时针旋转的角度
     * @param layerNames 需要的网络层名
     * @param outputBufferType 需要的数据格式
     * @return 结果tensor数组
     */
    public synchronized AliNNTensor[] inference2OutTensors(AliNNYuvFormat yuvFormat, byte[] yuv420sp, int imageWidth, int imageHeight,
                                                           int targetWidth, int targetHeight, int rotatingDegree,
                                                           String[] layerNames, AliNNBufferType[] outputBufferType) {
        // The true flag selects inference2OutTensors, whose results are cast to tensors.
        return (AliNNTensor[]) inferenceMultiOutputs(yuvFormat, yuv420sp, imageWidth, imageHeight, targetWidth,
                targetHeight, rotatingDegree, layerNames, true);
    }

    @Override
    public synchronized void release() {
        // Later inference calls see the null network and return null.
        if (mAliNNNet != null) {
            mAliNNNet.release();
            mAliNNNet = null;
        }
    }
}
