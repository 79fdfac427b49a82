/*
 * Drives a native rendering engine from two sides, caller threads and a GL thread. Most public
 * methods only record a change or push a Runnable onto the shared event queue. glProcess and
 * glProcessToFbo, running on the GL thread, create the native object on first use and then drain
 * that queue, so queued work always runs against a live native instance. Effects live in a
 * concurrent map keyed by their normalized json path, and each applies its pending changes when
 * glProcess calls its update. A clock supplied through setTimer stamps each frame and follows
 * pause, resume and restart, while LOCK serializes those lifecycle calls with glDestroy.
 */
package com.elverix.falcon2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.elverix.falcon2.base.IClock;
import com.elverix.falcon2.base.IEventQueue;
import com.elverix.falcon2.base.IPreTreatment;
import com.elverix.falcon2.base.ISensor;
import com.elverix.falcon2.base.OnDetectListener;
import com.elverix.falcon2.base.OnVoiceListener;
import com.elverix.falcon2.cport.FalconNative;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultFalcon implements IFalcon {
    public static boolean isSDKInit;
    /**
     * Keeps glDestroy from releasing the native instance while pause, resume or restart are
     * forwarding calls to it.
     */
    public final Object LOCK = new Object();
    public FalconNative falconNative;
    public State state;
    public IEventQueue eventQueue;
    /**
     * Keyed by Effect.toString(), which is the normalized path, so every lookup must go through
     * getPath first. A concurrent map is used because callers read it off the GL thread while
     * glProcess iterates over it and removes entries.
     */
    public Map<String, Effect> effectList = new ConcurrentHashMap<>();
    public IPreTreatment preTreatment;
    public IClock time;
    public OnVoiceListener onVoiceListener;
    public OnDetectListener onDetectListener;
    public ISensor sensor;

    /**
     * Fallbacks used below API 17 or when the AudioManager values cannot be parsed; whichever
     * values are current are handed to the native object when it is first created.
     */
    public int outputSampleRate = 44100;
    public int outputFramesPerBuffer = 256;

    public DefaultFalcon(Context context, IEventQueue eventQueue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            String sr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            String fs = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            // Integer.parseInt also throws NumberFormatException on null, so a missing property
            // falls back to the default; if only the frames value fails, the sample rate already
            // parsed is kept.
            try {
                outputSampleRate = Integer.parseInt(sr);
                outputFramesPerBuffer = Integer.parseInt(fs);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        state = new State();
        this.eventQueue = eventQueue;

        // Runs on the first drain of the queue, after glProcess has created the native object, and
        // reads preTreatment only at that point, so a pre-treatment set any time before the first
        // frame still gets initialized.
        this.eventQueue.add(new Runnable() {
            @Override
            public void run() {
                if (preTreatment != null) {
                    preTreatment.init(falconNative);
                }
            }
        });
    }

    /**
     * Must run on the GL thread with a live native object. It removes every tracked effect
     * natively, then empties the map and clears the player.
     */
    private void clearEffect() {
        for (Map.Entry<String, Effect> entry : effectList.entrySet()) {
            long effectId = entry.getValue().id();
            falconNative.removeEffect(effectId);
        }
        effectList.clear();
        falconNative.clearPlayer();
    }

    /**
     * Creation uses the listeners and output audio settings current at that moment; listeners set
     * afterwards do not reach a native object that already exists.
     */
    private void createFalconNativeIfNeeded() {
        if (falconNative == null) {
            falconNative = new FalconNative(onVoiceListener, onDetectListener, outputSampleRate, outputFramesPerBuffer);
        }
    }

    /**
     * Runs each queued command on the calling GL thread until poll returns null.
     */
    private void execCmd() {
        Runnable runnable;
        while ((runnable = eventQueue.poll()) != null) {
            runnable.run();
        }
    }

    private String getPath(String path) {
        String ret;
        if (TextUtils.isEmpty(path)) {
            ret = null;
        } else {
            ret = path.replace("assets://", "").replace("file://", "");
            if (ret.endsWith("/")) { // 以 / 结尾的路径按照默认拼接文件夹名论
                ret += "falcon.json";
            } else if (!ret.endsWith(".json")) {
                ret += "/falcon.json";
            }
        }
        return ret;
    }

    @Override
    public void addEffect(final String path) {
        final String p = getPath(path);
        if (TextUtils.isEmpty(p)) {
            return;
        }
        // The duplicate check runs on the caller thread, but the put runs later on the GL thread
        // after that frame's update loop. The Effect therefore keeps id -1, and its own update
        // adds the native effect on a following frame.
        if (!effectList.containsKey(p)) {
            final Effect effect = new Effect(p);
            eventQueue.add(new Runnable() {
                @Override
                public void run() {
                    // Effect normalizes p again, which leaves an already normalized path
                    // unchanged, so this key equals p.
                    effectList.put(effect.toString(), effect);
                }
            });
        }
    }

    @Override
    public void disableEffect(String path, boolean disable) {
        String p = getPath(path);
        // An unknown path is ignored. The change is only stored on the Effect and reaches the
        // native side at the next glProcess update.
        Effect effect = effectList.get(p);
        if (effect != null) {
            effect.setVisible(disable);
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void glDestroy() {
        // Order matters here: the pre-treatment and every effect are removed while the native
        // object still exists, then it is released and nulled so that the next frame creates a
        // fresh one.
        synchronized (LOCK) {
            if (falconNative != null) {
                if (preTreatment != null) {
                    preTreatment.destroy(falconNative);
                }
                clearEffect();
                falconNative.release();
                falconNative = null;
                // Clearing the current effect lets a later setEffect with the same path get past
                // its early return instead of being skipped.
                state.setCurrentEffect(null);
            }
        }
    }

    @Override
    public int glProcess(int textureId, int width, int height,int fuId4IntDirection) {
        // Creation comes first so that the pre-treatment update, the effect updates and the queued
        // commands all have a native object to work with.
        createFalconNativeIfNeeded();
        if (preTreatment != null) {
            // With DefaultPreTreatment, the first frame's call does nothing, because its queued
            // init has not yet added the effect; the init only runs in execCmd further down.
            preTreatment.updateConfig(falconNative);
        }
        if (effectList.size() > 0) {
            // Removing through the iterator is allowed on a ConcurrentHashMap view. Effects that
            // died during this update, either through removal or a failed native add, leave the
            // map here.
            Iterator<Map.Entry<String, Effect>> iter = effectList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Effect> entry = iter.next();
                entry.getValue().update(falconNative);
                if (entry.getValue().isDied()) {
                    iter.remove();
                }
            }
        }

        execCmd();

        // time must have been set through setTimer before this runs; the frame is drawn at the
        // updated clock value.
        time.update();
        return falconNative.draw(textureId, width, height, fuId4IntDirection, time.time());
    }

    /**
     * Drains the queued commands and renders into the given region, without updating effects or
     * advancing the clock.
     */
    public void glProcessToFbo(int rx, int ry, int width, int height) {
        createFalconNativeIfNeeded();
        execCmd();
        falconNative.drawToFbo(rx, ry, width, height);
    }

    @Override
    public void init() {
        // Queues another pre-treatment init. DefaultPreTreatment removes its previous effect
        // before adding a new one, so repeating this replaces the effect rather than duplicating
        // it.
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                if (preTreatment != null) {
                    preTreatment.init(falconNative);
                }
            }
        });
    }

    @Override
    public void pause() {
        // The clock is paused even when no native object exists yet.
        time.pause();
        synchronized (LOCK) {
            if (falconNative != null) {
                falconNative.pause();
            }
        }
    }

    @Override
    public void removeEffect(String path) {
        String p = getPath(path);
        if (TextUtils.isEmpty(p)) {
            return;
        }
        // Only marks the effect. The native removal and the map removal both happen in the next
        // glProcess.
        Effect effect = effectList.get(p);
        if (effect != null) {
            effect.destroy();
        }
    }

    @Override
    public void restart() {
        time.resume();
        time.adjust(0);
        synchronized (LOCK) {
            if (falconNative != null) {
                falconNative.restart();
            }
        }
    }

    @Override
    public void resume() {
        time.resume();
        synchronized (LOCK) {
            if (falconNative != null) {
                falconNative.resume();
            }
        }
    }

    @Override
    public int setEffect(final String folder) {
        final String path = getPath(folder);
        // Returns 0 in every case. A path equal to the current one is ignored, while null, which
        // comes from an empty folder, is never compared and always proceeds.
        if (path != null && path.equals(state.getCurrentEffect())) {
            return 0;
        }
        state.setCurrentEffect(path);
        // Runs immediately on the caller thread, and only when a native object already exists and
        // the state reports no music.
        if (!state.hasMusic() && falconNative!=null) {
            falconNative.clearPlayer();
        }
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                // Replaces every tracked effect, including ones added through addEffect, with just
                // this one.
                clearEffect();
                if (TextUtils.isEmpty(path)) {// no effect: only enable the background
                    Falcon.setExtraData("KeyEnableBackground", "1");
                    return;
                }
                long effectId = falconNative.addEffect(path);
                Effect effect = new Effect(path);
                // The id comes from the direct native add, so the Effect's own update will not add
                // it a second time.
                effect.setEffectId(effectId);
                effectList.put(effect.toString(), effect);
                // Loading a new effect also resumes both the clock and the native object.
                resume();
            }
        });
        return 0;
    }

    @Override
    public void setEffectPosition(String path, float x, float y, float z) {
        String p = getPath(path);
        Effect effect = effectList.get(p);
        if (effect != null) {
            effect.setPosition(x, y, z);
        }
    }

    @Override
    public void setParam(final int type, final int param) {
        // Deferred so that it runs on the GL thread, where a native object is guaranteed to exist
        // by then.
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                falconNative.setContextParam(type, param);
            }
        });
    }

    public void setSensor(ISensor sensor) {
        this.sensor = sensor;
    }

    @Override
    public void setTimer(IClock clock) {
        time = clock;
    }

    public void setOnVoiceListener(OnVoiceListener onVoiceListener) {
        this.onVoiceListener = onVoiceListener;
    }

    public void setOnDetectListener(OnDetectListener onDetectListener) {
        this.onDetectListener = onDetectListener;
    }

    public void setPreTreatment(IPreTreatment preTreatment) {
        this.preTreatment = preTreatment;
    }

    @Override
    public void addEffect(final Effect effect) {
        eventQueue.add(new Runnable() {
            @Override
            public void run() {
                // Unlike the path overload, this duplicate check runs at drain time, so the first
                // Effect queued for a key wins and any later ones are dropped.
                if (!effectList.containsKey(effect.toString())) {
                    effectList.put(effect.toString(), effect);
                }
            }
        });
    }

    @Override
    public void setBeautyParam(BeautyParam param) {

    }
}
