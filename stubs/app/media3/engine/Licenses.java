/*
 * Stand-in for the media engine's licence holder (native SDK, not served). No licence key is made:
 * getKey answers an empty key.
 */
package app.media3.engine;

public final class Licenses {
    private Licenses() {
    }

    public static String getKey() {
        return "";
    }
}
