package app.render2;

import app.render2.effect.Effect;
import app.render2.source.FrameSource;

/**
 * A scene drawn onto a FrameSource, the preview's (or the recorder's) GL target.
 */
public class PreviewView extends BaseScene<FrameSource> {

    public PreviewView() {

    }

    /**
     * Takes over the other scene's time, bounds and timeline, not its target or listener.
     */
    public PreviewView(PreviewView other) {
        currentTime = other.currentTime;
        enabled = other.enabled;
        bounds.set(other.bounds);
        if (other.timeline != null) {
            setTimeline(other.timeline);
        }
    }

    public void releasePreviewTarget() {
        if (target != null) {
            target.release();
            target = null;
        }
    }

    /**
     * Frees the effects' and the target's GL resources, then tells the release listener once.
     */
    public void destroy() {
        if (timeline != null) {
            for (Effect<FrameSource> effect : timeline.getEffects()) {
                effect.destroy();
            }
        }
        releasePreviewTarget();
        currentEffect = null;
        OnReleaseListener listener = releaseListener;
        releaseListener = null;
        if (listener != null) {
            listener.onRelease();
        }
    }
}
