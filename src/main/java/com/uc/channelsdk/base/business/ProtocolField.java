/*
 * Groups the request and response beans as nested static classes with public fields and no logic.
 * ActivationRequest and AdditionalRequest share the CommonParams, ProtocolParams and
 * ConnectionParams blocks. On top of these, ActivationRequest carries the clipboard info, the
 * multi-segment flag and the service entries. AdditionalRequest carries a sessionToken, a field
 * that ActivationResponse also has.
 */
package com.uc.channelsdk.base.business;

import java.util.HashMap;
import java.util.List;

/**
 * JSON beans of the channel server protocol (field names are the JSON keys).
 */
public final class ProtocolField {

    /** 公共参数: app identity, device ids and the host's package info. */
    public static final class CommonParams {
        public String appKey;
        public String pkgName;
        public String verName;
        public int verCode;
        public String androidId;
        public String imei;
        public String imsi;
        /**
         * Same map type that ConfigLoader.getExtraParams returns, keyed by biz name.
         */
        public HashMap<String, String> packageInfo;
    }

    /** 协议相关参数 */
    public static final class ProtocolParams {
        public String sdkType;
        public String sdkVer;
        public String bid;
        public String ch;
    }

    /** 通信相关参数 */
    public static final class ConnectionParams {
        public String ip;
        public String mac;
        public String ua;
        public String brand;
        public String model;
        public String osVer;
        public int sdkInt;
        public String buildId;
        public int screenWidth;
        public int screenHeight;
    }

    /** Fingerprint an ad host left on the clipboard before this app was installed. */
    public static final class LocalInfo {
        public String value;
    }

    public static final class ServiceInfo {
        public String serviceName;
        public String serviceMessage;
        public boolean shouldMatch;
    }

    public static final class ActivationRequest {
        public CommonParams commonParams;
        public ProtocolParams protocolParams;
        public ConnectionParams connectionParams;
        public String requestTime;
        /**
         * Same name as the requestMultiSegment flag in ActivationConfig.
         */
        public boolean multiSegment;
        public LocalInfo localInfo;
        /**
         * One entry per service, with the same three fields as ActivationServiceInfo.
         */
        public List<ServiceInfo> serviceInfos;
    }

    public static final class MatchResult {
        /**
         * These four fields are named like the result, bid, ch and btype fields of
         * ChannelMatchResult, with channel matching ch.
         */
        public int result;
        public String bid;
        public String channel;
        public String btype;
    }

    public static final class ExtraInfo {
        /**
         * inActiveDays, cid and activeTimestamp share names and types with fields of
         * ChannelMatchResult.
         */
        public String inActiveDays;
        public String cid;
        public String deepLink;
        public long activeTimestamp;
    }

    public static final class ServiceResult {
        public String serviceName;
        /**
         * Same two fields as ActivationServiceResponse.
         */
        public String responseData;
    }

    public static final class ActivationResponse {
        public MatchResult matchResult;
        public ExtraInfo extraInfo;
        public List<ServiceResult> serviceResults;
        /**
         * The token that AdditionalRequest sends back in its own sessionToken field.
         */
        public String sessionToken;
    }

    public static final class AdditionalRequest {
        public CommonParams commonParams;
        public ProtocolParams protocolParams;
        public ConnectionParams connectionParams;
        public String requestTime;
        /**
         * Filled from the sessionToken of an earlier ActivationResponse.
         */
        public String sessionToken;
    }

    /** The answer to /v2/sdkPostInfo; its content is not used. */
    public static final class AdditionalInfoResponse {
    }
}
