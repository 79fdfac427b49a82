/*
 * Maps each drawable name to a fixed int ID, so that code can name a drawable with a constant
 * instead of a raw number. The class has no logic and no instance state: callers read a static
 * field and pass the int to whatever lookup takes it. Every field is a compile-time constant, so
 * javac copies its value into each caller's bytecode. A caller compiled against one set of values
 * keeps those values even after this class changes, so both sides must be rebuilt together.
 */
package com.uc.aloha;

/**
 * Declared final, so no subclass can add or shadow fields, and every member is static, so callers
 * never need an instance to read an ID.
 */
public final class R$drawable {
    /**
     * In the shown list the values rise as the names go down in alphabetical order, from
     * 2131230726 here to 2131231370 for volume_icon at the end. Because they strictly increase, no
     * two fields share a value. All lie below Integer.MAX_VALUE (2147483647), so each one is a
     * positive int.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    /**
     * These two fields differ only in a numeric suffix and hold consecutive values (2131230730 and
     * 2131230731), but they are separate constants that must be referenced by their exact names.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_divider_material = 2131230766;
    public static final int abc_list_divider_mtrl_alpha = 2131230767;
    public static final int abc_list_focused_holo = 2131230768;
    public static final int abc_list_longpressed_holo = 2131230769;
    public static final int abc_list_pressed_holo_dark = 2131230770;
    public static final int abc_list_pressed_holo_light = 2131230771;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
    public static final int abc_list_selector_background_transition_holo_light = 2131230773;
    public static final int abc_list_selector_disabled_holo_dark = 2131230774;
    public static final int abc_list_selector_disabled_holo_light = 2131230775;
    public static final int abc_list_selector_holo_dark = 2131230776;
    public static final int abc_list_selector_holo_light = 2131230777;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
    public static final int abc_popup_background_mtrl_mult = 2131230779;
    public static final int abc_ratingbar_indicator_material = 2131230780;
    public static final int abc_ratingbar_material = 2131230781;
    public static final int abc_ratingbar_small_material = 2131230782;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
    public static final int abc_seekbar_thumb_material = 2131230788;
    public static final int abc_seekbar_tick_mark_material = 2131230789;
    public static final int abc_seekbar_track_material = 2131230790;
    public static final int abc_spinner_mtrl_am_alpha = 2131230791;
    public static final int abc_spinner_textfield_background_material = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
    public static final int abc_textfield_default_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_material = 2131230808;
    /**
     * The values are not contiguous, so an ID can never be derived by adding to another one. For
     * example, abc_vector_test + 1 is active_video_bg (2131230810), but active_video_bg + 1 =
     * 2131230811 matches no field, because album_cut is 2131230812.
     */
    public static final int abc_vector_test = 2131230809;
    public static final int active_video_bg = 2131230810;
    public static final int album_cut = 2131230812;
    public static final int album_empty = 2131230813;
    public static final int album_select_back = 2131230814;
    public static final int album_select_delete = 2131230815;
    /**
     * A larger jump: album_select_delete is 2131230815 and this field is 2131230951, 136 higher,
     * with no field holding any value in between.
     */
    public static final int avd_hide_password = 2131230951;
    public static final int avd_show_password = 2131230952;
    public static final int beauty_icon = 2131230954;
    public static final int beauty_off = 2131230955;
    public static final int beauty_on = 2131230956;
    public static final int beautyedit = 2131230957;
    public static final int border_preview = 2131230962;
    public static final int bottomfloat_bg = 2131230963;
    public static final int bubble = 2131230966;
    public static final int bubble_arrow = 2131230967;
    public static final int button_background = 2131230969;
    public static final int cancel = 2131230990;
    /**
     * Since each field is a constant expression, it can serve as a case label in a switch over an
     * int. No two fields are equal, so such a switch cannot have duplicate labels from this class.
     */
    public static final int checkbox = 2131230999;
    public static final int checkbox_selected = 2131231000;
    public static final int clear = 2131231001;
    public static final int close = 2131231002;
    public static final int close_icon = 2131231003;
    public static final int close_trash = 2131231004;
    public static final int countdown_icon = 2131231009;
    public static final int countdown_on = 2131231010;
    /**
     * crop and crop_done are consecutive (2131231011, 2131231012), and the menu flip and rotate
     * entries follow directly. Any code that tests a range of these values would silently take in
     * every field that sorts between its bounds.
     */
    public static final int crop = 2131231011;
    public static final int crop_done = 2131231012;
    public static final int crop_image_menu_flip = 2131231013;
    public static final int crop_image_menu_rotate_left = 2131231014;
    public static final int crop_image_menu_rotate_right = 2131231015;
    public static final int crop_original_selected = 2131231016;
    public static final int crop_original_unselected = 2131231017;
    /**
     * Seven ratio suffixes (16_9, 1_1, 3_4, 4_3, 4_5, 5_4, 9_16) appear, in the same order, in a
     * normal, a selected and a selector form, each form also having an unsuffixed field. As a
     * worked number, crop_radio_normal_16_9 is 2131231019, crop_radio_selected_16_9 is 2131231027
     * and crop_radio_selector_16_9 is 2131231035, each 8 apart. Nothing in this class guarantees
     * that spacing, so choose the field by name, not by offset.
     */
    public static final int crop_radio_normal = 2131231018;
    public static final int crop_radio_normal_16_9 = 2131231019;
    public static final int crop_radio_normal_1_1 = 2131231020;
    public static final int crop_radio_normal_3_4 = 2131231021;
    public static final int crop_radio_normal_4_3 = 2131231022;
    public static final int crop_radio_normal_4_5 = 2131231023;
    public static final int crop_radio_normal_5_4 = 2131231024;
    public static final int crop_radio_normal_9_16 = 2131231025;
    /**
     * The unsuffixed selected field, 2131231026, sits exactly 8 above crop_radio_normal
     * (2131231018), matching the spacing of the suffixed fields.
     */
    public static final int crop_radio_selected = 2131231026;
    public static final int crop_radio_selected_16_9 = 2131231027;
    public static final int crop_radio_selected_1_1 = 2131231028;
    public static final int crop_radio_selected_3_4 = 2131231029;
    public static final int crop_radio_selected_4_3 = 2131231030;
    public static final int crop_radio_selected_4_5 = 2131231031;
    public static final int crop_radio_selected_5_4 = 2131231032;
    public static final int crop_radio_selected_9_16 = 2131231033;
    public static final int crop_radio_selector = 2131231034;
    public static final int crop_radio_selector_16_9 = 2131231035;
    public static final int crop_radio_selector_1_1 = 2131231036;
    public static final int crop_radio_selector_3_4 = 2131231037;
    public static final int crop_radio_selector_4_3 = 2131231038;
    public static final int crop_radio_selector_4_5 = 2131231039;
    public static final int crop_radio_selector_5_4 = 2131231040;
    public static final int crop_radio_selector_9_16 = 2131231041;
    /**
     * crop_radio_selector_original and crop_radio_text_selector have no normal or selected
     * counterpart in this class. The selected and unselected pair for the original choice is
     * crop_original_selected and crop_original_unselected, declared earlier.
     */
    public static final int crop_radio_selector_original = 2131231042;
    public static final int crop_radio_text_selector = 2131231043;
    public static final int cut = 2131231044;
    public static final int cut_black = 2131231045;
    public static final int delete = 2131231046;
    public static final int design_bottom_navigation_item_background = 2131231047;
    public static final int design_fab_background = 2131231048;
    public static final int design_ic_visibility = 2131231049;
    public static final int design_ic_visibility_off = 2131231050;
    public static final int design_password_eye = 2131231051;
    public static final int design_snackbar_background = 2131231052;
    public static final int dialog_close = 2131231054;
    public static final int dialog_expression = 2131231055;
    public static final int download_finish_small_icon = 2131231057;
    public static final int download_small_icon = 2131231058;
    /**
     * This pair uses the exact spellings draft_selected and draft_unselect. A reference must match
     * the declared identifier exactly, or compilation fails.
     */
    public static final int draft_selected = 2131231059;
    public static final int draft_unselect = 2131231060;
    public static final int edit_check = 2131231061;
    public static final int edit_double_touch_guide = 2131231062;
    public static final int editmusic = 2131231063;
    public static final int editor_delete_bg = 2131231064;
    public static final int editor_pop_cofirm_radius_bg = 2131231065;
    public static final int editor_pop_cofirm_radius_enabel_bg = 2131231066;
    public static final int editor_pop_radius_bg = 2131231067;
    public static final int editrotate = 2131231068;
    public static final int edittext = 2131231069;
    public static final int editvolume = 2131231070;
    public static final int filter_icon = 2131231072;
    public static final int filterbg = 2131231073;
    public static final int filtersw = 2131231074;
    public static final int finish = 2131231075;
    /**
     * In on/off pairs such as this one, off sorts first and so gets the lower value (2131231076
     * against 2131231077). The same holds for beauty_off and beauty_on (2131230955, 2131230956).
     * That order comes only from the names, so code should compare against the named field rather
     * than assume on is off + 1.
     */
    public static final int flashlight_off = 2131231076;
    public static final int flashlight_on = 2131231077;
    public static final int forward = 2131231078;
    public static final int frame_border = 2131231083;
    public static final int hot = 2131231088;
    /**
     * After hot (2131231088) the next value jumps to 2131231096, which again shows why IDs can't
     * be stepped through by arithmetic.
     */
    public static final int ic_mtrl_chip_checked_black = 2131231096;
    public static final int ic_mtrl_chip_checked_circle = 2131231097;
    public static final int ic_mtrl_chip_close_circle = 2131231098;
    public static final int icon_countdown = 2131231123;
    public static final int icon_jumpback = 2131231144;
    public static final int icon_settings = 2131231174;
    public static final int label = 2131231205;
    public static final int label_bg_rotation = 2131231206;
    public static final int label_delete = 2131231207;
    public static final int label_delete_open = 2131231208;
    public static final int label_delete_selector = 2131231209;
    public static final int label_edit_button_selector = 2131231210;
    public static final int label_img = 2131231211;
    public static final int label_round_white_selector = 2131231212;
    public static final int label_text_bg_selector = 2131231213;
    public static final int lable_round_red_selector = 2131231214;
    public static final int lf_camera_focus_ring_fail = 2131231215;
    public static final int lf_camera_focus_ring_success = 2131231216;
    /**
     * The six record filter fields hold the contiguous values 2131231217 through 2131231222, in
     * the alphabetical order of their suffixes, not in any order the filters might be shown in.
     */
    public static final int lf_ugc_record_filter_girl = 2131231217;
    public static final int lf_ugc_record_filter_grey = 2131231218;
    public static final int lf_ugc_record_filter_japan = 2131231219;
    public static final int lf_ugc_record_filter_lolita = 2131231220;
    public static final int lf_ugc_record_filter_oldtime = 2131231221;
    public static final int lf_ugc_record_filter_origin = 2131231222;
    public static final int local_icon = 2131231228;
    public static final int location = 2131231229;
    public static final int location_empty = 2131231230;
    public static final int mirror = 2131231242;
    public static final int mtrl_snackbar_background = 2131231245;
    public static final int mtrl_tabs_default_indicator = 2131231246;
    public static final int music = 2131231247;
    public static final int music_big = 2131231248;
    public static final int music_headset = 2131231249;
    public static final int music_icon = 2131231250;
    public static final int music_more_list = 2131231251;
    public static final int musiccd = 2131231252;
    public static final int navigation_empty_icon = 2131231253;
    public static final int new_music = 2131231254;
    public static final int new_year_tip = 2131231255;
    public static final int next = 2131231256;
    /**
     * The notification background fields run contiguously from 2131231258 to 2131231269. Their
     * values order them by name only and carry no meaning about state such as normal, low or
     * pressed.
     */
    public static final int notification_action_background = 2131231258;
    public static final int notification_bg = 2131231259;
    public static final int notification_bg_low = 2131231260;
    public static final int notification_bg_low_normal = 2131231261;
    public static final int notification_bg_low_pressed = 2131231262;
    public static final int notification_bg_normal = 2131231263;
    public static final int notification_bg_normal_pressed = 2131231264;
    public static final int notification_icon_background = 2131231265;
    public static final int notification_template_icon_bg = 2131231266;
    public static final int notification_template_icon_low_bg = 2131231267;
    public static final int notification_tile_bg = 2131231268;
    public static final int notify_panel_notification_icon_bg = 2131231269;
    public static final int open_trash = 2131231270;
    public static final int paster_cancel = 2131231271;
    public static final int paster_default = 2131231272;
    public static final int paster_music_bg = 2131231273;
    /**
     * pause (2131231274) and play (2131231278) are not adjacent, because photo_empty (2131231276)
     * sorts between them and 2131231275 and 2131231277 match no field.
     */
    public static final int pause = 2131231274;
    public static final int photo_empty = 2131231276;
    public static final int play = 2131231278;
    public static final int point_back = 2131231283;
    public static final int point_mode_select = 2131231284;
    public static final int point_white = 2131231285;
    public static final int record_example = 2131231293;
    public static final int record_reset = 2131231294;
    public static final int reset_paster = 2131231298;
    public static final int rotate = 2131231299;
    public static final int roundedcorners_bottom = 2131231300;
    public static final int roundedcorners_top = 2131231301;
    public static final int search = 2131231302;
    public static final int search_bg = 2131231305;
    public static final int search_clear = 2131231306;
    /**
     * sound is 2131231326, twenty above search_clear (2131231306), so fields declared next to each
     * other can still hold values far apart.
     */
    public static final int sound = 2131231326;
    public static final int speed = 2131231327;
    public static final int speed_icon = 2131231328;
    public static final int sticker = 2131231331;
    public static final int switch_icon = 2131231348;
    public static final int theme_shadow = 2131231353;
    public static final int tooltip_frame_dark = 2131231356;
    public static final int tooltip_frame_light = 2131231357;
    public static final int topic = 2131231358;
    public static final int un_delete = 2131231360;
    public static final int video_close = 2131231367;
    public static final int video_edit_cancel = 2131231368;
    public static final int video_edit_ok = 2131231369;
    /**
     * Last and highest value in the class. Any check that an int falls within this class's range
     * would use 2131230726 and 2131231370 as bounds, but many values between them match no field.
     */
    public static final int volume_icon = 2131231370;

    /**
     * The public no-argument constructor has an empty body. An instance made with it carries no
     * data, and the IDs are still read through the class, for example R$drawable.play.
     */
    public R$drawable() {
    }
}
