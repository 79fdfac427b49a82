/*
 * Callback contract like ActivationHandler, but its event and teardown methods return nothing.
 */
package app.callback;

public interface ExperimentCallback {
    void onEvent(Config2 config);

    void destory();

    boolean isEnabled(String key);

    void setEnabled(boolean enabled);
}
