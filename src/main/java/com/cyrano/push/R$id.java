/*
 * Fixed int constants for view names, listed in ascending numeric order with every value distinct.
 * Refer to them by field name: the values are not evenly spaced, so one cannot be derived from
 * another; for example, allsize_textview is 2131296391 but appsize_textview is 2131296393. As
 * compile-time constants they are inlined into callers when those callers compile.
 */
package com.cyrano.push;

public final class R$id {
    public static final int action = 2131296271;
    public static final int allsize_textview = 2131296391;
    public static final int appsize_textview = 2131296393;
    public static final int big_pic = 2131296435;
    public static final int cancel_bg = 2131296477;
    public static final int cancel_imageview = 2131296478;
    public static final int content_layout = 2131296528;
    public static final int content_textview = 2131296529;
    public static final int divider = 2131296564;
    public static final int download_info_progress = 2131296573;
    /**
     * The three hms_ constants take consecutive values 2131296655 to 2131296657, and icon follows
     * at 2131296660 after a gap of three.
     */
    public static final int hms_message_text = 2131296655;
    public static final int hms_progress_bar = 2131296656;
    public static final int hms_progress_text = 2131296657;
    public static final int icon = 2131296660;
    public static final int line1 = 2131296723;
    public static final int line3 = 2131296724;
    public static final int linear_buttons = 2131296727;
    public static final int linear_icons = 2131296728;
    public static final int name_layout = 2131296781;
    public static final int name_textview = 2131296782;
    /**
     * notification_bar_image and the two large_icon constants are consecutive, 2131296788 to
     * 2131296790; notification_text then jumps to 2131296793.
     */
    public static final int notification_bar_image = 2131296788;
    public static final int notification_large_icon1 = 2131296789;
    public static final int notification_large_icon2 = 2131296790;
    public static final int notification_text = 2131296793;
    public static final int notification_title = 2131296794;
    /**
     * These thirteen push_ constants run without gaps from 2131296856 to 2131296868, one value per
     * field in listed order.
     */
    public static final int push_big_bigtext_defaultView = 2131296856;
    public static final int push_big_bigview_defaultView = 2131296857;
    public static final int push_big_defaultView = 2131296858;
    public static final int push_big_notification = 2131296859;
    public static final int push_big_notification_content = 2131296860;
    public static final int push_big_notification_date = 2131296861;
    public static final int push_big_notification_icon = 2131296862;
    public static final int push_big_notification_icon2 = 2131296863;
    public static final int push_big_notification_title = 2131296864;
    public static final int push_big_pic_default_Content = 2131296865;
    public static final int push_big_text_notification_area = 2131296866;
    public static final int push_pure_bigview_banner = 2131296867;
    public static final int push_pure_bigview_expanded = 2131296868;
    public static final int right_btn = 2131296912;
    public static final int scroll_layout = 2131296939;
    public static final int size_layout = 2131296967;
    public static final int small_btn = 2131296969;
    public static final int smallicon = 2131296970;
    public static final int status_bar_latest_event_content = 2131296994;
    public static final int text = 2131297084;
    /**
     * The three third_app_ constants are consecutive, 2131297096 through 2131297098, while title
     * sits twelve higher at 2131297110.
     */
    public static final int third_app_dl_progress_text = 2131297096;
    public static final int third_app_dl_progressbar = 2131297097;
    public static final int third_app_warn_text = 2131297098;
    public static final int title = 2131297110;
    /**
     * upush_notification1 and upush_notification2 hold adjacent values, 2131297178 and 2131297179,
     * as do version_layout and version_textview below.
     */
    public static final int upush_notification1 = 2131297178;
    public static final int upush_notification2 = 2131297179;
    public static final int version_layout = 2131297183;
    public static final int version_textview = 2131297184;
}
