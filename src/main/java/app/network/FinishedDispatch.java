/*
 * Runnable posted by ListenerBridge to the main thread; run casts the bridge's listener and hands
 * it the stored result and token.
 */
package app.network;

public class FinishedDispatch implements Runnable {
    final ListenerBridge bridge;
    final h.d.c.h_2 result;
    final Object token;

    public FinishedDispatch(ListenerBridge bridge, h.d.c.h_2 result, Object token) {
        this.bridge = bridge;
        this.result = result;
        this.token = token;
    }

    @Override
    public void run() {
        ((h.d.c.d_2) (bridge.listener)).onFinished(result, token);
    }
}
