/*
 * Declares an empty interface; implementers take on no methods.
 */
package app.media.util2;

public interface Selectable {

}
