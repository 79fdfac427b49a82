/*
 * Builds two lookup tables, indexed by enum ordinal, that turn VideoCodecs and VideoQuality
 * constants into small case numbers for switch statements. Each table is sized to its enum's
 * constant count at run time and filled once in the static block.
 */
package media.core.record;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

/**
 * Ordinal lookup tables for switches over VideoCodecs and VideoQuality.
 */
public class VideoEnumMappings {
    /**
     * Codec table: the slots of H264_HARDWARE, H264_SOFT_OPENH264 and H264_SOFT_FFMPEG hold 1, 2
     * and 3; the slot of any other constant stays 0.
     */
    public static final int[] $SwitchMap$com$aliyun$svideo$sdk$external$struct$encoder$VideoCodecs = new int[VideoCodecs.values().length];
    public static final int[] $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoQuality;
    
    static {
        // Each assignment is guarded on its own, so if a constant is missing from the enum at run
        // time the NoSuchFieldError skips just that entry and the rest are still filled.
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$encoder$VideoCodecs[VideoCodecs.H264_HARDWARE.ordinal()] = 1;
        } catch ( NoSuchFieldError e ) {}
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$encoder$VideoCodecs[VideoCodecs.H264_SOFT_OPENH264.ordinal()] = 2;
        } catch ( NoSuchFieldError e ) {}
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$encoder$VideoCodecs[VideoCodecs.H264_SOFT_FFMPEG.ordinal()] = 3;
        } catch ( NoSuchFieldError e ) {}
        // Quality table: SSD, HD, SD, LD, PD and EPD map to 1 through 6 in that order, whatever
        // their ordinals; e.g. if HD's ordinal were 3, slot 3 would hold 2.
        $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoQuality = new int[VideoQuality.values().length];
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoQuality[VideoQuality.SSD.ordinal()] = 1;
        } catch ( NoSuchFieldError e ) {}
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoQuality[VideoQuality.HD.ordinal()] = 2;
        } catch ( NoSuchFieldError e ) {}
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoQuality[VideoQuality.SD.ordinal()] = 3;
        } catch ( NoSuchFieldError e ) {}
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoQuality[VideoQuality.LD.ordinal()] = 4;
        } catch ( NoSuchFieldError e ) {}
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoQuality[VideoQuality.PD.ordinal()] = 5;
        } catch ( NoSuchFieldError e ) {}
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoQuality[VideoQuality.EPD.ordinal()] = 6;
        } catch ( NoSuchFieldError e ) {}
    }
}
