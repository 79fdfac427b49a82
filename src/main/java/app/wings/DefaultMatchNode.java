/*
 * Fixed sample returned by DefaultMatchRule for every record: it is named "*", resolves any
 * interval to 0 and reports a sample count of 1.
 */
package app.wings;

import dorrerix.matcher.ConfigMatcher;

public class DefaultMatchNode extends ConfigMatcher.Sample {
    public final DefaultMatchRule rule;

    public DefaultMatchNode(DefaultMatchRule defaultMatchRule, String name) {
        super(name);
        this.rule = defaultMatchRule;
    }

    @Override
    public int resolveInterval(int i) {
        return 0;
    }

    @Override
    public int getSampleCount() {
        return 1;
    }
}
