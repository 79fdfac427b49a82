/*
 * Small conversions for display and JSON. It turns a string list into a JSONArray, a hex color
 * string into a color int with a fallback, a count into a short form in units of ten thousand, and
 * seconds into an mm:ss label.
 */
package publish;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;

public class FormatUtils {

    public static JSONArray toJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        // A null or empty list gives an empty array, never null.
        if(list != null && !list.isEmpty()) {
            for (String item : list) {
                array.put(item);
            }
        }
        return array;
    }

    public static int parseColorOr(String str, int defaultColor) {
        if(TextUtils.isEmpty(str)) {
            return defaultColor;
        }
        // A string without a leading # gets one added, so "ff0000" parses like "#ff0000". Any
        // string that Color.parseColor rejects returns the default.
        try {
            if(str.startsWith("#")) {
                return Color.parseColor(str);
            } else {
                StringBuilder sb = new StringBuilder("#");
                sb.append(str);
                return Color.parseColor(sb.toString());
            }
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static String formatCount(int count) {
        String result;
        if (count < 10000) {
            result = String.valueOf(count);
        } else {
            // Counts of 10000 or more are divided by 10000 and shown with one decimal and a w
            // suffix, so 12345 gives "1.2w".
            result = String.format("%.1f", (float) count / 10000) + "w";
        }
        return result;
    }

    public static String formatDuration(int duration) {
        StringBuilder sb = new StringBuilder();
        // Minutes are not capped at 59 and there is no hours field. For example, 125 gives
        // "02:05", 45 gives "00:45" and 3725 gives "62:05".
        if (duration >= 60) {
            int minute = duration / 60;
            if (minute < 10) {
                sb.append("0");
            }
            sb.append(minute);
        } else {
            sb.append("00");
        }
        sb.append(":");
        int second = duration % 60;
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }
}
