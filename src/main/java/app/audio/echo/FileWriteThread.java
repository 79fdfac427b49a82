/*
 * Copies processed audio to disk until main.running turns false. Each pass takes one frame from
 * the recorder's play buffer and appends it to a buffered stream on main.filterFile. When no frame
 * is available it sleeps 10 ms, which also covers a released recorder, whose takePlayData returns
 * null. The stream is flushed and closed in finally, even after an error.
 */
package app.audio.echo;

import android.util.Log;

import com.uc.aloha.echo.Main;

import java.io.BufferedOutputStream;
import java.io.IOException;

public class FileWriteThread extends Thread {

    private Main main;

    public FileWriteThread(Main main, String name) {
        super(name);
        this.main = main;
    }

    @Override
    public void run() {
        BufferedOutputStream filterOut = null;
        try {

            // Any failure here or in the loop ends the thread through the Throwable handler;
            // finally still closes whatever stream was opened.
            filterOut = Main.createOutputStream(main.filterFile);

            while (main.running) {
                byte[] filterData = main.recorder.takePlayData();
                if (filterData != null && filterOut != null) {
                    Log.i("TAG", "filter Data size =" + filterData.length);
                    filterOut.write(filterData);
                } else {
                    Log.i("TAG", "filter Data size = null");
                    Thread.sleep(10);
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {

            // 录音后保存文件
            if (filterOut != null) {
                try {
                    filterOut.flush();
                    filterOut.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }
}
