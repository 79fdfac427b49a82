/*
 * Holds one int constant, upsdkDlDialog, named after a style.
 */
package com.cyrano.push;

public final class R$style {
    public static final int upsdkDlDialog = 2131886615;
}
