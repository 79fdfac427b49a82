/*
 * Global-layout listener that pushes the layout's bounds to StickerLayout on each layout pass and
 * unregisters itself after the first pass where the layout has nonzero width and height.
 */
package app.sticker.view;

import android.view.ViewTreeObserver;

public class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final StickerLayout stickerLayout;
	
	public OneShotLayoutListener (StickerLayout layout) {
		stickerLayout = layout;
	}
	@Override
	public void onGlobalLayout() {
		stickerLayout.updateViewBounds();
		// While either size is still zero, the listener stays registered so a later pass can
		// retry.
		if(stickerLayout.getWidth() != 0 && stickerLayout.getHeight() != 0) {
			stickerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}
	
}
