/*
 * Manages one native pre-treatment effect and the beauty, lookup and user-background settings fed
 * into it. Each setting is an EpString or EpFloat bound to a section and a name. Setters only
 * change values and mark them dirty; updateConfig, called by the renderer each frame, pushes the
 * dirty values once the effect id is known. init adds the effect and re-marks the defaults,
 * destroy removes it, and background extra data goes through the event queue so that it runs on
 * the renderer thread.
 */
package com.elverix.falcon2;

import android.text.TextUtils;

import com.elverix.falcon2.base.IEventQueue;
import com.elverix.falcon2.base.IPreTreatment;
import com.elverix.falcon2.cport.FalconNative;
import com.elverix.falcon2.utils.FileUtils;

public class DefaultPreTreatment implements IPreTreatment {

    public static final String PRETREATMENT_EFFECT_PATH = "pretreatment.json";
    public static final String USER_BACKGROUND_EFFECT_PATH = "user_background.json";

    public IEventQueue eventQueue;
    public EpString beautyPath = new EpString("SubBeauty", "Effect");
    public EpString userBgPath = new EpString("UserBackground", "Effect");
    public EpString lookupPath = new EpString("SubLookup", "Effect");
    public EpString leftLtPath = new EpString("SubLookup", "FirstEffectPath");
    public EpString rightLtPath = new EpString("SubLookup", "SecondEffectPath");
    public EpFloat lrWeight = new EpFloat("SubLookup", "RatioPosition");

    /**
     * 0 means no native effect is held, and updateConfig skips every push while it is 0.
     */
    public long pretreatmentEffectId = 0;

    public String beautyEffectPath = "beauty/p1/falcon.json"; // 默认美颜效果
    /**
     * Filled by setBeautyEffect with a default_lookup.json next to the beauty effect if that file
     * exists, and empty otherwise; it is substituted wherever normal_lookup is requested.
     */
    public String defaultLookupPath = "";
    /**
     * Stays true while the lookup is plain normal_lookup at full rate, so that a new beauty effect
     * re-applies its own folder's default lookup.
     */
    public boolean needUpdateLookup = true;

    public DefaultPreTreatment() {
        beautyPath.set(beautyEffectPath);
        lookupPath.set("innerlookup.json");
    }

    private void exec(Runnable runnable) {
        // Without a queue the command is dropped, not run.
        if (eventQueue != null) {
            eventQueue.add(runnable);
        }
    }

    @Override
    public void destroy(FalconNative falcon) {
        if (pretreatmentEffectId != 0) {
            falcon.removeEffect(pretreatmentEffectId);
            pretreatmentEffectId = 0;
        }
    }

    @Override
    public void init(FalconNative falcon) {
        // Any previous effect is removed first, so repeated init calls keep a single pre-treatment
        // effect.
        if (pretreatmentEffectId != 0) {
            falcon.removeEffect(pretreatmentEffectId);
            pretreatmentEffectId = 0;
        }
        pretreatmentEffectId = falcon.addEffect(PRETREATMENT_EFFECT_PATH);

        // Setting these again marks both params dirty, so the next updateConfig pushes them into
        // the new effect, using the default beauty path.
        beautyPath.set("beauty/p1/falcon.json");
        lookupPath.set("innerlookup.json");
    }

    public void setBeautyEffect(final String yaojingfa) {
        beautyEffectPath = yaojingfa;
        if (!TextUtils.isEmpty(beautyEffectPath)) {
            // For example, "beauty/p2/falcon.json" has its last slash at index 9, giving
            // "beauty/p2/default_lookup.json"; a path without a slash gives "default_lookup.json".
            int index = beautyEffectPath.lastIndexOf("/");
            if (index == -1) {
                defaultLookupPath = "default_lookup.json";
            } else {
                defaultLookupPath = beautyEffectPath.substring(0, index + 1) + "default_lookup.json";
            }
            // If the file is missing, the default lookup becomes empty. An empty beauty path skips
            // this block and leaves the previous default lookup untouched.
            if (FileUtils.exist(defaultLookupPath) == 0) {
                defaultLookupPath = "";
            }
        }
        beautyPath.set(beautyEffectPath);

        if (needUpdateLookup) {
            setLookupEffect("normal_lookup");
        }
    }

    @Override
    public void setEventQueue(IEventQueue queue) {
        eventQueue = queue;
    }

    public void setLookupEffect(String lookup) {
        setLookupEffect(lookup, "", 1.0f);
    }

    /**
     * Handles three cases. Empty input uses the built-in background json with the background
     * disabled. A json path becomes the background effect itself. Anything else keeps the built-in
     * json and hands the path over as UserBackground extra data. The path param is set at once,
     * while the extra data waits for the queue.
     */
    public void setUserBackground(final String path) {
        if (TextUtils.isEmpty(path)) {
            userBgPath.set(USER_BACKGROUND_EFFECT_PATH);
            exec(new Runnable() {
                @Override
                public void run() {
                    Falcon.setExtraData("UserBackground", "");
                    Falcon.setExtraData("KeyEnableBackground", "0");
                }
            });
        } else if (path.endsWith(".json")) {
            userBgPath.set(path);
            exec(new Runnable() {
                @Override
                public void run() {
                    Falcon.setExtraData("UserBackground", "");
                    Falcon.setExtraData("KeyEnableBackground", "1");
                }
            });
        } else {
            userBgPath.set(USER_BACKGROUND_EFFECT_PATH);
            exec(new Runnable() {
                @Override
                public void run() {
                    Falcon.setExtraData("UserBackground", path);
                    Falcon.setExtraData("KeyEnableBackground", "1");
                }
            });
        }
    }

    @Override
    public void updateConfig(FalconNative falcon) {
        if (pretreatmentEffectId == 0) {
            return;
        }
        lookupPath.update(pretreatmentEffectId, falcon);
        beautyPath.update(pretreatmentEffectId, falcon);
        rightLtPath.update(pretreatmentEffectId, falcon);
        leftLtPath.update(pretreatmentEffectId, falcon);
        lrWeight.update(pretreatmentEffectId, falcon);
        userBgPath.update(pretreatmentEffectId, falcon);
    }

    public void setLookupEffect(String left, String right, float rate) {
        if (left == null) {
            left = "";
        }
        if (right == null) {
            right = "";
        }
        // Computed from the raw left name, before substitution. For example, ("normal_lookup",
        // "warm", 0.5f) gives false, and left then becomes defaultLookupPath.
        needUpdateLookup = (rate >= 1.0f && "normal_lookup".equals(left));
        if ("normal_lookup".equals(left)) {
            left = defaultLookupPath;
        }
        if ("normal_lookup".equals(right)) {
            right = defaultLookupPath;
        }
        leftLtPath.set(left);
        rightLtPath.set(right);
        lrWeight.set(rate);
    }
}
