/*
 * Holds no state and has only an empty constructor.
 */
package app.theme;

public class ThemeHelper {

    public ThemeHelper() {
    }

}
