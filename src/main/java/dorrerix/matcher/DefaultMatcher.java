/*
 * A catch-all matcher that returns the same sample, keyed "*", for every argument map, null
 * included. That sample reports a count of 0 and passes the caller's interval through unchanged.
 */
package dorrerix.matcher;

import java.util.Map;

public final class DefaultMatcher extends ConfigMatcher {
  public Sample fallbackSample = new ZeroSample("*");

  @Override
  public Sample match(Map<String, String> args) {
    return fallbackSample;
  }

  @Override
  public boolean isDisabled() {
    return false;
  }

  class ZeroSample extends Sample {
    public ZeroSample(String key) {
      super(key);
      this.sampleCount = 0;
    }

    @Override
    public int getSampleCount() {
      return 0;
    }

    @Override
    public int resolveInterval(int interval) {
      return interval;
    }
  }
}
