/*
 * Fills a key template from a record body: bind replaces each {name} with the body's value for
 * name, or with "" when the value is missing or the body is null. getValue returns the raw
 * template until bind runs.
 */
package app.stats;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聚合键模板，{key} 按记录 body 的值替换；没有值的占位符替换为空串。
 */
public class Placeholder {
    public static final Pattern PATTERN = Pattern.compile("\\{([^{}]+)\\}");

    public final String template;
    public String value;

    public Placeholder(String template) {
        this.template = template;
        this.value = template;
    }

    public static Placeholder newInstance(String template) {
        return new Placeholder(template);
    }

    public static boolean hasPlaceholder(String key) {
        return key != null && PATTERN.matcher(key).find();
    }

    public void bind(Map<String, String> body) {
        Matcher m = PATTERN.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = body == null ? null : body.get(m.group(1));
            // quoteReplacement keeps a $ or \ in a value from being read as a group reference, so
            // template "a_{x}" with x="p$1" gives "a_p$1".
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v));
        }
        m.appendTail(sb);
        value = sb.toString();
    }

    public String getValue() {
        return value;
    }
}
