/*
 * Empty class that declares no members.
 */
package app.dispatch;

public class PlaybackPlaceholder {
}
