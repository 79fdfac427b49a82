/*
 * Appends debug lines to a file on external storage, but only while the static enabled flag is on.
 * The flag is set through setEnabled or by detectRapidCalls once five calls land within two
 * seconds. One static instance is built at class load, and it holds the call timestamps and the
 * file.
 */
package app.debug.track;

import android.os.SystemClock;

import java.io.File;
import java.io.RandomAccessFile;

public class TrackLogger {
    public long[] callTimes = new long[5];
    public static boolean enabled = false;
    public File file;
    public static TrackLogger instance;

    static {
        instance = new TrackLogger();
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    // 2秒内连续调用5次则开启日志
    public void detectRapidCalls() {
        try {
            // Shifts the timestamps left so that index 0 holds the fifth-latest call. For example,
            // calls at 0, 400, 800, 1200 and 1600 ms pass, since 0 >= 1600 - 2000.
            System.arraycopy(callTimes, 1, callTimes, 0, callTimes.length - 1);
            callTimes[callTimes.length - 1] = SystemClock.uptimeMillis();

            if (callTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
                if (5 <= callTimes.length) {
                    enabled = true;
                }
            }
        } catch (Throwable e) {
        }
    }

    public void appendLog(String text) {
        if (!enabled) {
            return;
        }

        if (file == null) {
            file = new File("sdcard/temp/track.txt");
        }

        text = text + "\r\n";

        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // Mode "rwd" writes content straight through to storage, and seeking to the current
            // length makes each write an append.
            RandomAccessFile f = new RandomAccessFile(file, "rwd");

            f.seek(file.length());
            f.write(text.getBytes());
            f.close();
        } catch (Exception e) {
        }
    }
}
