/*
 * Marker type for events passed to Callback2.onEvent; it declares no members.
 */
package dispatch;

public interface Event {
}
