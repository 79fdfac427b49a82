/*
 * A marker interface with no methods. Material implements it.
 */
package app.media2;

public interface MaterialMarker {
}
