package com.ut.mini;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UT analytics SDK's tracker (not served by any registry). There is no UT log
 * server here: hits are stamped with the global and page properties and written to the log.
 */
public class UTTracker {

    private final Map<String, String> globalProperties = new HashMap<>();
    private final Map<Object, Map<String, String>> pageProperties = new HashMap<>();

    public synchronized void setGlobalProperty(String key, String value) {
        globalProperties.put(key, value);
    }

    public synchronized void removeGlobalProperty(String key) {
        globalProperties.remove(key);
    }

    public synchronized void pageAppear(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(page, pageName);
        Map<String, String> hit = new HashMap<>(globalProperties);
        hit.put("_page", pageName);
        hit.put("_eventId", "2001");
        UTAnalytics.getInstance().log(hit);
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        Map<String, String> props = pageProperties.get(page);
        if (props == null) {
            props = new HashMap<>();
            pageProperties.put(page, props);
        }
        props.putAll(properties);
    }

    public synchronized void pageDisAppear(Object page) {
        pageProperties.remove(page);
        UTPageHitHelper.getInstance().pageDisAppear(page);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> out = new HashMap<>(globalProperties);
        out.putAll(hit);
        UTAnalytics.getInstance().log(out);
    }

    static void debug(String msg) {
        Log.d("UTTracker", msg);
    }
}
