/*
 * Turns gestures on a PhotoPageView into changes to its shared transform state, read and written
 * only through the page's static accessors. A double tap computes the target display rect and
 * animates the scale between the current value and either 1 or the page's double-tap scale. A
 * fling snaps rotation to the nearest multiple of 90 and starts the flinger. A scroll pans the
 * display matrix, clamping it at the scroll bounds or damping it past the rotated bounds. A single
 * tap posts the page's ClickRunnable for 250 ms later, and the next touch down removes it.
 */
package app.gallery.preview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ImageGestureListener extends GestureDetector.SimpleOnGestureListener
{
    public final PhotoPageView photoPageView;

    public ImageGestureListener(PhotoPageView photoPageView)
    {
        this.photoPageView = photoPageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        boolean consumed = false;

        // Stopping the flinger first keeps a running fling or scale animation from moving the
        // image while the new target is computed.
        PhotoPageView.getFlinger(photoPageView).stop();

        // These are the centre of the current display rect. For example, left 100 and width 800
        // give midX 500. Both the pivot and the focus start here.
        float midX = PhotoPageView.getDisplayRect(photoPageView).left + PhotoPageView.getDisplayRect(photoPageView).width() / 2.f;
        float midY = PhotoPageView.getDisplayRect(photoPageView).top + PhotoPageView.getDisplayRect(photoPageView).height() / 2.f;
        PhotoPageView.getFocusPoint(photoPageView).set(midX, midY);
        PhotoPageView.getPivot(photoPageView).set(midX, midY);

        // The offsets are cleared, so the target transform carries no pan.
        PhotoPageView.setOffsetX(photoPageView, 0);
        PhotoPageView.setOffsetY(photoPageView, 0);

        final float startScale;
        final float endScale;

        // When the double-tap zoom is active, the image returns to scale 1 about the rect centre.
        // Otherwise it goes to the double-tap scale, and the focus moves to the tapped point
        // below.
        if(PhotoPageView.isDoubleTapActive(photoPageView))
        {
            // Zoom out
            startScale = PhotoPageView.getCurrentScale(photoPageView);
            endScale = 1.f;
        }
        else
        {
            // Zoom in
            startScale = PhotoPageView.getCurrentScale(photoPageView);
            endScale = PhotoPageView.getDoubleTapScale(photoPageView);

            // Scaling about the touch point keeps that point fixed in the scale step, so the
            // tapped area stays where the finger was.
            PhotoPageView.getFocusPoint(photoPageView).set(e.getX(), e.getY());
        }

        // The target matrix is built from scratch. It moves the base rect's corner to the origin,
        // shifts by the pivot minus the origin, rotates about the pivot, scales about the focus,
        // then adds the offsets, which are now 0. Matrix post calls apply in sequence, so
        // reordering them changes the result.
        PhotoPageView.getWorkMatrix(photoPageView).reset();
        PhotoPageView.getWorkMatrix(photoPageView).postTranslate(-PhotoPageView.getBaseRect(photoPageView).left, -PhotoPageView.getBaseRect(photoPageView).top);
        PhotoPageView.getWorkMatrix(photoPageView).postTranslate(PhotoPageView.getPivot(photoPageView).x, PhotoPageView.getPivot(photoPageView).y);
        PhotoPageView.getWorkMatrix(photoPageView).postTranslate(-PhotoPageView.getOriginX(photoPageView), -PhotoPageView.getOriginY(photoPageView));
        PhotoPageView.getWorkMatrix(photoPageView).postRotate(PhotoPageView.getRotation(photoPageView), PhotoPageView.getPivot(photoPageView).x, PhotoPageView.getPivot(photoPageView).y);
        PhotoPageView.getWorkMatrix(photoPageView).postScale(endScale, endScale, PhotoPageView.getFocusPoint(photoPageView).x, PhotoPageView.getFocusPoint(photoPageView).y);
        PhotoPageView.getWorkMatrix(photoPageView).postTranslate(PhotoPageView.getOffsetX(photoPageView), PhotoPageView.getOffsetY(photoPageView));

        // Mapping the base rect through this matrix gives the rect the image will fill once the
        // animation ends. It becomes the display rect before the animation starts.
        PhotoPageView.getWorkMatrix(photoPageView).mapRect(PhotoPageView.getMappedRect(photoPageView), PhotoPageView.getBaseRect(photoPageView));
        PhotoPageView.setDisplayRect(photoPageView, PhotoPageView.getMappedRect(photoPageView));

        // Zoomed-in becomes true when this tap zoomed in and false when it zoomed out.
        PhotoPageView.setZoomedIn(photoPageView, !PhotoPageView.isDoubleTapActive(photoPageView));
        PhotoPageView.getFlinger(photoPageView).animateScale(startScale, endScale);
        PhotoPageView.getFlinger(photoPageView).start();

        consumed = false;

        // Always false, so the double tap is never reported as consumed.
        return consumed;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        boolean consumed = false;

        // Each new touch clears the drag, horizontal-drag and rotating flags, so every gesture
        // starts from a neutral state.
        PhotoPageView.setDragging(photoPageView, false);
        PhotoPageView.setHorizontalDragging(photoPageView, false);
        PhotoPageView.setRotating(photoPageView, false);
        // Removing the pending ClickRunnable means a second tap within 250 ms does not also fire
        // the first tap's click.
        photoPageView.removeCallbacks(PhotoPageView.getClickRunnable(photoPageView));

        return consumed;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean consumed = false;

        // A zoomed-in image does not fling. The method returns false and leaves the flinger
        // untouched.
        if(PhotoPageView.isZoomedIn(photoPageView))
        {
            consumed = false;
            return consumed;
        }

        // Doesn't support flinging if unnecessary
        if(!PhotoPageView.isHorizontalScrollable(photoPageView) && !PhotoPageView.isVerticalScrollable(photoPageView))
        {
            consumed = false;
            return consumed;
        }

        // A flinger that is already running is left alone rather than restarted.
        if(PhotoPageView.getFlinger(photoPageView).running)
        {
            consumed = false;
            return consumed;
        }

        float flingVelocityX = velocityX;
        float flingVelocityY = velocityY;

        // Horizontal velocity is kept only when the image overflows both bounds. For example, with
        // bounds 0..1080, a rect -200..1300 keeps velocityX. A rect 0..1500 zeroes it because
        // round(0) >= 0.
        if((Math.round(PhotoPageView.getDisplayRect(photoPageView).left) >= PhotoPageView.getScrollBounds(photoPageView).left) ||
                Math.round(PhotoPageView.getDisplayRect(photoPageView).right) <= PhotoPageView.getScrollBounds(photoPageView).right)
        {
            // No horizontal flinging
            flingVelocityX = 0.f;
        }

        if((Math.round(PhotoPageView.getDisplayRect(photoPageView).top) >= PhotoPageView.getScrollBounds(photoPageView).top) ||
                Math.round(PhotoPageView.getDisplayRect(photoPageView).bottom) <= PhotoPageView.getScrollBounds(photoPageView).bottom)
        {
            // No vertical flinging
            flingVelocityY = 0.f;
        }

        // A rotation snap runs while a rotate gesture is live or when the angle is not a multiple
        // of 90.
        if(PhotoPageView.isRotating(photoPageView) || PhotoPageView.getRotation(photoPageView) % 90.f != 0.f)
        {
            // Needs rotation!
            float rotationSnap = (int) (PhotoPageView.getRotation(photoPageView) / 90.f) * 90;
            float delta = PhotoPageView.getRotation(photoPageView) % 90.f;

            // The truncated base plus the remainder pick the nearest multiple of 90. Rotation 130
            // gives base 90 and remainder 40, so it stays at 90. 140 gives remainder 50, so it
            // goes to 180. -140 gives base -90 and remainder -50, so it goes to -180. A remainder
            // of exactly 45 stays at the base.
            if(delta > 45.f)
            {
                // Check if it's closer to the next 90 degrees
                rotationSnap += 90.f;
            }
            else if(delta < -45.f)
            {
                // Same here, with opposite rotation
                rotationSnap -= 90.f;
            }

            // The animation runs from the current angle to the snapped one, both truncated to int.
            // The snapped angle is stored at once, so later reads see the target, not the
            // in-between angle.
            PhotoPageView.getFlinger(photoPageView).animateRotation((int) PhotoPageView.getRotation(photoPageView), (int) rotationSnap);
            PhotoPageView.setRotation(photoPageView, rotationSnap);
        }

        PhotoPageView.setDisplayRect(photoPageView, PhotoPageView.getDisplayRect(photoPageView));
        PhotoPageView.getFlinger(photoPageView).fling(flingVelocityX, flingVelocityY);
        PhotoPageView.getFlinger(photoPageView).start();

        // SimpleOnGestureListener.onFling returns false, so a fling is not reported as consumed
        // even when it starts.
        consumed = super.onFling(e1, e2, velocityX, velocityY);

        return consumed;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        // The long press goes to the page's long-click listener with the page as the view. Its
        // boolean result is ignored.
        if(PhotoPageView.getLongClickListener(photoPageView) != null)
            PhotoPageView.getLongClickListener(photoPageView).onLongClick(photoPageView);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        boolean consumed = false;

        // A running fling is stopped so the finger takes over the image's movement.
        if(PhotoPageView.getFlinger(photoPageView).running)
            PhotoPageView.getFlinger(photoPageView).stop();

        // GestureDetector's distance is the previous position minus the current one, so the image
        // moves by -distanceX. In this branch the move is clamped so an edge stops at the scroll
        // bound.
        if(photoPageView.canPanHorizontally(distanceX))
        {
            if(distanceX < 0 && PhotoPageView.getDisplayRect(photoPageView).left - distanceX > PhotoPageView.getScrollBounds(photoPageView).left)
            {
                // Don't allow for over-scroll at the edges
                distanceX = PhotoPageView.getDisplayRect(photoPageView).left;
            }

            // For example, with right 1100, bound right 1080 and distanceX 50, the new right would
            // be 1050, which is inside the bound. distanceX becomes 20 and the right edge lands on
            // 1080.
            if(distanceX > 0 && PhotoPageView.getDisplayRect(photoPageView).right - distanceX < PhotoPageView.getScrollBounds(photoPageView).right)
            {
                // Don't allow for over-scroll at the edges
                distanceX = PhotoPageView.getDisplayRect(photoPageView).right - PhotoPageView.getScrollBounds(photoPageView).right;
            }

            PhotoPageView.getDisplayMatrix(photoPageView).postTranslate(-distanceX, 0);
            // The offset tracks the total pan as an int, so fractional parts of each step are
            // dropped.
            PhotoPageView.setOffsetX(photoPageView, (int) (PhotoPageView.getOffsetX(photoPageView) - distanceX));
        }
        else if(PhotoPageView.isHorizontalScrollable(photoPageView) || PhotoPageView.isZoomedIn(photoPageView) || PhotoPageView.isTracking(photoPageView))
        {
            // In this case the page cannot pan within its bounds, but it is horizontally
            // scrollable, zoomed or tracking, so the drag still moves the image. prepareScroll
            // runs before the overshoot is measured.
            PhotoPageView.prepareScroll(photoPageView);

            // When not zoomed in, movement past the rotated bounds is reduced.
            // applyEdgeResistanceX receives the current overshoot of that edge and the raw
            // distance.
            if(!PhotoPageView.isZoomedIn(photoPageView))
            {
                // Over-scrolling past the edges is slowed down
                if(distanceX < 0 && PhotoPageView.getDisplayRect(photoPageView).left - distanceX > PhotoPageView.getRotatedBounds(photoPageView).left)
                    distanceX = PhotoPageView.applyEdgeResistanceX(photoPageView, PhotoPageView.getDisplayRect(photoPageView).left - PhotoPageView.getRotatedBounds(photoPageView).left, distanceX);

                if(distanceX > 0 && PhotoPageView.getDisplayRect(photoPageView).right - distanceX < PhotoPageView.getRotatedBounds(photoPageView).right)
                    distanceX = PhotoPageView.applyEdgeResistanceX(photoPageView, PhotoPageView.getDisplayRect(photoPageView).right - PhotoPageView.getRotatedBounds(photoPageView).right, distanceX);
            }

            PhotoPageView.setOffsetX(photoPageView, (int) (PhotoPageView.getOffsetX(photoPageView) - distanceX));
            PhotoPageView.getDisplayMatrix(photoPageView).postTranslate(-distanceX, 0);
            // Only this branch marks the gesture as dragging. The clamped branch above does not
            // set the flag.
            PhotoPageView.setDragging(photoPageView, true);
        }

        // The vertical axis mirrors the horizontal one, applying translation, clamping and offsets
        // on Y.
        if(photoPageView.canPanVertically(distanceY))
        {
            if(distanceY < 0 && PhotoPageView.getDisplayRect(photoPageView).top - distanceY > PhotoPageView.getScrollBounds(photoPageView).top)
            {
                // Don't allow for over-scroll at the edges
                distanceY = PhotoPageView.getDisplayRect(photoPageView).top;
            }

            // For example, with bottom 2000, bound bottom 1920 and distanceY 100, the new bottom
            // would be 1900. distanceY becomes 80 and the bottom edge lands on 1920.
            if(distanceY > 0 && PhotoPageView.getDisplayRect(photoPageView).bottom - distanceY < PhotoPageView.getScrollBounds(photoPageView).bottom)
            {
                // Don't allow for over-scroll at the edges
                distanceY = PhotoPageView.getDisplayRect(photoPageView).bottom - PhotoPageView.getScrollBounds(photoPageView).bottom;
            }

            PhotoPageView.getDisplayMatrix(photoPageView).postTranslate(0, -distanceY);
            PhotoPageView.setOffsetY(photoPageView, (int) (PhotoPageView.getOffsetY(photoPageView) - distanceY));
        }
        else if(PhotoPageView.isVerticalScrollable(photoPageView) || PhotoPageView.isTracking(photoPageView) || PhotoPageView.isZoomedIn(photoPageView))
        {
            // Same conditions as the horizontal fallback, in a different order. Damping here uses
            // applyEdgeResistanceY.
            PhotoPageView.prepareScroll(photoPageView);

            if(!PhotoPageView.isZoomedIn(photoPageView))
            {
                // Over-scrolling past the edges is slowed down
                if(distanceY < 0 && PhotoPageView.getDisplayRect(photoPageView).top - distanceY > PhotoPageView.getRotatedBounds(photoPageView).top)
                    distanceY = PhotoPageView.applyEdgeResistanceY(photoPageView, PhotoPageView.getDisplayRect(photoPageView).top - PhotoPageView.getRotatedBounds(photoPageView).top, distanceY);

                if(distanceY > 0 && PhotoPageView.getDisplayRect(photoPageView).bottom - distanceY < PhotoPageView.getRotatedBounds(photoPageView).bottom)
                    distanceY = PhotoPageView.applyEdgeResistanceY(photoPageView, PhotoPageView.getDisplayRect(photoPageView).bottom - PhotoPageView.getRotatedBounds(photoPageView).bottom, distanceY);
            }

            PhotoPageView.getDisplayMatrix(photoPageView).postTranslate(0, -distanceY);
            PhotoPageView.setOffsetY(photoPageView, (int) (PhotoPageView.getOffsetY(photoPageView) - distanceY));
            PhotoPageView.setDragging(photoPageView, true);
        }

        // The page is redrawn once after both axes are applied. A scroll is always reported as
        // consumed.
        PhotoPageView.invalidateDisplay(photoPageView);
        consumed = true;

        return consumed;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        boolean consumed = false;

        // The click is delayed 250 ms so that onDown of a following tap can remove it first. The
        // tap itself is not reported as consumed.
        photoPageView.postDelayed(PhotoPageView.getClickRunnable(photoPageView), 250L);
        consumed = false;

        return consumed;
    }
}
