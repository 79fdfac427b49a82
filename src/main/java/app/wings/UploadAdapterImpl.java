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
    public RequestAdapter.EncryptStruct encrypt(byte[] bArr) {
        if (DorreRixEnv.EnvConfig.getEncryptor(this.config.envHolder) == null) {
            return super.encrypt(bArr);
        }
        DorreRixEnv.Builder.EncryptResult encrypt = DorreRixEnv.EnvConfig.getEncryptor(this.config.envHolder).encrypt(bArr);
        return new RequestAdapter.EncryptStruct(encrypt.encryptType, encrypt.data);
    }
}
