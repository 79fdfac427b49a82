/*
 * Rejects text inserted into the mention input when it holds any character outside an allowed set
 * of letters, digits, CJK ideographs and punctuation, showing an error toast.
 */
package app.comment.dialog;

import android.text.InputFilter;
import android.text.Spanned;

import app.toast.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiInputFilter implements InputFilter {
    public final MentionEditDialog dialog;
    public Pattern pattern;

    public EmojiInputFilter(MentionEditDialog dialog) {
        this.dialog = dialog;
        // The negated character class matches one character not in the list, so a single find()
        // flags the whole insertion.
        pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher matcher = pattern.matcher(source);
        // The whole source is scanned, not just start to end; returning an empty string drops the
        // insertion, while null keeps it.
        if (matcher.find()) {
            ToastUtils.showError(dialog.getContext(), "抱歉，暂不支持表情和颜文字").show();
            return "";
        }
        return null;
    }
}
