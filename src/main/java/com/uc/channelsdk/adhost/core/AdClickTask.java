/*
 * Sends one ad click report to the server and acts on its reply. The caller sets advertInfo and
 * invokeType. getRequestBody copies the advert's fields into an AdInfo and wraps it with common
 * params, extras and SDK info as JSON, and getUrl appends "/v2/sdkClick" to the resolved server
 * address. parse turns the reply into an ADClickResponse or null. onResponse then may put a local
 * info value on the clipboard, and in every case records a "c_re_re" stats event with the invoke
 * type and error code.
 */
package com.uc.channelsdk.adhost.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.uc.channelsdk.adhost.export.AdvertInfo;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.business.ProtocolRequest;
import com.uc.channelsdk.base.business.RequestParams;
import com.uc.channelsdk.base.business.SdkEnvironment;
import app.pool.error.ErrorReporter;
import com.uc.channelsdk.base.util.LogUtil2;
import com.uc.channelsdk.base.util.ServerUrlResolver;
import com.uc.channelsdk.base.util.StringUtil;
import com.uc.channelsdk.base.util.json.JsonUtils;

import java.util.HashMap;

/**
 * 广告点击请求任务
 */
public final class AdClickTask extends ProtocolRequest {

    /**
     * Must be set before getRequestBody, which reads it without a null check; onResponse also
     * reads it for stats.
     */
    public AdvertInfo advertInfo;
    /**
     * Reported as "ivk_tp" in the stats event.
     */
    public int invokeType;
    public RequestParams params;

    public AdClickTask(Context context) {
        super(context);
        params = new RequestParams();
    }

    /**
     * Returns null instead of throwing on bad JSON, after logging and reporting the error, so
     * onResponse must accept null.
     */
    public static ProtocolField.ADClickResponse parseResponse(String content) {
        try {
            return JsonUtils.fromJson(content, ProtocolField.ADClickResponse.class);
        } catch (Exception e) {
            LogUtil2.errorWithException("TAG", "parse activate response error", e);
            ErrorReporter.processFatalException(e);
            return null;
        }
    }

    @Override
    public final void onResponse(Object response, int errorCode) {
        // The response is null when parsing failed; handleLocalInfo and the stats block both check
        // for this before reading fields.
        ProtocolField.ADClickResponse res = (ProtocolField.ADClickResponse) response;
        handleLocalInfo(res);
        // 统计
        HashMap<String, String> stats = AdStatsReporter.buildParams(advertInfo);
        stats.put("ivk_tp", String.valueOf(invokeType));
        stats.put("err_cd", String.valueOf(errorCode));
        // The reply fields are added only when a result exists, so a failed request records just
        // the invoke type and error code.
        if (res != null && res.result != null) {
            stats.put("wt_lc", String.valueOf(res.result.writeLocal));
            stats.put("ad_rt", String.valueOf(res.result.adRate));
            if (res.result.localInfo != null) {
                stats.put("fr_pt", String.valueOf(res.result.localInfo.value));
            }
        }
        AdConfigManager.InstanceHolder.getInstance().statsRecorder.track("c_re_re", stats);
    }

    private void handleLocalInfo(ProtocolField.ADClickResponse response) {
        // The clipboard is written only when the whole chain is present and writeLocal equals
        // "true" exactly; "TRUE" or a missing value skips it.
        if (response != null && response.result != null && response.result.localInfo != null) {
            LogUtil2.debug("ChannelSDK", "try to storeLocalInfo: writeLocal," + response.result.writeLocal);
            if ("true".equals(response.result.writeLocal)) {
                storeValue(response.result.localInfo);
            }
        }
    }

    private void storeValue(ProtocolField.LocalInfo info) {
        if (info == null) {
            LogUtil2.debug("LocalInfoManager", "ship store, because of null localInfo");
            return;
        }

        String value = info.value;

        // Only a non-empty value gets the prefix: "abc" becomes "UCFP:abc", while an empty string
        // is stored unchanged.
        if (!StringUtil.isEmpty(value)) {
            value = "UCFP" + ":" + value;
        }

        LogUtil2.debug("LocalInfoManager", "LocalInfoManager#store, try to set value in clipboard: " + value);

        // Uses the SDK-wide context; nothing is written when none has been set.
        Context context = SdkEnvironment.InstanceHolder.getInstance().context;

        if (context != null) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            if (cmb == null) {
                return;
            }

            // Clipboard errors are caught and logged, so a failed write does not break response
            // handling.
            try {
                cmb.setPrimaryClip(ClipData.newPlainText("ChannelSDK", value));
                LogUtil2.debug("ChannelSDK", "setClipboardTextToSystem, value: " + value);
            } catch (Throwable e) {
                LogUtil2.error("ChannelSDK", "Throwable" + e.getMessage());
            }
        }
    }

    @Override
    public final String getRequestBody() {
        // The target package comes through its getter; the other fields are copied as they are.
        final ProtocolField.AdInfo adInfo = new ProtocolField.AdInfo();
        adInfo.adBid = advertInfo.adBid;
        adInfo.adCh = advertInfo.adCh;
        adInfo.adPosId = advertInfo.adPosId;
        adInfo.UCLink = advertInfo.UCLink;
        adInfo.targetPkgName = advertInfo.getTargetPkgName();
        adInfo.targetAppId = advertInfo.targetAppId;
        adInfo.cid = advertInfo.cid;
        return buildRequestJson(adInfo, AdConfigManager.InstanceHolder.getInstance().getBaseParams());
    }

    /**
     * 构造请求body
     *
     * @param adInfo       广告信息
     * @param commonParams 公共参数
     * @return json string
     */
    public final String buildRequestJson(ProtocolField.AdInfo adInfo, HashMap<String, String> commonParams) {
        // Returns an empty string when building or serializing fails, after logging and reporting
        // the error.
        String json = "";
        try {
            ProtocolField.ADClickRequest request = new ProtocolField.ADClickRequest();
            request.adInfo = adInfo;
            request.commonParams = buildCommonParams(commonParams);
            request.extras = buildExtras(commonParams);
            request.sdkInfo = getSdkInfo();
            json = JsonUtils.toJson(request);
        } catch (Exception e) {
            LogUtil2.errorWithException("TAG", "build click request json string error", e);
            ErrorReporter.processFatalException(e);
        }
        return json;
    }

    @Override
    public final String getUrl() {
        // The path is appended directly, so a resolved address ending in a slash would give a
        // double slash.
        return ServerUrlResolver.resolveServerUrl(AdConfigManager.InstanceHolder.getInstance().config) + "/v2/sdkClick";
    }

    @Override
    public final Object parse(String string) {
        return parseResponse(string);
    }
}
