/*
 * Declares an empty options type with no fields or methods.
 */
package app.media.reverse;

public class DecodeOptions {
}
