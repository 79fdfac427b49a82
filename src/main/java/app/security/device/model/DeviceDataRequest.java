/*
 * Serializable holder for device model, OS, device id, and string maps of parameters and headers.
 */
package app.security.device.model;

import java.io.Serializable;
import java.util.Map;

public class DeviceDataRequest implements Serializable {
    public String deviceModel;
    public String os;
    public String deviceId;
    public Map<String, String> params;
    public Map<String, String> headers;
}
