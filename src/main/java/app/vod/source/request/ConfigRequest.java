/*
 * Fetches a video's download configuration from the VOD service and reports it through the
 * AsyncRequest callback. fetch merges the common credential parameters, a fixed API version and
 * the ConfigParams fields into one signed GET URL, reads the body over HttpClient and sorts the
 * outcome into a parsed VideoConfig or an error code. The HttpClient is kept in a field that fetch
 * and stopInner share, so a stop issued while the request is in flight can cut the connection. The
 * Context is held weakly and is used only to look up error descriptions.
 */
package app.vod.source.request;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;

import app.vod.source.model.VideoConfig;
import d.e.o.signing.CommonParams;
import d.e.o.signing.SignedUrlBuilder;
import d.e.o.util.AsyncRequest;
import d.e.o.util.HttpClient;
import d.e.o.util.JsonFieldReader;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest extends AsyncRequest {

    public static final String TAG = "b";
    /**
     * Set by fetch just before the network read; stopInner uses it to interrupt that read.
     */
    public HttpClient httpClient;
    public String mVid = null;
    public String mAccessKey = null;
    public String accessSecret = null;
    public String mAuthInfo = null;
    public String mRegion = null;
    public String mSecurityToken = null;
    public WeakReference<Context> mContextWeak;


    public ConfigRequest(Context context, String info, String accessKeyId, String accessKeySecret,
                         String region, String securityToken, String vid,
                         RequestCallback<VideoConfig> callback){
        super(context, callback);
        this.mContextWeak = new WeakReference<Context>(context);

        this.mVid = vid;
        this.mAuthInfo = info;
        this.mAccessKey = accessKeyId;
        this.accessSecret = accessKeySecret;
        this.mRegion = region;
        this.mSecurityToken = securityToken;
    }

    @Override
    public void fetch() {
        CommonParams commonParams = new CommonParams(mAccessKey, accessSecret);
        ConfigParams videoParams = new ConfigParams(mAuthInfo, mSecurityToken, mVid);

        SignedUrlBuilder signedUrlBuilder = new SignedUrlBuilder(mAccessKey, accessSecret);
        Map<String, String> params = commonParams.getParams();
        // Added to the common parameters rather than the action ones; both maps go into the same
        // signed URL.
        params.put("Version", "2017-03-21");

        String url = signedUrlBuilder.buildSignedUrl(app.vod.request.VodEndpoint.of("vod", mRegion), "GET", params, videoParams.getParams());
        // only the endpoint is logged, the signed query carries credentials
        VcPlayerLog.d(TAG, "GetVideoConfigRequest url = https://vod." + mRegion + ".aliyuncs.com/");
        VcPlayerLog.e("dev0417_2", "GetVideoConfigRequest  runInBackground().... wantStop = " + wantStop);
        // Checked after signing and before any network access. A stopped request ends here, and
        // notifyError delivers nothing for it.
        if (wantStop) {
            notifyError(-1, "", "");
            VcPlayerLog.e("dev0417_2", "GetVideoConfigRequest  runInBackground().... return ");
            return;
        }
        try {
            httpClient = new HttpClient(url);
            String response = httpClient.readBody();
            VcPlayerLog.d(TAG,"GetVideoConfigRequest url response = "+response);
            // An empty or null body is a data error; no JSON parse is tried and the request id is
            // empty.
            if (TextUtils.isEmpty(response)) {
                notifyError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
                return;
            }
            JSONObject responseObject = new JSONObject(response);
            // Read before the error check so that both outcomes can report the service's request
            // id.
            String id = JsonFieldReader.getString(responseObject, "RequestId");
            // An error reply is recognised by carrying both StatusCode and ResponseStr; a body
            // with only one of them still goes to the success path.
            if (responseObject.has("StatusCode") && responseObject.has("ResponseStr")) {
                notifyError(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(mContextWeak.get()), id);
            } else {
                notifySuccess(VideoConfig.parse(responseObject), id);
            }
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            notifyError(AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getCode(), AliyunErrorCode.ALIVC_ERR_DATA_ERROR.getDescription(mContextWeak.get()), "");
        } catch (Exception e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            notifyError(AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode(), AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(mContextWeak.get()), "");
        }
    }

    /**
     * 停止网络请求
     */
    @Override
    public void stopInner() {
        VcPlayerLog.e("dev0417_2" , "GetVideoConfigRequest  stopInner().... httpClientHelper =  " + httpClient);
        // Null until fetch reaches the HTTP step, so a stop before then has no client
        // to stop here.
        if (httpClient != null) {
            VcPlayerLog.e("dev0417_2" , "GetVideoConfigRequest  stopInner().... httpClientHelper.stop()");
            httpClient.stop();
        }
    }
}
