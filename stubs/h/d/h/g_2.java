/*
 * Stand-in for the MTOP SDK's MtopBuilder, kept under the scrambled name the code uses. It sends the
 * request to {gateway}/gw/{api}/{v}/ with appKey, t, api, v, ttid and data (GET query or POST form),
 * and turns the answer into an MtopResponse (HTTP failures become ANDROID_SYS_NETWORK_ERROR).
 * useWua() only marks the request: the stand-in has no security token to add.
 */
package h.d.h;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import h.d.c.a_2;
import h.d.c.d_2;
import h.d.c.e_2;
import h.d.c.h_2;
import h.d.c.i_2;
import h.d.c.j_2;
import h.d.e.f_2;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class g_2 {
    private final h.d.h.e_2 mtop;
    private final MtopRequest request;
    private final String ttid;
    private final Map<String, String> headers = new HashMap<>();
    private final List<j_2> listeners = new ArrayList<>();
    private f_2 method = f_2.GET;
    private boolean wua;

    g_2(h.d.h.e_2 mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public g_2 headers(Map<String, String> map) {
        if (map != null) {
            headers.putAll(map);
        }
        return this;
    }

    public g_2 reqMethod(f_2 method) {
        this.method = method == null ? f_2.GET : method;
        return this;
    }

    public g_2 addListener(j_2 listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public g_2 useWua() {
        wua = true;
        return this;
    }

    public MtopResponse syncRequest() {
        Call call;
        try {
            call = mtop.client.newCall(buildRequest());
        } catch (IllegalArgumentException e) {
            return error(MtopResponse.NETWORK_ERROR, e.getMessage());
        }
        try (Response response = call.execute()) {
            return toMtopResponse(response);
        } catch (IOException e) {
            return error(MtopResponse.NETWORK_ERROR, e.getMessage());
        }
    }

    public a_2 asyncRequest() {
        final Call call;
        try {
            call = mtop.client.newCall(buildRequest());
        } catch (IllegalArgumentException e) {
            finish(error(MtopResponse.NETWORK_ERROR, e.getMessage()));
            return new a_2(new CallHandle(null));
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) {
                    finish(error(MtopResponse.NETWORK_ERROR, e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                MtopResponse mtopResponse;
                try {
                    mtopResponse = toMtopResponse(response);
                } catch (IOException e) {
                    mtopResponse = error(MtopResponse.NETWORK_ERROR, e.getMessage());
                } finally {
                    response.close();
                }
                if (c.isCanceled()) {
                    return;
                }
                for (j_2 l : listeners) {
                    if (l instanceof e_2) {
                        ((e_2) l).onHeader(new i_2(mtopResponse.getResponseCode(), mtopResponse.getHeaderFields()), null);
                    }
                }
                finish(mtopResponse);
            }
        });
        return new a_2(new CallHandle(call));
    }

    private void finish(MtopResponse response) {
        h_2 event = new h_2(response);
        for (j_2 l : listeners) {
            if (l instanceof d_2) {
                ((d_2) l).onFinished(event, null);
            }
        }
    }

    /**
     * The stub sends only these plain parameters and adds no request signature, unlike the MTOP
     * SDK, which signs each call through its security component before sending it.
     */
    private Request buildRequest() {
        String api = request.getApiName() == null ? "" : request.getApiName().toLowerCase();
        String v = request.getVersion() == null ? "1.0" : request.getVersion();
        HttpUrl url = HttpUrl.get(mtop.getBaseUrl() + "/gw/" + api + "/" + v + "/");
        Map<String, String> params = new HashMap<>();
        String appKey = h.d.h.h_2.appKeys.get(mtop.instanceId);
        if (appKey != null) {
            params.put("appKey", appKey);
        }
        params.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("api", api);
        params.put("v", v);
        if (ttid != null) {
            params.put("ttid", ttid);
        }
        params.put("data", request.getData() == null ? "{}" : request.getData());
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getKey() != null && h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        String appVersion = h.d.h.h_2.appVersions.get(mtop.instanceId);
        if (appVersion != null) {
            builder.header("x-app-ver", appVersion);
        }
        if (method == f_2.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder ub = url.newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                ub.addQueryParameter(p.getKey(), p.getValue());
            }
            builder.url(ub.build()).get();
        }
        return builder.build();
    }

    private MtopResponse toMtopResponse(Response response) throws IOException {
        MtopResponse mtopResponse = new MtopResponse(request.getApiName(), request.getVersion(), null, null);
        mtopResponse.setResponseCode(response.code());
        mtopResponse.setHeaderFields(response.headers().toMultimap());
        byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
        if (!response.isSuccessful() && body.length == 0) {
            return withHttp(error(MtopResponse.NETWORK_ERROR, "HTTP " + response.code()), mtopResponse);
        }
        mtopResponse.parseJsonByte(body);
        return mtopResponse;
    }

    private static MtopResponse withHttp(MtopResponse target, MtopResponse http) {
        target.setResponseCode(http.getResponseCode());
        target.setHeaderFields(http.getHeaderFields());
        return target;
    }

    private MtopResponse error(String code, String msg) {
        MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion(), code, msg);
        response.setResponseCode(-1);
        return response;
    }

    private static class CallHandle implements h.e.c_2 {
        private final Call call;
        private boolean canceled;

        CallHandle(Call call) {
            this.call = call;
        }

        @Override
        public void cancel() {
            canceled = true;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}
