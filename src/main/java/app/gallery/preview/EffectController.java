/*
 * Builds a full-screen photo preview over a shared list of LabeledBitmaps: a ViewPager of pages, a
 * bottom bar with a horizontal thumbnail strip and an edit button, close and next buttons, and a
 * label overlay added last so it draws on top. Selecting a page syncs the thumbnail strip and
 * reloads that photo's labels, and any page scroll brings hidden controls back. Control fades are
 * alpha animations guarded by the controlsVisible and animating flags, which this package's
 * listener classes reach through static accessors. Both adapters read the same photos list, so a
 * replaced photo is written into it and both adapters are notified.
 */
package app.gallery.preview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.net.log.Logger2;
import app.net.util.DrawableUtils;
import app.beauty.ui.LabelContainerLayout;
import d.x.a.label.LabelInfo;
import d.x.a.label.LabeledBitmap;

import java.util.List;

public class EffectController extends RelativeLayout implements ViewPager.OnPageChangeListener,
		ItemEquivalence {
	public final String TAG = EffectController.class.getSimpleName();

	public List<LabeledBitmap> photos;

	public ViewPager viewPager;
	public PreviewPagerAdapter pagerAdapter;

	/**
	 * Index into photos of the page last selected; replacePhoto swaps the entry at this index.
	 */
	public int currentIndex;
	/**
	 * True while a show or hide fade runs; in this class only setAnimating writes it, and neither
	 * fade starts while it is set.
	 */
	public boolean animating;
	/**
	 * Starts true because the controls are built visible.
	 */
	public boolean controlsVisible;
	public RelativeLayout controlBar;
	public RecyclerView thumbnailList;
	public ThumbnailAdapter thumbnailAdapter;
	public TextView editButton;

	public ItemEquivalence mListener;
	public ImageView mCloseButton;
	public TextView mNextButton;
	public LabelContainerLayout labelView;
	/**
	 * Time of the last recorded tap, zero until setLastTapTime first stores one.
	 */
	public long lastTapTime = 0;
	public final long TIME_INTERVAL = 2000;

	public View getLabelPreView(){
		return labelView;
	}
	/**
	 * photos must be set before the init calls because both adapters and the next button's count
	 * read it. The call order also fixes drawing order, with the pager lowest and the label
	 * overlay highest. initButtons must run before any fade, since the fades animate its buttons.
	 */
	public EffectController(Context context, List<LabeledBitmap> photos, ItemEquivalence l) {
		super(context);

		this.photos = photos;
		mListener = l;
		initViewPager();
		initControlBar();
		initButtons();
		initLabelView();
	}

	public final void initViewPager() {
		viewPager = new ViewPager(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(params);
		addView(viewPager);

		pagerAdapter = new PreviewPagerAdapter(getContext(), photos);
		viewPager.setAdapter(pagerAdapter);

		viewPager.addOnPageChangeListener(this);

		pagerAdapter.setListener(new ItemSelectionHandler(this));
	}

	public final void initLabelView() {
		labelView = new LabelContainerLayout(getContext());
		addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds a 94dp bar pinned to the bottom, with the edit button on its bottom edge and the
	 * thumbnail strip stacked above it.
	 */
	public final void initControlBar() {
		controlsVisible = true;
		controlBar = new RelativeLayout(getContext());
		controlBar.setBackgroundColor(DrawableUtils.getColor(R.color.default_black60));
		RelativeLayout.LayoutParams controlBarParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtils.dipToPixelsInt(94));
		controlBarParam.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addView(controlBar, controlBarParam);

		editButton = new TextView(getContext());
		// An id is needed so the thumbnail list's ABOVE rule can refer to the button.
		editButton.setId(editButton.hashCode());
		editButton.setTextColor(DrawableUtils.getColor(R.color.default_white));
		// Pixels, since the size is already converted from dp.
		editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(16));
		editButton.setText("编辑");
		editButton.setPadding(DrawableUtils.dipToPixelsInt(16), DrawableUtils.dipToPixelsInt(10),
				DrawableUtils.dipToPixelsInt(16), DrawableUtils.dipToPixelsInt(10));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		controlBar.addView(editButton, params);
		thumbnailList = new RecyclerView(getContext());
		thumbnailList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		RelativeLayout.LayoutParams TLParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TLParams.addRule(ABOVE, editButton.getId());
		controlBar.addView(thumbnailList, TLParams);

		thumbnailAdapter = new ThumbnailAdapter(getContext(), photos);
		thumbnailList.setAdapter(thumbnailAdapter);
		thumbnailAdapter.setListener(new PagerSelectionHandler(this));

		editButton.setOnClickListener(new PanelClickListener(this));
	}

	/**
	 * Fades the bar and both buttons in over 100 ms. Setting controlsVisible before the start
	 * means the many onPageScrolled calls during a swipe start only one fade.
	 */
	public void showControls() {
		if (!controlsVisible) {
			if (!animating) {
				controlsVisible = true;

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(ObjectAnimator.ofFloat(controlBar, "alpha", new float[] { 0f, 1f }))
						.with(ObjectAnimator.ofFloat(mCloseButton, "alpha", new float[] { 0f, 1f }))
						.with(ObjectAnimator.ofFloat(mNextButton, "alpha", new float[] { 0f, 1f }));
				animatorSet.setDuration(100);
				animatorSet.addListener(new AnimationStateListener(this));
				animatorSet.start();
			}
		}
	}

	/**
	 * Mirror of showControls with a 200 ms fade-out; deleteClicked is only handed on to the
	 * animation listener.
	 */
	public void hideControls(final boolean deleteClicked) {
		if (controlsVisible) {
			if (!animating) {
				controlsVisible = false;

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(ObjectAnimator.ofFloat(controlBar, "alpha", new float[] { 1f, 0f }))
						.with(ObjectAnimator.ofFloat(mCloseButton, "alpha", new float[] { 1f, 0f }))
						.with(ObjectAnimator.ofFloat(mNextButton, "alpha", new float[] { 1f, 0f }));
				animatorSet.setDuration(200);
				animatorSet.addListener(new ConditionalAnimationListener(this, deleteClicked));
				animatorSet.start();

			}
		}
	}

	/**
	 * Places a close icon at the top left and a next button at the top right whose label ends with
	 * the photo count, so 3 photos show "下一步(3)".
	 */
	public final void initButtons() {
		mCloseButton = new ImageView(getContext());
		mCloseButton.setImageResource(R.drawable.close);
		mCloseButton.setPadding(DrawableUtils.dipToPixelsInt(10),
				DrawableUtils.dipToPixelsInt(10),
				DrawableUtils.dipToPixelsInt(10),
				DrawableUtils.dipToPixelsInt(10));
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.topMargin = DrawableUtils.dipToPixelsInt(16);
		addView(mCloseButton, closeParams);

		mNextButton = new TextView(getContext());
		mNextButton.setBackgroundResource(R.drawable.button_background);
		mNextButton.setTextColor(DrawableUtils.getColor(R.color.default_white));
		mNextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(16));
		mNextButton.setText("下一步(" + photos.size() + ")");
		mNextButton.setMinWidth(DrawableUtils.dipToPixelsInt(66));
		mNextButton.setGravity(Gravity.CENTER);
		LayoutParams menuDoneParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menuDoneParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		menuDoneParams.topMargin = DrawableUtils.dipToPixelsInt(32);
		menuDoneParams.rightMargin = DrawableUtils.dipToPixelsInt(16);
		addView(mNextButton, menuDoneParams);

		mCloseButton.setOnClickListener(new ActionClickListener(this));
		mNextButton.setOnClickListener(new DebouncedClickListener(this));
	}

	/**
	 * Unregisters the page listener so the pager stops calling into this view once it leaves the
	 * window.
	 */
	@Override
	public void onDetachedFromWindow() {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Fires repeatedly while a page moves; showControls ignores the call when controls are already
	 * visible or a fade is running.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Logger2.debug(TAG, "onPageScrolled:" + position);
		showControls();
	}

	@Override
	public void onPageSelected(int position) {
		Logger2.debug(TAG, "onPageSelected:" + position);
		// The pager count equals photos.size(), so the modulo leaves positions unchanged; for
		// example, page 2 of 5 stays 2.
		currentIndex = position % photos.size();
		thumbnailList.scrollToPosition(currentIndex);
		thumbnailAdapter.setSelectedIndex(currentIndex);
		// getItem gives null only when the adapter has no list; in that case the overlay keeps its
		// previous labels.
		LabeledBitmap bitmap = pagerAdapter.getItem(position);
		if (bitmap != null) {
			labelView.loadLabels(bitmap.mInfos);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean isEquivalent(int actionId, EventBundle oldBundle, EventBundle newBundle) {
		return mListener.isEquivalent(actionId, oldBundle, newBundle);
	}

	// Static accessors used by the listener classes of this package.
	public static long getLastTapTime(EffectController controller) {
		return controller.lastTapTime;
	}

	public static List<LabeledBitmap> getPhotos(EffectController controller) {
		return controller.photos;
	}

	public static boolean isControlsVisible(EffectController controller) {
		return controller.controlsVisible;
	}

	public static ViewPager getViewPager(EffectController controller) {
		return controller.viewPager;
	}

	public static TextView getEditButton(EffectController controller) {
		return controller.editButton;
	}

	public static int getCurrentIndex(EffectController controller) {
		return controller.currentIndex;
	}

	public static ItemEquivalence getListener(EffectController controller) {
		return controller.mListener;
	}

	public static long setLastTapTime(EffectController controller, long time) {
		controller.lastTapTime = time;
		return time;
	}

	public static boolean setAnimating(EffectController controller, boolean animating) {
		controller.animating = animating;
		return animating;
	}

	/**
	 * Redraws the pages and thumbnails after the photos were edited elsewhere.
	 */
	public void refresh() {
		// Both adapters read the same list, so both must be told. The pager rebuilds every live
		// page because its getItemPosition answers POSITION_NONE.
		thumbnailAdapter.notifyDataSetChanged();
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the current photo only when the new bitmap exists and is not recycled. The old
	 * entry is removed, its bitmap is recycled, and the new entry is inserted at the same index,
	 * so list size and order stay the same. Labels reload whenever infos is non-null, even if the
	 * bitmap was rejected.
	 */
	public void replacePhoto(Bitmap bitmap,List<LabelInfo> infos) {
		LabeledBitmap from;
		if (bitmap != null && !bitmap.isRecycled()) {
			from = photos.remove(currentIndex);
			from.mBitmap.recycle();
			photos.add(currentIndex, new LabeledBitmap(bitmap,infos));
			thumbnailAdapter.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();
		}
		if(infos!=null){
			labelView.loadLabels(infos);
		}
	}
}
