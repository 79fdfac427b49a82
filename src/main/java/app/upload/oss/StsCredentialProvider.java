/*
 * Supplies temporary OSS credentials by asking the server for an STS token each time the SDK calls
 * getFederationToken, then maps the four data fields into an OSSFederationToken.
 */
package app.upload.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.cyrano.common.network.MTRequest;

import app.network.MtopRequestBuilder;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class StsCredentialProvider extends OSSFederationCredentialProvider {
    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            MTRequest request = MTRequest.create("mtop.busway.media.upload.getStsToken");
            MtopResponse response = MtopRequestBuilder.getInstance().build(request).syncRequest();
            if (response == null) {
                throw new ClientException("response == null");
            }

            if (!response.isApiSuccess() || response.getDataJsonObject() == null) {
                throw new ClientException("ErrorCode: " + response.getRetCode() + "| ErrorMessage: " + response.getRetMsg());
            }

            JSONObject jsonObject = response.getDataJsonObject();
            // getString throws when a field is absent, so a response missing any of the four
            // fields ends in the catch below.
            String ak = jsonObject.getString("AccessKeyId");
            String sk = jsonObject.getString("AccessKeySecret");
            String token = jsonObject.getString("SecurityToken");
            String expiration = jsonObject.getString("Expiration");
            return new OSSFederationToken(ak, sk, token, expiration);
        } catch (Exception e) {
            // ClientExceptions thrown above are caught here too and wrapped again, so every
            // failure reaches the SDK as ClientException with the original as its cause.
            throw new ClientException(e);
        }
    }
}
