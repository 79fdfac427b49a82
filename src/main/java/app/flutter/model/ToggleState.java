/*
 * Holds a single enabled flag, set at construction and read back.
 */
package app.flutter.model;

public class ToggleState {

    public boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
