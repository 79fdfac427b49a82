/*
 * Callback interface that receives a single string when some operation completes.
 */
package app.location.picker;

public interface CompletionListener {
    void onCompleted(String data);
}
