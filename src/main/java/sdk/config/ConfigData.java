/*
 * Holds the report endpoint (protocol plus host), a config version and three concurrent maps.
 * Callers fill commonConfig and sdkConfig, then call applyRemoteSettings to derive the endpoint
 * and the per-name upload sample rates from them.
 */
package sdk.config;

import sdk.core.SdkContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigData {
    public int version = 0;
    public String protocol = "https://";
    public String host = "report.example";
    public Map<String, Double> uploadSampleRates = new ConcurrentHashMap<>();
    public Map<String, Object> commonConfig = new ConcurrentHashMap<>();
    public Map<String, Object> sdkConfig = new ConcurrentHashMap<>();

    /**
     * When the options report isUploadReady, the test host replaces the default host before any
     * remote setting is applied.
     */
    public ConfigData() {
        if (SdkContext.getOptions().isUploadReady()) {
            this.host = "report-test.example";
        }
    }

    public final void applyRemoteSettings() {
        // A non-String value here throws ClassCastException; a missing key leaves the host as it
        // was.
        String gateway = (String) this.commonConfig.get("gate_way");
        if (gateway != null) {
            this.host = gateway;
        }
        Boolean bool = (Boolean) this.commonConfig.get("gate_way_https");
        if (bool != null) {
            this.protocol = bool.booleanValue() ? "https://" : "http://";
        }
        // uploadSampleRates is never cleared here, so names dropped from sdkConfig keep their last
        // rate.
        for (Map.Entry<String, Object> entry : this.sdkConfig.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("data_sampling_rate_") || key.startsWith("file_sampling_rate_")) {
                String name = key.replace("data_sampling_rate_", "").replace("file_sampling_rate_", "");
                Object value = entry.getValue();
                // Integer and Long values are widened and any other type falls back to 100.0; for
                // example file_sampling_rate_crash = 20 gives crash -> 20.0.
                Double valueOf = value instanceof Double ? (Double) value : value instanceof Integer ? Double.valueOf((double) ((Integer) value).intValue()) : value instanceof Long ? Double.valueOf((double) ((Long) value).longValue()) : Double.valueOf(100.0d);
                this.uploadSampleRates.put(name, valueOf);
            }
        }
    }

    @Override
    public final String toString() {
        return "EFSConfig{, requestProtocol='" + this.protocol + '\'' + ", requestHost='" + this.host + '\'' + ", cver=" + this.version + ", uploadSampleConfig=" + this.uploadSampleRates + ", commonConfig=" + this.commonConfig + ", sdkConfig=" + this.sdkConfig + '}';
    }
}
