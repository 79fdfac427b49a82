/*
 * Callback contract that receives each string message arriving on the event channel.
 */
package app.flutter.channel;

public interface EventHandler {
    void onMessageReceived(String message);
}
