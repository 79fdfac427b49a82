/*
 * Builds an update-list request and sends it through the API client as a Job. The constructor
 * fetches a logger from the service registry and stores the group and the caller's parameters.
 * execute passes straight to buildRequest. buildRequest collects device data into a map: SDK
 * level, network status, identifier prefix, app version and a value derived from the installed
 * package path. addParams then copies the caller's fields into the same map, and the map is
 * encoded into the request whose response is returned.
 */
package app.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.network.api.ApiConfig;
import app.network.api.ApiManager;
import app.network.api.ApiRequest;
import app.network.api.ApiResponse;
import app.service.Logger2;
import app.service.ServiceProvider;
import app.service.ServiceRegistry;
import app.task.AudioDecoder;
import app.task.Job;
import app.update.service.UpdateUtilBase;

import java.util.HashMap;
import java.util.Map;

public class UpdateListService implements Job {
    public String group = "";
    public RequestParams mParams;
    public Logger2 commonLogger;

    public UpdateListService(String group, RequestParams params) {
        if (commonLogger == null) {
            // Looked up from the registry's "common_logger" service each time an instance is
            // built.
            commonLogger = (Logger2) ServiceRegistry.getProxy().getService("common_logger");
        }
        this.group = group;
        this.mParams = params;
    }

    /**
     * Returns the ApplicationInfo for the context's own package; null comes back when the context
     * is null or the lookup throws, and the exception is printed rather than rethrown.
     */
    public static ApplicationInfo getAppInfo(Context context) {
        if (context != null) {

            ApplicationInfo appInfo = null;
            PackageManager pm = context.getPackageManager();
            try {
                appInfo = pm.getApplicationInfo(context.getPackageName().toString(),
                        8192);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appInfo;
        }

        return null;
    }

    public static String sdkVersion;

    static {
        // SDK_INT as decimal text, computed once at class load and sent as androidVersion.
        sdkVersion = new Integer(android.os.Build.VERSION.SDK_INT).toString();
    }

    /**
     * Copies each non-empty caller parameter into map under a request key, e.g. param_locale "en"
     * becomes local "en"; a null or empty value and a null mParams add nothing.
     */
    public final void addParams(Map<String, String> map) {

        if (mParams != null) {
            String userId = mParams.get("param_user_id");
            if (!TextUtils.isEmpty(userId)) {
                map.put("userId", userId);
            }

            String brand = mParams.get("param_brand");
            if (!TextUtils.isEmpty(brand)) {
                map.put("brand", brand);
            }

            String city = mParams.get("param_city");
            if (!TextUtils.isEmpty(city)) {
                map.put("city", city);
            }

            String local = mParams.get("param_locale");
            if (!TextUtils.isEmpty(local)) {
                map.put("local", local);
            }

            String model =mParams.get("param_model");
            if (!TextUtils.isEmpty(model)) {
                map.put("model", model);
            }
        }
    }

    @Override
    public Object execute(Context context, Object... objects) {

        ApiResponse request = buildRequest(context);
        return request;
    }

    public final ApiResponse buildRequest(Context context) {

        ApiRequest mtopRequest = null;
        Map<String, String> map = new HashMap<String, String>();
        ApplicationInfo appInfo = getAppInfo(context);
        String sourceDir = appInfo.sourceDir;
        NetworkStatus netStatus = NetworkStatus.of(context);
        // Falls back to 0 when NetworkStatus.of returns null.
        int iNetstatus = netStatus != null ? netStatus.getValue() : 0;

        String version = "";

        ApiConfig mtopService = ApiManager.getConfig();
        if (mtopService != null) {
            version = mtopService.getIdentifier();
            if (!TextUtils.isEmpty(version)) {
                // keep only the part before the '@' separator
                if (version.contains("@")) {
                    // E.g. "abc@def" becomes "abc"; an identifier without '@' is kept whole, and a
                    // null config leaves name empty.
                    version = version.substring(0, version.indexOf("@"));
                }
            }
        }
        map.put("androidVersion", sdkVersion);
        map.put("netStatus", new Integer(iNetstatus).toString());
        map.put("group", group);
        map.put("name", version);
        UpdateUtilBase update4mtlUtil = null;
        // The version comes from the "update4mtl_util_service" service when the "proxy_update4mtl"
        // provider supplies it, otherwise from ReversePlayer.getVersion.
        ServiceProvider provider = ServiceRegistry.getProxyOrDefault("proxy_update4mtl");
        if (provider != null) {
            update4mtlUtil = (UpdateUtilBase) provider.getService("update4mtl_util_service");
        }

        if (update4mtlUtil == null) {
            map.put("version", ReversePlayer.getVersion(context));
        } else {
            map.put("version", update4mtlUtil.getVersion(context));
        }

        // The md5 entry is whatever AudioDecoder.getMD5 returns for the installed package's
        // sourceDir.
        map.put("md5", AudioDecoder.getMD5(sourceDir));

        // Caller fields go in after the device fields; their keys differ, so neither set replaces
        // the other.
        addParams(map);

        // The request is authenticated, uncached, of type 2 and aimed at
        // mtop.atlas.getBaseUpdateList version 1.0; its data is the map encoded by
        // ReversePlayer.encodeParams.
        mtopRequest = new ApiRequest();
        mtopRequest.setAuthRequired(true);
        mtopRequest.setRequestType(2);
        mtopRequest.setProtocol("mtop");
        mtopRequest.setApiName("mtop.atlas.getBaseUpdateList");
        mtopRequest.setApiVersion("1.0");
        mtopRequest.setCacheEnabled(false);
        mtopRequest.setData(ReversePlayer.encodeParams(map));
        return ApiManager.getClient().send(mtopRequest);
    }
}
