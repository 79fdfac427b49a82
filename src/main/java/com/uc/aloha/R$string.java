/*
 * Maps string-resource names in this package to fixed int identifiers, grouped as static fields of
 * one class with no methods or instance state. The first group gets its values from constant
 * initializers on the declarations. The second group is declared without values and filled in by
 * the static block at the end when the class is initialized. Across both groups the numbers shown
 * rise with the names' alphabetical order, so the two groups interleave numerically. Callers read
 * these fields only as ints and must treat each one as an opaque handle, never as text or as a
 * position.
 */
package com.uc.aloha;

/**
 * The class is final and has only static fields, so it is never extended and needs no instance.
 * The `$` in its name makes it a top-level class whose simple name contains a dollar sign; Java
 * imposes no naming rule on it. The fields hold numbers only, and no field holds text.
 */
public final class R$string {
    /**
     * Entries from here through the toolbar-collapse entry run without a break from 2131820544 to
     * 2131820582: 39 names, each exactly one above the previous. That run holds only inside this
     * block, so no value should be derived from a neighbour by adding an offset.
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
     * The value here jumps from 2131820582 to 2131820769. Fields in the static block fill part of
     * that range, for example album_image at 2131820591 and analysis_video at 2131820768. Any
     * value added to either group must be checked against both groups for a clash.
     */
    public static final int app_name = 2131820769;
    public static final int appbar_scrolling_view_behavior = 2131820770;
    public static final int beauty_filter_close = 2131820775;
    public static final int beauty_filter_open = 2131820776;
    public static final int bottom_sheet_behavior = 2131820781;
    /**
     * Between camera_countdown (2131820793) and camera_record_exit (2131820795) in the static
     * block, showing how the two groups share one number sequence. Two names with the same value
     * would make both resolve to the same identifier with no compile error.
     */
    public static final int camera_record = 2131820794;
    public static final int camera_recording = 2131820802;
    public static final int cancel = 2131820803;
    public static final int character_counter_content_description = 2131820811;
    public static final int character_counter_pattern = 2131820812;
    /**
     * The crop_image_* names occupy the consecutive run 2131820819 to 2131820826, eight values in
     * name order.
     */
    public static final int crop_image_activity_no_permissions = 2131820819;
    public static final int crop_image_activity_title = 2131820820;
    public static final int crop_image_menu_crop = 2131820821;
    public static final int crop_image_menu_flip = 2131820822;
    public static final int crop_image_menu_flip_horizontally = 2131820823;
    public static final int crop_image_menu_flip_vertically = 2131820824;
    public static final int crop_image_menu_rotate_left = 2131820825;
    public static final int crop_image_menu_rotate_right = 2131820826;
    public static final int fab_transformation_scrim_behavior = 2131820879;
    public static final int fab_transformation_sheet_behavior = 2131820880;
    public static final int face_tip = 2131820881;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820896;
    /**
     * Values here and in the next lines are not contiguous. For example, 2131820936 is followed by
     * 2131820941, and the static block holds list_network_error at 2131820934 and make_movie at
     * 2131820940 in between.
     */
    public static final int local_max_support_second = 2131820936;
    public static final int make_movie_error_tips = 2131820941;
    /**
     * menu_beauty (2131820943, in the static block) sorts before this entry and menu_beautyface
     * (2131820946) after menu_beauty_open. That matches the order the sort follows, where "_" is
     * 0x5F and so comes before any lowercase letter.
     */
    public static final int menu_beauty_close = 2131820944;
    public static final int menu_beauty_open = 2131820945;
    public static final int menu_camera_face_back = 2131820948;
    public static final int menu_camera_face_front = 2131820949;
    public static final int menu_setting = 2131820959;
    public static final int merge_video_fail = 2131820965;
    /**
     * The value jumps from 2131820965 to 2131820975. The static block holds no values between the
     * two, so the shown code uses nothing in between.
     */
    public static final int mtrl_chip_close_icon_content_description = 2131820975;
    public static final int music_clear_paster_dialog_btn1 = 2131820976;
    public static final int music_clear_paster_dialog_btn2 = 2131820977;
    public static final int music_clear_paster_dialog_title = 2131820978;
    public static final int music_tab_local = 2131820987;
    public static final int music_tab_user = 2131820988;
    public static final int need_loudspeaker = 2131820993;
    public static final int need_loudspeaker_and_up = 2131820994;
    public static final int password_toggle_content_description = 2131821018;
    public static final int path_password_eye = 2131821020;
    public static final int path_password_eye_mask_strike_through = 2131821021;
    public static final int path_password_eye_mask_visible = 2131821022;
    public static final int path_password_strike_through = 2131821023;
    public static final int pick_image_intent_chooser_title = 2131821034;
    /**
     * The seven publish_video_dialog_* entries are consecutive at 2131821053 to 2131821059.
     * publish_video_limit (2131821060) in the static block comes next, and the network-error
     * entries follow at 2131821061 and 2131821062.
     */
    public static final int publish_video_dialog_intercept = 2131821053;
    public static final int publish_video_dialog_merge_video = 2131821054;
    public static final int publish_video_dialog_title = 2131821055;
    public static final int publish_video_dialog_upload_ing = 2131821056;
    public static final int publish_video_dialog_upload_metainfo = 2131821057;
    public static final int publish_video_dialog_upload_pic = 2131821058;
    public static final int publish_video_dialog_upload_video = 2131821059;
    public static final int publish_video_network_error_1 = 2131821061;
    public static final int publish_video_network_error_2 = 2131821062;
    /**
     * At 2131821066 this comes after the no-wifi dialog values 2131821063 to 2131821065 in the
     * static block and before publish_videoblur_tip at 2131821067.
     */
    public static final int publish_video_success = 2131821066;
    public static final int restore_draft_ing = 2131821105;
    public static final int save_draft_success = 2131821108;
    public static final int save_file_dialog_desc = 2131821109;
    public static final int save_file_dialog_title = 2131821111;
    public static final int search_menu_title = 2131821114;
    public static final int select_music = 2131821117;
    /**
     * Only the fourth of the select_video_fail* names has a constant initializer. Numbers 1 to 3
     * are assigned in the static block as 2131821118 to 2131821120, so this value, 2131821121,
     * continues their run from the other group.
     */
    public static final int select_video_fail4 = 2131821121;
    /**
     * The two groups do not agree in kind: this field is a compile-time constant, while its
     * neighbour by value, speed_very_slow at 2131821130, is assigned at class initialization.
     */
    public static final int status_bar_notification_info_overflow = 2131821149;
    public static final int tag_circle_hint = 2131821151;
    public static final int tag_topic_hint = 2131821152;
    public static final int upload_draft_ing = 2131821172;
    public static final int video_album_cut = 2131821203;
    public static final int video_guide_play_error = 2131821213;
    public static final int video_player_error = 2131821214;
    /**
     * At 2131821222 this is the largest value in the class. The static block's volume_music_label
     * (2131821220) and volume_origin_label (2131821221) directly precede it.
     */
    public static final int volume_up_suggest = 2131821222;

