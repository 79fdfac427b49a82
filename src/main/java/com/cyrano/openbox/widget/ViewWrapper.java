package com.cyrano.openbox.widget;

import android.view.View;

/**
 * Exposes a view's layout width and height as properties, so ObjectAnimator can animate them
 * ("width", "height").
 */
public class ViewWrapper {

    public final View target;

    public ViewWrapper(View target) {
        this.target = target;
    }

    public int getWidth() {
        return target.getLayoutParams().width;
    }

    public void setWidth(int width) {
        target.getLayoutParams().width = width;
        target.requestLayout();
    }

    public int getHeight() {
        return target.getLayoutParams().height;
    }

    public void setHeight(int height) {
        target.getLayoutParams().height = height;
        target.requestLayout();
    }
}
