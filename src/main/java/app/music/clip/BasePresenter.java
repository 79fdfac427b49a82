/*
 * Base for presenters that share one media clip, the launching activity and a template config.
 * Each presenter sends events down to the view through the dispatcher's test and sends requests up
 * through the parent handler's isEquivalent. Lifecycle and item hooks do nothing by default, and
 * each subclass must supply applyInitialMusic.
 */
package app.music.clip;

import android.app.Activity;
import android.content.Context;

import app.video.template.TemplateConfig;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.media2.MediaClip;
import app.effect.model.MusicMaterial;

public abstract class BasePresenter implements ItemEquivalence {
    public MediaClip editorData;
    public Context mContext;
    public TemplateConfig mConfig;
    public ItemPredicate dispatcher;
    public ItemEquivalence parentHandler;

    public abstract void applyInitialMusic();

    public BasePresenter(Activity activity, TemplateConfig config, MediaClip Item, ItemEquivalence handler, ItemPredicate dispatcher) {
        this.mContext = activity;
        this.mConfig = config;
        this.editorData = Item;
        this.parentHandler = handler;
        this.dispatcher = dispatcher;
    }

    public void onPrepare() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onItemChanged(MusicMaterial materialItem, int position) {
    }

    public void onStop() {
    }

    @Override
    public boolean isEquivalent(int what, EventBundle inFlow, EventBundle outFlow) {
        // Returning false tells the caller that this presenter took no event, so the query moves
        // on to the next handler.
        return false;
    }
}
