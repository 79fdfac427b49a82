package app.render2.effect;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import app.imageloader.ImageSelector;
import app.imageloader.ImageTask;
import app.render2.Timeline;

/**
 * One span of a Timeline, drawn onto the target with the progress (0..1) through its duration.
 * Images handed out by the timeline are picked and decoded on prepare; GL resources live from
 * the first draw until release.
 */
public abstract class Effect<T> {
    public final int duration;
    public Timeline<T> timeline;
    public Rect bounds = new Rect();
    /** Images the timeline assigned to this effect. */
    public List<ImageTask> images = new ArrayList<>();
    /** Images picked for showing by the last prepare; null until prepared. */
    public List<ImageTask> shownImages;

    public Effect(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public abstract void draw(T target, float percent);

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    /**
     * True when the scene has to draw the following effect (at progress 0) under this one.
     */
    public boolean usesNextEffect() {
        return false;
    }

    /**
     * How many images the timeline assigns to this effect.
     */
    public int getTransitionCount() {
        return 0;
    }

    public void setTransitions(List<ImageTask> list) {
        images = new ArrayList<>(list);
    }

    public List<ImageTask> getImages() {
        return images;
    }

    public void setTimeline(Timeline<T> timeline) {
        this.timeline = timeline;
    }

    /**
     * Picks the images to show (failed ones replaced by other prepared images of the timeline)
     * and starts decoding those not decoded yet.
     */
    public void prepare() {
        List<ImageTask> picked = new ImageSelector().selectImages(timeline, this);
        if (picked != null) {
            for (ImageTask task : picked) {
                if (task.getState() == ImageTask.INITED2 && task.getBitmap() == null) {
                    task.requestState(ImageTask.DECODEED, null);
                }
            }
        }
        shownImages = picked;
    }

    /**
     * The effect left the screen: the next prepare picks its images again.
     */
    public void deactivate() {
        shownImages = null;
    }

    /**
     * Frees the GL resources made by draw; a later draw makes them again.
     */
    public void release() {
    }

    public void destroy() {
        deactivate();
        release();
    }
}
