/*
 * Declares no methods; implementing it only adds this type.
 */
package app.task;

public interface TaskMarker {
}
