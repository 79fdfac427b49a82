/*
 * Compares version strings made of dot-separated segments. equals trims both values and compares
 * the text as it is. isVersionGreater walks the segments in step. Inputs that are not Strings give
 * false from both methods.
 */
package d.c.g.a.operator;

import android.text.TextUtils;

import com.alibaba.ut.abtest.internal.util.LogUtils;
import com.alibaba.ut.abtest.internal.util.Utils;

/**
 * 版本号比较工具
 */
public class VersionUtils {
    /**
     * Plain text match after trimming, so "1.0" and "1.0.0" are not equal.
     */
    public static boolean equals(Object val1,Object val2){

        if (val1 instanceof String && val2 instanceof String) {

            String value1 = ((String)val1).trim();
            String value2 = ((String)val2).trim();

            LogUtils.logD("VersionUtils", "version equal compare: " + value1 + "  " + value2);

            return TextUtils.equals(value1,value2);
        }
        return false;
    }

    /**
     * a.b.c.d.e，从前到后逐段比较，第一个不相同的段决定大小；
     * 前面各段都相同时，val1的段数多于val2则认为大于
     *
     */
    public static boolean isVersionGreater(Object val1,Object val2){
        try {
            if (val1 instanceof String && val2 instanceof String) {

                String value1 = ((String)val1).trim();
                String value2 = ((String)val2).trim();

                LogUtils.logD("VersionUtils", "version value greaterThan compare: " + value1 + "  " + value2);

                // 以.为分隔符
                String[] tmp1 = value1.split("\\.");
                String[] tmp2 = value2.split("\\.");
                // Equal segments fall through. If tmp1 ends first, as with "1.2" against "1.2.0",
                // or the versions are identical, the loop exits and the result is false.
                for (int i = 0; i < tmp1.length; i++) {
                    if (i < tmp2.length) {
                        if (!tmp1[i].equals(tmp2[i])) {
                            // Segments that differ as text are compared as numbers through
                            // Utils.toInt with default 0. For "1.10" against "1.9", 10 > 9 gives
                            // true, where a text comparison would say false.
                            return Utils.toInt(tmp1[i], 0) > Utils.toInt(tmp2[i], 0);
                        }
                    } else {
                        // 长的大于短的
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            // Any exception while parsing is logged and falls through to false.
            LogUtils.logE("VersionUtils", t.getMessage(), t);
        }
        return false;
    }
}
