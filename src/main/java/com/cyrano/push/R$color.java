/*
 * Groups six compile-time int constants under color names; Java inlines such constants into
 * calling classes, so changing a value needs those classes recompiled.
 */
package com.cyrano.push;

public final class R$color {
    public static final int emui_color_gray_1 = 2131099888;
    public static final int emui_color_gray_10 = 2131099889;
    public static final int emui_color_gray_7 = 2131099890;
    public static final int upsdk_blue_text_007dff = 2131100125;
    public static final int upsdk_category_button_select_pressed = 2131100126;
    public static final int upsdk_white = 2131100127;
}
