/*
 * Adapts a caller's listener so that cached, finished and header callbacks are replayed on the
 * Android main thread, with each method posting a dispatch Runnable that holds the value and
 * context. A callback is dropped when the wrapped listener does not implement the matching
 * interface, so the casts in the dispatch classes hold.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

public class ListenerBridge implements h.d.c.d_2, h.d.c.e_2, h.d.c.c_2 {
    final Handler handler;
    final h.d.c.j_2 listener;

    public ListenerBridge(h.d.c.j_2 listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }
    
    @Override
    public void onCached(final h.d.c.b_2 cached, final Object context) {
        if(listener instanceof h.d.c.c_2) {
            handler.post(new CachedDispatch(this, cached, context));
        }
    }
    
    @Override
    public void onFinished(final h.d.c.h_2 finished, final Object context) {
        if(listener instanceof h.d.c.d_2) {
            handler.post(new FinishedDispatch(this, finished, context));
        }
    }
    
    @Override
    public void onHeader(final h.d.c.i_2 header, final Object context) {
        if(listener instanceof h.d.c.e_2) {
            handler.post(new HeaderDispatch(this, header, context));
        }
    }
}
