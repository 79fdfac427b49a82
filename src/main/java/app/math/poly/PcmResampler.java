package app.math.poly;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts little-endian PCM from one sample rate to another by linear interpolation. The
 * constructor does the whole conversion: it reads in until the end (or maxLength input bytes),
 * writes to out and flushes it; the streams stay open.
 */
public class PcmResampler {

    /**
     * @param srcBytes bytes per input sample (1, 2 or 3)
     * @param dstBytes bytes per output sample (1, 2 or 3)
     * @param gainDb   gain in decibels; 0 keeps the level
     * @param dither   unused by the linear converter
     * @param fast     unused by the linear converter
     */
    public PcmResampler(InputStream in, OutputStream out, int srcRate, int dstRate, int srcBytes, int dstBytes,
                        int channels, long maxLength, double gainDb, int dither, boolean fast) throws IOException {
        if (srcRate <= 0 || dstRate <= 0 || channels <= 0) {
            throw new IllegalArgumentException("bad rate or channel count");
        }
        InputStream input = new BufferedInputStream(in);
        OutputStream output = new BufferedOutputStream(out);
        double gain = Math.pow(10, gainDb / 20);
        double step = (double) srcRate / dstRate;
        double[] prev = new double[channels];
        double[] next = new double[channels];
        long readBytes = 0;
        int frameBytes = srcBytes * channels;
        // prev holds input frame i, next frame i + 1; pos is the output position in input frames.
        if (!readFrame(input, prev, srcBytes) || maxLength < frameBytes) {
            output.flush();
            return;
        }
        readBytes += frameBytes;
        boolean more = readBytes + frameBytes <= maxLength && readFrame(input, next, srcBytes);
        if (more) {
            readBytes += frameBytes;
        } else {
            System.arraycopy(prev, 0, next, 0, channels);
        }
        long index = 0;
        double pos = 0;
        while (true) {
            while (pos >= index + 1) {
                if (!more) {
                    output.flush();
                    return;
                }
                System.arraycopy(next, 0, prev, 0, channels);
                index++;
                more = readBytes + frameBytes <= maxLength && readFrame(input, next, srcBytes);
                if (more) {
                    readBytes += frameBytes;
                } else {
                    System.arraycopy(prev, 0, next, 0, channels);
                }
            }
            double frac = pos - index;
            for (int c = 0; c < channels; c++) {
                double v = (prev[c] + (next[c] - prev[c]) * frac) * gain;
                writeSample(output, v, dstBytes);
            }
            pos += step;
            if (!more && pos > index) {
                output.flush();
                return;
            }
        }
    }

    /**
     * Reads one frame as values in [-1, 1); false at the end of the input.
     */
    private static boolean readFrame(InputStream in, double[] frame, int bytes) throws IOException {
        for (int c = 0; c < frame.length; c++) {
            int value = 0;
            for (int b = 0; b < bytes; b++) {
                int read = in.read();
                if (read < 0) {
                    return false;
                }
                value |= read << (8 * b);
            }
            if (bytes == 1) {
                // 8-bit PCM is unsigned.
                frame[c] = (value - 128) / 128.0;
            } else {
                int shift = 32 - 8 * bytes;
                frame[c] = ((value << shift) >> shift) / (double) (1 << (8 * bytes - 1));
            }
        }
        return true;
    }

    private static void writeSample(OutputStream out, double v, int bytes) throws IOException {
        long max = (1L << (8 * bytes - 1)) - 1;
        long s = Math.round(v * (max + 1));
        if (s > max) {
            s = max;
        } else if (s < -max - 1) {
            s = -max - 1;
        }
        if (bytes == 1) {
            out.write((int) (s + 128));
            return;
        }
        for (int b = 0; b < bytes; b++) {
            out.write((int) (s >> (8 * b)) & 0xFF);
        }
    }
}
