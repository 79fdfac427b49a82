/*
 * Supplies upload headers and the upload adapter from the environment config. Headers come from
 * the data source; a null source, a null result or an exception the error filter accepts all give
 * an empty map. getUploadAdapter builds a new UploadAdapterImpl on every call, passing the device
 * id and model from the info provider.
 */
package app.wings;

import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.upload.RequestAdapter;

import java.util.HashMap;

public final class UploadConfigImpl extends DorreRixEnv.UploadConfig {

    public final DorreRixEnv.EnvConfig envHolder;

    public UploadConfigImpl(DorreRixEnv.EnvConfig envConfig) {
        this.envHolder = envConfig;
    }

    @Override
    public HashMap<String, String> getUploadHeaders() {
        HashMap<String, String> map;
        DorreRixEnv.Builder.RecordSource dataSource = this.envHolder.getDataSource();
        if (dataSource == null) {
            map = null;
        } else {
            try {
                map = dataSource.getUploadHeaders();
            } catch (Throwable th) {
                // The exception is swallowed when no ErrorFilter is set or the filter accepts it;
                // a filter that rejects it makes the same Throwable propagate to the caller.
                DorreRixEnv.InitBuilder.ErrorFilter errorFilter = DorreRixEnv.getGlobalConfig().getErrorFilter();
                if (errorFilter == null || errorFilter.accept(th)) {
                    map = null;
                } else {
                    throw th;
                }
            }
        }
        return map != null ? map : new HashMap<>();
    }

    @Override
    public RequestAdapter getUploadAdapter() {
        DorreRixEnv.Builder.InfoProvider.DeviceInfo info = DorreRixEnv.EnvConfig.getInfoProvider(this.envHolder).getInfo();
        return new UploadAdapterImpl(this, info.getDeviceId(), info.getDeviceModel());
    }
}
