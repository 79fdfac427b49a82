/*
 * Fetches play info for one video id from the regional "vod" endpoint as an asynchronous request.
 * fetch merges the common parameters, an added API version and the PlayInfoParams map, then signs
 * them into a GET URL. It runs the HTTP call and ends each path in notifySuccess or notifyError.
 * stopInner aborts the HttpClient that fetch keeps in httpRequest.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfoRequest extends AsyncRequest {
    public static final String TAG = "d";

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

    /**
     * Only stores the arguments; nothing is sent until fetch runs.
     */
    public PlayInfoRequest(Context ctx,
            String region, String id, String authInfo, String accessKeyId, String accessKeySecret, String securityToken,
            String playDomain, String rand, RequestCallback callback) {
        super(ctx, callback);
        this.mContextWeak = new WeakReference<>(ctx);
        this.mRegion = region;
        this.mMediaId = id;
        this.mAuthInfo = authInfo;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.playDomain = playDomain;
        this.rand = rand;
    }

    @Override
    public void fetch() {
        Map<String, String> commonParams = new CommonParams(accessKeyId, accessKeySecret).getParams();
        Map<String, String> reqsParams = new PlayInfoParams(mMediaId, mAuthInfo, securityToken, playDomain,
                rand).getParams();
        SignedUrlBuilder builder = new SignedUrlBuilder(accessKeyId, accessKeySecret);
        // This has to be added before buildSignedUrl. Adding it later would leave it out of both
        // the URL and the signature.
        commonParams.put("Version", "2017-03-21");
        String signedUrl = builder.buildSignedUrl(VodEndpoint.of("vod", mRegion), "GET", commonParams, reqsParams);

        // Checked after signing and before any network call. A stopped request ends here, and
        // notifyError delivers nothing for it.
        if (stopped) {
            VcPlayerLog.e(TAG, " fail : stop..");
            this.notifyError(-1, "", "");
            return;
        }
        try {
            httpRequest = new HttpClient(signedUrl);
            // The signed URL is passed to doGet again even though the client was built with it.
            String response = httpRequest.doGet(signedUrl); // 请求地址
            VcPlayerLog.d(TAG, "0824 GetPlayInfo response : " + response);
            // A null or empty body is a data error with an empty request id, because there is
            // nothing to read one from.
            if (TextUtils.isEmpty(response)) {
                this.notifyError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
                return;
            }
            JSONObject responseJson = new JSONObject(response);
            // Read before the error check, so both the error callbacks and the success callback
            // carry the server's request id.
            String requestId = JsonFieldReader.getString(responseJson, "RequestId");
            // An error body is recognised only when both keys are present; a body with just one
            // falls through to normal parsing.
            if (responseJson.has("StatusCode") && responseJson.has("ResponseStr")) {
                String errorStr = JsonFieldReader.getString(responseJson, "ResponseStr");
                VcPlayerLog.e(TAG, "GetPlayInfo response error: " + errorStr);
                // 如果是过期等返回的异常
                if (errorStr.contains("Expire") || errorStr.contains("expire")) {
                    this.notifyError(AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(),
                            AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getDescription(mContextWeak.get()),
                            requestId);
                } else {
                    this.notifyError(AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getDescription(mContextWeak.get()),
                            requestId);
                }
            } else {
                VideoPlayResponse playResponse = VideoPlayResponse.fromJson(responseJson);
                // The log checks the response and its play info list for null before reading the
                // stream count.
                VcPlayerLog.d(TAG, "0824 GetPlayInfo response mediaListInfo =  " + playResponse + " . size = "
                        + (playResponse == null || playResponse.getPlayInfoList() == null ? "null"
                                : playResponse.getPlayInfoList().getStreamInfos().size()));
                if (playResponse == null) {
                    this.notifyError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()),
                            requestId);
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
        if (httpRequest != null) {
            httpRequest.stop();
        }
    }
}
