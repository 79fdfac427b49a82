/*
 * Plays back the saved filterFile. It builds an AudioTrack through AudioHelper using main's sample
 * rate and a size of a tenth of that rate, then streams the file in chunks of the same size, 800
 * bytes at 8000. play() is called before every write. The track is released in finally, and errors
 * are only printed.
 */
package app.audio.echo;

import android.media.AudioTrack;

import com.uc.aloha.echo.Main;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import app.audio.echo.device.AudioHelper;

// 播放 filterFile 中保存的录音数据
public class PlaybackTask implements Runnable {
    private Main main;

    public PlaybackTask(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        try {
            int[] buffSize = new int[1];
            AudioTrack audioTrack = AudioHelper.createTrack(buffSize,
                    main.sampleRate.value(), main.sampleRate.value() / 10, false);

            // An absent or empty file plays nothing.
            try {
                if (main.filterFile.exists() && main.filterFile.length() > 0) { // 声音文件存在
                    BufferedInputStream in = new BufferedInputStream(
                            new FileInputStream(main.filterFile));
                    int len;
                    byte[] read = new byte[main.sampleRate.value() / 10];
                    // Stops when read returns -1 at end of file; a zero-length read would also end
                    // the loop.
                    while ((len = in.read(read)) > 0) {
                        audioTrack.play();
                        audioTrack.write(read, 0, len);
                    }
                }
            } finally {
                audioTrack.release();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
