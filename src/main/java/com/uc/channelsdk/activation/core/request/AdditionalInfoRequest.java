/*
 * Posts a session token received from an activation reply to the "/v2/sdkPostInfo" endpoint. Its
 * body carries the same common, protocol and connection fields and timestamp as an activation
 * request, plus the token, but no local install or service info. The reply is parsed into an
 * AdditionalInfoResponse, but onResponse does nothing with it, so the request is fire-and-forget.
 * It is created and queued by ActivationManager.sendSessionToken.
 */
package com.uc.channelsdk.activation.core.request;

import android.content.Context;

import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.business.ProtocolRequest;
import com.uc.channelsdk.base.util.LogUtil2;
import com.uc.channelsdk.base.util.ServerUrlResolver;
import com.uc.channelsdk.base.util.json.JsonUtils;
import app.pool.error.ErrorReporter;

import java.util.HashMap;

public final class AdditionalInfoRequest extends ProtocolRequest {

    /**
     * Fixed at construction and written into every body this request builds, including retries.
     */
    public final String sessionToken;

    public AdditionalInfoRequest(Context context, String sessionToken) {
        super(context);
        retryCount = 2;
        this.sessionToken = sessionToken;
    }

    @Override
    public final void onResponse(Object response, int errorCode) {
        // do nothing
    }

    @Override
    public final String getRequestUrl() {
        // Same server base as activation requests, resolved from the singleton's config.
        return ServerUrlResolver.resolveServerUrl(com.uc.channelsdk.activation.core.ActivationManager.InstanceHolder.getInstance().config) + "/v2/sdkPostInfo";
    }

    @Override
    public final String getRequestBody() {
        return buildRequest(com.uc.channelsdk.activation.core.ActivationManager.InstanceHolder.getInstance().getExtraParams());
    }

    @Override
    public final Object parse(String jsonString) {
        return parseAdditionalInfo(jsonString);
    }

    public final String buildRequest(HashMap<String, String> outParams) {
        String request;
        try {
            ProtocolField.AdditionalRequest requestField = new ProtocolField.AdditionalRequest();

            // 1. 公共参数
            requestField.commonParams = buildCommonParams(outParams);

            // 2. 协议相关参数
            requestField.protocolParams = buildProtocolParams(outParams);

            // 3. 通信相关参数
            requestField.connectionParams = ProtocolRequest.buildConnectionParams();

            // 4. 本次请求时间
            requestField.requestTime = String.valueOf(System.currentTimeMillis());

            // 5. 本次请求sessionToken
            requestField.sessionToken = this.sessionToken;

            request = JsonUtils.toJson(requestField);
        } catch (Exception e) {
            LogUtil2.errorWithException("ChannelSDK", "build activate request json string error", e);
            ErrorReporter.processFatalException(e);
            request = "";
        }
        return request;
    }

    /**
     * Static parser; the response stays null when the JSON cannot be read.
     */
    public static ProtocolField.AdditionalInfoResponse parseAdditionalInfo(String jsonString) {
        ProtocolField.AdditionalInfoResponse response = null;
        try {
            response = JsonUtils.fromJson(jsonString, ProtocolField.AdditionalInfoResponse.class);
        } catch (Exception e) {
            LogUtil2.errorWithException("ChannelSDK", "parse activate response error ", e);
            ErrorReporter.processFatalException(e);
        }
        return response;
    }
}
