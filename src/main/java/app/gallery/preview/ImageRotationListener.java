/*
 * Adds each rotation step to a running sum until its absolute value reaches the page's threshold.
 * At that point the page switches to rotating mode and the sum resets. After that, each step turns
 * the rotation and the display matrix about the focus point.
 */
package app.gallery.preview;

public class ImageRotationListener implements OnRotateListener
{
    public final PhotoPageView photoPageView;

    public ImageRotationListener(PhotoPageView photoPageView)
    {
        this.photoPageView = photoPageView;
    }

    @Override
    public void onRotate(float steps, float focusX, float focusY)
    {
        PhotoPageView.setRotationDelta(photoPageView, PhotoPageView.getRotationDelta(photoPageView) + steps);

        if(PhotoPageView.isRotating(photoPageView))
        {
            PhotoPageView.setRotation(photoPageView, PhotoPageView.getRotation(photoPageView) + steps);
            PhotoPageView.getDisplayMatrix(photoPageView).postRotate(steps, focusX, focusY);
        }
        else if(Math.abs(PhotoPageView.getRotationDelta(photoPageView)) >= PhotoPageView.getRotationThreshold(photoPageView))

        {
            // The step that crosses the threshold is not applied. For example, with threshold 10
            // and steps of 4, the third step brings the sum to 12 and starts rotating mode, and
            // the image first turns on the fourth step.
            PhotoPageView.setRotating(photoPageView, true);
            PhotoPageView.setRotationDelta(photoPageView, 0.0F);
        }
    }
}
