/*
 * Fallback matcher that ignores the record's map and always returns its single "*" node, while
 * reporting itself as disabled; the node keeps a reference back to this rule.
 */
package app.wings;

import com.uc.dorrerix.DorreRix;

import dorrerix.matcher.ConfigMatcher;

import java.util.Map;

public class DefaultMatchRule extends ConfigMatcher {
    public final DorreRix wings;
    public ConfigMatcher.Sample defaultNode = new DefaultMatchNode(this, "*");

    public DefaultMatchRule(DorreRix dorreRix) {
        this.wings = dorreRix;
    }

    @Override
    public ConfigMatcher.Sample match(Map<String, String> map) {
        return this.defaultNode;
    }

    @Override
    public boolean isDisabled() {
        return true;
    }
}
