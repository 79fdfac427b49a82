package app.aloha.core.effect;

import app.aloha.core.render.effect.model.RenderEffect;

/**
 * Keeps the render effect chosen last, so a new record session can apply it again.
 */
public class RenderEffectManager {
    private static final RenderEffectManager INSTANCE = new RenderEffectManager();

    public RenderEffect currentEffect;

    public static RenderEffectManager getInstance() {
        return INSTANCE;
    }

    public RenderEffect getCurrentEffect() {
        return currentEffect;
    }

    public void setCurrentEffect(RenderEffect effect) {
        this.currentEffect = effect;
    }
}
