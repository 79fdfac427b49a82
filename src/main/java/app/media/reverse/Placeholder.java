/*
 * Declares an empty class with no fields or methods.
 */
package app.media.reverse;

public class Placeholder {
}
