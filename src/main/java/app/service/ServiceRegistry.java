/*
 * Static registry of providers by id, with the one stored under "common_base_proxy" used as the
 * fallback when an id has no entry. Writes are synchronized on the class; reads are not.
 */
package app.service;

import android.text.TextUtils;

import java.util.HashMap;

public class ServiceRegistry {

    public static HashMap<String,ServiceProvider> proxies =new HashMap<>();

    public static synchronized void registerDefault(ServiceProvider proxy){
        proxies.put("common_base_proxy",proxy);
    }

    public static ServiceProvider getProxyOrDefault(String id){
        ServiceProvider provider = proxies.get(id);
        if(provider==null){
            return getProxy();
        }
        return provider;
    }

    public static ServiceProvider getProxy(){
        return proxies.get("common_base_proxy");
    }

    public static synchronized void register(String id, ServiceProvider proxy){
        // Null or empty ids are ignored, so the default slot changes only through its literal key
        // or registerDefault.
        if(TextUtils.isEmpty(id)){
            return;
        }
        proxies.put(id,proxy);
    }

}
