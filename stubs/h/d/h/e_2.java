package h.d.h;

import android.content.Context;

import h.d.e.c_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MtopRequest;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the MTOP SDK's Mtop instance, kept under the scrambled name the code uses:
 * a(instanceId, ctx, ttid) = instance(), b(env) = switchEnvMode, Pe(on) = logSwitch,
 * build(request, ttid) starts a request builder. Requests go over okhttp to the gateway domain
 * that MtopSetting (h_2) holds for the current environment.
 */
public class e_2 {
    private static final Map<String, e_2> instances = new HashMap<>();

    final String instanceId;
    final Context context;
    private final String ttid;
    c_2 envMode = c_2.ONLINE;
    boolean log;
    final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private e_2(String instanceId, Context context, String ttid) {
        this.instanceId = instanceId;
        this.context = context;
        this.ttid = ttid;
    }

    public static synchronized e_2 a(String instanceId, Context context, String ttid) {
        e_2 instance = instances.get(instanceId);
        if (instance == null) {
            instance = new e_2(instanceId, context, ttid);
            instances.put(instanceId, instance);
        }
        return instance;
    }

    public e_2 b(c_2 env) {
        envMode = env == null ? c_2.ONLINE : env;
        return this;
    }

    public e_2 Pe(boolean on) {
        log = on;
        return this;
    }

    public String getTtid() {
        return ttid;
    }

    public g_2 build(MtopRequest request, String ttid) {
        return new g_2(this, request, ttid);
    }

    /** Base URL of the gateway: the configured domain, with https:// unless it names a scheme. */
    String getBaseUrl() {
        String domain = h_2.getDomain(instanceId, envMode);
        String base = domain.contains("://") ? domain : "https://" + domain;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}
