package app.music.clip;

import app.aloha.core.effect.RenderEffectManager;
import app.aloha.core.render.effect.model.RenderEffect;

/**
 * Hands a render effect's items to the recorder and remembers it as the current effect.
 */
public class EffectApplyTask implements Runnable {
    public final RecordController controller;
    public final RenderEffect effect;

    public EffectApplyTask(RecordController controller, RenderEffect effect) {
        this.controller = controller;
        this.effect = effect;
    }

    @Override
    public void run() {
        if (RecordController.getRecorder(controller) != null) {
            RecordController.getRecorder(controller).setEffects(effect.getItems());
            RenderEffectManager.getInstance().setCurrentEffect(effect);
        }
    }
}
