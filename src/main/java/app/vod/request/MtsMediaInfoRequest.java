/*
 * Fetches play info for one media id from the regional "mts" endpoint as an asynchronous request.
 * fetch builds the common parameters and the MtsRequestParams map and signs both into a GET URL
 * with the access key pair. It then runs the HTTP call and ends each path in notifySuccess or
 * notifyError. stopInner can abort the in-flight HttpClient, which fetch keeps in httpRequest for
 * that purpose.
 */
package app.vod.request;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;

import app.vod.playinfo.VideoPlayResponse;
import d.e.o.signing.CommonParams;
import d.e.o.signing.SignedUrlBuilder;
import d.e.o.util.AsyncRequest;
import d.e.o.util.HttpClient;
import d.e.o.util.JsonFieldReader;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MtsMediaInfoRequest extends AsyncRequest {
    public static final String TAG = "b";

    /**
     * get() can return null once the context has been collected, and that null is what
     * getDescription then receives.
     */
    public WeakReference<Context> mContextWeak;
    /**
     * Stays null until fetch reaches the network step, so a stop before that point has no
     * connection to close.
     */
    public HttpClient httpRequest = null;

    public String mRegion;
    public String mMediaId;
    public String mAuthInfo;
    public String accessKeySecret;
    public String accessKeyId;
    public String securityToken;
    public String playDomain;
    public String rand;
    public String hlsUriToken;

    /**
     * Only stores the arguments; nothing is sent until fetch runs.
     */
    public MtsMediaInfoRequest(Context context, String region, String id, String authInfo, String accessKeyId,
            String accessKeySecret, String securityToken, String playDomain, String rand, String hlsUriToken,
            AsyncRequest.RequestCallback callback) {
        super(context, callback);
        this.mContextWeak = new WeakReference<>(context);
        this.mRegion = region;
        this.mMediaId = id;
        this.mAuthInfo = authInfo;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.playDomain = playDomain;
        this.rand = rand;
        this.hlsUriToken = hlsUriToken;
    }

    @Override
    public void fetch() {
        CommonParams commonParams = new CommonParams(accessKeyId, accessKeySecret);
        MtsRequestParams requestParams = new MtsRequestParams(mMediaId, mAuthInfo, securityToken, playDomain, rand,
                hlsUriToken);
        // The signature covers both maps as they are at this call, so any change to the parameters
        // has to happen before it.
        String signedUrl = new SignedUrlBuilder(accessKeyId, accessKeySecret).buildSignedUrl(
                VodEndpoint.of("mts", mRegion), "GET", commonParams.getParams(),
                requestParams.getParams());

        // Checked after signing and before any network call. A stopped request ends here, and
        // notifyError delivers nothing for it.
        if (stopped) {
            VcPlayerLog.e(TAG, " fail : stop..");
            this.notifyError(-1, "", "");
            return;
        }
        try {
            httpRequest = new HttpClient(signedUrl);
            // 请求地址
            String response = httpRequest.execute(); // 请求

            VcPlayerLog.d(TAG, "GetMediaInfo response : " + response);
            // A null or empty body is a data error with an empty request id, because there is
            // nothing to read one from.
            if (TextUtils.isEmpty(response)) {
                this.notifyError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
                return;
            }
            JSONObject responseJson = new JSONObject(response);
            // Read before the error check, so both the error callbacks and the success callback
            // below carry the server's request id.
            String requestId = JsonFieldReader.getString(responseJson, "RequestId");
            // An error body is recognised only when both keys are present; a body with just one of
            // them falls through to normal parsing.
            if (responseJson.has("StatusCode") && responseJson.has("ResponseStr")) {
                String errorStr = JsonFieldReader.getString(responseJson, "ResponseStr");
                VcPlayerLog.e(TAG, "GetMediaInfo response error: " + errorStr);
                // 如果是过期等返回的异常
                if (errorStr.contains("Expire") || errorStr.contains("expire")) {
                    this.notifyError(AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(),
                            AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(mContextWeak.get()), requestId);
                } else {
                    this.notifyError(AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getDescription(mContextWeak.get()),
                            requestId);
                }
            } else {
                VideoPlayResponse playResponse = VideoPlayResponse.fromJson(responseJson);
                if (playResponse == null) {
                    this.notifyError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), requestId);
                } else {
                    this.notifySuccess(playResponse, requestId);
                }
            }
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            this.notifyError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
        } catch (Exception e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            this.notifyError(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(),
                    AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak.get()), "");
        }
    }

    @Override
    public void stopInner() {
        // Only stops the connection; the stopped flag that fetch checks is kept by the base class.
        if (httpRequest != null) httpRequest.stop();
    }

}
