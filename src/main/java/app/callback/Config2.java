/*
 * The Builder holds one Config2 instance, and each create call returns that same object.
 */
package app.callback;

public class Config2 {
    public static final class Builder {
        public Config2 config = new Config2();

        public Config2 create() {
            return config;
        }
    }
}
