/*
 * Runs a delayed click. ImageGestureListener posts it 250 ms after a single tap and cancels it on
 * the next touch down. It calls the page's click listener, if one is set, with the page itself.
 */
package app.gallery.preview;

public class ClickRunnable implements Runnable
{
    public final PhotoPageView photoPageView;

    public ClickRunnable(PhotoPageView photoPageView)
    {
        this.photoPageView = photoPageView;
    }

    @Override
    public void run()
    {
        if(PhotoPageView.getClickListener(photoPageView) != null)
        {
            PhotoPageView.getClickListener(photoPageView).onClick(photoPageView);
        }
    }
}
