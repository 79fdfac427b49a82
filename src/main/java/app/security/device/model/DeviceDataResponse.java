/*
 * Serializable result holding a success flag, a result code and extra string data.
 */
package app.security.device.model;

import java.io.Serializable;
import java.util.Map;

public class DeviceDataResponse implements Serializable {
    public boolean success;
    public String resultCode;
    public Map<String, String> extraData;
}
