/*
 * Creates update-state objects on demand for a ServiceCache, mapping three fixed service names to
 * fresh NotDownloadedState, DownloadingState or DownloadedState instances.
 */
package d.c.b.e.factory;

import android.content.Context;
import android.text.TextUtils;

import app.service.ServiceCache;
import d.c.b.e.state.DownloadedState;
import d.c.b.e.state.DownloadingState;
import d.c.b.e.state.NotDownloadedState;

/**
 * 获取UpdateState
 */
public class StateFactory extends ServiceCache {
    public StateFactory(Context context){
        super(null);
        setApplicationContext(context);
    }

    @Override
    public Object createService(String name) {
        if (TextUtils.equals(name,"undownload_state_service")) {
            return new NotDownloadedState();
        } else if (TextUtils.equals(name,"downloading_state_service")) {
            return new DownloadingState();
        } else if (TextUtils.equals(name,"downloaded_state_service")) {
            return new DownloadedState();
        }

        // Any other name, including null, yields null rather than throwing.
        return null;
    }
}
