package com.aliyun.svideo.sdk.external.struct.encoder;

/**
 * Stand-in for the Aliyun short-video SDK's VideoCodecs (not served): which H.264 encoder to use.
 */
public enum VideoCodecs {
    H264_HARDWARE,
    H264_SOFT_OPENH264,
    H264_SOFT_FFMPEG;

    /** The codec whose ordinal is value; out-of-range values give the hardware encoder. */
    public static VideoCodecs getInstanceByValue(int value) {
        for (VideoCodecs codec : values()) {
            if (codec.ordinal() == value) {
                return codec;
            }
        }
        return H264_HARDWARE;
    }
}
