/*
 * Orders rules by the natural string order of their keys, which fixes the order in which
 * ConfigMatcher.match tries them.
 */
package dorrerix.matcher;

import java.util.Comparator;

public final class RuleComparator implements Comparator<ConfigMatcher.Rule> {
  @Override
  public int compare(final ConfigMatcher.Rule a, final ConfigMatcher.Rule b) {
    return ConfigMatcher.Rule.getKey(a).compareTo(ConfigMatcher.Rule.getKey(b));
  }
}
