package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Stand-in for the Aliyun short-video SDK's VideoDisplayMode (not served): how a frame of another
 * aspect ratio fits the output, SCALE inside with bars, FILL cropped to cover it.
 */
public enum VideoDisplayMode {
    SCALE,
    FILL
}
