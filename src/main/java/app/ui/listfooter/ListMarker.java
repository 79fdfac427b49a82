/*
 * Declares no members; implementers only gain a shared type.
 */
package app.ui.listfooter;

public interface ListMarker {
}
