/*
 * Declares an empty class with no members or behaviour.
 */
package app.widget2;

public class PlaceholderStub {
}
