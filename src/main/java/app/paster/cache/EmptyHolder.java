/*
 * Declares no fields or methods, so instances carry no state.
 */
package app.paster.cache;

public class EmptyHolder {
}
