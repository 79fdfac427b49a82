/*
 * Builds .mp4 paths from the current time to the second plus one digit from a counter that both
 * methods share and advance, so names made in the same second differ by that digit.
 */
package app.util5;

import android.text.TextUtils;

import app.cache.CacheDirs;
import app.file.async.FileUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileNamer {

    public static int counter;

    public static String nextVideoFileName() {
        String date = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        String key = date + (counter++);
        // Wraps the counter after 9: the call that used 9 leaves it at 10, and this line turns
        // that into 0.
        counter = counter % 10;
        return CacheDirs.getRecordDir() + (TextUtils.isEmpty(key) ? "" : key) + ".mp4";
    }

    public static String copyWithTimestampName(String targetDir) {
        String date = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        String key = date + (counter++);
        counter = counter % 10;
        return FileUtils2.joinPath(targetDir, (TextUtils.isEmpty(key) ? "" : key) + ".mp4");
    }
}
