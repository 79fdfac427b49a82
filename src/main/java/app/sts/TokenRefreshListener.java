/*
 * Handles completion of the STS token request. On API success with a data object, it copies four
 * fields into the manager's shared StsTokenInfo and reports success; otherwise it reports failure.
 * The callback may be null, which makes both reports silent.
 */
package app.sts;

import h.d.c.d_2;
import h.d.c.h_2;

import app.util3.LogUtils2;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class TokenRefreshListener implements d_2 {
    private final StsTokenManager manager;
    private final TokenCallback listener;

    public TokenRefreshListener(StsTokenManager manager, TokenCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onFinished(h_2 e, Object arg) {
        MtopResponse mtopResponse = e.getMtopResponse();
        LogUtils2.debug("refreshSTSToken:" + mtopResponse.isApiSuccess());
        if (mtopResponse.isApiSuccess()) {
            JSONObject data = mtopResponse.getDataJsonObject();
            if (data != null) {
                StsTokenInfo tokenInfo = StsTokenManager.getTokenInfo(manager);
                // optString returns "" for a missing key, so an absent field still overwrites the
                // old value and makes isInvalid return true.
                tokenInfo.setAccessKeyId(data.optString("AccessKeyId"));
                tokenInfo.setAccessKeySecret(data.optString("AccessKeySecret"));
                tokenInfo.setSecurityToken(data.optString("SecurityToken"));
                tokenInfo.setExpiration(data.optString("Expiration"));
                if (listener != null) {
                    // The callback gets the same shared object that getToken returns, not a copy.
                    listener.onTokenReceived(StsTokenManager.getTokenInfo(manager));
                }
                return;
            }
        }
        // Reached on API failure or null data; in both cases the stored token keeps its earlier
        // values.
        if (listener != null) {
            listener.onTokenFailed();
        }
    }
}
