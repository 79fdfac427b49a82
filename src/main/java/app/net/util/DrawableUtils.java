/*
 * Builds drawables and reads colors, strings, dimensions and images through the application
 * context held by SessionState, so that context must be set before any method here is called.
 * Rounded shapes come from two builders: one makes a ShapeDrawable from a RoundRectShape, the
 * other a GradientDrawable with per-corner radii. The uniform, rounded and corner helpers pass the
 * same radius to all four corners of one of these builders.
 */
package app.net.util;

import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import app.session.SessionState;

public class DrawableUtils {


    public static int getColor(int id) {
        return SessionState.getAppContext().getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return SessionState.getAppContext().getResources().getDrawable(id);
    }

    public static String getString(int id) {
        return SessionState.getAppContext().getString(id);
    }

    public static float dipToPixels(float dp) {
        return DisplayUtils.convertDipToPixels(SessionState.getAppContext(), dp);
    }

    public static int dipToPixelsInt(float dp) {
        // The cast truncates, and convertDipToPixels already adds 0.5, so positive values round to
        // nearest: density 1.5, dp 3 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) DisplayUtils.convertDipToPixels(SessionState.getAppContext(), dp);
    }

    public static float getDimensionFloat(int id) {
        return SessionState.getAppContext().getResources().getDimension(id);
    }

    public static int getDimensionPixels(int id) {
        // getDimension returns a float and the cast drops the fraction, so 10.7 px becomes 10.
        return (int) SessionState.getAppContext().getResources().getDimension(id);
    }

    /**
     * 程序动态生成 Gradient (渐变) Drawable
     *
     * @param orientation 渐变的方向
     * @param startColor  起始颜色
     * @param endColor    结束颜色
     * @return 渐变的 Drawable
     */
    public static Drawable createGradientDrawable(GradientDrawable.Orientation orientation,
                                                  int startColor, int endColor) {
        return new GradientDrawable(orientation, new int[]{startColor, endColor});
    }

    // 创建RoundRect 形状的ShapeDrawable
    public static ShapeDrawable createRoundRectShapeDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft,
                                                             int color) {
        // Eight values give an x and a y radius for each corner, clockwise from top-left.
        float[] outerRadii = new float[8];
        outerRadii[0] = outerRadii[1] = topLeft;
        outerRadii[2] = outerRadii[3] = topRight;
        outerRadii[4] = outerRadii[5] = bottomRight;
        outerRadii[6] = outerRadii[7] = bottomLeft;

        // Null inset and inner radii make a solid filled shape with no hole.
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);

        return shapeDrawable;
    }

    public static ShapeDrawable createUniformShapeDrawable(int corner, int color) {
        return createRoundRectShapeDrawable(corner, corner, corner, corner, color);
    }

    public static Drawable createUniformDrawable(int corner, int color) {
        // The corner value is passed as width, height and radius alike.
        return createCornerDrawable(corner, corner, corner, color);
    }

    /**
     * 获取图片 使用给定的 颜色 过滤
     *
     * @param resId     资源ID
     * @param tintColor 过滤的颜色
     * @return 过滤后的图片
     */
    public static Drawable tintBitmapDrawable(int resId, int tintColor) {
        Drawable drawable = SessionState.getAppContext().getResources().getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            // Wraps the same bitmap in a new BitmapDrawable, so the filter is set on a separate
            // object and not on the one returned by getDrawable.
            BitmapDrawable bmpDrawable = new BitmapDrawable(
                    SessionState.getAppContext().getResources(), ((BitmapDrawable) drawable).getBitmap());
            // A multiply of 0xFF000000 zeroes the RGB multipliers, so every pixel's RGB becomes
            // the tint's RGB while its alpha, and thus the image's shape, is kept.
            bmpDrawable.setColorFilter(new LightingColorFilter(0xFF000000, tintColor));
            return bmpDrawable;
        }

        // Drawables that are not bitmaps come back untinted.
        return drawable;
    }

    public static Drawable createRoundedDrawable(int corner, int color) {
        // Width and height of 0 pass the size check, so the drawable gets a 0x0 size.
        return createRoundRectDrawable(0, 0, corner, corner, corner, corner, color);
    }

    public static Drawable createCornerDrawable(int width, int height, int corner, int color) {
        return createRoundRectDrawable(width, height, corner, corner, corner, corner, color);
    }

    /**
     * 创建GradientDrawable实例,可以任意设置其大小，颜色和任意一个角的圆角。
     *
     * @param width       drawable的宽度,宽高均不小于0时才设置大小
     * @param height      drawable的高度
     * @param topLeft     左上角的圆角值
     * @param topRight    右上角的圆角值
     * @param bottomRight 右下角的圆角值
     * @param bottomLeft  左下角的圆角值
     * @param color       GradientDrawable的颜色
     * @return 一个GradientDrawable实例
     */
    public static Drawable createRoundRectDrawable(int width, int height, int topLeft, int topRight, int bottomRight,
                                                   int bottomLeft, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        float[] outerRadii = new float[8];
        outerRadii[0] = outerRadii[1] = topLeft;
        outerRadii[2] = outerRadii[3] = topRight;
        outerRadii[4] = outerRadii[5] = bottomRight;
        outerRadii[6] = outerRadii[7] = bottomLeft;
        gradientDrawable.setCornerRadii(outerRadii);
        // A negative width or height skips setSize and leaves the size unset.
        if (width >= 0 && height >= 0)
            gradientDrawable.setSize(width, height);
        return gradientDrawable;
    }
}
