/*
 * Static facade over a native renderer: init sets up the environment and upgrade manager once, and
 * each native-backed call and upgrade does nothing (or returns -1, false or an empty string) until
 * init has succeeded. Two static flags are the shared state: sInited gates those calls and
 * sStarted pairs start with stop. The expected order is init, then start with a surface,
 * setViewPort, and render with a texture, while lookup, intensity and face detection inputs are
 * pushed to the native side in between. isEnvSupport, setVistaHttpClient, getVersion and
 * isInitSuccessed work without init.
 */
package com.garlerex.api;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.Surface;

import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.garlerex.common.VistaEnvironment;
import com.garlerex.common.VistaLog;
import com.garlerex.upgrade.VistaUpgradeManager;
import com.garlerex.upgrade.VistaUpgradeParam;

public class Vista {

    /**
     * Set only by init and never reset; after a failed init it stays false, so a later init call
     * runs the whole setup again.
     */
    private static boolean sInited = false;

    /**
     * True from start until stop, so stop reaches native code at most once per start.
     */
    private static boolean sStarted = false;

    /**
     * Sixteen floats of a 4x4 identity, sent by render when the caller gives no transform so the
     * native side always receives a matrix.
     */
    private static final float[] IDENTITY_MATRIX = new float[] {
        1.0f, 0.0f, 0.0f, 0.0f, 
        0.0f, 1.0f, 0.0f, 0.0f, 
        0.0f, 0.0f, 1.0f, 0.0f, 
        0.0f, 0.0f, 0.0f, 1.0f  };
 
    /**
     * Cache for isEnvSupport: 0 means not probed yet, otherwise 2 or 3.
     */
    private static int sOpenGLVersion = 0;

    private Vista() {
    }


    /**
     * 设置网络请求组件
     */
    public static void setVistaHttpClient(com.garlerex.common.http.VistaHttpClient client) {
        // Not checked against sInited; the client is stored straight on the environment singleton.
        VistaEnvironment.getInstance().setHttpClient(client);
    }

    /**
     * 判断渲染环境是否支持
     * @return 是否支持 OpenGL ES 3.0
     */
    public static boolean isEnvSupport(Context context) {
        // The device is probed only on the first call, and later calls ignore the context and
        // reuse the cached value.
        if (sOpenGLVersion <= 0) {
            ConfigurationInfo info = null;
            try {
                ActivityManager am = (ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE);
                info = am.getDeviceConfigurationInfo();
            } catch (Exception ignored) {
            }

            // Falls back to 2 when the configuration can't be read. reqGlEsVersion packs the major
            // version in the upper 16 bits, so 0x20000 stays 2 while 0x30000 or 0x30002 gives 3.
            sOpenGLVersion = 2;
            if (info != null && info.reqGlEsVersion >= 0x30000) {
                sOpenGLVersion = 3;
            }
        }
        return sOpenGLVersion == 3;
    }

    /**
     * 初始化Vista
     * @param context ApplicationContext ， 必填
     * @param result  初始化结果，必填
     */
    public static boolean init(Context context, InitResult result) {
        if (!sInited) {
            // The environment gets the context first because upgrade later reads it back from
            // there rather than taking it as a parameter.
            VistaEnvironment.getInstance().init(context);
            // Success is decided by the upgrade manager, which also gets the caller's result
            // object to fill.
            sInited = VistaUpgradeManager.getInstance().init(context, result);
            if (sInited) {
                // sInited is already true here, so getLibVersion queries the native version
                // instead of returning an empty string.
                VistaLog.i("VistaUpgradeManager", "vista_version : " + Vista.getVersion() + " vista_lib_version : " + Vista.getLibVersion());
            }
        } else {
            // A repeated call after success does no work and only reports errorCode 0.
            if (result != null) {
                result.errorCode = 0;
            }
        }

        return sInited;
    }

    /**
     * 资源升级
     * @param params   升级使用的资源以及各种参数，不能为空
     */
    public static void upgrade(VistaUpgradeParam params) {
        // Silently ignored before init, with no error reported.
        if (sInited) {
            Context context = VistaEnvironment.getInstance().getContext();
            VistaUpgradeManager.getInstance().upgrade(context, params);
        }
    }

    /**
     * Vista初始化是否成功
     */
    public static boolean isInitSuccessed() {
        return sInited;
    }

