package app.render2.effect;

import android.graphics.Rect;

import java.util.List;

import app.gl.filter3.FrameBuffer;
import app.render2.source.FrameSource;

/**
 * Cross-fade from the effect before it to the one after it: the scene draws the next effect
 * first, then this draws the previous effect's last frame over it, fading out.
 */
public class TransitionEffect extends Effect<FrameSource> {
    public static final int DEFAULT_TYPE = 0;

    public final int type;
    public FrameBuffer frameBuffer;
    public FrameSource bufferOwner;
    public int bufferWidth;
    public int bufferHeight;
    public Effect<FrameSource> fromEffect;

    public TransitionEffect(int type, int duration) {
        super(duration);
        this.type = type;
    }

    @Override
    public boolean usesNextEffect() {
        return true;
    }

    /**
     * The effect before this one in the timeline; the first effect's one is the last.
     */
    public Effect<FrameSource> previousEffect() {
        if (timeline == null) {
            return null;
        }
        List<Effect<FrameSource>> effects = timeline.getEffects();
        int index = effects.indexOf(this);
        if (index < 0 || effects.size() < 2) {
            return null;
        }
        return effects.get(index == 0 ? effects.size() - 1 : index - 1);
    }

    @Override
    public void draw(FrameSource target, float percent) {
        if (target == null) {
            return;
        }
        Effect<FrameSource> from = previousEffect();
        if (from == null) {
            return;
        }
        fromEffect = from;
        int width = target.getWidth();
        int height = target.getHeight();
        if (bufferOwner != target || width != bufferWidth || height != bufferHeight) {
            release();
            frameBuffer = new FrameBuffer();
            frameBuffer.allocate(true, width, height);
            bufferOwner = target;
            bufferWidth = width;
            bufferHeight = height;
        }
        // The previous effect's end frame goes into the buffer, which is then blended over the
        // next effect already drawn.
        frameBuffer.attachTexture(frameBuffer.ownTextureId, true);
        from.draw(target, 1f);
        frameBuffer.unbind();
        target.drawTexture(frameBuffer.getTextureId(), width, height, false, new Rect(0, 0, width, height), 1f - percent);
    }

    @Override
    public void release() {
        if (frameBuffer != null && bufferOwner != null && bufferOwner.isCurrent()) {
            frameBuffer.destroy();
        }
        frameBuffer = null;
        bufferOwner = null;
        // The previous effect drew again for the fade; its texture goes with the fade.
        if (fromEffect != null) {
            fromEffect.release();
            fromEffect = null;
        }
    }
}
