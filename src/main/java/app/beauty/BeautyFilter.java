/*
 * Drives a Falcon instance for per-frame texture effects: the constructor builds it, sets four
 * level keys to defaultLevel and adds a bundled effect, after which setEffect swaps one further
 * effect and processFrame runs on a texture id. setSize must be called before processFrame,
 * because the stored width and height, zero until then, are passed on each frame.
 */
package app.beauty;

import android.content.Context;

import com.elverix.falcon2.Falcon;
import com.elverix.falcon2.FalconBuilder;

public class BeautyFilter {

    public Falcon falcon;
    public float defaultLevel = 0.0f;
    public int mWidth;
    public int mHeight;
    public String effectPath;

    public BeautyFilter(Context context) {
        falcon = new FalconBuilder(context).build();
        effectPath = null;

        applyDefaultLevels();
        addDefaultEffect();
    }

    public void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    public final void applyDefaultLevels() {
        // Levels go through a static call, so they are not tied to this instance's falcon; each
        // float is passed as its decimal string, e.g. 0.0f becomes "0.0".
        Falcon.setExtraData("slimLevel", defaultLevel+"");
        Falcon.setExtraData("beautyLevel", defaultLevel+"");
        Falcon.setExtraData("whitenLevel", defaultLevel+"");
        Falcon.setExtraData("bigEyeLevel", defaultLevel+"");
    }

    public final void addDefaultEffect() {
        falcon.addEffect("ucbeauty/falcon.json");
    }

    // Replaces the previously added effect, if any
    public void setEffect(String effectPath) {
        // The default effect from the constructor is never removed here; only the path from the
        // previous setEffect call is.
        if (this.effectPath == null) {
            falcon.addEffect(effectPath);
        } else {
            falcon.removeEffect(this.effectPath);
            falcon.addEffect(effectPath);
        }
        this.effectPath = effectPath;
    }

    public void setBigEyeLevel(float size) {
        Falcon.setExtraData("bigEyeLevel", size+"");
    }

    public void setSlimLevel(float size) {
        Falcon.setExtraData("slimLevel", size+"");
    }

    public void destroy() {
        falcon.glDestroy();
    }

    public int processFrame(int texId) {
        return falcon.glProcess(mWidth, mHeight, texId, 0);
    }


    public void resume() {
        falcon.resume();
    }

}
