/*
 * Shows a short single-line text in a bubble with a small arrow under it, fades it in, and hides
 * it again after a delay or on a tap. show() resets any earlier state, makes the view visible,
 * starts the fade-in and schedules a TipShowRunnable that later calls dismiss(true) to fade out. A
 * tap goes through TipHideClickListener to dismiss(false), which hides the tip at once. The two
 * animator fields and hideRunnable are the shared state that cancelAnimations and
 * cancelScheduledHide clear before each new step.
 */
package app.gallery.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.net.util.DrawableUtils;
import app.pool.task.TaskDispatcher;

/**
 * 弹出气泡提示
 */
public class BubbleTipView extends LinearLayout {
	
	/**
	 * Fade length in milliseconds, read each time a fade starts.
	 */
	public long animDuration = 500;
	/**
	 * Delay in ms from scheduleHide to the fade-out; with the defaults the tip is fully gone about
	 * 3500 ms after show().
	 */
	public long showDuration = 3000;
	
	public TextView mTextView;
	public ValueAnimator hideAnimator;
	public ValueAnimator showAnimator;
	public Runnable hideRunnable;
	
	public BubbleTipView(Context context) {
		super(context);
		init();
	}


	@Override
	public void onVisibilityChanged(@NonNull View changedView, int visibility) {
	    super.onVisibilityChanged(changedView, visibility);
	}

	public final void init() {
		setOrientation(VERTICAL);
		
		ImageView arrow = new ImageView(getContext());
		DrawableUtils.getDrawable(R.drawable.bubble_arrow);
		// The arrow is drawn into a new bitmap of the same size, rotated a half turn about its
		// centre.
		Bitmap bmArrow = BitmapFactory.decodeResource( getResources(), R.drawable.bubble_arrow );
		Bitmap bmRotatedArrow = Bitmap.createBitmap( bmArrow.getWidth(), bmArrow.getHeight(), Bitmap.Config.ARGB_8888 );
		Canvas canvas= new Canvas( bmRotatedArrow );
		canvas.rotate( 180f, bmArrow.getWidth()/2, bmArrow.getHeight()/2 );
		canvas.drawBitmap( bmArrow, 0, 0, null );
		arrow.setImageBitmap( bmRotatedArrow );
		
		FrameLayout textbg = new FrameLayout( getContext() );
		textbg.setBackgroundResource(R.drawable.bubble);
		int padding = DrawableUtils.dipToPixelsInt(7);
		textbg.setPadding(padding, padding, padding, padding);
		
		LinearLayout.LayoutParams textbgParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textbgParams.gravity = Gravity.CENTER_HORIZONTAL;
		// The bubble is added before the arrow, so in this vertical layout the arrow sits under
		// it.
		addView(textbg, textbgParams);
		
		mTextView = new TextView(getContext());
		// Size is converted from dp to pixels once, so it does not follow the user's font scale.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(13));
		mTextView.setTextColor(Color.WHITE);
		mTextView.setMaxEms(10);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		mTextView.setSingleLine( true );
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textbg.addView(mTextView, textParams);
		
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
				DrawableUtils.dipToPixelsInt(15), DrawableUtils.dipToPixelsInt(7));
		arrowParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(arrow, arrowParams);
		
		setOnClickListener( new TipHideClickListener( this ) );
	}
	

	/**
	 * Runs alpha from 0 to 1 over animDuration; cancelAnimations first ends any running fade so
	 * two animators never write alpha at the same time.
	 */
	public final void fadeIn() {
		cancelAnimations();
		setAlpha( 0.0f );
		hideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		hideAnimator.addUpdateListener(new FadeInUpdateListener(this));
		hideAnimator.setDuration(animDuration);
		hideAnimator.setRepeatCount(0);
		hideAnimator.start();
	}
	

	/**
	 * Runs alpha from 1 down to 0, and the view is set GONE when the animator ends.
	 */
	public final void fadeOut() {
		cancelAnimations();
		setAlpha( 1.0f );
		showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		showAnimator.addUpdateListener(new FadeOutUpdateListener(this));
		showAnimator.setDuration(animDuration);
		showAnimator.setRepeatCount(0);
		showAnimator.start();
		
		// Attached right after start(); end() called from cancelAnimations also triggers
		// onAnimationEnd, so an interrupted fade-out still leaves the view GONE.
		showAnimator.addListener( new Animator.AnimatorListener() {			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			    setVisibility( View.GONE );
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			    setAlpha(0f);
			}
		});
	}
	

	/**
	 * Keeps at most one pending hide: the earlier runnable is removed before a new one is posted
	 * with delay showDuration.
	 */
	public final void scheduleHide() {
		cancelScheduledHide();
		hideRunnable = new TipShowRunnable(this);
		TaskDispatcher.postDelayed( TaskDispatcher.THREAD_UI, hideRunnable, showDuration );
	}


	/**
	 * end() jumps each animator to its final value, so an interrupted fade-in leaves alpha at 1
	 * and an interrupted fade-out hides the view.
	 */
	public final void cancelAnimations() {
		if (hideAnimator != null) {
			hideAnimator.end();
			hideAnimator = null;
		}
		
		if (showAnimator != null) {
			showAnimator.end();
			showAnimator = null;
		}
	}
	

	public final void cancelScheduledHide() {
		if (hideRunnable != null) {
			TaskDispatcher.removeCallbacks(hideRunnable);
		}
		hideRunnable = null;
	}


	public void setAnimDuration(long animDuration) {
		this.animDuration = animDuration;
	}
	

	public void setShowDuration(long showDuration) {
		this.showDuration = showDuration;
	}
	
	
	public void setText(String text) {
	    mTextView.setText(text);
	}
	

	/**
	 * With delay true and the view visible, fades out; otherwise restores full alpha and hides at
	 * once.
	 */
	public void dismiss(boolean delay) {
		cancelAnimations();
		cancelScheduledHide();
		
		if (delay && getVisibility() == View.VISIBLE) {
			fadeOut();
		} else {
			setAlpha( 1.0f );
			if ( getVisibility() == View.VISIBLE ) {
				setVisibility(View.GONE);				
			}
		}
	}
	

	public void show() {
		// dismiss(false) may set the view GONE through an ended fade-out, so VISIBLE has to be set
		// after it.
		dismiss(false);
		setVisibility(View.VISIBLE);
		fadeIn();
		scheduleHide();
	}
	
}
