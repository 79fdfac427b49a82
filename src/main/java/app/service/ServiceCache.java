/*
 * Looks up named services, creating them on demand through createService and caching the results.
 * Names starting with temp_ are held through weak references and recreated once collected; all
 * other names are held strongly. Each lookup reads the cache under its map's lock, then rechecks
 * and fills it in a second locked block, so concurrent callers for one name share one created
 * instance. When the result is still null, the parent provider is asked instead, and nothing is
 * cached for that name.
 */
package app.service;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class ServiceCache implements ServiceProvider {

    /**
     * Example: "temp_player" goes to the weak cache, while "player" goes to the strong cache.
     */
    public final String tempPrefix="temp_";
    public ServiceProvider parent;
    public Context applicationContext;
    public HashMap<String,Object> strongCache = new HashMap<>();
    public HashMap<String,WeakReference> weakCache = new HashMap<>();


    public ServiceCache(ServiceProvider parent){
        this(parent,null);
    }

    public ServiceCache(ServiceProvider parent,Context context){
        this.parent=parent;
        this.applicationContext=context;
    }

    public boolean isTempKey(String name){
        return name !=null && name.startsWith(tempPrefix);
    }

    @Override
    public Object getService(String name) {
        // Null or empty names return null without asking the parent.
        if(TextUtils.isEmpty(name)){
            return null;
        }
        Object service=null;
        if(isTempKey(name)){
            WeakReference reference;
            synchronized (weakCache){
                reference = weakCache.get(name);
            }
            if(reference != null && reference.get()!=null){
                service  = reference.get();
            }else{
                // Recheck under the lock, because another thread may have created the service or
                // the old referent may have been collected.
                synchronized (weakCache){
                    reference = weakCache.get(name);
                    service = reference == null ? null : reference.get();
                    if(service == null){
                        // createService runs while the map lock is held, so lookups of every other
                        // temp name wait until it returns.
                        service = createService(name);
                        if(service !=null ) {
                            weakCache.put(name, new WeakReference(service));
                        }
                    }
                }
            }
        }else{
            synchronized (strongCache){
                service=strongCache.get(name);
            }
            if(service == null){
                synchronized (strongCache){
                    service=strongCache.get(name);
                    if (service == null){
                        service = createService(name);
                        if(service !=null ){
                            strongCache.put(name,service);
                        }
                    }
                }
            }
        }
        // Example: for "player" with createService returning null, nothing is stored, and the
        // parent's answer is returned, or null when there is no parent.
        if(service == null && parent !=null){
            service = parent.getService(name);
        }
        return service;
    }

    public abstract Object createService(String name);

    /**
     * Services already cached keep whatever context they were created with.
     */
    public void setApplicationContext(Context context){
        this.applicationContext=context;
    }

}
