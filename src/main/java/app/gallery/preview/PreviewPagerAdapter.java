/*
 * Supplies ViewPager pages for a list of LabeledBitmaps, one PhotoPageView per photo. Pages come
 * from a pool that destroyItem returns views to and instantiateItem takes them from. Because
 * getItemPosition always answers POSITION_NONE, each notifyDataSetChanged tears down and rebuilds
 * the live pages, which is how a replaced bitmap reaches the screen.
 */
package app.gallery.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uc.aloha.R;

import app.net.util.DrawableUtils;
import d.x.a.label.LabeledBitmap;

import java.util.LinkedList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
	public Context mContext;

	public LinkedList<PhotoPageView> recycledViews = new LinkedList<PhotoPageView>();

	public List<LabeledBitmap> photos;
	public OnItemSelectedListener mListener;
	public PreviewPagerAdapter(Context context, List<LabeledBitmap> photos) {
		this.mContext = context;
		this.photos = photos;
	}

	/**
	 * Returns null only when no list was given; an out-of-range position still throws from the
	 * list.
	 */
	public LabeledBitmap getItem(int position){
		if(photos==null){
			return null;
		}
		return photos.get(position);
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoPageView photoView;

		// New views are configured once here; a pooled view keeps its earlier settings and only
		// gets a new image and click listener below.
		if (recycledViews.size() == 0) {
			photoView = new PhotoPageView(mContext);
			photoView.enable();
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photoView.setBackgroundColor(DrawableUtils.getColor(R.color.default_black));
		} else {
			photoView = recycledViews.removeFirst();
		}

		Bitmap bitmap = photos.get(position ).mBitmap;

		// A missing or recycled bitmap shows the empty-photo placeholder instead.
		if (bitmap == null || bitmap.isRecycled()) {
			photoView.setImageResource(R.drawable.photo_empty);
		} else {
			photoView.setImageBitmap(bitmap);
		}

		container.addView(photoView);

		// Rebound each time because a pooled view may last have shown another position.
		photoView.setOnClickListener(new PagerItemClickListener(this, position));
		return photoView;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
		recycledViews.add((PhotoPageView) object);
	}

	public void setListener(OnItemSelectedListener l){
		mListener=l;
	}

	public static OnItemSelectedListener getListener(PreviewPagerAdapter adapter){
		return adapter.mListener;
	}

}
