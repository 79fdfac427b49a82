/*
 * Static helpers that build drawables in code (rounded solid shapes, a rounded vertical gradient
 * and a pressed/normal color selector) and do small numeric formatting: a two-field duration
 * string and a clamped progress fraction.
 */
package app.beauty.ui;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * ClassName: UiUtils
 */
public class UiUtils {

    public static ShapeDrawable createRoundRectShapeDrawable(int lt, int rt, int rr, int rb, int color) {
        // RoundRectShape takes x and y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners; each argument fills one corner's pair. Null inset and inner radii
        // give a solid shape.
        float[] radii = new float[] { lt, lt, rt, rt, rr, rr, rb, rb };
        RoundRectShape rr1 = new RoundRectShape(radii, null, null);
        ShapeDrawable sd = new ShapeDrawable();
        sd.setShape(rr1);
        Paint paint = sd.getPaint();
        paint.setColor(color);
        return sd;
    }

    public static ShapeDrawable createUniformShapeDrawable(int radius,  int color) {
        return createRoundRectShapeDrawable(radius, radius, radius, radius, color);
    }

    public static Drawable createGradientDrawable(int radius, int color1, int color2) {
        float[] outerR = new float[]{ radius, radius, radius, radius, radius, radius, radius, radius };
        // Colors run from color1 at the top to color2 at the bottom, and every corner gets the
        // same radius.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ color1, color2 });
        gd.setCornerRadii(outerR);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gd;
    }

    public static Drawable createStateDrawable(int normalColor, int pressColor) {
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[] { android.R.attr.state_pressed}, new ColorDrawable(pressColor));
        // StateListDrawable uses the first matching entry, and the empty set matches any state. It
        // must therefore come after the pressed entry, or the pressed color would never show.
        sd.addState(new int[] { }, new ColorDrawable(normalColor));
        return sd;
    }

    public static String formatDuration(int durMs) {
        // The argument is split by 60: 125 gives min 2 and sec 5, formatted as "02:05". Values of
        // 6000 or more give three or more digits before the colon.
        int sec = durMs % 60;
        int min = durMs / 60;
        String ss = sec < 10 ? ("0" + sec) : ("" + sec);
        String ms = min < 10 ? ("0" + min) : ("" + min);
        StringBuilder sb = new StringBuilder();
        sb.append(ms).append(":").append(ss);
        return sb.toString();
    }

    public static float progressFraction(long start, long end, long progress) {
        // Returns 0 before start or for an empty or reversed range, which also avoids dividing by
        // zero, and 1 past end. Example: start 100, end 200 and progress 150 give 0.5; multiplying
        // by 1f first forces float division.
        if (progress < start || end - start <= 0) {
            return 0f;
        } else if (progress > end) {
            return 1f;
        }
        return 1f * (progress - start) / (end - start);
    }

    public static float progressFloat(float start, float end, float progress) {
        // Same clamping and formula as progressFraction, for float inputs.
        if (progress < start || end - start <= 0) {
            return 0f;
        } else if (progress > end) {
            return 1f;
        }
        return 1f * (progress - start) / (end - start);
    }

}
