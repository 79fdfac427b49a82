package com.duanqu.transcode;

import android.graphics.Movie;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Stand-in for the Aliyun SDK's native media parser (not served). Only GIF files are read, with
 * android.graphics.Movie: key 3 is the duration in ms, key 4 the frame count (1 when unknown).
 */
public class NativeParser {
    public static final int VIDEO_DURATION = 3;
    public static final int VIDEO_FRAME_COUNT = 4;

    private int duration;
    private int frameCount = 1;

    public boolean init(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            Movie movie = Movie.decodeStream(in);
            if (movie == null) {
                return false;
            }
            duration = movie.duration();
            // Movie gives no frame count: a GIF with a running time has more than one frame.
            frameCount = duration > 0 ? 2 : 1;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception ignored) { }
            }
        }
    }

    public String getValue(int key) {
        if (key == VIDEO_DURATION) {
            return String.valueOf(duration);
        }
        if (key == VIDEO_FRAME_COUNT) {
            return String.valueOf(frameCount);
        }
        return "0";
    }
}
