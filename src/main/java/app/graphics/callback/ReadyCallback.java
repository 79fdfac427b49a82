package app.graphics.callback;

public interface ReadyCallback {

    /**
     * Callback when ready.
     */
    void onReady();
}
