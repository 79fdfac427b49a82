/*
 * Holds int constants that name string resources by numeric ID, the form taken by Android lookups
 * such as getString, so other code passes these values instead of literal text. The class has no
 * state or methods, and each field is a compile-time constant that Java copies into any code
 * reading it, so changing a value here takes effect only where that code is compiled again.
 */
package com.aliyun.qupai.qusdk;

public final class R$string {
  /**
   * IDs rise with field order but are not contiguous: abc_font_family_title_material is 2131820563
   * and the next field, abc_search_hint, is 2131820574, a gap of 11, so one ID cannot be reached
   * by adding an offset to another.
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
   * The jump here is 187, from 2131820582 to 2131820769.
   */
  public static final int app_name = 2131820769;
  public static final int qupai_color = 2131821071;
  public static final int qupai_effect_text_color = 2131821072;
  public static final int qupai_effect_text_stroke = 2131821073;
  public static final int qupai_keyboard = 2131821074;
  public static final int qupai_not_have_enough_space = 2131821075;
  public static final int qupai_slow_network_check = 2131821076;
  /**
   * This value skips 2131821077, which follows qupai_slow_network_check's 2131821076.
   */
  public static final int qupai_text_edit_completed = 2131821078;
  public static final int qupai_typeface = 2131821079;
  public static final int search_menu_title = 2131821114;
  /**
   * The last field holds the largest ID in the class.
   */
  public static final int status_bar_notification_info_overflow = 2131821149;
}
