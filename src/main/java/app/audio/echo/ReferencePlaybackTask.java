/*
 * Plays back main.referenceFile. It builds an AudioTrack through AudioHelper with main's sample
 * rate and a size of a tenth of that rate, then reads the file in chunks of that many bytes, 1600
 * at 16000. play() is called before each write. The track is always released in finally; a missing
 * or empty file plays nothing, and errors are only printed.
 */
package app.audio.echo;

import android.media.AudioTrack;

import com.uc.aloha.echo.Main;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import app.audio.echo.device.AudioHelper;

public class ReferencePlaybackTask implements Runnable {
    private Main main;

    public ReferencePlaybackTask(Main main) {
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
                if (main.referenceFile.exists() && main.referenceFile.length() > 0) { // 声音文件存在
                    BufferedInputStream in = new BufferedInputStream(
                            new FileInputStream(main.referenceFile));
                    int len;
                    byte[] read = new byte[main.sampleRate.value() / 10];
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
