/*
 * Turns a ProtocolRequest into one background job. On the executor's thread it calls prepare, then
 * getRequestUrl and getRequestBody, sends the POST through HttpClient with retries, and picks a
 * result code from the last response and the parse outcome. It then posts onResponse to the main
 * thread through MainThreadPoster. The request's methods run first on the worker thread, and
 * onResponse runs last on the main thread.
 */
package com.uc.channelsdk.base.business;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.base.net.HttpClient;
import com.uc.channelsdk.base.net.HttpRequest;
import com.uc.channelsdk.base.net.HttpResponse;
import com.uc.channelsdk.base.thread.MainThreadPoster;
import com.uc.channelsdk.base.util.LogUtil2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs ProtocolRequests on an executor and hands the result to onResponse on the main thread with
 * a ChannelMatchHandler code: SUCCESS, NET_WORK_ERROR (no 2xx answer after the retries) or
 * PARSE_ERROR.
 */
public final class TaskExecutor2 {
    /**
     * One shared daemon thread: requests given to this executor run one after another, and the
     * thread doesn't keep the JVM from exiting.
     */
    public static final Executor DEFAULT = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ChannelSDK-request");
        t.setDaemon(true);
        return t;
    });

    public final Executor executor;

    public TaskExecutor2(Executor executor) {
        this.executor = executor;
    }

    public void execute(final ProtocolRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.prepare();
                HttpRequest httpRequest = new HttpRequest(request.getRequestUrl(), HttpRequest.POST);
                httpRequest.body = request.getRequestBody();
                HttpResponse response = null;
                // retryCount counts extra tries: with retryCount 2 the POST goes out at most three
                // times and stops at the first 2xx; a null response from HttpClient or a non-2xx
                // status counts as a failed try.
                for (int i = 0; i <= request.retryCount; i++) {
                    response = HttpClient.execute(httpRequest);
                    if (response != null && response.code / 100 == 2) {
                        break;
                    }
                }
                Object result = null;
                int code;
                // Only the last try decides the code; after a 2xx, a null from parse means
                // PARSE_ERROR.
                if (response == null || response.code / 100 != 2) {
                    LogUtil2.error("ChannelSDK", "request failed: " + httpRequest.url);
                    code = Bridge.ChannelMatchHandler.NET_WORK_ERROR;
                } else {
                    result = request.parse(response.body);
                    code = result != null ? Bridge.ChannelMatchHandler.SUCCESS : Bridge.ChannelMatchHandler.PARSE_ERROR;
                }
                final Object parsed = result;
                final int errorCode = code;
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        request.onResponse(parsed, errorCode);
                    }
                });
            }
        });
    }
}
