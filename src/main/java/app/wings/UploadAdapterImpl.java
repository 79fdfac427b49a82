/*
 * Request adapter for uploads that prefers hooks from the environment config and falls back to
 * BaseRequest: send uses the configured Transport when one is set, encrypt uses the configured
 * encryptor when one is set, and the uuid comes from the info provider.
 */
package app.wings;

import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.upload.RequestAdapter;

import d.x.d.upload.BaseRequest;

public class UploadAdapterImpl extends BaseRequest {

    public final UploadConfigImpl config;

    public UploadAdapterImpl(UploadConfigImpl uploadConfigImpl, String deviceId, String deviceModel) {
        super(deviceId, deviceModel);
        this.config = uploadConfigImpl;
    }

    @Override
    public String getUuid() {
        return DorreRixEnv.EnvConfig.getInfoProvider(this.config.envHolder).getInfo().getUuid();
    }

    @Override
    public DorreRixEnv.Builder.Response send(String url, byte[] body) {
        DorreRixEnv.Builder.Transport transport = this.config.envHolder.getTransport();
        if (transport != null) {
            return transport.send(url, body);
        }
        return super.send(url, body);
    }

    @Override
    public RequestAdapter.EncryptStruct encrypt(byte[] data) {
        if (DorreRixEnv.EnvConfig.getEncryptor(this.config.envHolder) == null) {
            return super.encrypt(data);
        }
        DorreRixEnv.Builder.EncryptResult result = DorreRixEnv.EnvConfig.getEncryptor(this.config.envHolder).encrypt(data);
        // The encryptor's type and data are copied into the library's EncryptStruct, so callers
        // get the same shape from either branch.
        return new RequestAdapter.EncryptStruct(result.encryptType, result.data);
    }
}
