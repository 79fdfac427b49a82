/*
 * Declares a one-method callback that receives a single string argument.
 */
package app.bridge;

public interface MessageCallback {

    void onMessage(String arg);
}
