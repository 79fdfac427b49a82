/*
 * Posts an activation request to one of three endpoints chosen by requestType and turns the JSON
 * reply into a ChannelMatchResult. prepare captures local install info that buildRequest later
 * writes into the body, together with common, protocol, connection and service fields. onResponse
 * builds the result from the reply and passes it to the match handler. It hands a returned deep
 * link to the link handler only when this launch did not come from a UCLink, and gives the session
 * token back through ActivationCallback. Last, it records a stats event that holds the error code
 * and the main reply fields.
 */
package com.uc.channelsdk.activation.core.request;

import android.content.Context;
import android.net.Uri;

import com.uc.channelsdk.activation.core.back.LinkResultDispatcher;
import com.uc.channelsdk.activation.util.UCLinkParser;
import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.activation.export.ActivationServiceResponse;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.business.ProtocolRequest;
import com.uc.channelsdk.base.business.RequestParams;
import com.uc.channelsdk.base.util.LogUtil2;
import com.uc.channelsdk.base.util.ServerUrlResolver;
import com.uc.channelsdk.base.util.StringUtil;
import com.uc.channelsdk.base.util.json.JsonUtils;
import app.pool.error.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ActivationRequest extends ProtocolRequest {

    /**
     * True when this launch was started from a UCLink; it blocks dispatching a link from the
     * reply.
     */
    public final boolean ucLinkInvoked;

    /**
     * 0 new install, 1 replace install, 2 dormant-user wake-up; any other value gives an empty
     * URL.
     */
    public int requestType = -1;

    public Bridge.ChannelMatchHandler matchHandler;

    public LinkResultDispatcher linkHandler;

    public RequestParams commonParams = new RequestParams();
    /**
     * Filled in prepare and copied unchanged into the request body.
     */
    public ProtocolField.LocalInfo localInfo;

    /**
     * Set by ActivationManager.createRequest; receives the session token and the multi-segment
     * setting.
     */
    public ActivationCallback manager;

    public ActivationRequest(Context context, int requestType, boolean ucLinkInvoked) {
        super(context);
        retryCount = 2;
        this.requestType = requestType;
        this.ucLinkInvoked = ucLinkInvoked;
    }

    @Override
    public final Object parse(String jsonString) {
        // Returns null when the JSON cannot be read, so onResponse then sees a null reply.
        return parseResponse(jsonString);
    }

    @Override
    public final void onResponse(Object responseObj, int errorCode) {
        // With a null reply, matchResult stays null and the handler still receives the error code
        // with a null result.
        ProtocolField.ActivationResponse responseField = (ProtocolField.ActivationResponse) responseObj;
        ChannelMatchResult matchResult = null;
        if (responseField != null) {
            // 1. 匹配结果
            matchResult = new ChannelMatchResult();
            ProtocolField.MatchResult apiMatchResult = responseField.matchResult;
            if (apiMatchResult != null) {
                matchResult.result = apiMatchResult.result;
                matchResult.bid = apiMatchResult.bid;
                matchResult.ch = apiMatchResult.channel;
                matchResult.btype = apiMatchResult.btype;
            }

            // 2. 激活信息
            ProtocolField.ExtraInfo extraInfo = responseField.extraInfo;
            if (extraInfo != null) {
                matchResult.inActiveDays = extraInfo.inActiveDays;
                matchResult.cid = extraInfo.cid;
                // An empty deep link gives no link; UCLinkParser also returns null for any
                // non-uclink scheme, so ucLink can stay null.
                matchResult.ucLink = StringUtil.isEmpty(extraInfo.deepLink) ? null : UCLinkParser.parse(Uri.parse(extraInfo.deepLink));
                if (matchResult.ucLink != null) {
                    // Source 1 marks the link as coming from the activation reply.
                    matchResult.ucLink.setLinkSource(1);
                }
                matchResult.activeTimestamp = responseField.extraInfo.activeTimestamp;
            }

            // 3. 服务返回结果
            List<ProtocolField.ServiceResult> serviceResults = responseField.serviceResults;
            if (serviceResults != null) {
                ArrayList<ActivationServiceResponse> outServiceResponseList = null;
                if (serviceResults != null) {
                    outServiceResponseList = new ArrayList<>();
                    for (ProtocolField.ServiceResult serviceResult : serviceResults) {
                        ActivationServiceResponse response = new ActivationServiceResponse();
                        response.setServiceName(serviceResult.serviceName);
                        response.setResponseData(serviceResult.responseData);
                        outServiceResponseList.add(response);
                    }
                }
                matchResult.serviceResponses = outServiceResponseList;
            }
            // Copied so the receiver can tell which kind of activation produced the result.
            matchResult.requestType = requestType;
        }

        // 分发匹配结果
        if (matchHandler != null) {
            // Called even when matchResult is null, so the handler must accept a null result.
            matchHandler.onReceiveMatchResult(errorCode, matchResult);
        }

        // 3. 匹配得到UCLink，且是通过激活请求匹配得到，则分发UCLink进行处理
        if (linkHandler != null && !ucLinkInvoked && matchResult != null) {
            UCLink ucLink = matchResult.ucLink;
            if (ucLink != null) {
                // Accurate handling is asked for replace and dormant requests only; requestType 0
                // (new install) passes false.
                boolean needAccurateHandle = requestType != 0;
                linkHandler.dispatch(ucLink, true, needAccurateHandle);
            }
        }

        // 保存sessionToken
        if (responseField != null && manager != null) {
            // The token is passed even when empty; ActivationManager.onSessionToken ignores empty
            // values.
            manager.onSessionToken(responseField.sessionToken);
        }

        // 5. 打点
        HashMap<String, String> stats = new HashMap<>();
        stats.put("err_cd", String.valueOf(errorCode));            // 错误码
        stats.put("uk_ivk", String.valueOf(ucLinkInvoked)); // 本次是否通过UCLink进行启动
        stats.put("rt_tp", String.valueOf(requestType));     // 激活请求类型
        if (responseField != null) {
            if (responseField.matchResult != null) {
                stats.put("mh_rt", String.valueOf(responseField.matchResult.result));  // 匹配结果
                stats.put("mh_ch", responseField.matchResult.channel);                 // 匹配到的渠道
                stats.put("mh_bid", responseField.matchResult.bid);                   // 业务id
                stats.put("mh_bt", responseField.matchResult.btype);                 // 业务类型
            }
            if (responseField.extraInfo != null) {
                stats.put("dp_lk", responseField.extraInfo.deepLink);  // deeplink
                stats.put("cid", responseField.extraInfo.cid);        // 子渠道ID
                stats.put("inActiveDays", responseField.extraInfo.inActiveDays); // 未激活天数
            }
        }
        com.uc.channelsdk.activation.core.ActivationManager.InstanceHolder.getInstance().businessDelegate.track("a_re_re", stats);
    }

    @Override
    public final void prepare() {
        // 获取旧安装渠道号信息
        localInfo = RequestParams.getLocalInfo();
    }

    @Override
    public final String getRequestUrl() {
        String resolvedUrl = ServerUrlResolver.resolveServerUrl(com.uc.channelsdk.activation.core.ActivationManager.InstanceHolder.getInstance().config);
        // Example: type 1 gives the resolved server URL plus "/v2/sdkCover"; type 7 gives "".
        switch (requestType) {
            case 0: // 新安装
                resolvedUrl += "/v2/sdkActive";
                break;
            case 1: // 覆盖安装
                resolvedUrl += "/v2/sdkCover";
                break;
            case 2: // 沉默用户唤醒
                resolvedUrl += "/v2/sdkPullActive";
                break;
            default:
                resolvedUrl = "";
        }
        return resolvedUrl;
    }

    @Override
    public final String getRequestBody() {
        // Extra params come from the activation singleton at the moment the body is built.
        return buildRequest(com.uc.channelsdk.activation.core.ActivationManager.InstanceHolder.getInstance().getExtraParams());
    }

    public final String buildRequest(HashMap<String, String> outParams) {
        String request;
        try {
            ProtocolField.ActivationRequest requestField = new ProtocolField.ActivationRequest();

            // 1. 公共参数
            requestField.commonParams = buildCommonParams(outParams);

            // 2. 协议相关参数
            requestField.protocolParams = buildProtocolParams(outParams);

            // 3. 通信相关参数
            requestField.connectionParams = ProtocolRequest.buildConnectionParams();

            // 4. 本次请求时间
            requestField.requestTime = String.valueOf(System.currentTimeMillis());

            // Without a callback, multiSegment keeps its default value.
            if (manager != null) {
                requestField.multiSegment = manager.isRequestMultiSegment();
            }

            // 5. 本地安装渠道信息
            requestField.localInfo = localInfo;

            // 6. 服务信息
            List<ProtocolField.ServiceInfo> serviceInfos = null;
            List<ActivationServiceInfo> originalInfos = com.uc.channelsdk.activation.core.ActivationManager.InstanceHolder.getInstance().serviceInfos;
            // A null service list leaves serviceInfos null; null entries inside the list are
            // skipped.
            if (originalInfos != null) {
                serviceInfos = new ArrayList<>();
                for (ActivationServiceInfo serviceInfo : originalInfos) {
                    ProtocolField.ServiceInfo outServiceInfo = null;
                    if (serviceInfo != null) {
                        outServiceInfo = new ProtocolField.ServiceInfo();
                        outServiceInfo.serviceName = serviceInfo.getServiceName();
                        outServiceInfo.serviceMessage = serviceInfo.getServiceMessage();
                        outServiceInfo.shouldMatch = serviceInfo.isShouldMatch();
                    }
                    if (outServiceInfo != null) {
                        serviceInfos.add(outServiceInfo);
                    }
                }
            }
            requestField.serviceInfos = serviceInfos;
            request = JsonUtils.toJson(requestField);
        } catch (Exception e) {
            // Any failure while building is reported and yields an empty body.
            LogUtil2.errorWithException("ChannelSDK", "build activate request json string error", e);
            ErrorReporter.processFatalException(e);
            request = "";
        }

        return request;
    }

    /**
     * Static parser; returns null on any exception rather than throwing.
     */
    public static ProtocolField.ActivationResponse parseResponse(String jsonString) {
        ProtocolField.ActivationResponse response;
        try {
            response = JsonUtils.fromJson(jsonString, ProtocolField.ActivationResponse.class);
        } catch (Exception e) {
            LogUtil2.errorWithException("ChannelSDK", "parse activate response error ", e);
            ErrorReporter.processFatalException(e);
            response = null;
        }
        return response;
    }

    /**
     * Implemented by ActivationManager so a request can report back without holding that class
     * directly.
     */
    public interface ActivationCallback {

        boolean onSessionToken(String token);

        boolean isRequestMultiSegment();
    }
}
