package com.uc.channelsdk.base.business;

import android.content.Context;
import android.graphics.Point;

import com.uc.channelsdk.base.util.DeviceInfo;

import java.util.HashMap;

/**
 * A request to the channel server, run by TaskExecutor2: prepare, POST getRequestBody() to
 * getRequestUrl() (retried retryCount times), parse the body, then onResponse on the main thread.
 */
public abstract class ProtocolRequest {
    public static final String SDK_VERSION = "1.3.1";

    public Context context;
    public int retryCount;

    public ProtocolRequest(Context context) {
        this.context = context;
    }

    /**
     * Runs on the worker thread before the url and body are built; nothing to do by default.
     */
    public void prepare() {
    }

    public abstract String getRequestUrl();

    public abstract String getRequestBody();

    /**
     * Returns the parsed response, or null when the body can't be parsed.
     */
    public abstract Object parse(String body);

    public abstract void onResponse(Object response, int errorCode);

    public ProtocolField.CommonParams buildCommonParams(HashMap<String, String> outParams) {
        ProtocolField.CommonParams params = new ProtocolField.CommonParams();
        params.appKey = SdkEnvironment.InstanceHolder.getInstance().appKey;
        params.pkgName = DeviceInfo.getPackageName(context);
        params.verName = DeviceInfo.getVersionName(context);
        params.verCode = DeviceInfo.getVersionCode(context);
        params.androidId = DeviceInfo.getAndroidId(context);
        params.imei = DeviceInfo.getImei(context);
        params.imsi = DeviceInfo.getImsi(context);
        params.packageInfo = outParams;
        return params;
    }

    public ProtocolField.ProtocolParams buildProtocolParams(HashMap<String, String> outParams) {
        ProtocolField.ProtocolParams params = new ProtocolField.ProtocolParams();
        params.sdkType = DeviceInfo.getPlatform();
        params.sdkVer = SDK_VERSION;
        if (outParams != null) {
            params.bid = outParams.get("bid");
            params.ch = outParams.get("ch");
        }
        return params;
    }

    public static ProtocolField.ConnectionParams buildConnectionParams() {
        Context context = SdkEnvironment.InstanceHolder.getInstance().context;
        ProtocolField.ConnectionParams params = new ProtocolField.ConnectionParams();
        params.ip = DeviceInfo.getLocalIp();
        params.mac = DeviceInfo.getMacAddress();
        params.ua = DeviceInfo.getUserAgent();
        params.brand = DeviceInfo.getManufacturer();
        params.model = DeviceInfo.getModel();
        params.osVer = DeviceInfo.getOsRelease();
        params.sdkInt = DeviceInfo.getSdkInt();
        params.buildId = DeviceInfo.getBuildId();
        Point screen = DeviceInfo.getScreenSize(context);
        if (screen != null) {
            params.screenWidth = screen.x;
            params.screenHeight = screen.y;
        }
        return params;
    }
}
