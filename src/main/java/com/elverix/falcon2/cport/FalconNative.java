/*
 * Bridges Java to the native engine in two layers. Static methods handle process-wide work:
 * loading the library, SDK init and uninit, engine parameters, version and touch input. Each
 * instance wraps one native context created in the constructor and passes its contextId to the
 * context-level calls. Effect-level calls take the effectId returned by addEffect instead, and
 * keeping track of those ids is left to callers.
 */
package com.elverix.falcon2.cport;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.elverix.falcon2.base.DataRequest;
import com.elverix.falcon2.base.IAdditionalConfigProcessor;
import com.elverix.falcon2.base.IReporter;
import com.elverix.falcon2.base.ISensor;
import com.elverix.falcon2.base.OnDetectListener;
import com.elverix.falcon2.base.OnVoiceListener;
import com.elverix.falcon2.base.TouchEvent;

import java.io.File;

/**
 * 承担两个任务：
 * 1、加载libFalcon2.so
 * 2、声明native方法
 */
public class FalconNative {

    /**
     * Returns false without loading anything below API 18. On a link failure it logs whether
     * libFalcon2.so is present in the app's native library folder, then returns false.
     */
    public static boolean loadLibrary(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // Runs on every initSDK; the runtime ignores a repeat load of a library already
                // loaded by the same class loader.
                System.loadLibrary("Falcon2");
                return true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                File libFalcon2SO = new File(context.getApplicationInfo().nativeLibraryDir + "/libFalcon2.so");
                Log.d("FalconNative", " " + libFalcon2SO.getAbsolutePath() + " exists=" + libFalcon2SO.exists());
                return false;
            }
        } else {
            return false;
        }
    }


    public static int initSDK(Context context, IReporter reporter, DataRequest requester, ISensor sensor, IAdditionalConfigProcessor processor){
        if (!loadLibrary(context)) {
            // -1 is the code Falcon.initSDK sees when the library cannot load; any other value
            // comes from the native init.
            return -1;
        }
        return cInitSDK(context.getAssets(), reporter, requester, sensor, processor);
    }

    public static void unInitSDK(){
        cUnInitSDK();
    }

    /**
     * Native handle for this instance's context. It is set once in the constructor and passed by
     * every instance method that targets the context.
     */
    public long contextId;

    public FalconNative(OnVoiceListener voiceListener, OnDetectListener detectListener, int max_player, int effect_per_player) {
        contextId = cCreateContext(voiceListener, detectListener, max_player, effect_per_player);
    }

    public void setContextParam(int param, int data){
        cSetContextParam(contextId, param, data);
    }

    public static void setEngineParam(String key, String data){
        cSetEngineParam(key, data);
    }
    public static String getEngineParam(String key){
        return cGetEngineParam(key);
    }

    public void clearPlayer(){
        cClearPlayer(contextId);
    }

    /**
     * Argument order differs between draw and drawToFbo, and each forwards it unchanged. draw
     * takes width and height before type, while drawToFbo takes type before width and height.
     */
    public int draw(int src, int width, int height, int type, long time) {
        return cDrawToTexture(contextId, src, width, height, type, time);
    }

    public void drawToFbo(int src, int type, int width, int height) {
        cDrawToFbo(contextId, src, type, width, height);
    }

    public void restart() {
        cContextRestart(contextId);
    }

    public void release() {
        cDestroyContext(contextId);
    }

    public long addEffect(String filePath) {
        return cAddEffect(contextId, filePath);
    }

    /**
     * Only this call and addEffect pass the context id along with the effect. The other effect
     * methods send the effect id alone.
     */
    public boolean removeEffect(long effectId) {
        return cRemoveEffect(contextId, effectId);
    }

    public void changeEffectState(long effectId, boolean disable) {
        cDisableEffectById(effectId, disable);
    }

    /**
     * The three setEffectParam overloads differ only in value type, which selects the matching
     * native overload.
     */
    public void setEffectParam(long effectId, String unitId, String paramId, float param) {
        cSetEffectUnitParam(effectId, unitId, paramId, param);
    }

    public void setEffectParam(long effectId, String unitId, String paramId, boolean flag) {
        cSetEffectUnitParam(effectId, unitId, paramId, flag);
    }

    public void setEffectParam(long effectId, String unitId, String paramId, String param) {
        cSetEffectUnitParam(effectId, unitId, paramId, param);
    }

    public void setEffectPosition(long effectId, float x, float y, float scale) {
        cSetEffectPosition(effectId, x, y, scale);
    }

    public void pause(){
        cContextPause(contextId);
    }

    public void resume(){
        cContextResume(contextId);
    }

    public static int getVersionCode(){
        return cGetVersionCode();
    }


    public static native int cInitSDK(AssetManager assets, IReporter reporter, DataRequest requester, ISensor sensor, IAdditionalConfigProcessor processor);

    public static native void cUnInitSDK();

    public static native long cCreateContext(OnVoiceListener listener, OnDetectListener detect, int max_player, int effect_per_player);

    public static native void cClearPlayer(long context);

    public static native void cContextPause(long context);

    public static native void cContextRestart(long context);

    public static native void cContextResume(long context);

    public static native void cDestroyContext(long context);

    public static native void cSetContextParam(long context, int param, int data);

    public static native int cDrawToTexture(long contextId, int src, int width, int height, int datatype, long time);

    public static native void cDrawToFbo(long contextId, int src, int datatype, int width, int height);

    /**
     * DefaultDataResult calls this with its callback id as the first argument and its extra id as
     * the last.
     */
    public static native void cOnResult(long context,int retCode, String data, long dataSender);

    public static native long cAddEffect(long context, String filePath);

    public static native boolean cRemoveEffect(long contextId, long effectId);

    public static native void cDisableEffectById(long effectId, boolean disable);

    public static native void cSetEffectUnitParam(long effectId, String unitId, String paramId, float param);

    public static native void cSetEffectUnitParam(long effectId, String unitId, String paramId, String param);

    public static native void cSetEffectUnitParam(long effectId, String unitId, String paramId, boolean flag);

    public static native void cSetEffectPosition(long effectId, float x, float y, float scale);

    public static native int cGetVersionCode();

    public static native void cSetEngineParam(String key, String data);

    public static native String cGetEngineParam(String key);

    public static native void cTouchEvent(TouchEvent event);

    public static native void cDraw(long contextId, int src, int width, int height);
}
