/*
 * Small string helpers for coloring regex matches, checking for null or empty, and comparing
 * character sequences one character at a time.
 */
package app.util5;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {
    public static SpannableString highlight(String inputText, String regex, int color, int extraBefore, int extraAfter) {
        SpannableString spannableString = new SpannableString(inputText);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(inputText);
        // Each match is colored from extraBefore characters before its start to extraAfter
        // characters after its end. For example, a match at 4..7 with 1 and 2 colors 3..9. The
        // widened range must stay inside the text, or setSpan throws.
        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(color), matcher.start() - extraBefore, matcher.end() + extraAfter, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static String nullToEmpty(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path;
    }

    public static boolean notEmpty(String in) {
        return !isEmpty(in);
    }

    public static boolean isEmpty(String value) {
        // Strings of only whitespace are not empty.
        return value == null || "".equals(value);
    }

    public static boolean equals(CharSequence a, CharSequence b) {

        // Two nulls are equal and one null is not; otherwise the characters are compared, so a
        // String and a StringBuilder with the same characters are equal.
        if((a == null && b != null) || (a != null && b == null)){
            return false;
        }

        if(a != null && b != null){

            if (a.length() != b.length()){
                return false;
            }

            int length = a.length();
            for(int i = 0; i < length; i++){
                if(a.charAt(i) != b.charAt(i)){
                    return false;
                }
            }
        }

        return true;
    }
}