    // 静态资源常量（运行时初始化）
    public static final int album_image;
    /**
     * From here on the fields are blank finals, so Java requires that each be assigned exactly
     * once, and only in the static initializer. Removing its assignment, or adding a second one,
     * stops compilation. Unlike fields with constant initializers, these are not constant
     * expressions. They cannot serve as switch case labels or annotation values, and reading one
     * triggers initialization of this class instead of being folded into the caller.
     */
    public static final int album_image_empty_tips;
    public static final int album_image_min_limit;
    public static final int album_video;
    public static final int analysis_video;
    public static final int camera_countdown;
    public static final int camera_record_exit;
    public static final int camera_record_exit_hint;
    public static final int camera_record_exit_title;
    public static final int camera_record_new_year_tip_exit;
    public static final int camera_record_time_too_short;
    public static final int camera_record_tip;
    public static final int camera_record_upload;
    public static final int copying_music;
    public static final int cuting_video;
    /**
     * Assigned 2131820830, which sits between cuting_video (2131820828) and dialog_cancel
     * (2131820832).
     */
    public static final int del;
    public static final int dialog_cancel;
    public static final int dialog_ok;
    public static final int downing_music;
    public static final int duet_can_not_use_music;
    public static final int editor_default_edit_text;
    public static final int editor_default_input_text;
    public static final int editor_delete_area_s_text;
    public static final int editor_delete_area_text;
    public static final int editor_edit_confirm;
    public static final int editor_edit_limit_tip;
    public static final int editor_edit_title;
    public static final int editvideo_cancel;
    public static final int editvideo_double_touch_guide;
    public static final int editvideo_finish;
    public static final int editvideo_sure;
    public static final int editvideo_tip;
    public static final int exit_comfirm_dialog_title;
    public static final int filter_load_fail;
    public static final int filter_loading;
    /**
     * Assigned 2131820885, directly after filter_loading at 2131820884.
     */
    public static final int finish;
    public static final int import_local_text;
    public static final int light_close;
    public static final int light_label;
    public static final int light_open;
    public static final int list_load_more;
    public static final int list_load_no_data;
    public static final int list_loading;
    public static final int list_network_error;
    public static final int make_move_progress;
    public static final int make_movie;
    public static final int menu_beauty;
    public static final int menu_beautyface;
    public static final int menu_bigeye;
    public static final int menu_camera_flip;
    public static final int menu_countdown;
    public static final int menu_crop;
    public static final int menu_exfoliatin;
    public static final int menu_filter;
    public static final int menu_flash;
    public static final int menu_label;
    public static final int menu_mirror;
    public static final int menu_rotate;
    public static final int menu_speed;
    public static final int menu_text;
    public static final int menu_thinface;
    public static final int menu_volume;
    public static final int merge_video_dialog_title;
    public static final int music_cut;
    public static final int music_cut_cancel;
    public static final int music_des;
    public static final int music_select_tip;
    public static final int music_select_tip2;
    public static final int music_tab_hot;
    /**
     * Assigned 2131821001. Because it is a blank final, a switch on a resource id cannot use it as
     * a case label.
     */
    public static final int next;
    public static final int paster_des;
    public static final int permission_request_cancel;
    public static final int permission_request_content;
    public static final int permission_request_content2;
    public static final int permission_request_location_content;
    public static final int permission_request_location_title;
    public static final int permission_request_ok;
    public static final int permission_request_template_content;
    public static final int permission_request_template_title;
    public static final int permission_request_title;
    public static final int publish;
    public static final int publish_content_input_limit;
    public static final int publish_edit_text;
    public static final int publish_select_location_disable_tips;
    public static final int publish_select_location_load_city_distance;
    public static final int publish_select_location_load_empty_tips;
    public static final int publish_select_location_load_permission_open;
    public static final int publish_select_location_load_permission_tips;
    public static final int publish_select_location_load_timeout_tips;
    public static final int publish_select_location_loading_tips;
    public static final int publish_select_location_search;
    /**
     * The spelling "cancle" is part of the identifier, and every reference must use it exactly as
     * written.
     */
    public static final int publish_select_location_search_cancle;
    public static final int publish_select_location_search_tips;
    public static final int publish_select_location_tips;
    public static final int publish_video_limit;
    public static final int publish_video_nowifi_dialog_btn1;
    public static final int publish_video_nowifi_dialog_btn2;
    public static final int publish_video_nowifi_dialog_title;
    public static final int publish_videoblur_tip;
    public static final int publish_videoblur_tip_dialog_cancel;
    public static final int publish_videoblur_tip_dialog_content;
    public static final int publish_videoblur_tip_dialog_sure;
    public static final int record_apply_sticker_music_inner_hint;
    public static final int record_cancel_all_comfirm_dialog;
    public static final int record_cancel_comfirm_dialog;
    public static final int record_exit_new_year_tip_content;
    public static final int record_exit_new_year_tip_title;
    public static final int record_finish;
    public static final int record_giveup;
    public static final int record_music_paster_delete;
    public static final int record_music_paster_delete_title;
    public static final int record_music_paster_headset_tips;
    public static final int record_paster_delete;
    public static final int record_paster_hot;
    public static final int record_paster_music;
    public static final int record_paster_reset;
    public static final int record_reset;
    public static final int record_with_music;
    public static final int req_materials;
    public static final int req_module_materials;
    public static final int retry;
    public static final int save_draft;
    public static final int save_file_dialog_success;
    public static final int save_grally_when_publish;
    public static final int select_image_limit;
    public static final int select_video_fail1;
    public static final int select_video_fail2;
    public static final int select_video_fail3;
    public static final int selected_max_prefix;
    public static final int selected_prefix;
    public static final int selected_suffix;
    public static final int speed_change;
    public static final int speed_fast;
    public static final int speed_normal;
    public static final int speed_slow;
    public static final int speed_very_fast;
    public static final int speed_very_slow;
    public static final int template_apply;
    public static final int template_download_error;
    public static final int template_loading_list;
    public static final int template_loading_resource;
    public static final int template_make_video_tips;
    public static final int template_my_album;
    public static final int template_my_album_select_image;
    public static final int template_net_error;
    public static final int template_net_nodata;
    public static final int template_pic_limit;
    public static final int template_play_error;
    public static final int template_please_select_tips;
    /**
     * Assigned 2131821171. It belongs to the same sequence as upload_draft_ing (2131821172) in the
     * first group.
     */
    public static final int unknown;
    public static final int upload_waitting;
    public static final int video_album_empty_hint;
    public static final int video_album_empty_record;
    public static final int video_editor_subtitle_cancel_text;
    public static final int video_editor_subtitle_desc;
    public static final int video_editor_subtitle_selected_duration;
    public static final int volume_music_label;
    public static final int volume_origin_label;

