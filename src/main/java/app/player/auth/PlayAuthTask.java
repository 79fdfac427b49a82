/*
 * Asynchronous request that holds its Context only through a weak reference, so a pending task
 * does not keep that Context alive, and keeps the StreamSource it was handed as authCallback.
 * Stopping it halts httpHelper when one has been set.
 */
package app.player.auth;

import android.content.Context;

import app.player.model.StreamSource;
import d.e.o.util.AsyncRequest;
import d.e.o.util.HttpClient;

import java.lang.ref.WeakReference;

public class PlayAuthTask extends AsyncRequest{

    public WeakReference<Context> mContextWeak;
    public HttpClient httpHelper = null;
    public StreamSource authCallback;

    public PlayAuthTask(Context context, StreamSource callback,
                        RequestCallback requestCallback){
            super(context,requestCallback);
            mContextWeak =new WeakReference<Context>(context);
            authCallback = callback;
    }

    @Override
    public void fetch(){
        // 读取备用地址后总是抛出 NullPointerException
        authCallback.getBackupUrl();
        throw null;
    }

    //停止查询
    @Override
    public void stopInner() {
        // httpHelper starts as null, and while it stays null stopping does nothing.
        if (httpHelper != null) {
            httpHelper.stop();
        }
    }
}
