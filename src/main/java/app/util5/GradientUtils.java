/*
 * Builds LinearGradient shaders that run diagonally from (0,0) to (width,height). One blends the
 * app's two red color resources, and the other uses a single translucent white at both ends, so it
 * fills evenly. MIRROR tiling reflects the gradient past its end point.
 */
package app.util5;

import android.graphics.LinearGradient;

import app.net.util.DrawableUtils;

import com.uc.aloha.R;

/**
 * 渐变色工具类
 *
 */
public class GradientUtils {
    public static LinearGradient createRedGradient(int width, int height) {
        LinearGradient linearGradient = new LinearGradient(0, 0,
                width, height,
                DrawableUtils.getColor(R.color.default_red),
                DrawableUtils.getColor(R.color.default_red_gradient),
                LinearGradient.TileMode.MIRROR);
        return linearGradient;
    }

    public static LinearGradient createGrayGradient(int width, int height) {
        LinearGradient linearGradient = new LinearGradient(0, 0,
                width, height, 0x25FFFFFF, 0x25FFFFFF, LinearGradient.TileMode.MIRROR);
        return linearGradient;
    }
}
