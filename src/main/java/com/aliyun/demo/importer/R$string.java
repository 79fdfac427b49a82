/*
 * Maps each string name to a fixed int, all public static final, so other code reads them as plain
 * static fields and never changes them. Most fields are initialised from literals and are
 * therefore compile-time constants that javac inlines into callers. Three are blank finals filled
 * by the static initializer instead, so reads of them go through this class at run time and
 * trigger its initialisation. Values rise in declaration order across the whole class, including
 * those three, so no two fields hold the same value.
 */
package com.aliyun.demo.importer;

/**
 * Declared final and holds no instance state; there are no methods, so the only behaviour is the
 * one-time static initialisation of the three blank finals.
 */
public final class R$string {
   /**
    * The abc_ run covers 39 fields holding consecutive values, 2131820544 through 2131820582, one
    * step per field in declaration order.
    */
   public static final int abc_action_bar_home_description = 2131820544;
   public static final int abc_action_bar_up_description = 2131820545;
   public static final int abc_action_menu_overflow_description = 2131820546;
   public static final int abc_action_mode_done = 2131820547;
   public static final int abc_activity_chooser_view_see_all = 2131820548;
   public static final int abc_activitychooserview_choose_application = 2131820549;
   public static final int abc_capital_off = 2131820550;
   public static final int abc_capital_on = 2131820551;
   public static final int abc_font_family_body_1_material = 2131820552;
   public static final int abc_font_family_body_2_material = 2131820553;
   public static final int abc_font_family_button_material = 2131820554;
   public static final int abc_font_family_caption_material = 2131820555;
   public static final int abc_font_family_display_1_material = 2131820556;
   public static final int abc_font_family_display_2_material = 2131820557;
   public static final int abc_font_family_display_3_material = 2131820558;
   public static final int abc_font_family_display_4_material = 2131820559;
   public static final int abc_font_family_headline_material = 2131820560;
   public static final int abc_font_family_menu_material = 2131820561;
   public static final int abc_font_family_subhead_material = 2131820562;
   public static final int abc_font_family_title_material = 2131820563;
   public static final int abc_menu_alt_shortcut_label = 2131820564;
   public static final int abc_menu_ctrl_shortcut_label = 2131820565;
   public static final int abc_menu_delete_shortcut_label = 2131820566;
   public static final int abc_menu_enter_shortcut_label = 2131820567;
   public static final int abc_menu_function_shortcut_label = 2131820568;
   public static final int abc_menu_meta_shortcut_label = 2131820569;
   public static final int abc_menu_shift_shortcut_label = 2131820570;
   public static final int abc_menu_space_shortcut_label = 2131820571;
   public static final int abc_menu_sym_shortcut_label = 2131820572;
   public static final int abc_prepend_shortcut_label = 2131820573;
   public static final int abc_search_hint = 2131820574;
   public static final int abc_searchview_description_clear = 2131820575;
   public static final int abc_searchview_description_query = 2131820576;
   public static final int abc_searchview_description_search = 2131820577;
   public static final int abc_searchview_description_submit = 2131820578;
   public static final int abc_searchview_description_voice = 2131820579;
   public static final int abc_shareactionprovider_share_with = 2131820580;
   public static final int abc_shareactionprovider_share_with_application = 2131820581;
   public static final int abc_toolbar_collapse_description = 2131820582;
   /**
    * After 2131820582 the sequence skips to 2131820597; the fourteen values in between belong to
    * no field here, so an id cannot be found by adding an offset to a neighbour.
    */
   public static final int alivc_beauty = 2131820597;
   public static final int alivc_beauty_level_advanced = 2131820598;
   public static final int alivc_beauty_level_normal = 2131820599;
   /**
    * alivc_fine_tune jumps to 2131820645, and the alivc_permission_ group below then occupies
    * 2131820658 to 2131820662 consecutively.
    */
   public static final int alivc_fine_tune = 2131820645;
   public static final int alivc_permission_camera = 2131820658;
   public static final int alivc_permission_gallery = 2131820659;
   public static final int alivc_permission_request = 2131820660;
   public static final int alivc_permission_subtitle = 2131820661;
   public static final int alivc_permission_title = 2131820662;
   public static final int alivc_tip_crop_gif = 2131820686;
   public static final int alivc_tip_view_gif = 2131820687;
   public static final int alivc_tips_fine_tuning = 2131820688;
   /**
    * The aliyun_crop_ fields run from 2131820690 to 2131820708 with no gaps, nineteen values for
    * nineteen names.
    */
   public static final int aliyun_crop_duration = 2131820690;
   public static final int aliyun_crop_error = 2131820691;
   public static final int aliyun_crop_ffmpeg_encoder = 2131820692;
   public static final int aliyun_crop_frame_rate = 2131820693;
   public static final int aliyun_crop_gif_not_support = 2131820694;
   public static final int aliyun_crop_gop = 2131820695;
   public static final int aliyun_crop_gop_hint = 2131820696;
   public static final int aliyun_crop_hardware_encoder = 2131820697;
   public static final int aliyun_crop_mode = 2131820698;
   public static final int aliyun_crop_openh264_encoder = 2131820699;
   public static final int aliyun_crop_ratio = 2131820700;
   public static final int aliyun_crop_ratio_1_1 = 2131820701;
   public static final int aliyun_crop_ratio_3_4 = 2131820702;
   public static final int aliyun_crop_ratio_9_16 = 2131820703;
   public static final int aliyun_crop_ratio_original = 2131820704;
   public static final int aliyun_crop_resolution_360p = 2131820705;
   public static final int aliyun_crop_resolution_480p = 2131820706;
   public static final int aliyun_crop_resolution_540p = 2131820707;
   public static final int aliyun_crop_resolution_720p = 2131820708;
   public static final int aliyun_ffmpeg_encoder = 2131820711;
   public static final int aliyun_frame_rate_hint = 2131820712;
   /**
    * aliyun_gallery_all_media holds 2131820713, a different value from gallery_all_media further
    * down (2131820890). The aliyun_-prefixed and unprefixed names are separate entries, and
    * swapping one for the other changes which value a caller receives.
    */
   public static final int aliyun_gallery_all_media = 2131820713;
   public static final int aliyun_hardware_encoder = 2131820714;
   public static final int aliyun_import_crop = 2131820715;
   public static final int aliyun_kbps = 2131820716;
   public static final int aliyun_kbps_hint = 2131820717;
   public static final int aliyun_message_max_duration_import = 2131820719;
   public static final int aliyun_mode_crop = 2131820720;
   public static final int aliyun_mode_fill = 2131820721;
   public static final int aliyun_next_camera_roll_import = 2131820723;
   public static final int aliyun_not_supported_audio = 2131820725;
   public static final int aliyun_openh264_encoder = 2131820727;
   public static final int aliyun_resolution = 2131820728;
   public static final int aliyun_resolution_1_1 = 2131820729;
   public static final int aliyun_resolution_3_4 = 2131820730;
   public static final int aliyun_resolution_9_16 = 2131820731;
   /**
    * Same split as above: aliyun_sdcard_not_ready is 2131820732 while sdcard_not_ready is
    * 2131821113.
    */
   public static final int aliyun_sdcard_not_ready = 2131820732;
   public static final int aliyun_start_import = 2131820734;
   public static final int aliyun_svideo_crop_quality = 2131820735;
   public static final int aliyun_svideo_crop_quality_high = 2131820736;
   public static final int aliyun_svideo_crop_quality_low = 2131820737;
   public static final int aliyun_svideo_crop_quality_median = 2131820738;
   public static final int aliyun_svideo_crop_quality_super = 2131820739;
   public static final int aliyun_svideo_crop_video_codec = 2131820740;
   public static final int aliyun_total_duration_label_import = 2131820759;
   public static final int aliyun_use_gpu = 2131820760;
   public static final int aliyun_video_codec = 2131820761;
   public static final int aliyun_video_crop_error = 2131820762;
   /**
    * aliyun_video_duration (2131820763) and video_duration (2131821208) are likewise distinct
    * values.
    */
   public static final int aliyun_video_duration = 2131820763;
   public static final int aliyun_video_duration_5min_tip = 2131820764;
   public static final int aliyun_video_error = 2131820765;
   public static final int aliyun_video_param_error = 2131820766;
   /**
    * aliyun_wait is 2131820767; the unprefixed wait at the end of the class is 2131821223.
    */
   public static final int aliyun_wait = 2131820767;
   /**
    * app_name is 2131820769, the only value held between aliyun_wait at 2131820767 and
    * beauty_bigeye at 2131820772.
    */
   public static final int app_name = 2131820769;
   public static final int beauty_bigeye = 2131820772;
   public static final int beauty_blush = 2131820773;
   public static final int beauty_buffing = 2131820774;
   public static final int beauty_lip_gloss = 2131820777;
   public static final int beauty_short_jaw = 2131820778;
   public static final int beauty_thinface = 2131820779;
   public static final int beauty_whitening = 2131820780;
   /**
    * crop_mode (2131820827) has no aliyun_ counterpart in this class, unlike mode_crop and
    * aliyun_mode_crop, which hold 2131820968 and 2131820720.
    */
   public static final int crop_mode = 2131820827;
   public static final int download_cancel = 2131820835;
   public static final int download_start = 2131820847;
   public static final int error_network = 2131820869;
   public static final int film_tail = 2131820882;
   public static final int frame_rate = 2131820888;
   public static final int frame_rate_hint = 2131820889;

