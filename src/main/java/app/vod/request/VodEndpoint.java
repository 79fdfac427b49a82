package app.vod.request;

/**
 * The VOD/MTS API host of a region ("https://vod.cn-shanghai.aliyuncs.com/"). The app's settings
 * may point every request at one other endpoint instead, such as a server on this machine.
 */
public class VodEndpoint {
    private static String override;

    /** A base URL ending in "/", or null to use the regional hosts again. */
    public static void set(String baseUrl) {
        override = baseUrl == null || baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public static String of(String service, String region) {
        return override != null ? override : "https://" + service + "." + region + ".aliyuncs.com/";
    }
}
