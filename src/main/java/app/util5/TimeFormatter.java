/*
 * Formats milliseconds as mm:ss with zero padding; minutes are not capped, so 3725000 ms gives
 * 62:05.
 */
package app.util5;

public class TimeFormatter {
    public static String formatDuration(long duration) {
        long minute = duration / 60000;
        long second = (duration % 60000) / 1000;
        String time = "";
        if (minute < 10) {
            time += "0";
        }
        time += (minute + ":");
        if (second < 10) {
            time += "0";
        }
        time += second;
        return time;
    }
}
