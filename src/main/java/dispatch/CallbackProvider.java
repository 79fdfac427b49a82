/*
 * Supplies the Callback2 that events are handed to.
 */
package dispatch;

public interface CallbackProvider {
        Callback2 getCallback();
}
