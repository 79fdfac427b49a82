/*
 * Handler for FrameCallback results that need no file. It writes the payload and then the fallback
 * bytes, and when it finishes it passes extra to the listener.
 */
package app.webcache;

import app.stats.StatsReporter;

public class ResultCallback implements WebCache.FrameCallback.Handler {

    public final WebCache.FrameCallback owner;
    public final byte[] fallback;
    public final Object extra;

    public ResultCallback(WebCache.FrameCallback owner, byte[] fallback, Object extra) {
        this.owner = owner;
        this.fallback = fallback;
        this.extra = extra;
    }

    
    @Override
    public void onFinish(int errorCode) {
        if(WebCache.FrameCallback.getListener(owner) == null) return;
        // The owner's result type must be null here, the opposite of CacheCallback's File
        // requirement; otherwise an Error is thrown.
        if(WebCache.FrameCallback.getResultType(owner) != null)
            throw new Error("param invalid");
        if(errorCode == 0) {
            // The written size is recorded only on success.
            StatsReporter.getInstance().record("1114AA5B512B55CECADDF881C655BFA4", WebCache.FrameCallback.getWrittenSize(owner));
        }
        WebCache.FrameCallback.getListener(owner).onResult(errorCode, WebCache.FrameCallback.getRequest(owner), WebCache.FrameCallback.getTag(owner), extra);
    }

    @Override
    public String handle() {
        byte[] bytes = WebCache.FrameCallback.getPayload(owner);
        WebCache.FrameCallback.write(owner, bytes);

        WebCache.FrameCallback.write(owner, fallback);

        // The returned timestamp is never empty, unlike CacheCallback, which can return "".
        return String.valueOf(System.currentTimeMillis());
    }

}
