/*
 * Holds the shared state of a monitor-point statistic: setArgs fills the identity fields from a
 * positional array, updateTimeRange widens a begin/end window in epoch seconds, toDataMap writes
 * both into a record, and clean restores the starting values so the object can be reused.
 */
package app.metrics;

import app.monitor.core.factory.EventRecord;
import app.monitor.core.factory.MetricFactory;
import app.monitor.core.factory.Statistic;
import app.monitor.json.JsonMap;

public abstract class BaseMetric implements Statistic {
  public int eventId;
  public String module;
  public String monitorPoint;
  public String arg;
  /**
   * Starting at Long.MAX_VALUE and 0 lets the first update set both ends; a first call with 50
   * gives begin=50, end=50.
   */
  public long begin = Long.MAX_VALUE;
  public long end = 0;

  @Override
  public void setArgs(Object... args) {
    this.eventId = (Integer) args[0];
    this.module = (String) args[1];
    this.monitorPoint = (String) args[2];
    // A fourth argument is optional, and a null one leaves any earlier arg in place.
    if (args.length > 3) {
      if (args[3] != null) {
        this.arg = (String) args[3];
      }
    }
  }

  @Override
  public void clean() {
    eventId = 0;
    module = null;
    monitorPoint = null;
    arg = null;
    begin = Long.MAX_VALUE;
    end = 0;
  }

  public JsonMap toDataMap() {
    JsonMap map = MetricFactory.getInstance().create(EventRecord.class);
    map.put("page", module);
    map.put("monitorPoint", monitorPoint);
    map.put("begin", begin);
    map.put("end", end);
    if (arg != null) {
      map.put("arg", arg);
    }
    return map;
  }

  public void updateTimeRange(Long startTimeSecond) {
    // Null means the current time, in seconds.
    if (startTimeSecond == null) {
      startTimeSecond = System.currentTimeMillis() / 1000;
    }
    if (begin > startTimeSecond) {
      begin = startTimeSecond;
    }
    if (end < startTimeSecond) {
      end = startTimeSecond;
    }
  }
}
