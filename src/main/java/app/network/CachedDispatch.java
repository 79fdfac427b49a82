/*
 * Runnable posted by ListenerBridge to the main thread; run casts the bridge's listener and hands
 * it the stored cached value and token.
 */
package app.network;

public class CachedDispatch implements Runnable {
    final ListenerBridge bridge;
    final h.d.c.b_2 cached;
    final Object token;

    public CachedDispatch(ListenerBridge bridge, h.d.c.b_2 cached, Object token) {
        this.bridge = bridge;
        this.cached = cached;
        this.token = token;

    }

    @Override
    public void run() {
        ((h.d.c.c_2) (bridge.listener)).onCached(cached, token);
    }
}
