/*
 * Seven int constants named after drawables, in ascending numeric order; the six upsdk_ entries
 * hold consecutive values 2131231361 through 2131231366, one per field.
 */
package com.cyrano.push;

public final class R$drawable {
    public static final int stat_sys_third_app_notify = 2131231330;
    public static final int upsdk_btn_emphasis_normal_layer = 2131231361;
    public static final int upsdk_cancel_bg = 2131231362;
    public static final int upsdk_cancel_normal = 2131231363;
    public static final int upsdk_cancel_pressed_bg = 2131231364;
    public static final int upsdk_third_download_bg = 2131231365;
    public static final int upsdk_update_all_button = 2131231366;
}
