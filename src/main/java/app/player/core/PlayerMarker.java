/*
 * Declares an empty class that has no fields or methods.
 */
package app.player.core;

public class PlayerMarker {
}
