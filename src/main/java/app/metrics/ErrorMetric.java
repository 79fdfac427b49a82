/*
 * The record methods, clean and toDataMap are synchronized on the instance, so counters, maps and
 * the inherited time range change and are read together. recordSuccess and recordFailure count
 * outcomes and widen the time range. recordError touches only the per-code maps, which are created
 * on first use and later cleared rather than dropped.
 */
package app.metrics;

import app.monitor.common.util.StringUtils;
import app.monitor.core.factory.ErrorEntry;
import app.monitor.core.factory.EventRecord;
import app.monitor.core.factory.MetricFactory;
import app.monitor.json.JsonList;
import app.monitor.json.JsonMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks success and failure counts of a monitor point, plus how often each error code
 * occurred and the last message (cut to 100 characters) seen for it.
 */
public class ErrorMetric extends BaseMetric {
  /**
   * Keeps only the latest non-blank message per error code.
   */
  public Map<String, String> errorMsgMap; //去重
  public Map<String, Integer> errorCounts;
  public int successCount = 0;
  public int failCount = 0;

  public synchronized void recordError(String errorCode, String msg) {
    if (StringUtils.isBlank(errorCode)) {
      return;
    }
    if (errorMsgMap == null) {
      errorMsgMap = new HashMap<String, String>();
    }
    if (errorCounts == null) {
      errorCounts = new HashMap<String, Integer>();
    }
    if (StringUtils.isNotBlank(msg)) {
      // Cuts the message to at most 100 characters: a 250-character message keeps its first 100,
      // and a 40-character one stays whole.
      String _msg = msg.substring(0, msg.length() > 100 ? 100 : msg.length());
      errorMsgMap.put(errorCode, _msg);
    }
    // The first occurrence stores 1, and each later one adds 1.
    if (!errorCounts.containsKey(errorCode)) {
      errorCounts.put(errorCode, 1);
    } else {
      errorCounts.put(errorCode, errorCounts.get(errorCode) + 1);
    }
  }

  public synchronized void recordFailure(Long failTimeSecond) {
    failCount++;
    super.updateTimeRange(failTimeSecond);
  }

  @Override
  public synchronized void clean() {
    super.clean();
    successCount = 0;
    failCount = 0;
    // Clearing keeps the maps allocated, so toDataMap still emits an empty errors list after a
    // clean.
    if (errorMsgMap != null) {
      errorMsgMap.clear();
    }
    if (errorCounts != null) {
      errorCounts.clear();
    }
  }

  @Override
  public synchronized JsonMap toDataMap() {
    JsonMap json = super.toDataMap();
    json.put("successCount", successCount);
    json.put("failCount", failCount);
    // The errors list appears only once recordError has run with a non-blank code; both maps are
    // created then, so errorMsgMap is not null here.
    if (errorCounts != null) {
      JsonList list = MetricFactory.getInstance().create(ErrorEntry.class);
      for (Map.Entry<String, Integer> entry : errorCounts.entrySet()) {
        JsonMap map = MetricFactory.getInstance().create(EventRecord.class);
        String key = entry.getKey();
        map.put("errorCode", key);
        map.put("errorCount", entry.getValue());
        // No errorMsg is written for a code whose messages were all blank.
        if (errorMsgMap.containsKey(key)) {
          map.put("errorMsg", errorMsgMap.get(key));
        }
        list.add(map);
      }
      json.put("errors", list);
    }
    return json;
  }

  public synchronized void recordSuccess(Long successTimeSecond) {
    successCount++;
    super.updateTimeRange(successTimeSecond);
  }

}
