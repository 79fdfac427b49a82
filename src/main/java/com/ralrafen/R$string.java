/*
 * Maps each string name used by the app to a fixed int identifier, through one public static final
 * int field per name, grouped by shared name prefixes. Nothing here runs logic; other code only
 * reads these fields to pick a string. Most fields get their value in their own declaration. Ten
 * are declared without a value and are assigned in the static block at the end. The values ascend
 * down the list, and those ten fill the slots that their neighbours leave open.
 */
package com.ralrafen;

/**
 * The class is final and has only static fields, so code uses it as R$string.name and never
 * subclasses it or needs an instance.
 */
public final class R$string {
    /**
     * A field set in its declaration to a literal is a compile-time constant. Java copies its
     * value into every class that reads it, so changing a value here only takes effect in classes
     * that are recompiled. This is the lowest value in the class, 0x7f110000, and the run goes up
     * by one per line to 0x7f110026 at abc_toolbar_collapse_description.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;
    public static final int abc_action_bar_up_description = 0x7f110001;
    public static final int abc_action_menu_overflow_description = 0x7f110002;
    public static final int abc_action_mode_done = 0x7f110003;
    public static final int abc_activity_chooser_view_see_all = 0x7f110004;
    public static final int abc_activitychooserview_choose_application = 0x7f110005;
    public static final int abc_capital_off = 0x7f110006;
    public static final int abc_capital_on = 0x7f110007;
    public static final int abc_font_family_body_1_material = 0x7f110008;
    public static final int abc_font_family_body_2_material = 0x7f110009;
    public static final int abc_font_family_button_material = 0x7f11000a;
    public static final int abc_font_family_caption_material = 0x7f11000b;
    public static final int abc_font_family_display_1_material = 0x7f11000c;
    public static final int abc_font_family_display_2_material = 0x7f11000d;
    public static final int abc_font_family_display_3_material = 0x7f11000e;
    public static final int abc_font_family_display_4_material = 0x7f11000f;
    public static final int abc_font_family_headline_material = 0x7f110010;
    public static final int abc_font_family_menu_material = 0x7f110011;
    public static final int abc_font_family_subhead_material = 0x7f110012;
    public static final int abc_font_family_title_material = 0x7f110013;
    public static final int abc_menu_alt_shortcut_label = 0x7f110014;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110015;
    public static final int abc_menu_delete_shortcut_label = 0x7f110016;
    public static final int abc_menu_enter_shortcut_label = 0x7f110017;
    public static final int abc_menu_function_shortcut_label = 0x7f110018;
    public static final int abc_menu_meta_shortcut_label = 0x7f110019;
    public static final int abc_menu_shift_shortcut_label = 0x7f11001a;
    public static final int abc_menu_space_shortcut_label = 0x7f11001b;
    public static final int abc_menu_sym_shortcut_label = 0x7f11001c;
    public static final int abc_prepend_shortcut_label = 0x7f11001d;
    /**
     * The abc_search and abc_searchview names continue the same one-step run: abc_search_hint is
     * 0x7f11001e, and the five searchview entries take 0x7f11001f through 0x7f110023.
     */
    public static final int abc_search_hint = 0x7f11001e;
    public static final int abc_searchview_description_clear = 0x7f11001f;
    public static final int abc_searchview_description_query = 0x7f110020;
    public static final int abc_searchview_description_search = 0x7f110021;
    public static final int abc_searchview_description_submit = 0x7f110022;
    public static final int abc_searchview_description_voice = 0x7f110023;
    public static final int abc_shareactionprovider_share_with = 0x7f110024;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110025;
    /**
     * After this value, 0x7f110026, the next one is 0x7f11002f, so the eight values 0x7f110027
     * through 0x7f11002e belong to no field in this class.
     */
    public static final int abc_toolbar_collapse_description = 0x7f110026;
    /**
     * The album entries take the unbroken run 0x7f11002f to 0x7f110033. Their count includes
     * album_name_all, whose value is set in the static block.
     */
    public static final int album_image = 0x7f11002f;
    public static final int album_image_empty_tips = 0x7f110030;
    public static final int album_image_min_limit = 0x7f110031;
    /**
     * This is a blank final, so the compiler requires exactly one assignment in the static block.
     * It is not a constant variable: readers load it at run time, and it cannot be a switch case
     * label or part of another constant expression. Its value, 0x7f110032, sits between
     * album_image_min_limit at 0x7f110031 and album_video at 0x7f110033.
     */
    public static final int album_name_all;
    public static final int album_video = 0x7f110033;
    /**
     * The list jumps from album_video at 0x7f110033 to 0x7f1100e0 here, so no field in this class
     * uses the values in between.
     */
    public static final int analysis_video = 0x7f1100e0;
    public static final int app_name = 0x7f1100e1;
    public static final int appbar_scrolling_view_behavior = 0x7f1100e2;
    public static final int beauty_filter_close = 0x7f1100e7;
    public static final int beauty_filter_open = 0x7f1100e8;
    public static final int bottom_sheet_behavior = 0x7f1100ed;
    /**
     * The static block gives button_apply 0x7f1100ee and the next field 0x7f1100ef. These fall
     * between bottom_sheet_behavior at 0x7f1100ed and button_back at 0x7f1100f1, so 0x7f1100f0 is
     * unused here.
     */
    public static final int button_apply;
    public static final int button_apply_default;
    public static final int button_back = 0x7f1100f1;
    public static final int button_ok;
    public static final int button_original = 0x7f1100f4;
    public static final int button_preview = 0x7f1100f5;
    public static final int button_sure = 0x7f1100f6;
    public static final int button_sure_default = 0x7f1100f7;
    /**
     * The camera entries start at 0x7f1100f9 and run without a gap to camera_recording at
     * 0x7f110102.
     */
    public static final int camera_countdown = 0x7f1100f9;
    public static final int camera_record = 0x7f1100fa;
    public static final int camera_record_exit = 0x7f1100fb;
    public static final int camera_record_exit_hint = 0x7f1100fc;
    public static final int camera_record_exit_title = 0x7f1100fd;
    public static final int camera_record_new_year_tip_exit = 0x7f1100fe;
    public static final int camera_record_time_too_short = 0x7f1100ff;
    public static final int camera_record_tip = 0x7f110100;
    public static final int camera_record_upload = 0x7f110101;
    public static final int camera_recording = 0x7f110102;
    /**
     * cancel, dialog_cancel, hms_cancel, upsdk_cancel and download_cancel are separate fields with
     * separate values. Code must pass the field whose name it means, because one value never
     * stands in for another.
     */
    public static final int cancel = 0x7f110103;
    public static final int character_counter_content_description = 0x7f11010b;
    public static final int character_counter_pattern = 0x7f11010c;
    public static final int copying_music = 0x7f110110;
    public static final int crop_image_activity_no_permissions = 0x7f110113;
    public static final int crop_image_activity_title = 0x7f110114;
    public static final int crop_image_menu_crop = 0x7f110115;
    public static final int crop_image_menu_flip = 0x7f110116;
    public static final int crop_image_menu_flip_horizontally = 0x7f110117;
    public static final int crop_image_menu_flip_vertically = 0x7f110118;
    public static final int crop_image_menu_rotate_left = 0x7f110119;
    public static final int crop_image_menu_rotate_right = 0x7f11011a;
    public static final int cuting_video = 0x7f11011c;
    /**
     * In the run del, dialog_cancel, dialog_ok, the values 0x7f11011e, 0x7f110120 and 0x7f110121
     * skip 0x7f11011f.
     */
    public static final int del = 0x7f11011e;
    public static final int dialog_cancel = 0x7f110120;
    public static final int dialog_ok = 0x7f110121;
    public static final int downing_music = 0x7f110122;
    public static final int download_cancel = 0x7f110123;
    public static final int download_start = 0x7f11012f;
    public static final int duet_can_not_use_music = 0x7f110131;
    public static final int editor_default_edit_text = 0x7f110135;
    public static final int editor_default_input_text = 0x7f110136;
    public static final int editor_delete_area_s_text = 0x7f110137;
    public static final int editor_delete_area_text = 0x7f110138;
    public static final int editor_edit_confirm = 0x7f110139;
    public static final int editor_edit_limit_tip = 0x7f11013a;
    public static final int editor_edit_title = 0x7f11013b;
    public static final int editvideo_cancel = 0x7f11013c;
    public static final int editvideo_double_touch_guide = 0x7f11013d;
    public static final int editvideo_finish = 0x7f11013e;
    public static final int editvideo_sure = 0x7f11013f;
    public static final int editvideo_tip = 0x7f110140;
    public static final int empty_text = 0x7f110143;
    /**
     * Six of the error fields are blank finals set in the static block, and the other four have
     * inline values. Together they fill 0x7f110144 through 0x7f11014d in list order: 0x144 here,
     * 0x145 for error_network, then 0x146 and 0x147 from the static block, and so on.
     */
    public static final int error_file_type;
    public static final int error_network = 0x7f110145;
    public static final int error_no_video_activity;
    public static final int error_over_count;
    /**
     * This field is a compile-time constant, so it can be a switch case label. error_over_count on
     * the line above, with value 0x7f110147, cannot.
     */
    public static final int error_over_count_default = 0x7f110148;
    public static final int error_over_original_count;
    public static final int error_over_original_size;
    /**
     * error_over_quality at 0x7f11014b lies between the static values of error_over_original_size
     * (0x7f11014a) and error_type_conflict (0x7f11014c).
     */
    public static final int error_over_quality = 0x7f11014b;
    public static final int error_type_conflict;
    public static final int error_under_quality = 0x7f11014d;
    public static final int exit_comfirm_dialog_title = 0x7f11014e;
    public static final int fab_transformation_scrim_behavior = 0x7f11014f;
    public static final int fab_transformation_sheet_behavior = 0x7f110150;
    public static final int face_tip = 0x7f110151;
    public static final int filter_load_fail = 0x7f110153;
    public static final int filter_loading = 0x7f110154;
    public static final int finish = 0x7f110155;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f110160;
    /**
     * The hms entries use the unbroken run 0x7f110161 to 0x7f110178, which is 24 values for 24
     * fields. Adding one inside the run would collide with a neighbour's value.
     */
    public static final int hms_abort = 0x7f110161;
    public static final int hms_abort_message = 0x7f110162;
    public static final int hms_bindfaildlg_message = 0x7f110163;
    public static final int hms_bindfaildlg_title = 0x7f110164;
    public static final int hms_cancel = 0x7f110165;
    public static final int hms_check_failure = 0x7f110166;
    public static final int hms_check_no_update = 0x7f110167;
    public static final int hms_checking = 0x7f110168;
    public static final int hms_confirm = 0x7f110169;
    public static final int hms_download_failure = 0x7f11016a;
    public static final int hms_download_no_space = 0x7f11016b;
    public static final int hms_download_retry = 0x7f11016c;
    public static final int hms_downloading = 0x7f11016d;
    public static final int hms_downloading_loading = 0x7f11016e;
    public static final int hms_downloading_new = 0x7f11016f;
    public static final int hms_gamebox_name = 0x7f110170;
    public static final int hms_install = 0x7f110171;
    public static final int hms_install_message = 0x7f110172;
    public static final int hms_push_channel = 0x7f110173;
    public static final int hms_retry = 0x7f110174;
    public static final int hms_update = 0x7f110175;
    public static final int hms_update_message = 0x7f110176;
    public static final int hms_update_message_new = 0x7f110177;
    public static final int hms_update_title = 0x7f110178;
    public static final int import_local_text = 0x7f11017a;
    /**
     * The light and list entries run from 0x7f110180 to 0x7f110186, one step apart.
     */
    public static final int light_close = 0x7f110180;
    public static final int light_label = 0x7f110181;
    public static final int light_open = 0x7f110182;
    public static final int list_load_more = 0x7f110183;
    public static final int list_load_no_data = 0x7f110184;
    public static final int list_loading = 0x7f110185;
    public static final int list_network_error = 0x7f110186;
    public static final int local_max_support_second = 0x7f110188;
    public static final int make_move_progress = 0x7f11018b;
    public static final int make_movie = 0x7f11018c;
    public static final int make_movie_error_tips = 0x7f11018d;
    /**
     * The menu entries run from 0x7f11018f to 0x7f1101a3 without gaps, and the two merge_video
     * fields go on at 0x7f1101a4 and 0x7f1101a5.
     */
    public static final int menu_beauty = 0x7f11018f;
    public static final int menu_beauty_close = 0x7f110190;
    public static final int menu_beauty_open = 0x7f110191;
    public static final int menu_beautyface = 0x7f110192;
    public static final int menu_bigeye = 0x7f110193;
    public static final int menu_camera_face_back = 0x7f110194;
    public static final int menu_camera_face_front = 0x7f110195;
    public static final int menu_camera_flip = 0x7f110196;
    public static final int menu_countdown = 0x7f110197;
    public static final int menu_crop = 0x7f110198;
    public static final int menu_exfoliatin = 0x7f110199;
    public static final int menu_filter = 0x7f11019a;
    public static final int menu_flash = 0x7f11019b;
    public static final int menu_label = 0x7f11019c;
    public static final int menu_mirror = 0x7f11019d;
    public static final int menu_rotate = 0x7f11019e;
    public static final int menu_setting = 0x7f11019f;
    public static final int menu_speed = 0x7f1101a0;
    public static final int menu_text = 0x7f1101a1;
    public static final int menu_thinface = 0x7f1101a2;
    public static final int menu_volume = 0x7f1101a3;
    public static final int merge_video_dialog_title = 0x7f1101a4;
    public static final int merge_video_fail = 0x7f1101a5;
    public static final int mtrl_chip_close_icon_content_description = 0x7f1101af;
    /**
     * The music entries start at 0x7f1101b0 right after the single mtrl field at 0x7f1101af. They
     * skip from music_des at 0x7f1101b5 to music_select_tip at 0x7f1101b8.
     */
    public static final int music_clear_paster_dialog_btn1 = 0x7f1101b0;
    public static final int music_clear_paster_dialog_btn2 = 0x7f1101b1;
    public static final int music_clear_paster_dialog_title = 0x7f1101b2;
    public static final int music_cut = 0x7f1101b3;
    public static final int music_cut_cancel = 0x7f1101b4;
    public static final int music_des = 0x7f1101b5;
    public static final int music_select_tip = 0x7f1101b8;
    public static final int music_select_tip2 = 0x7f1101b9;
    public static final int music_tab_hot = 0x7f1101ba;
    public static final int music_tab_local = 0x7f1101bb;
    public static final int music_tab_user = 0x7f1101bc;
    public static final int need_loudspeaker = 0x7f1101c1;
    public static final int need_loudspeaker_and_up = 0x7f1101c2;
    public static final int next = 0x7f1101c9;
    public static final int no_new_version = 0x7f1101cd;
    public static final int password_toggle_content_description = 0x7f1101da;
    public static final int paster_des = 0x7f1101db;
    public static final int path_password_eye = 0x7f1101dc;
    public static final int path_password_eye_mask_strike_through = 0x7f1101dd;
    public static final int path_password_eye_mask_visible = 0x7f1101de;
    public static final int path_password_strike_through = 0x7f1101df;
    /**
     * The permission_request entries fill 0x7f1101e0 to 0x7f1101e8, nine fields for nine
     * consecutive values.
     */
    public static final int permission_request_cancel = 0x7f1101e0;
    public static final int permission_request_content = 0x7f1101e1;
    public static final int permission_request_content2 = 0x7f1101e2;
    public static final int permission_request_location_content = 0x7f1101e3;
    public static final int permission_request_location_title = 0x7f1101e4;
    public static final int permission_request_ok = 0x7f1101e5;
    public static final int permission_request_template_content = 0x7f1101e6;
    public static final int permission_request_template_title = 0x7f1101e7;
    public static final int permission_request_title = 0x7f1101e8;
    public static final int photo_grid_capture = 0x7f1101e9;
    public static final int pick_image_intent_chooser_title = 0x7f1101ea;
    /**
     * The publish entries run from 0x7f1101ef to 0x7f11020e, 32 fields with no gap.
     */
    public static final int publish = 0x7f1101ef;
    public static final int publish_content_input_limit = 0x7f1101f0;
    public static final int publish_edit_text = 0x7f1101f1;
    public static final int publish_select_location_disable_tips = 0x7f1101f2;
    public static final int publish_select_location_load_city_distance = 0x7f1101f3;
    public static final int publish_select_location_load_empty_tips = 0x7f1101f4;
    public static final int publish_select_location_load_permission_open = 0x7f1101f5;
    public static final int publish_select_location_load_permission_tips = 0x7f1101f6;
    public static final int publish_select_location_load_timeout_tips = 0x7f1101f7;
    public static final int publish_select_location_loading_tips = 0x7f1101f8;
    public static final int publish_select_location_search = 0x7f1101f9;
    public static final int publish_select_location_search_cancle = 0x7f1101fa;
    public static final int publish_select_location_search_tips = 0x7f1101fb;
    public static final int publish_select_location_tips = 0x7f1101fc;
    public static final int publish_video_dialog_intercept = 0x7f1101fd;
    public static final int publish_video_dialog_merge_video = 0x7f1101fe;
    public static final int publish_video_dialog_title = 0x7f1101ff;
    public static final int publish_video_dialog_upload_ing = 0x7f110200;
    public static final int publish_video_dialog_upload_metainfo = 0x7f110201;
    public static final int publish_video_dialog_upload_pic = 0x7f110202;
    public static final int publish_video_dialog_upload_video = 0x7f110203;
    public static final int publish_video_limit = 0x7f110204;
    public static final int publish_video_network_error_1 = 0x7f110205;
    public static final int publish_video_network_error_2 = 0x7f110206;
    public static final int publish_video_nowifi_dialog_btn1 = 0x7f110207;
    public static final int publish_video_nowifi_dialog_btn2 = 0x7f110208;
    public static final int publish_video_nowifi_dialog_title = 0x7f110209;
    public static final int publish_video_success = 0x7f11020a;
    public static final int publish_videoblur_tip = 0x7f11020b;
    public static final int publish_videoblur_tip_dialog_cancel = 0x7f11020c;
    public static final int publish_videoblur_tip_dialog_content = 0x7f11020d;
    public static final int publish_videoblur_tip_dialog_sure = 0x7f11020e;
    /**
     * The record entries take 0x7f110218 to 0x7f110227, and the req entries continue from
     * 0x7f110228 to 0x7f11022b.
     */
    public static final int record_apply_sticker_music_inner_hint = 0x7f110218;
    public static final int record_cancel_all_comfirm_dialog = 0x7f110219;
    public static final int record_cancel_comfirm_dialog = 0x7f11021a;
    public static final int record_exit_new_year_tip_content = 0x7f11021b;
    public static final int record_exit_new_year_tip_title = 0x7f11021c;
    public static final int record_finish = 0x7f11021d;
    public static final int record_giveup = 0x7f11021e;
    public static final int record_music_paster_delete = 0x7f11021f;
    public static final int record_music_paster_delete_title = 0x7f110220;
    public static final int record_music_paster_headset_tips = 0x7f110221;
    public static final int record_paster_delete = 0x7f110222;
    public static final int record_paster_hot = 0x7f110223;
    public static final int record_paster_music = 0x7f110224;
    public static final int record_paster_reset = 0x7f110225;
    public static final int record_reset = 0x7f110226;
    public static final int record_with_music = 0x7f110227;
    public static final int req_materials = 0x7f110228;
    public static final int req_module_material_desc = 0x7f110229;
    public static final int req_module_material_title = 0x7f11022a;
    public static final int req_module_materials = 0x7f11022b;
    public static final int restore_draft_ing = 0x7f110231;
    public static final int retry = 0x7f110232;
    public static final int save_draft = 0x7f110233;
    public static final int save_draft_success = 0x7f110234;
    public static final int save_file_dialog_desc = 0x7f110235;
    public static final int save_file_dialog_success = 0x7f110236;
    public static final int save_file_dialog_title = 0x7f110237;
    public static final int save_grally_when_publish = 0x7f110238;
    public static final int search_menu_title = 0x7f11023a;
    public static final int select_image_limit = 0x7f11023c;
    public static final int select_music = 0x7f11023d;
    public static final int select_video_fail1 = 0x7f11023e;
    public static final int select_video_fail2 = 0x7f11023f;
    public static final int select_video_fail3 = 0x7f110240;
    public static final int select_video_fail4 = 0x7f110241;
    /**
     * selected_max_prefix, selected_prefix and selected_suffix are three separate ids (0x7f110242
     * to 0x7f110244), so code reads each of them on its own.
     */
    public static final int selected_max_prefix = 0x7f110242;
    public static final int selected_prefix = 0x7f110243;
    public static final int selected_suffix = 0x7f110244;
    /**
     * The speed entries take the six values 0x7f110245 to 0x7f11024a, one per field.
     */
    public static final int speed_change = 0x7f110245;
    public static final int speed_fast = 0x7f110246;
    public static final int speed_normal = 0x7f110247;
    public static final int speed_slow = 0x7f110248;
    public static final int speed_very_fast = 0x7f110249;
    public static final int speed_very_slow = 0x7f11024a;
    public static final int status_bar_notification_info_overflow = 0x7f11025d;
    public static final int tag_circle_hint = 0x7f11025f;
    public static final int tag_topic_hint = 0x7f110260;
    /**
     * The template entries run from 0x7f110261 to 0x7f11026c without gaps.
     */
    public static final int template_apply = 0x7f110261;
    public static final int template_download_error = 0x7f110262;
    public static final int template_loading_list = 0x7f110263;
    public static final int template_loading_resource = 0x7f110264;
    public static final int template_make_video_tips = 0x7f110265;
    public static final int template_my_album = 0x7f110266;
    public static final int template_my_album_select_image = 0x7f110267;
    public static final int template_net_error = 0x7f110268;
    public static final int template_net_nodata = 0x7f110269;
    public static final int template_pic_limit = 0x7f11026a;
    public static final int template_play_error = 0x7f11026b;
    public static final int template_please_select_tips = 0x7f11026c;
    public static final int unknown = 0x7f110273;
    public static final int upload_draft_ing = 0x7f110274;
    public static final int upload_waitting = 0x7f110279;
    /**
     * The upsdk entries use the unbroken run 0x7f11027b to 0x7f110291, 23 values for 23 fields.
     */
    public static final int upsdk_app_dl_installing = 0x7f11027b;
    public static final int upsdk_app_download_info_new = 0x7f11027c;
    public static final int upsdk_app_size = 0x7f11027d;
    public static final int upsdk_app_version = 0x7f11027e;
    public static final int upsdk_cancel = 0x7f11027f;
    public static final int upsdk_checking_update_prompt = 0x7f110280;
    public static final int upsdk_choice_update = 0x7f110281;
    public static final int upsdk_connect_server_fail_prompt_toast = 0x7f110282;
    public static final int upsdk_detail = 0x7f110283;
    public static final int upsdk_getting_message_fail_prompt_toast = 0x7f110284;
    public static final int upsdk_install = 0x7f110285;
    public static final int upsdk_no_available_network_prompt_toast = 0x7f110286;
    public static final int upsdk_ota_app_name = 0x7f110287;
    public static final int upsdk_ota_cancel = 0x7f110288;
    public static final int upsdk_ota_force_cancel_new = 0x7f110289;
    public static final int upsdk_ota_notify_updatebtn = 0x7f11028a;
    public static final int upsdk_ota_title = 0x7f11028b;
    public static final int upsdk_storage_utils = 0x7f11028c;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f11028d;
    public static final int upsdk_third_app_dl_install_failed = 0x7f11028e;
    public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f11028f;
    public static final int upsdk_update_check_no_new_version = 0x7f110290;
    public static final int upsdk_updating = 0x7f110291;
    public static final int video_album_cut = 0x7f110293;
    public static final int video_album_empty_hint = 0x7f110294;
    public static final int video_album_empty_record = 0x7f110295;
    /**
     * The video_editor_subtitle entries start at 0x7f11029a, after video_album_empty_record at
     * 0x7f110295, and the video error entries follow at 0x7f11029d and 0x7f11029e.
     */
    public static final int video_editor_subtitle_cancel_text = 0x7f11029a;
    public static final int video_editor_subtitle_desc = 0x7f11029b;
    public static final int video_editor_subtitle_selected_duration = 0x7f11029c;
    public static final int video_guide_play_error = 0x7f11029d;
    public static final int video_player_error = 0x7f11029e;
    public static final int volume_music_label = 0x7f1102a4;
    public static final int volume_origin_label = 0x7f1102a5;
    /**
     * This is the highest value in the class, 0x7f1102a6. It ends the volume run that starts at
     * 0x7f1102a4.
     */
    public static final int volume_up_suggest = 0x7f1102a6;

    static {
        // The block runs once, when the class is initialized, and before any of the ten blank
        // finals can be read. Each must be assigned exactly once: removing a line, or adding a
        // second assignment to the same field, stops compilation. The order of the lines doesn't
        // matter, since no assignment reads another field.
        album_name_all = 0x7f110032;
        button_apply = 0x7f1100ee;
        button_apply_default = 0x7f1100ef;
        button_ok = 0x7f1100f3;
        // error_file_type gets 0x7f110144, one below error_network at 0x7f110145, so the error
        // group's values stay in list order.
        error_file_type = 0x7f110144;
        error_no_video_activity = 0x7f110146;
        error_over_count = 0x7f110147;
        error_over_original_count = 0x7f110149;
        error_over_original_size = 0x7f11014a;
        // error_type_conflict gets 0x7f11014c, between error_over_quality at 0x7f11014b and
        // error_under_quality at 0x7f11014d.
        error_type_conflict = 0x7f11014c;
    }
}
