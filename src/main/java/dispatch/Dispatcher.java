/*
 * Process-wide CallbackProvider that forwards getCallback to the provider in mAdapter; the holder
 * class creates the instance on first getInstance.
 */
package dispatch;

public class Dispatcher implements CallbackProvider {

    public CallbackProvider mAdapter;

    public Dispatcher(Config2 config2) {
        this();
    }

    public Dispatcher() {
    }

    private static class InstanceHolder {
        public static Dispatcher sInstance = new Dispatcher(null);
    }

    public static Dispatcher getInstance() {
        return InstanceHolder.sInstance;
    }

    @Override
    public Callback2 getCallback() {
        // Throws NullPointerException until mAdapter is assigned.
        return mAdapter.getCallback();
    }
}
