package app.net.util;

import android.content.Context;

public class DisplayUtils {
    /**
     * Converts a dip value to a pixel value.
     *
     * @param context Android context
     * @param dp      dip value
     * @return pixel value
     */
    public static float convertDipToPixels(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 lets an int cast round: 3dp at density 2.75 gives 8.75, cast 8.
        return dp * scale + 0.5f;
    }

}
