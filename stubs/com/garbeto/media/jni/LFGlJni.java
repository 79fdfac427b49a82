package com.garbeto.media.jni;

/**
 * Stand-in for the media SDK's LFGlJni colour-conversion JNI class (its native library is not
 * shipped): the same conversions in plain Java, loading nothing native. Input pixels are in libyuv
 * "RGBA" order (bytes A, B, G, R), srcWidth x srcHeight; output is dstWidth x dstHeight (nearest
 * scaling), optionally flipped vertically. Rotation other than 0 is not supported (callers pass 0).
 */
public class LFGlJni {

    public static byte[] convertRGBA2I420(byte[] rgba, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                          boolean flip, int rotation) {
        return convert(rgba, srcWidth, srcHeight, dstWidth, dstHeight, flip, false);
    }

    public static byte[] convertRGBA2NV12(byte[] rgba, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                          boolean flip, int rotation) {
        return convert(rgba, srcWidth, srcHeight, dstWidth, dstHeight, flip, true);
    }

    private static byte[] convert(byte[] rgba, int srcW, int srcH, int dstW, int dstH, boolean flip, boolean nv12) {
        if (rgba == null || srcW <= 0 || srcH <= 0 || dstW <= 0 || dstH <= 0 || rgba.length < srcW * srcH * 4) {
            return null;
        }
        int ySize = dstW * dstH;
        int cw = (dstW + 1) / 2;
        int ch = (dstH + 1) / 2;
        byte[] out = new byte[ySize + 2 * cw * ch];
        for (int y = 0; y < dstH; y++) {
            int sy = y * srcH / dstH;
            if (flip) {
                sy = srcH - 1 - sy;
            }
            for (int x = 0; x < dstW; x++) {
                int sx = x * srcW / dstW;
                int p = (sy * srcW + sx) * 4;
                int b = rgba[p + 1] & 0xff;
                int g = rgba[p + 2] & 0xff;
                int r = rgba[p + 3] & 0xff;
                out[y * dstW + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int u = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    int v = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    int ci = (y / 2) * cw + x / 2;
                    if (nv12) {
                        out[ySize + ci * 2] = (byte) u;
                        out[ySize + ci * 2 + 1] = (byte) v;
                    } else {
                        out[ySize + ci] = (byte) u;
                        out[ySize + cw * ch + ci] = (byte) v;
                    }
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
