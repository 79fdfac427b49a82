/*
 * Five int constants keyed by dimension names; as compile-time constants they are copied into
 * referencing classes at compilation.
 */
package com.cyrano.push;

public final class R$dimen {
    public static final int emui_master_body_2 = 2131165365;
    public static final int emui_master_subtitle = 2131165366;
    public static final int margin_l = 2131165438;
    public static final int margin_m = 2131165439;
    public static final int margin_xs = 2131165441;
}
