/*
 * Int constants named after strings, in ascending order of value with no two equal. As
 * compile-time constants they are copied into each class that reads them, so edits here need those
 * classes rebuilt.
 */
package com.cyrano.push;

public final class R$string {
    /**
     * app_name stands apart at 2131820769; the next constant, hms_abort, is 128 higher at
     * 2131820897.
     */
    public static final int app_name = 2131820769;
    /**
     * The twenty-four hms_ constants are consecutive, one per field from 2131820897 through
     * 2131820920.
     */
    public static final int hms_abort = 2131820897;
    public static final int hms_abort_message = 2131820898;
    public static final int hms_bindfaildlg_message = 2131820899;
    public static final int hms_bindfaildlg_title = 2131820900;
    public static final int hms_cancel = 2131820901;
    public static final int hms_check_failure = 2131820902;
    public static final int hms_check_no_update = 2131820903;
    public static final int hms_checking = 2131820904;
    public static final int hms_confirm = 2131820905;
    public static final int hms_download_failure = 2131820906;
    public static final int hms_download_no_space = 2131820907;
    public static final int hms_download_retry = 2131820908;
    public static final int hms_downloading = 2131820909;
    public static final int hms_downloading_loading = 2131820910;
    public static final int hms_downloading_new = 2131820911;
    public static final int hms_gamebox_name = 2131820912;
    public static final int hms_install = 2131820913;
    public static final int hms_install_message = 2131820914;
    /**
     * Value follows position: hms_push_channel is the nineteenth hms_ field, so it is 2131820897
     * plus 18, giving 2131820915.
     */
    public static final int hms_push_channel = 2131820915;
    public static final int hms_retry = 2131820916;
    public static final int hms_update = 2131820917;
    public static final int hms_update_message = 2131820918;
    public static final int hms_update_message_new = 2131820919;
    public static final int hms_update_title = 2131820920;
    /**
     * The twenty-three upsdk_ constants are likewise consecutive, 2131821179 through 2131821201,
     * starting 259 above hms_update_title at 2131820920.
     */
    public static final int upsdk_app_dl_installing = 2131821179;
    public static final int upsdk_app_download_info_new = 2131821180;
    public static final int upsdk_app_size = 2131821181;
    public static final int upsdk_app_version = 2131821182;
    public static final int upsdk_cancel = 2131821183;
    public static final int upsdk_checking_update_prompt = 2131821184;
    public static final int upsdk_choice_update = 2131821185;
    public static final int upsdk_connect_server_fail_prompt_toast = 2131821186;
    public static final int upsdk_detail = 2131821187;
    public static final int upsdk_getting_message_fail_prompt_toast = 2131821188;
    public static final int upsdk_install = 2131821189;
    public static final int upsdk_no_available_network_prompt_toast = 2131821190;
    public static final int upsdk_ota_app_name = 2131821191;
    public static final int upsdk_ota_cancel = 2131821192;
    public static final int upsdk_ota_force_cancel_new = 2131821193;
    public static final int upsdk_ota_notify_updatebtn = 2131821194;
    public static final int upsdk_ota_title = 2131821195;
    public static final int upsdk_storage_utils = 2131821196;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131821197;
    public static final int upsdk_third_app_dl_install_failed = 2131821198;
    public static final int upsdk_third_app_dl_sure_cancel_download = 2131821199;
    public static final int upsdk_update_check_no_new_version = 2131821200;
    public static final int upsdk_updating = 2131821201;
}
