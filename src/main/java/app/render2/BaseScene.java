/*
 * Holds a drawing target and a timeline of effects, and draws the effect that the timeline's
 * cursor picks for a given time. Bounds set here go to every effect of the current timeline and
 * are also stored, so a timeline set later gets them too. drawAt activates the effect for the
 * time, computes its progress and records it as currentEffect.
 */
package app.render2;

import android.graphics.Rect;

import app.render2.effect.Effect;

public abstract class BaseScene<T> {
    /**
     * Written by seekTo and read by the frame callbacks, which may run on another thread.
     */
    public volatile int currentTime;
    public T target;
    public Timeline<T> timeline;
    public OnReleaseListener releaseListener;
    public boolean enabled = true;
    public Rect bounds = new Rect();
    public Effect<T> currentEffect;

    public BaseScene(){

    }

    public Timeline getTimeline() {
        return timeline;
    }

    public BaseScene<T> setTarget(T target) {
        this.target = target;
        return this;
    }

    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
        // The stored bounds are applied again only when they are non-empty, so the new timeline's
        // effects get the size set earlier.
        if(bounds.width()>0 && bounds.height()>0){
            setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    public void setBounds(int left, int top, int right, int bottom) {
        if(timeline!=null){
            for(Effect<T> effect : timeline.getEffects()){
                effect.setBounds(left, top, right, bottom);
            }
        }
        bounds.set(left, top, right, bottom);
    }

    public void drawAt(int newTime) {
        if (timeline!=null && enabled) {
            Timeline.TimelineCursor<T> cursor = timeline.getCursor();
            Effect<T> effect = cursor.activate(newTime);
            if(effect != null){
                float percent = cursor.progressOf(effect, newTime);
                // When the effect asks for it, the following effect is drawn at zero progress
                // first, and the current effect is drawn after it.
                if(effect.usesNextEffect()){
                    Effect<T> preEffect = cursor.nextEffectAt(newTime);
                    //下一个特效与当前特效不同时，以0进度绘制下一个特效
                    if(preEffect!=null && preEffect!=effect){
                        preEffect.draw(target,0f);
                    }
                }
                effect.draw(target,percent);
                // Stored so that SceneRenderer.prepare can prepare this effect again on a new
                // surface.
                currentEffect = effect;
            }
        }
    }

    public void onReset() {

    }

    public interface OnReleaseListener {
        void onRelease();
    }
}
