/*
 * Declares an empty class with no fields or methods.
 */
package app.video.combine;

public class EmptyHolder {
}
