/*
 * Declares a single callback for when preparation has finished.
 */
package app.audio;

public interface PreparedCallback {
    void onPrepared();
}
