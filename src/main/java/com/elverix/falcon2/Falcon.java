/*
 * Gives the app one process-wide entry point to a native effects engine, plus a per-instance
 * facade over it. The static half owns the SDK lifecycle: initSDK and unInitSDK change isSDKInit
 * under INIT_LOCK, and the touch, version and extra-data calls check that flag before reaching
 * FalconNative. The instance half forwards every IFalcon call to the proxy given at construction.
 * FalconBuilder sets that proxy to a DefaultFalcon or an EmptyFalcon, depending on whether initSDK
 * succeeded first.
 */
package com.elverix.falcon2;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.elverix.falcon2.base.DefaultAdditionalConfigProcessor;
import com.elverix.falcon2.base.DefaultSensor;
import com.elverix.falcon2.base.IClock;
import com.elverix.falcon2.base.TouchEvent;
import com.elverix.falcon2.cport.FalconNative;

public class Falcon implements IFalcon {

    /**
     * Serializes initSDK and unInitSDK, so the check of isSDKInit and the native call after it
     * happen as one step.
     */
    public static final Object INIT_LOCK = new Object();
    /**
     * True only between a native init that returned 0 and the next unInitSDK.
     */
    public static boolean isSDKInit = false;
    public static Context application = null;
    public IFalcon proxy;

    public Falcon(IFalcon proxy) {
        this.proxy = proxy;
    }

    public static Context getApplicationContext(){
        return application;
    }

    public static int initSDK(Context application) {
        return initSDK(application, null);
    }

    public static int initSDK(Context application, Config config) {
        synchronized (INIT_LOCK) {
            Log.i("Falcon", "Call initSDK on Java");
            if (!isSDKInit) {
                // The application context is stored before the native call, so it is kept even
                // when init fails.
                Falcon.application = application.getApplicationContext();
                int retCode = 0;
                // Without a config, the native side gets a null reporter and requester but a
                // default sensor and processor.
                if (config == null) {
                    retCode = FalconNative.initSDK(
                            application.getApplicationContext(),
                            null,
                            null,
                            new DefaultSensor(),
                            new DefaultAdditionalConfigProcessor());
                } else {
                    // Runs before any config field is read, so its checks cover the four objects
                    // passed below.
                    config.check();
                    retCode = FalconNative.initSDK(
                            application.getApplicationContext(),
                            config.reporter,
                            config.requester,
                            config.sensor,
                            config.processor
                    );
                }
                if (retCode == 0) isSDKInit = true;
                return retCode;
            } else {
                // Repeat calls after a successful init return 0 without touching the native layer
                // or the stored context.
                return 0;
            }
        }
    }

    /**
     * Releases the native SDK if it has been initialized.
     */
    public static void unInitSDK() {
        synchronized (INIT_LOCK) {
            if (isSDKInit) {
                FalconNative.unInitSDK();
                // Clearing the flag lets a later initSDK run the native init again.
                isSDKInit = false;
            }
        }
    }

    public static int getVersionCode() {
        if (!isSDKInit) {
            return 21500; // fallback version when the SDK is not initialized
        }
        return FalconNative.getVersionCode();
    }

    public static void postMotionEvent(MotionEvent event, int width, int height) {
        if (isSDKInit) {
            TouchEvent te = new TouchEvent();
            // Coordinates are divided by the given view size, so x 540 in a 1080-wide view becomes
            // 0.5. A zero width or height gives an infinite or NaN value, not an exception.
            te.x = event.getX() / width;
            te.y = event.getY() / height;
            // getAction keeps pointer-index bits, so secondary-pointer actions fall to the default
            // code 0, as do UP and CANCEL. Only DOWN maps to 1 and only MOVE maps to 2.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    te.actionType = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    te.actionType = 2;
                    break;
                default:
                    te.actionType = 0;
                    break;
            }
            FalconNative.cTouchEvent(te);
        }
    }

    public static void setExtraData(String key, String data) {
        if (isSDKInit) {
            FalconNative.setEngineParam(key, data);
        }
    }

    public static String getExtraData(String key) {
        return isSDKInit ? FalconNative.getEngineParam(key) : null;
    }

    @Override
    public void init() {
        proxy.init();
    }

    @Override
    public int glProcess(int texture, int datatype, int width, int height) {
        return proxy.glProcess(texture, datatype, width, height);
    }

    @Override
    public void glDestroy() {
        proxy.glDestroy();
    }

    @Override
    public void setBeautyParam(BeautyParam param) {
        proxy.setBeautyParam(param);
    }

    @Override
    public int setEffect(String filepath) {
        return proxy.setEffect(filepath);
    }

    @Override
    public State getState() {
        return proxy.getState();
    }

    @Override
    public void pause() {
        proxy.pause();
    }

    @Override
    public void resume() {
        proxy.resume();
    }

    @Override
    public void setParam(int key, int param) {
        proxy.setParam(key, param);
    }

    @Override
    public void restart() {
        proxy.restart();
    }

    @Override
    public void setTimer(IClock timer) {
        proxy.setTimer(timer);
    }

    @Override
    public void addEffect(String filepath) {
        proxy.addEffect(filepath);
    }

    @Override
    public void removeEffect(String filepath) {
        proxy.removeEffect(filepath);
    }

    @Override
    public void setEffectPosition(String filepath, float x, float y, float scale) {
        proxy.setEffectPosition(filepath, x, y, scale);
    }

    @Override
    public void disableEffect(String filepath, boolean disable) {
        proxy.disableEffect(filepath, disable);
    }

    @Override
    public void addEffect(Effect effect) {
        proxy.addEffect(effect);
    }
}
