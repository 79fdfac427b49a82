/*
 * Backs a ViewPager with a freshly built VideoItemView for each material, bound to its position
 * and sharing the dispatcher given at construction. Live pages are tracked by position so that
 * getPage can reach the page on screen. instantiateItem adds a page to that map and destroyItem
 * removes it. Setting a new list replaces the reference and triggers notifyDataSetChanged.
 */
package app.template.player;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.effect.model.Material;
import app.effect.model.ResourceItem;
import app.pool.ItemEquivalence;

/**
 * One VideoItemView page per template video; the pages send their play and detach events to the
 * dispatcher.
 */
public class TemplatePagerAdapter extends PagerAdapter {
    public Context mContext;
    public ItemEquivalence dispatcher;
    public List<Material> dataList;
    /**
     * Holds only the pages that are instantiated now. A position missing here has no page, so
     * getPage returns null for it.
     */
    public SparseArray<VideoItemView> pages = new SparseArray<>();

    public TemplatePagerAdapter(Context context, ItemEquivalence dispatcher) {
        this.mContext = context;
        this.dispatcher = dispatcher;
    }

    public void setDataList(List<Material> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    public Material getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing; for example,
        // position 3 in a list of three.
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    /**
     * The page currently built for position, or null when it is not instantiated.
     */
    public VideoItemView getPage(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VideoItemView page = new VideoItemView(mContext, dispatcher);
        Material item = getItem(position);
        // A material that is not a ResourceItem is bound as null.
        page.bindVideoItem(item instanceof ResourceItem ? (ResourceItem) item : null, position);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The entry is removed only if it still maps to this page, so a newer page already stored
        // at the same position is kept.
        if (pages.get(position) == object) {
            pages.remove(position);
        }
    }
}
