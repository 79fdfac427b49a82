package com.uc.aloha.echo.util;

/**
 * Stand-in for the echo-cancellation JNI class (its native library is not shipped), loading
 * nothing native. It cancels no echo: the processed output is the microphone signal (16-bit
 * little-endian PCM) with the left/right gains applied to alternating (stereo) samples.
 */
public class EchoUtil {

    private static int sampleRate;

    public static void init(int rate) {
        sampleRate = rate;
    }

    public static void free() {
        sampleRate = 0;
    }

    public static void bufferFarendAndProcess(byte[] farend, byte[] mic, byte[] out, int len, int frameMs,
                                              int delay, float gainLeft, float gainRight) {
        int n = Math.min(len, Math.min(mic.length, out.length)) & ~1;
        for (int i = 0; i < n; i += 2) {
            float gain = ((i / 2) % 2 == 0) ? gainLeft : gainRight;
            int sample = (short) ((mic[i] & 0xff) | (mic[i + 1] << 8));
            int scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample * gain)));
            out[i] = (byte) scaled;
            out[i + 1] = (byte) (scaled >> 8);
        }
    }
}
