/*
 * Keeps lists of ResultListener for each string key and requests material lists through
 * MaterialRequester. Each request gets a ResultCallback bound to its key, and that callback's
 * outcome is sent to every listener registered under the same key.
 */
package app.listener2;

import android.text.TextUtils;

import app.ads.api.AdListResult;
import app.material.request.MaterialRequester;
import app.net.request.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ListenerRegistry {
    public HashMap<String, List<ResultListener>> listeners = new HashMap<>();

    public final Listener createCallback(String key) {
        return new ResultCallback(this, key);
    }

    public void request(String key) {
        // A null or empty key sends no request and so notifies no one.
        if (!TextUtils.isEmpty(key)) {
            MaterialRequester.getInstance().requestMaterialList(key, createCallback(key));
        }
    }

    public void register(ResultListener listener, String key) {
        // Null listeners are ignored, and a listener already present under the key (by equals) is
        // not added twice. The same listener may still be registered under several keys.
        if (listener != null) {
            List<ResultListener> listenerList = this.listeners.get(key);
            if (listenerList == null) {
                listenerList = new ArrayList<>();
                this.listeners.put(key, listenerList);
            }
            if (!listenerList.contains(listener)) {
                listenerList.add(listener);
            }
        }
    }

    public final void notifyListeners(String key, boolean success, AdListResult result) {
        List<ResultListener> listenerList = this.listeners.get(key);
        // A result for a key with no listeners is dropped.
        if (listenerList != null) {
            // Iterate over a copy so listeners may register while being notified.
            Iterator iterator = new ArrayList(listenerList).iterator();
            while (iterator.hasNext()) {
                ((ResultListener) iterator.next()).onResult(success, result);
            }
        }
    }

    /**
     * Static entry point that ResultCallback uses to reach notifyListeners.
     */
    public static void dispatchResult(ListenerRegistry registry, String key, boolean success, AdListResult result) {
        registry.notifyListeners(key, success, result);
    }
}
