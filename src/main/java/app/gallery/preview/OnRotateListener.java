/*
 * Callback for one rotation step in degrees about a focus point.
 */
package app.gallery.preview;

public interface OnRotateListener
{
    void onRotate(float steps, float focusX, float focusY);
}