    static {
        // The JVM runs this block once, during class initialization, before any of these fields
        // can be read through normal code. Every read therefore sees the assigned value rather
        // than zero. Assignments go in declaration order, and each value here appears nowhere else
        // in the class.
        album_image = 2131820591;
        album_image_empty_tips = 2131820592;
        album_image_min_limit = 2131820593;
        album_video = 2131820595;
        // 2131820768 is one below app_name (2131820769) in the first group, continuing the same
        // name-ordered sequence.
        analysis_video = 2131820768;
        camera_countdown = 2131820793;
        camera_record_exit = 2131820795;
        camera_record_exit_hint = 2131820796;
        camera_record_exit_title = 2131820797;
        camera_record_new_year_tip_exit = 2131820798;
        camera_record_time_too_short = 2131820799;
        camera_record_tip = 2131820800;
        camera_record_upload = 2131820801;
        copying_music = 2131820816;
        cuting_video = 2131820828;
        // 2131820830 leaves 2131820829 unused by any field in the class.
        del = 2131820830;
        dialog_cancel = 2131820832;
        dialog_ok = 2131820833;
        downing_music = 2131820834;
        duet_can_not_use_music = 2131820849;
        editor_default_edit_text = 2131820853;
        editor_default_input_text = 2131820854;
        editor_delete_area_s_text = 2131820855;
        editor_delete_area_text = 2131820856;
        editor_edit_confirm = 2131820857;
        editor_edit_limit_tip = 2131820858;
        editor_edit_title = 2131820859;
        editvideo_cancel = 2131820860;
        editvideo_double_touch_guide = 2131820861;
        editvideo_finish = 2131820862;
        editvideo_sure = 2131820863;
        editvideo_tip = 2131820864;
        // The value comes after editvideo_tip (2131820864), skipping to 2131820878.
        // fab_transformation_scrim_behavior (2131820879) in the first group is the next value
        // after it.
        exit_comfirm_dialog_title = 2131820878;
        filter_load_fail = 2131820883;
        filter_loading = 2131820884;
        finish = 2131820885;
        import_local_text = 2131820922;
        light_close = 2131820928;
        light_label = 2131820929;
        light_open = 2131820930;
        list_load_more = 2131820931;
        list_load_no_data = 2131820932;
        list_loading = 2131820933;
        list_network_error = 2131820934;
        make_move_progress = 2131820939;
        make_movie = 2131820940;
        // menu_beauty takes 2131820943, just before menu_beauty_close at 2131820944 in the first
        // group.
        menu_beauty = 2131820943;
        menu_beautyface = 2131820946;
        menu_bigeye = 2131820947;
        menu_camera_flip = 2131820950;
        menu_countdown = 2131820951;
        menu_crop = 2131820952;
        menu_exfoliatin = 2131820953;
        menu_filter = 2131820954;
        menu_flash = 2131820955;
        menu_label = 2131820956;
        menu_mirror = 2131820957;
        menu_rotate = 2131820958;
        menu_speed = 2131820960;
        menu_text = 2131820961;
        menu_thinface = 2131820962;
        menu_volume = 2131820963;
        merge_video_dialog_title = 2131820964;
        music_cut = 2131820979;
        music_cut_cancel = 2131820980;
        music_des = 2131820981;
        music_select_tip = 2131820984;
        music_select_tip2 = 2131820985;
        music_tab_hot = 2131820986;
        // next = 2131821001 follows need_loudspeaker_and_up at 2131820994 in the first group. It
        // leaves a gap of six unused values in this class.
        next = 2131821001;
        paster_des = 2131821019;
        permission_request_cancel = 2131821024;
        permission_request_content = 2131821025;
        permission_request_content2 = 2131821026;
        permission_request_location_content = 2131821027;
        permission_request_location_title = 2131821028;
        permission_request_ok = 2131821029;
        permission_request_template_content = 2131821030;
        permission_request_template_title = 2131821031;
        permission_request_title = 2131821032;
        // publish = 2131821039 opens the publish* sequence. The location entries that follow are
        // consecutive through 2131821052, and the first group's dialog entries resume at
        // 2131821053.
        publish = 2131821039;
        publish_content_input_limit = 2131821040;
        publish_edit_text = 2131821041;
        publish_select_location_disable_tips = 2131821042;
        publish_select_location_load_city_distance = 2131821043;
        publish_select_location_load_empty_tips = 2131821044;
        publish_select_location_load_permission_open = 2131821045;
        publish_select_location_load_permission_tips = 2131821046;
        publish_select_location_load_timeout_tips = 2131821047;
        publish_select_location_loading_tips = 2131821048;
        publish_select_location_search = 2131821049;
        publish_select_location_search_cancle = 2131821050;
        publish_select_location_search_tips = 2131821051;
        publish_select_location_tips = 2131821052;
        // 2131821060 fills the single slot between the first group's
        // publish_video_dialog_upload_video (2131821059) and publish_video_network_error_1
        // (2131821061).
        publish_video_limit = 2131821060;
        publish_video_nowifi_dialog_btn1 = 2131821063;
        publish_video_nowifi_dialog_btn2 = 2131821064;
        publish_video_nowifi_dialog_title = 2131821065;
        publish_videoblur_tip = 2131821067;
        publish_videoblur_tip_dialog_cancel = 2131821068;
        publish_videoblur_tip_dialog_content = 2131821069;
        publish_videoblur_tip_dialog_sure = 2131821070;
        record_apply_sticker_music_inner_hint = 2131821080;
        record_cancel_all_comfirm_dialog = 2131821081;
        record_cancel_comfirm_dialog = 2131821082;
        record_exit_new_year_tip_content = 2131821083;
        record_exit_new_year_tip_title = 2131821084;
        record_finish = 2131821085;
        record_giveup = 2131821086;
        record_music_paster_delete = 2131821087;
        record_music_paster_delete_title = 2131821088;
        record_music_paster_headset_tips = 2131821089;
        record_paster_delete = 2131821090;
        record_paster_hot = 2131821091;
        record_paster_music = 2131821092;
        record_paster_reset = 2131821093;
        record_reset = 2131821094;
        record_with_music = 2131821095;
        req_materials = 2131821096;
        req_module_materials = 2131821099;
        retry = 2131821106;
        save_draft = 2131821107;
        save_file_dialog_success = 2131821110;
        save_grally_when_publish = 2131821112;
        select_image_limit = 2131821116;
        // The three values 2131821118 to 2131821120 run straight into select_video_fail4 at
        // 2131821121 in the first group.
        select_video_fail1 = 2131821118;
        select_video_fail2 = 2131821119;
        select_video_fail3 = 2131821120;
        selected_max_prefix = 2131821122;
        selected_prefix = 2131821123;
        selected_suffix = 2131821124;
        speed_change = 2131821125;
        speed_fast = 2131821126;
        speed_normal = 2131821127;
        speed_slow = 2131821128;
        speed_very_fast = 2131821129;
        // This is the last speed_* value, 2131821130. The speed_* run starts at speed_change,
        // 2131821125.
        speed_very_slow = 2131821130;
        template_apply = 2131821153;
        template_download_error = 2131821154;
        template_loading_list = 2131821155;
        template_loading_resource = 2131821156;
        template_make_video_tips = 2131821157;
        template_my_album = 2131821158;
        template_my_album_select_image = 2131821159;
        template_net_error = 2131821160;
        template_net_nodata = 2131821161;
        template_pic_limit = 2131821162;
        template_play_error = 2131821163;
        template_please_select_tips = 2131821164;
        // 2131821171 is one below the first group's upload_draft_ing at 2131821172.
        unknown = 2131821171;
        upload_waitting = 2131821177;
        video_album_empty_hint = 2131821204;
        video_album_empty_record = 2131821205;
        video_editor_subtitle_cancel_text = 2131821210;
        video_editor_subtitle_desc = 2131821211;
        video_editor_subtitle_selected_duration = 2131821212;
        volume_music_label = 2131821220;
        // The last assignment in the block, 2131821221. After it, every blank final declared above
        // has received exactly one value, which the compiler checks for each field.
        volume_origin_label = 2131821221;
    }
}
