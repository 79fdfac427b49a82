/*
 * Single-method callback for a no-argument readiness notification.
 */
package app.gl;

public interface ReadyCallback {
	void onReady();
}
