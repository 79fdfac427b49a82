/*
 * Gives ViewPager pages a parallax slide. For each page within one page width of the center, every
 * registered config shifts its target view sideways by a fraction of the page width. Pages beyond
 * that range only get their alpha reset to 1. Configs are added through addListener and applied in
 * the order they were added.
 */
package app.template.player;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面切换动画
 */

public class ParallaxPageTransformer implements ViewPager.PageTransformer {
    public List<ParallaxConfig> pageListeners = new ArrayList<>();

    public ParallaxPageTransformer addListener(ParallaxConfig listener) {
        if (pageListeners != null) {
            pageListeners.add(listener);
        }
        return this;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // 左边划出屏幕时调用
        if (position < -1) {
            page.setAlpha(1);
        }
        // 在屏幕内滑动
        else if (position <= 1 && pageListeners != null) {
            for (ParallaxConfig config : pageListeners) {
                applyParallax(page, position, pageWidth, config, position > 0);
            }
        }
        // 右边划出屏幕，或没有监听
        else {
            page.setAlpha(1);
        }
    }

    /**
     * Looks up the config's view by id on every call. A missing id is skipped, but a view that is
     * found must be a VideoItemView or the cast throws. The offset is -position × pageWidth /
     * factor: width 1080, factor 2 and position 0.5 give -270. A positive position uses
     * forwardFactor, while zero or a negative position uses backwardFactor. A factor exactly equal
     * to the constant in the matching isDisabled check leaves that direction untouched.
     */
    public final void applyParallax(View page, float position, int pageWidth,
                                    ParallaxConfig config, boolean isForward) {
        if (!config.isValid()) {
            return;
        }
        // 未找到ID
        if (page.findViewById(config.resource) == null) {
            return;
        }
        // 向左
        if (isForward && !config.isForwardDisabled()) {
            ((VideoItemView) page.findViewById(config.resource)).setTranslationX(
                    -position * (pageWidth / config.forwardFactor));
        } else if (!isForward && !config.isBackwardDisabled()) {
            ((VideoItemView) page.findViewById(config.resource)).setTranslationX(
                    -position * (pageWidth / config.backwardFactor));
        }
    }

    public static class ParallaxConfig {
        public int resource = -1;
        public float forwardFactor = 1.0f;
        public float backwardFactor = 1.0f;

        public ParallaxConfig(int id, float forwardFactor, float backForwardFactor) {
            this.resource = id;
            this.forwardFactor = forwardFactor;
            this.backwardFactor = backForwardFactor;
        }

        public boolean isForwardDisabled() {
            return forwardFactor == -101.1986f;
        }

        public boolean isBackwardDisabled() {
            return backwardFactor == -101.1986f;
        }

        public boolean isValid() {
            return forwardFactor != 0.0f
                    && backwardFactor != 0.0f
                    && resource != -1;
        }

    }

}
