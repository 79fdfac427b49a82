/*
 * Fourteen int constants named after layouts, ascending in value. The six hwpush_ entries are
 * consecutive, 2131493037 to 2131493042, and the last four run 2131493098 to 2131493101;
 * compile-time constants like these are inlined into code that reads them.
 */
package com.cyrano.push;

public final class R$layout {
    public static final int hms_download_progress = 2131493021;
    public static final int hwpush_buttons_layout = 2131493037;
    public static final int hwpush_icons_layout = 2131493038;
    public static final int hwpush_layout2 = 2131493039;
    public static final int hwpush_layout4 = 2131493040;
    public static final int hwpush_layout7 = 2131493041;
    public static final int hwpush_layout8 = 2131493042;
    public static final int push_expandable_big_image_notification = 2131493073;
    public static final int push_expandable_big_text_notification = 2131493074;
    public static final int push_pure_pic_notification = 2131493075;
    public static final int upsdk_app_dl_progress_dialog = 2131493098;
    public static final int upsdk_ota_update_view = 2131493099;
    public static final int upush_bar_image_notification = 2131493100;
    public static final int upush_notification = 2131493101;
}