   static {
      // Assigns the three blank finals before their declarations appear; Java allows this forward
      // reference because the name is the target of a simple assignment. Each must be assigned
      // exactly once here, since a blank static final left unassigned, or assigned twice, fails to
      // compile.
      gallery_all_media = 2131820890;
      sdcard_not_ready = 2131821113;
      video_duration = 2131821208;
   }

   /**
    * Blank final set only by the static initializer, so it is not a constant expression. Unlike
    * its neighbours it cannot serve as a switch case label or annotation value, and callers see it
    * through a field read rather than an inlined literal.
    */
   public static final int gallery_all_media;
   public static final int gop = 2131820893;
   public static final int gop_hint = 2131820894;
   /**
    * The hms_ group fills 2131820897 to 2131820920 with one value per field, 24 in all.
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
   public static final int hms_push_channel = 2131820915;
   public static final int hms_retry = 2131820916;
   public static final int hms_update = 2131820917;
   public static final int hms_update_message = 2131820918;
   public static final int hms_update_message_new = 2131820919;
   public static final int hms_update_title = 2131820920;
   public static final int import_edit = 2131820921;
   /**
    * kbps (2131820926) and aliyun_kbps (2131820716) are separate values; the same holds for
    * kbps_hint (2131820927) and aliyun_kbps_hint (2131820717).
    */
   public static final int kbps = 2131820926;
   public static final int kbps_hint = 2131820927;
   public static final int loading = 2131820935;
   public static final int message_max_duration_import = 2131820966;
   public static final int message_passed_duration_import = 2131820967;
   public static final int mode_crop = 2131820968;
   public static final int mode_fill = 2131820969;
   /**
    * next_camera_roll_import sits at 2131821002, with 32 unused values between it and mode_fill at
    * 2131820969.
    */
   public static final int next_camera_roll_import = 2131821002;
   public static final int no_camera_permission = 2131821003;
   public static final int no_new_version = 2131821005;
   public static final int no_read_external_storage_permission = 2131821006;
   public static final int no_read_phone_state_permission = 2131821007;
   public static final int no_record_audio_permission = 2131821008;
   public static final int no_record_bluetooth_permission = 2131821009;
   public static final int no_write_external_storage_permission = 2131821010;
   public static final int operate_fail = 2131821016;
   public static final int operate_success = 2131821017;
   public static final int please_select_image = 2131821036;
   public static final int please_select_video = 2131821037;
   /**
    * The qupai_ group holds 2131821071 to 2131821079 but skips 2131821077, between
    * qupai_slow_network_check and qupai_text_edit_completed.
    */
   public static final int qupai_color = 2131821071;
   public static final int qupai_effect_text_color = 2131821072;
   public static final int qupai_effect_text_stroke = 2131821073;
   public static final int qupai_keyboard = 2131821074;
   public static final int qupai_not_have_enough_space = 2131821075;
   public static final int qupai_slow_network_check = 2131821076;
   public static final int qupai_text_edit_completed = 2131821078;
   public static final int qupai_typeface = 2131821079;
   /**
    * The unprefixed resolution_ entries, 2131821101 to 2131821104, differ from the
    * aliyun_resolution_ ones at 2131820728 to 2131820731.
    */
   public static final int resolution = 2131821101;
   public static final int resolution_1_1 = 2131821102;
   public static final int resolution_3_4 = 2131821103;
   public static final int resolution_9_16 = 2131821104;
   /**
    * Blank final like gallery_all_media; the static initializer gives it 2131821113, which keeps
    * the ascending order between resolution_9_16 (2131821104) and search_menu_title (2131821114).
    */
   public static final int sdcard_not_ready;
   public static final int search_menu_title = 2131821114;
   public static final int start_import = 2131821148;
   public static final int status_bar_notification_info_overflow = 2131821149;
   public static final int total_duration_label_import = 2131821166;
   public static final int total_tips_import = 2131821167;
   /**
    * The upsdk_ run takes 23 consecutive values, 2131821179 to 2131821201.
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
   public static final int video_crop_erroe = 2131821207;
   /**
    * Third blank final; its value from the static initializer, 2131821208, lies exactly between
    * video_crop_erroe (2131821207) and video_duration_5min_tip (2131821209).
    */
   public static final int video_duration;
   public static final int video_duration_5min_tip = 2131821209;
   public static final int video_quality = 2131821215;
   public static final int video_quality_high = 2131821216;
   public static final int video_quality_low = 2131821217;
   public static final int video_quality_meidan = 2131821218;
   public static final int video_quality_super = 2131821219;
   /**
    * Last and highest value in the class, 2131821223; the video_quality_ group just above occupies
    * 2131821215 to 2131821219.
    */
   public static final int wait = 2131821223;
}
