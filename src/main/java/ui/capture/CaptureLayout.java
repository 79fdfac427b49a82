/*
 * Root capture layout that stacks a base layer, a camera panel and a top layer over black, with
 * the camera preview inserted beneath them. It also relays events: isEquivalent forwards to the
 * observer set by setUiObserver, while test broadcasts to every child that is an ItemPredicate.
 * Until initLayers runs, the three layer getters return null.
 */
package ui.capture;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.video.template.TemplateConfig;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.beauty.ui.PasterPanel;

public class CaptureLayout extends RelativeLayout implements CaptureView,
		ItemEquivalence, ItemPredicate {

	public RelativeLayout baseLayer;
	public RelativeLayout topLayer;
	public ItemEquivalence uiObserver;
	public CapturePresenter mPresenter;
	public PasterPanel cameraPanel;

	public CaptureLayout(Context context) {
		super(context);
	}

	@Override
	public void initLayers(TemplateConfig template) {
		baseLayer = new RelativeLayout(getContext());
		addView(baseLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		cameraPanel = new PasterPanel(getContext(), (Activity) getContext(), null);
		cameraPanel.init(8, this, template);
		addView(cameraPanel, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		topLayer = new RelativeLayout(getContext());
		addView(topLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setBackgroundColor(0xFF000000);
	}

	@Override
	public boolean isEquivalent(int action, EventBundle arg_1,
			EventBundle arg_2) {
		if (null != uiObserver) {
			return uiObserver.isEquivalent(action, arg_1, arg_2);
		}
		// Without an observer, every event is reported as not handled.
		return false;
	}

	@Override
	public RelativeLayout getBaseLayer() {
		return baseLayer;
	}

	@Override
	public RelativeLayout getCameraPanel() {
		return cameraPanel;
	}

	@Override
	public RelativeLayout getTopLayer() {
		return topLayer;
	}

	@Override
	public void setCameraView(View cameraView) {
		// A view that already has a parent is skipped, since addView would throw; repeated calls
		// with the same view therefore do nothing.
		if (cameraView != null && cameraView.getParent() == null) {
			View lifeSite = new View(cameraView.getContext());
			addView(lifeSite, 0, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// Inserting at index 0 after the spacer pushes the spacer to index 1. The camera ends
			// up lowest, the spacer above it, then the layers.
			addView(cameraView, 0, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

	}

	@Override
	public void setUiObserver(ItemEquivalence observer) {
		uiObserver = observer;
	}

	@Override
	public void setPresenter(CapturePresenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public boolean test(int cmd, EventBundle arg_1, EventBundle arg_2) {
		boolean result = false;
		// There is no early exit: every predicate child sees the command, and the result is true
		// if any of them returned true.
		for(int idx = 0; idx < getChildCount(); ++idx) {
			View view = getChildAt(idx);
			if(view instanceof ItemPredicate) {
				if(((ItemPredicate)view).test(cmd, arg_1, arg_2)) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public View getView() {
		return this;
	}
}