    /**
     * 获取Vista的Java层版本号
     */
    public static String getVersion() {
        return "1.0.0.2";
    }

    /**
     * 获取Vista底层的版本号
     */
    public static String getLibVersion() {
        // Before init this returns an empty string, not a native value.
        return sInited ? nativeGetVersion() : "";
    }

    /**
     * 设置Render的窗口，传入的window不为空表示开始 start
     * @param surface    Render的窗口，不能为空
     */
    public static boolean start(Surface surface) {
        boolean bRet = false;
        if (sInited) {
            // The flag is set before the native call and whatever it returns, so stop will call
            // nativeStop even when nativeStart returned false.
            sStarted = true;
            bRet = nativeStart(surface);
        }
        return bRet;
    }

    /**
     * 传入的window为空
     */
    public static void stop() {
        // A second stop, or stop without start, does nothing.
        if (sInited && sStarted) {
            nativeStop();
            sStarted = false;
        }
    }

    /**
     * 设置Render的宽度和高度
     * @param width     Render 的宽度
     * @param height    Render 的高度
     */
    public static void setViewPort(int width, int height) {
        if (sInited) {
            nativeSetViewPort(width, height);
        }
    }

    /**
     * 画面渲染
     * @param textureId        纹理ID
     * @param transformMatrixf OES矩阵
     * @param textureOES       是否是OES纹理，标准纹理传false，OES纹理传true
     */
    public static int render(int textureId, float[] transformMatrixf, boolean textureOES) {
        if (sInited) {
            // The native result is passed through unchanged, and -1 signals only the
            // not-initialized case here.
            return nativeRender(textureId, transformMatrixf == null ? IDENTITY_MATRIX : transformMatrixf, textureOES);
        }
        return -1;
    }

    /**
     * 设置滤镜
     * @param id          滤镜纹理ID
     * @param autoRelease 是否自动释放纹理
     * @param intensity   滤镜效果的强度, [0 ~ 1]
     */
    public static void setLookup(int id, boolean autoRelease, float intensity) {
        if (sInited) {
            // Intensity is passed as given and not clamped to the documented [0, 1] range.
            nativeSetLookupById(id, autoRelease, intensity);
        }
    }

    /**
     * 设置大眼的强度
     * @param intensity 大眼效果的强度, [0 ~ 1]
     */
    public static void setScaleEyeIntensity(float intensity) {
        if (sInited) {
            nativeSetScaleEyeIntensity(intensity);
        }
    }

    /**
     * 设置瘦脸的强度
     * @param intensity 瘦脸效果的强度, [0 ~ 1]
     */
    public static void setTinyFaceIntensity(float intensity) {
        if (sInited) {
            nativeSetTinyFaceIntensity(intensity);
        }
    }

    /**
     * 设置磨皮的强度
     * @param intensity 磨皮效果的强度, [0 ~ 1]
     */
    public static void setFaceGaussIntensity(float intensity) {
        if (sInited) {
            nativeSetFaceGaussIntensity(intensity);
        }
    }

    /**
     * 人脸识别，识别后对人脸进行美化处理
     * @param detectionReportArray  人脸检测的参数
     * @param orientation 输入图片的方向
     * @param width       输入图片的宽度
     * @param height      输入图片的高度
     * @param frontCameraParam 是否需要水平翻转
     */
    public static void inferenceFace(FaceDetectionReport[] detectionReportArray, int orientation, int width, int height, boolean frontCameraParam) {
        if (sInited) {
            // frontCameraParam reaches native code as its needFlipX flag.
            nativeInferenceFace(detectionReportArray, orientation, width, height, frontCameraParam);
        }
    }

    private static native boolean nativeStart(Surface surface);
    private static native void nativeStop();
    private static native void nativeSetViewPort(int width, int height);
    private static native int nativeRender(int textureId, float[] transformMatrixf, boolean textureOES);
    private static native void nativeSetLookupByFile(String path, float intensity);
    private static native void nativeSetScaleEyeIntensity(float intensity);
    private static native void nativeSetTinyFaceIntensity(float intensity);
    private static native void nativeSetFaceGaussIntensity(float intensity);
    private static native void nativeSetLookupById(int id, boolean autoRelease, float intensity);
    private static native void nativeInferenceFace(FaceDetectionReport[] detectionReport, int orientation, int width, int height, boolean needFlipX);
    private static native String nativeGetVersion();
}
