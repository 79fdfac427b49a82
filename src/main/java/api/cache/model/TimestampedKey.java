/*
 * Pairs a key string with a long timestamp as a serializable value.
 */
package api.cache.model;

import java.io.Serializable;

public class TimestampedKey implements Serializable {

  public String key;
  public long timestamp;

  public TimestampedKey(String key, long timestamp) {
    this.key = key;
    this.timestamp = timestamp;
  }

}
