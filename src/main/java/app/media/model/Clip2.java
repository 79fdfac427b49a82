/*
 * Carries the timing, placement, layering and flag state common to every clip kind, which
 * ClipController reads to route clips into filters and merge their flags. Mute, lock, visibility
 * and intensity have no fields of their own and live in the FaceInfo held in params.
 */
package app.media.model;

import app.gl.filter3.Filter2;
import app.face.FaceInfo;

public abstract class Clip2 {
    public int type;
    public Clip2 parent;
    public Filter2 filter;
    public long startTime, endTime;
    public float positionX, positionY;
    public int zIndex;
    public int width, height;
    public int loopCount;
    public String version;
    public boolean reversed; // 反转
    /**
     * Null until a flag or intensity setter runs; until then the getters read false, or -1 for
     * intensity.
     */
    public FaceInfo params;

    public int getIntensity() {
        return params != null ? params.count : -1;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getZIndex() {
        return zIndex;
    }

    /**
     * Mute maps to params.blinking, lock to smiling and visibility to valid, and ClipController's
     * merged FaceInfo uses the same fields.
     */
    public void setMuted(boolean muted) {
        ensureParams();
        params.blinking = muted;
    }

    public boolean isMuted() {
        return params != null && params.blinking;
    }

    public void setLocked(boolean locked) {
        ensureParams();
        params.smiling = locked;
    }

    public boolean isLocked() {
        return params != null && params.smiling;
    }

    public void setVisible(boolean visible) {
        ensureParams();
        params.valid = visible;
    }

    public boolean isVisible() {
        return params != null && params.valid;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIntensity(int intensity) {
        ensureParams();
        params.count = intensity;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getLoopCount() {
        return loopCount;
    }

    /**
     * Final, so subclasses cannot override the lazy creation that each setter relies on.
     */
    public final void ensureParams() {
        if (params == null) params = new FaceInfo();
    }
}
