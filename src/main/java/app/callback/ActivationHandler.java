/*
 * Callback contract whose event and teardown methods return boolean results.
 */
package app.callback;

public interface ActivationHandler {
    boolean onEvent(Config2 config);

    boolean destory();

    boolean isEnabled(String key);

    void setEnabled(boolean enabled);
}
