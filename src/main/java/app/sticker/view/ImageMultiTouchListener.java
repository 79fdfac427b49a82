/*
 * Sends MultiTouchDetector callbacks to the sticker layout. Focus movement translates the layout's
 * current sticker, and scale or rotation deltas go to the layout.
 */
package app.sticker.view;

public class ImageMultiTouchListener extends MultiTouchDetector.SimpleMultiTouchListener {

	public final StickerLayout stickerLayout;
	
	public ImageMultiTouchListener(StickerLayout layout) {
		stickerLayout = layout;
	}
	
	/**
	 * Set when a gesture begins, so the first focus delta after each begin is dropped instead of
	 * moving the sticker; the next onTranslate clears it.
	 */
	public boolean skipTranslate = false;
	@Override
	public void onTranslate(MultiTouchDetector detector) {
		if(skipTranslate)
			skipTranslate = false;
		else{
			// Nothing moves when the layout has no current sticker.
			if(StickerLayout.getCurrSticker(stickerLayout) != null)
				StickerLayout.getCurrSticker(stickerLayout).translateBy(detector.getFocusDeltaX(), detector.getFocusDeltaY());
		}
	}
	
	@Override
	public void onScaleAndRotate(MultiTouchDetector detector) {
		// The first scale/rotate event while the layout's scaling flag is off goes to
		// onScaleRotate and turns the flag on; later events go to onTranslate with the same
		// rotation and scale deltas.
		if(StickerLayout.isScaling(stickerLayout)){
			stickerLayout.onTranslate(detector.getRotation(), detector.getScale());
		}else{
			stickerLayout.onScaleRotate(detector.getRotation(), detector.getScale());
			StickerLayout.setScaling(stickerLayout, true);
		}
	}
	
	@Override
	public void onGestureEnd(MultiTouchDetector detector) {
		super.onGestureEnd(detector);
		skipTranslate = false;
	}

	@Override
	public boolean onGestureBegin(MultiTouchDetector detector) {
		skipTranslate = true;
		return super.onGestureBegin(detector);
	}
}
