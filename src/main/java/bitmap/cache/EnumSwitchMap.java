/*
 * Maps enum constants' ordinals to small branch numbers so switch-style code can dispatch on
 * display mode and media type; any constant not listed here keeps the value 0.
 */
package bitmap.cache;

import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/**
 * 枚举 ordinal 到 switch 分支序号的映射表
 */
public class EnumSwitchMap {
    /**
     * Indexed by VideoDisplayMode ordinal: FILL gives 1, SCALE gives 2, and every other mode gives
     * 0.
     */
    public static final int[] $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoDisplayMode = new int[VideoDisplayMode.values().length];
    public static final int[] $SwitchMap$com$aliyun$svideo$sdk$external$struct$MediaType;

    static {
        // Each entry has its own try, so a constant missing from the runtime enum raises
        // NoSuchFieldError only for that entry and the other entries are still filled.
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoDisplayMode[VideoDisplayMode.FILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$common$VideoDisplayMode[VideoDisplayMode.SCALE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$aliyun$svideo$sdk$external$struct$MediaType = new int[MediaType.values().length];
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$MediaType[MediaType.ANY_VIDEO_TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$aliyun$svideo$sdk$external$struct$MediaType[MediaType.ANY_IMAGE_TYPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
