package app.metrics;

import app.monitor.json.JsonMap;

/**
 * Sums the values reported for a monitor point and counts how many were reported.
 */
public class ValueMetric extends BaseMetric {
  public int count;
  public double value;

  public synchronized void addValue(double value, Long startTimeSecond) {
    this.value += value;
    this.count += 1;
    super.updateTimeRange(startTimeSecond);
  }

  @Override
  public synchronized void setArgs(Object... args) {
    // Resets the sum and count so a reused instance starts from zero for its new point.
    super.setArgs(args);
    this.value = 0;
    this.count = 0;
  }

  @Override
  public synchronized JsonMap toDataMap() {
    JsonMap json = super.toDataMap();
    json.put("count", count);
    json.put("value", value);
    return json;
  }
}
