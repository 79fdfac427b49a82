package h.d.h;

import h.d.e.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MTOP SDK's MtopSetting, kept under the scrambled name the code uses:
 * pb = setAppKey, qb = setAppVersion, setMtopDomain sets the gateway host of each environment.
 * The gateway domains start as placeholder hosts; the app's settings point them at a real
 * gateway (a host, or a base URL such as "http://127.0.0.1:8080").
 */
public class h_2 {
    static final Map<String, String> appKeys = new HashMap<>();
    static final Map<String, String> appVersions = new HashMap<>();
    static final Map<String, String[]> domains = new HashMap<>();
    static final String[] DEFAULT_DOMAINS = {"gw.mtop.example", "gw-pre.mtop.example", "gw-test.mtop.example"};

    public static void pb(String instanceId, String appKey) {
        appKeys.put(instanceId, appKey);
    }

    public static void qb(String instanceId, String appVersion) {
        appVersions.put(instanceId, appVersion);
    }

    public static void setMtopDomain(String instanceId, String onlineDomain, String preDomain, String dailyDomain) {
        domains.put(instanceId, new String[]{onlineDomain, preDomain, dailyDomain});
    }

    static String getDomain(String instanceId, c_2 env) {
        String[] d = domains.get(instanceId);
        if (d == null) {
            d = DEFAULT_DOMAINS;
        }
        String domain = d[env == null ? 0 : env.ordinal()];
        return domain == null ? DEFAULT_DOMAINS[env == null ? 0 : env.ordinal()] : domain;
    }
}
