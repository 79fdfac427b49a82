/*
 * Declares an empty interface with no methods to implement.
 */
package app.media.util2;

public interface Option {

}
