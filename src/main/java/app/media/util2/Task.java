/*
 * A Runnable subtype that adds no methods of its own.
 */
package app.media.util2;

public interface Task extends Runnable {

}
