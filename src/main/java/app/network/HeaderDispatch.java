/*
 * Runnable posted by ListenerBridge to the main thread; run casts the bridge's listener and hands
 * it the stored header and token.
 */
package app.network;

public class HeaderDispatch implements Runnable {
    final ListenerBridge bridge;
    final h.d.c.i_2 header;
    final Object token;

    public HeaderDispatch(ListenerBridge bridge, h.d.c.i_2 header, Object token) {
        this.bridge = bridge;
        this.header = header;
        this.token = token;
    }

    @Override
    public void run() {
        ((h.d.c.e_2)(bridge.listener)).onHeader(header, token);
    }
}
