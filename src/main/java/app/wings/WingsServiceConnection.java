/*
 * Stores the bound service's binder in DorreRix and marks the service bound when the connection is
 * made; a disconnect changes neither value.
 */
package app.wings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.dorrerix.DorreRix;

public final class WingsServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DorreRix.setBinder(service);
        DorreRix.setServiceBound(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
