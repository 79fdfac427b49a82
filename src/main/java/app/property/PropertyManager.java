/*
 * Holds string settings for a Android Context in a StringConfigStore and looks them up by key with
 * a fallback. Device identifier keys are filled lazily: when one is requested with no stored
 * value, all four are read from DeviceInfo and stored together.
 */
package app.property;

import android.content.Context;
import app.util.codec.DeviceInfo;
import app.util.codec.StringUtils2;

public class PropertyManager
{
  public Context mContext;
  public StringConfigStore store;

  public PropertyManager(Context context)
  {
    this.mContext = context;
    this.store = new StringConfigStore();
  }

  public void addProperty(StringConfigStore.StringEntry entry) {
    this.store.put(entry);
  }

  public String getProperty(String key) {
    return this.store.getString(key, "");
  }

  // Device identifiers are read and cached only on first request for any of them.
  public String getValueWithDeviceIds(String key) {
    // If a stored identifier counts as empty, a later request reads the device values again.
    if (StringUtils2.isEmpty(this.store.getValue(key))) {
      if (("UTDID".equals(key)) || ("IMEI".equals(key)) ||
        ("IMSI".equals(key))
        || ("DEVICE_ID".equals(key)))
      {
        String utdid = DeviceInfo.getUtdid(this.mContext);
        String imei = DeviceInfo.getImei(this.mContext);
        String imsi = DeviceInfo.getImsi(this.mContext);
        this.store.put(new StringConfigStore.StringEntry("UTDID", utdid, true));
        this.store.put(new StringConfigStore.StringEntry("IMEI", imei, true));
        this.store.put(new StringConfigStore.StringEntry("IMSI", imsi, true));
        // DEVICE_ID reuses the IMEI value, so both keys return the same string.
        this.store.put(new StringConfigStore.StringEntry("DEVICE_ID", imei, true));
      }
    }return this.store.getValue(key);
  }

  public String getProperty(String key, String defaultValue) {
    return this.store.getString(key, defaultValue);
  }
}
