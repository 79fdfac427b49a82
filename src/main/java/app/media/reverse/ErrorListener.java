/*
 * Callback contract whose single method receives an integer id and returns a boolean to its
 * caller.
 */
package app.media.reverse;

public interface ErrorListener {
    boolean onError(int id);
}
