/*
 * Fetches a play credential for one video in the background. It builds a signed GET URL from the
 * key pair's common parameters, a version entry and the PlayAuthParams map. It then checks the
 * stop flag, sends the request and parses the JSON reply. Each path ends in a single notifySuccess
 * or notifyError. Empty replies and bad JSON map to a data error, other exceptions to a no-network
 * error, and error wrappers to auth-expired or server-error codes. stopInner aborts the HTTP call
 * once it has been created.
 */
package app.player.playauth;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;

import d.e.o.signing.CommonParams;
import d.e.o.signing.SignedUrlBuilder;
import d.e.o.util.AsyncRequest;
import d.e.o.util.HttpClient;
import d.e.o.util.JsonFieldReader;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取播放凭证
 */
public class PlayAuthRequest extends AsyncRequest{
    public static final String TAG = "a";
    public WeakReference<Context> mContextWeak;
    public String   mMediaId;
    public String   mAccessKey;
    public String   accessSecret;
    public String   mSecurityToken;
    /**
     * Null until fetch gets past the stop check, and stopInner depends on it to abort a call in
     * flight.
     */
    public HttpClient httpClient = null;

    /**
     * 根据视频videoId 取得播放凭证
     * <li> AK ：AccessKeyId
     * <li> AS : AK 对应的密钥
     * <li> Token : SecurityToken
     */
    public PlayAuthRequest(Context context, String videoId, String accessKeyId, String accessKeySecret,
                           String securityToken,
                           RequestCallback callback) {
        super(context,callback);
        mContextWeak =new WeakReference<Context>(context);
        mMediaId = videoId;
        mAccessKey = accessKeyId;
        accessSecret = accessKeySecret;
        mSecurityToken = securityToken;
    }

    @Override
    public void fetch(){
        // CommonParams supplies the base parameter map for signing, and the version entry is added
        // to that map rather than to the call-specific one.
        CommonParams commonParams = new CommonParams(mAccessKey, accessSecret);

        PlayAuthParams paramDecorator = new PlayAuthParams(mMediaId, mSecurityToken);
        Map<String, String> params = commonParams.getParams();
        //设置版本号
        final String apiVersion = "2017-03-21";
        params.put("Version", apiVersion);
        SignedUrlBuilder signedUrlBuilder
                = new SignedUrlBuilder(mAccessKey, accessSecret);
        // The common map and the call-specific map are passed separately, and the builder signs
        // them with the same key pair.
        String url = signedUrlBuilder.buildSignedUrl(
                app.vod.request.VodEndpoint.of("vod", "cn-shanghai"),
                "GET", params, paramDecorator.getParams());
        VcPlayerLog.d(TAG, "GetPlayAuthRequest url created");

        VcPlayerLog.e("lfj0417_2", "GetPlayAuthRequest runInBackground().... wantStop = " + mWantStop);

        // Checked after the URL is built but before any network call. A stopped request ends here,
        // and notifyError delivers nothing for it.
        if (mWantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");

            // The stop path uses code -1 with empty strings, the same as the flows' own stop
            // checks.
            notifyError(-1, "", "");

            VcPlayerLog.e("lfj0417_2", "GetPlayAuthRequest runInBackground().... return! ");
            return;
        }

        try {

            httpClient = new HttpClient(url);

            String response = httpClient.getResponse();

            VcPlayerLog.d(TAG, "GetPlayAuthRequest response received");

            // Covers both a null and an empty body. Neither is parsed, and no request id is
            // available.
            if (TextUtils.isEmpty(response)) {
                notifyError(
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),
                        "");
                return;
            }

            JSONObject jsonObj = new JSONObject(response);
            // A StatusCode key marks an error wrapper. The server's own body sits in ResponseStr
            // and is parsed again as JSON to read its RequestId; if that text is not valid JSON,
            // the JSONException branch reports a data error instead.
            if (jsonObj.has("StatusCode")) {
                String respStr = JsonFieldReader.getString(jsonObj, "ResponseStr");
                VcPlayerLog.e(TAG, "GetMediaInfo response error: " + respStr);

                JSONObject errorJson = new JSONObject(respStr);
                final String requestId = JsonFieldReader.getString(errorJson, "RequestId");

                // The match is case-sensitive apart from the two spellings listed. A message
                // containing "Token Expired" becomes ALIVC_ERR_AUTH_EXPIRED, while one containing
                // only "EXPIRED" falls through to the server-error code.
                if (respStr.contains("Expire") || respStr.contains("expire")) {
                    notifyError(
                            AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(),
                            AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(mContextWeak.get()),
                            requestId);
                } else {
                    notifyError(
                            AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getDescription(mContextWeak.get()),
                            requestId);
                }

            } else {

                // With no StatusCode, the reply counts as a success, and the PlayAuth field
                // becomes the result string that AuthInfoCallback stores.
                final String requestId = JsonFieldReader.getString(jsonObj, "RequestId");
                final String playAuth = JsonFieldReader.getString(jsonObj, "PlayAuth");
                notifySuccess(playAuth, requestId);
            }

        } catch (JSONException e){

            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            notifyError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),
                    "");
        } catch (Exception e) {

            // Reached for any non-JSON exception, including failures from HttpClient, and every
            // one of them is reported as no network. JSONException has to be caught first, or Java
            // rejects the narrower catch as unreachable.
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            notifyError(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(),
                    AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak.get()),
                    "");
        }
    }

    //停止查询
    @Override
    public void stopInner() {
        VcPlayerLog.e("lfj0417_2", "GetPlayAuthRequest stopInner().... httpClientHelper = " + httpClient);

        // Stopping before fetch has created the client does nothing here; the mWantStop check in
        // fetch handles that case.
        if (httpClient != null) {
            httpClient.stop();
        }
    }
}
