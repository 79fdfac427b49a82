/*
 * Fills a group's view and projection matrices in place and sets its scale, but only when the
 * group's config is present and visible.
 */
package app.face.render;

import android.opengl.Matrix;

/**
 * 计算观察位置
 * */
public class SetupViewRunnable implements Runnable {
    private final FilterGroup group;

    public SetupViewRunnable(FilterGroup group) {
        this.group = group;
    }

    @Override
    public void run() {
        if (FilterGroup.getConfig(group) != null && FilterGroup.getConfig(group).isVisible()) {
            float ratio = FilterGroup.getWidth(group) * 1.0f / FilterGroup.getHeight(group);

            // 从-4位置观测看屏幕中心
            float[] viewMatrix1 = FilterGroup.getViewMatrix(group);
            Matrix.setLookAtM(viewMatrix1, 0, 0f, 0f, -4f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
            float[] projectionMatrix1 = FilterGroup.getProjectionMatrix(group);
            // Left is ratio and right is -ratio, so x is mirrored; near 3 and far 20 enclose the
            // origin seen from the eye at z -4.
            Matrix.frustumM(projectionMatrix1, 0, ratio, -ratio, -1, 1, 3, 20);

            FilterGroup.setScale(group, 1.3333334f);
        }
    }
}
