/*
 * A draggable tag made of a handle (BadgeView) between two text labels, each with a thin spacer on
 * its side. showLeft chooses which side is shown. In EDIT mode, touch events move the tag by
 * changing its translation, using raw screen deltas. On release, the tag removes itself if the
 * finger is over deleteView; otherwise it is nudged, flipped or animated back inside its parent. A
 * press with no move after the first 100ms counts as a click and sends code 135, with the tag
 * itself as data, to uiObserver. DragListener hears about drag start and end, delete hover
 * changes, removal and reordering. An entry animation plays when the tag is built and each time it
 * is raised above its siblings.
 */
package app.editor.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;
import d.x.a.label.LabelInfo;
import d.x.a.label.Point2;

import com.uc.aloha.R;

public class DraggableLabel extends LinearLayout implements ItemEquivalence,
		View.OnClickListener {

	/**
	 * Each callback is optional; every call site skips a null listener.
	 */
	public interface DragListener {
		void onDragStarted();

		void onDragEnded();

		/**
		 * Called when the dragged label enters (true) or leaves (false) the
		 * delete area.
		 * 
		 * @param hovering
		 */
		void onDeleteHover(boolean hovering);

		void onRemoved(View label);

		void onReordered(DraggableLabel label);
	}

	public enum LabelMode {
		PREVIEW, EDIT;
	}

	/**
	 * While a second pointer is down, move events do not translate the tag.
	 */
	public boolean multiTouch = false;

	/**
	 * True shows leftLabel and leftDivider; false shows rightLabel and rightDivider. The handle
	 * shows in both cases, and refresh applies this flag.
	 */
	public boolean showLeft = true;
	/**
	 * Raw screen coordinates of the last pointer position that was handled. Move deltas are taken
	 * from them, and isOverDeleteArea tests them.
	 */
	public float lastX, lastY;
	public View leftDivider, rightDivider;
	public TextLabelView leftLabel, rightLabel;
	public ValueAnimator scaleAnimator, fadeAnimator;
	public AnimatorSet animatorSet;
	public BadgeView handle;

	public ValueAnimator resetAnimator;

	/**
	 * Translation at ACTION_DOWN. This class reads them only through the static getters at the
	 * bottom.
	 */
	public float downX, downY;
	/**
	 * Set on down; cleared by the first move that comes later than 100ms, or by cancel; read on up
	 * to decide whether the press was a click.
	 */
	public boolean clickPending = false;

	public long pressTime;
	public boolean dragStarted = false, overDelete = false;
	public DragListener mDragListener;
	public LabelMode labelMode;
	public View deleteView;
	public ItemEquivalence uiObserver;
	public Context mContext;

	public DraggableLabel(Context context) {
		this(context, null);
	}

	public DraggableLabel(Context context, ItemEquivalence ieq) {
		super(context);
		mContext = context;
		uiObserver = ieq;
		setOrientation(LinearLayout.HORIZONTAL);
		initView();
		bindClickListeners();
		// initView has to run before bindClickListeners and setEditMode, because both use the
		// child views it creates.
		setEditMode();
		startEntryAnimation();
	}

	public final void setEditMode() {
		labelMode = LabelMode.EDIT;
		updateEditVisibility();
	}

	/**
	 * Children are added left to right: label, 5x1dp divider, handle, divider, label. toggleSide's
	 * offset math depends on the handle sitting between the two sides.
	 */
	public final void initView() {
		leftLabel = new TextLabelView(mContext);
		LayoutParams lp = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		leftLabel.setBackground(DrawableUtils
				.getDrawable(R.drawable.label_bg_rotation));
		leftLabel.setTightPadding();
		addView(leftLabel, lp);

		leftDivider = new View(mContext);
		leftDivider.setBackground(DrawableUtils
				.getDrawable(R.color.default_white));
		lp = new LayoutParams(DrawableUtils.dipToPixelsInt(5),
				DrawableUtils.dipToPixelsInt(1));
		lp.gravity = Gravity.CENTER_VERTICAL;
		addView(leftDivider, lp);
		leftDivider.setVisibility(View.INVISIBLE);

		handle = new BadgeView(mContext);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		addView(handle, lp);

		rightDivider = new View(mContext);
		rightDivider.setBackground(DrawableUtils
				.getDrawable(R.color.default_white));
		lp = new LayoutParams(DrawableUtils.dipToPixelsInt(5),
				DrawableUtils.dipToPixelsInt(1));
		lp.gravity = Gravity.CENTER_VERTICAL;
		addView(rightDivider, lp);
		rightDivider.setVisibility(View.INVISIBLE);

		rightLabel = new TextLabelView(mContext);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		rightLabel.setBackground(DrawableUtils
				.getDrawable(R.drawable.label_img));
		addView(rightLabel, lp);
	}

	/**
	 * Cancels and drops only animators that are still running; finished ones stay referenced until
	 * the next startEntryAnimation replaces them.
	 */
	public final void cancelAnimations() {
		if (scaleAnimator != null && scaleAnimator.isRunning()) {
			scaleAnimator.cancel();
			scaleAnimator = null;
		}

		if (fadeAnimator != null && fadeAnimator.isRunning()) {
			fadeAnimator.cancel();
			fadeAnimator = null;
		}

		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
			animatorSet = null;
		}
	}

	/**
	 * Cancels any reset still running so that two resets never fight. The new one runs its value
	 * from 1 down to 0 over 400ms and passes the current translation to TranslateUpdateListener as
	 * the start.
	 */
	public final void animateBack() {
		if (resetAnimator != null && resetAnimator.isRunning()) {
			resetAnimator.cancel();
		}

		resetAnimator = ValueAnimator.ofFloat(1, 0);
		resetAnimator.setDuration(400);
		float startX = this.getTranslationX();
		float startY = this.getTranslationY();
		resetAnimator.addUpdateListener(new TranslateUpdateListener(this,
				startX, startY));
		resetAnimator.start();
	}

	/**
	 * Returns true only when the translation lies fully inside the parent, that is tx in 0..pw-w
	 * and ty in 0..ph-h. The parent must be a View; this method reads its size. For example, with
	 * pw=1000 and w=200, tx=-250 gives 200-250 < 0, so the tag animates back, while tx=-50 is only
	 * partly out and flips to the right side when showLeft is set.
	 */
	public final boolean clampToParent() {
		float tx = this.getTranslationX();
		float ty = this.getTranslationY();

		View parent = (View) this.getParent();
		int pw = parent.getWidth();
		int ph = parent.getHeight();

		if (tx >= 0 && (pw - getWidth()) >= tx && ty >= 0
				&& (ph - getHeight()) >= ty) {
			return true;
		}

		if (getWidth() + tx < 0) { // too far away from parent area
			animateBack();
		} else if (getWidth() + pw < tx) { // too far away from parent area
			animateBack();
		} else if (getHeight() + ty < 0) { // too far away from parent area
			animateBack();
		} else if (getHeight() + ph < ty) { // too far away from parent area
			animateBack();
		} else {
			// Going past the left edge while the left label shows flips to the right side; when
			// the right label shows, the tag is pinned to 0.
			if (tx < 0) {
				if (showLeft) {
					toggleSide();
				} else {
					this.setTranslationX(0);
				}
			} else if (tx > pw - getWidth()) {
				if (showLeft) {
					this.setTranslationX(pw - getWidth());
				} else {
					toggleSide();
				}
			}

			if (ty < 0) {
				this.setTranslationY(0);
			} else if (ty >= ph - getHeight()) {
				this.setTranslationY(ph - getHeight());
			}
		}

		return false;
	}

	/**
	 * Pins each axis into 0..parent size minus label size, using the parent's current size.
	 */
	public final void clampTranslation(float tx, float ty) {
		View parent = (View) this.getParent();
		int pw = parent.getWidth();
		int ph = parent.getHeight();

		if (tx < 0) {
			this.setTranslationX(0);
		} else if (tx > pw - getWidth()) {
			this.setTranslationX(pw - getWidth());
		} else {
			this.setTranslationX(tx);
		}

		if (ty <= 0) {
			this.setTranslationY(0);
		} else if (ty >= ph - getHeight()) {
			this.setTranslationY(ph - getHeight());
		} else {
			this.setTranslationY(ty);
		}
	}

	public final void bindClickListeners() {
		rightDivider.setOnClickListener(this);
		leftDivider.setOnClickListener(this);
		handle.setOnClickListener(this);
	}

	/**
	 * lastX/lastY are raw screen coordinates. They are compared against deleteView's bounds on
	 * screen, edges inclusive. A null deleteView never counts.
	 */
	public final boolean isOverDeleteArea() {
		if (deleteView == null) {
			return false;
		}
		int[] loc = new int[2];
		deleteView.getLocationOnScreen(loc);
		float left = loc[0];
		float top = loc[1];
		float right = left + deleteView.getWidth();
		float bottom = top + deleteView.getHeight();
		if (lastX >= left && lastX <= right) {
			if (lastY >= top && lastY <= bottom) {
				return true;
			}
		}
		return false;
	}

	public boolean isLeftLabelShown() {
		return showLeft;
	}

	public boolean isLeftShown() {
		return showLeft;
	}

	/**
	 * Computes the offset that puts the handle's center on the point of the
	 * given label info.
	 * 
	 * @param info
	 * @return the offset, or null if the info has a zero scale
	 */
	public Point2 toFocusPoint(LabelInfo info) {
		if (info.scaleX == 0 || info.scaleY == 0) {
			// a label info with zero scale gives no point
			return null;
		}

		Point2 p = new Point2();
		// Subtracts the handle's offset inside the tag and half of its size, using integer
		// division; a handle 31px wide contributes 15.
		p.mX = info.mX - handle.getX() - handle.getWidth() / 2;
		p.mY = info.mY - handle.getY() - handle.getHeight() / 2;

		return p;
	}

	/**
	 * Removes the tag and adds it back as the last child so it draws above its siblings. This is
	 * skipped when the tag is the only child or already last. onReordered fires between the remove
	 * and the add, and the entry animation replays.
	 */
	public final void moveToTop() {
		ViewParent vp = getParent();
		if (vp != null && vp instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) vp;
			int cc = vg.getChildCount();
			if(cc > 1 && vg.indexOfChild(this) !=  cc -1 ) {
				vg.removeView(this);
				if (mDragListener != null) {
					mDragListener.onReordered(this);
				}
				vg.addView(this);
				startEntryAnimation();
			}
		}

	}

	/**
	 * onRemoved fires only when a ViewGroup parent was actually there to remove the tag from.
	 */
	public void removeSelf() {
		ViewParent vp = getParent();
		if (vp != null && vp instanceof ViewGroup) {
			((ViewGroup) vp).removeView(this);
			if (mDragListener != null) {
				mDragListener.onRemoved(this);
			}
		}
	}

	/**
	 * Scale runs from 0.6 to 1 and back once, then fade runs from 0.3 to 1 twice, one after the
	 * other. setDuration on the set overrides both child durations, so each cycle lasts 500ms.
	 */
	public final void startEntryAnimation() {
		cancelAnimations();
		scaleAnimator = ValueAnimator.ofFloat(0.6f, 1f);
		scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
		scaleAnimator.setDuration(250);
		scaleAnimator.setRepeatCount(1);
		scaleAnimator.setInterpolator(new AccelerateInterpolator());
		scaleAnimator.addUpdateListener(new ScaleUpdateListener(this));

		fadeAnimator = ValueAnimator.ofFloat(0.3f, 1f);
		fadeAnimator.setRepeatMode(ValueAnimator.RESTART);
		fadeAnimator.setDuration(600);
		fadeAnimator.setRepeatCount(1);
		fadeAnimator.addUpdateListener(new ZoomBackgroundListener(this));

		animatorSet = new AnimatorSet();
		animatorSet.playSequentially(scaleAnimator, fadeAnimator);
		animatorSet.setDuration(500);
		animatorSet.addListener(new AnimEndListener(this));
		animatorSet.start();
	}

	/**
	 * Shifts the tag by its width minus the handle width, measured before relayout, so the handle
	 * stays near its old screen spot. Example: with tx=300, width=250 and handle=30, switching to
	 * the right side gives 300+250-30=520, before clamping. The text is copied so the newly
	 * visible label shows the same content.
	 */
	public void toggleSide() {
		showLeft = !showLeft;
		float toX = 0;
		refresh();
		if (showLeft) {
			leftLabel.setText(rightLabel.getText());
			toX = this.getTranslationX() - this.getWidth() + handle.getWidth();
		} else {
			rightLabel.setText(leftLabel.getText());
			toX = this.getTranslationX() + this.getWidth() - handle.getWidth();
		}

		clampTranslation(toX, this.getTranslationY());
	}

	/**
	 * leftDivider uses INVISIBLE rather than VISIBLE when shown, so it keeps its 5dp of space
	 * without drawing.
	 */
	public final void updateVisibility() {
		leftLabel.setVisibility(showLeft ? View.VISIBLE : View.GONE);
		leftDivider.setVisibility(showLeft ? View.INVISIBLE : View.GONE);
	}

	/**
	 * Always reads rightLabel, whichever side is shown; setText keeps both labels equal.
	 */
	public String getCurrentContent() {
		return rightLabel.getText();
	}

	/**
	 * Gives the handle's center in parent coordinates; getX already includes the translation.
	 */
	public Point2 getFocusPoint() {
		Point2 p = new Point2();
		p.mX = this.getX() + handle.getX() + handle.getWidth() / 2;
		p.mY = this.getY() + handle.getY() + handle.getHeight() / 2;
		return p;
	}

	public String getTagText() {
		if (isLeftShown()) {
			return leftLabel.getText();
		}
		return rightLabel.getText();
	}

	public final void updateEditVisibility() {
		rightLabel.setVisibility(showLeft ? View.GONE : View.VISIBLE);
		rightDivider.setVisibility(showLeft ? View.GONE : View.INVISIBLE);
	}

	/**
	 * Unlike setShowLeftView, this also refreshes the visibility right away.
	 */
	public void setShowLeftIfChanged(boolean showLeft) {
		if (this.showLeft == showLeft) {
			return;
		}
		this.showLeft = showLeft;
		refresh();
	}

	@Override
	public boolean isEquivalent(int what, EventBundle arg0, EventBundle arg1) {
		// Returns false when no observer is set.
		return uiObserver != null && uiObserver.isEquivalent(what, arg0, arg1);
	}

	@Override
	public void onClick(View v) {

		// Taps on the handle or dividers flip the side, but only in EDIT mode.
		if (labelMode == LabelMode.PREVIEW) {
			return;
		}
		toggleSide();
	}

	@Override
	public void onDetachedFromWindow() {
		// Cancelling runs inside a try so that a failure here cannot stop
		// super.onDetachedFromWindow from running.
		try{
		cancelAnimations();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// In PREVIEW mode every touch is consumed and nothing else happens.
		if (labelMode == LabelMode.PREVIEW) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			multiTouch = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			multiTouch = false;
			break;
		case MotionEvent.ACTION_DOWN:
			// Records the press time and start position, resets the per-gesture flags and raises
			// the tag above its siblings.
			pressTime = System.currentTimeMillis();
			float rx = event.getRawX();
			float ry = event.getRawY();
			// Keeps the parent from taking over the drag until ACTION_UP or ACTION_CANCEL.
			getParent().requestDisallowInterceptTouchEvent(true);
			dragStarted = false;
			overDelete = false;
			multiTouch = false;
			lastX = rx;
			lastY = ry;
			downX = getTranslationX();
			downY = getTranslationY();
			this.moveToTop();
			clickPending = true;
			break;
		case MotionEvent.ACTION_MOVE: {
			long timePassed = System.currentTimeMillis() - pressTime;
			// Moves within 100ms of the press are ignored, so a tap with a slight jitter still
			// counts as a click.
			if (timePassed <= 100) {
				result = true;
				break;
			}
			clickPending = false;
			float crx = event.getRawX();
			float cry = event.getRawY();
			if (!dragStarted) {
				dragStarted = true;
				if (mDragListener != null) {
					mDragListener.onDragStarted();
				}
			}

			// Hover changes fire only on crossing the edge, so each entry or exit is reported
			// once.
			if (isOverDeleteArea()) {
				if (!overDelete) {
					if (mDragListener != null) {
						mDragListener.onDeleteHover(true);
					}
					overDelete = true;
				}
			} else if (overDelete) {
				if (mDragListener != null) {
					mDragListener.onDeleteHover(false);
				}
				overDelete = false;
			}

			if (!multiTouch) {
				float dy = cry - lastY;
				float dx = crx - lastX;
				float tx = getTranslationX() + dx;
				float ty = getTranslationY() + dy;
				setTranslationX(tx);
				setTranslationY(ty);
				lastY = cry;
				lastX = crx;
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			multiTouch = false;
			dragStarted = false;
			overDelete = false;

			// Releases the parent's touch lock before deciding whether to delete or clamp.
			getParent().requestDisallowInterceptTouchEvent(false);
			if (isOverDeleteArea()) {
				removeSelf();
				
			} else {
				clampToParent();
			}
			if (mDragListener != null) {
				mDragListener.onDragEnded();
			}
			// Only a press that never became a drag sends code 135 with the tag as data.
			if (clickPending) {
				clickPending = false;
				EventBundle bundle = EventBundle.obtain();
				bundle.put(EventKeys.KEY_DATA, this);
				isEquivalent(135, bundle, null);
			}
		}
			break;
		// A cancelled gesture never deletes the tag and never counts as a click; it only clamps.
		case MotionEvent.ACTION_CANCEL:
			multiTouch = false;
			dragStarted = false;
			overDelete = false;
			clickPending = false;
			// The null check lets a cancel arrive safely after the tag has been removed from its
			// parent.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
				clampToParent();
			}
			if (mDragListener != null) {
				mDragListener.onDragEnded();
			}
			break;
		}
		// Always true, so this view consumes every event of the gesture.
		return result;
	}

	public void refresh() {
		updateEditVisibility();
		updateVisibility();
	}

	public void setDeleteView(View view) {
		deleteView = view;
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public void setLabelMode(LabelMode mode) {
		labelMode = mode;
	}

	/**
	 * Sets the flag only; the visibility changes on the next refresh.
	 */
	public void setShowLeftView(boolean show) {
		showLeft = show;

	}

	public void setText(String temp) {
		rightLabel.setText(temp);
		leftLabel.setText(temp);
	}

	public void setUiObserver(ItemEquivalence ieq) {
		this.uiObserver = ieq;
	}

	public static BadgeView getHandle(DraggableLabel label) { return label.handle; }

	public static float getDownX(DraggableLabel label) { return label.downX; }

	public static float getDownY(DraggableLabel label) { return label.downY; }
}
