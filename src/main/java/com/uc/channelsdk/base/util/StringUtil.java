package com.uc.channelsdk.base.util;

public final class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
