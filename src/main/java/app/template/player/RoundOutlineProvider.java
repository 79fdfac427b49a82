/*
 * Supplies a rounded-rectangle outline that covers the whole view, with an 8 dp corner radius
 * converted to pixels.
 */
package app.template.player;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.net.util.DrawableUtils;

/**
 * Clips the pager to a rectangle with 8 dp corners.
 */
public class RoundOutlineProvider extends ViewOutlineProvider {
    public final VideoPreviewView view;

    public RoundOutlineProvider(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void getOutline(View v, Outline outline) {
        // The outline is computed from the view's current width and height each time the framework
        // asks for it.
        outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), DrawableUtils.dipToPixels(8));
    }
}
