/*
 * Presenter with no behaviour of its own: it passes its arguments to the base class and leaves
 * applyInitialMusic empty, so every hook and event query falls through.
 */
package app.music.clip;

import android.app.Activity;

import app.video.template.TemplateConfig;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.media2.MediaClip;

public class EmptyPresenter extends BasePresenter {
    public EmptyPresenter(Activity context, TemplateConfig config, MediaClip Item, ItemEquivalence handler, ItemPredicate dispatcher) {
        super(context, config, Item, handler, dispatcher);
    }

    @Override
    public void applyInitialMusic() {
    }
}
