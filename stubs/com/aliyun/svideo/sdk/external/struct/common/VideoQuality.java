package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Stand-in for the Aliyun short-video SDK's VideoQuality (not served): output quality levels, best
 * first.
 */
public enum VideoQuality {
    SSD,
    HD,
    SD,
    LD,
    PD,
    EPD
}
