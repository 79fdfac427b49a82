/*
 * Receives a selection outcome: an Activity result code and a payload of type T. Callers here pass
 * null on cancellation or failure.
 */
package app.picker;

public interface ResultHandler<T> {
    void onResult(int resultCode, T data);
}
