/*
 * Hosts a TabBar at the top, a 0.5dp divider under it, and one TabContentView per MenuExtraInfo,
 * all stacked in the same frame below the divider. Only the current tab is visible. selectTab
 * reports event 75 to the observer and then swaps visibility. Events rising from the tabs go
 * through isEquivalent, where 75 selects a tab and all others are passed up to the observer. test
 * calls go down to the current tab only. setUiObserver must be called before any tab is selected
 * or any event is forwarded, and setTabItems before any lookup by tab id.
 */
package app.tab.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.aloha.R;

import app.effect.model.MusicMaterial;
import app.floatmenu.MenuExtraInfo;
import app.floatmenu.TabBar;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.event.EventKeys;

import java.util.ArrayList;
import java.util.List;

public class TabContainerView extends FrameLayout implements ItemEquivalence, ItemPredicate {
    /**
     * The duration limits are handed to each TabContentView when it is created.
     */
    public long mMinRangeDuration;
    /**
     * This holds 0 until selectTab records another tab id.
     */
    public int mCurrentTabId;
    public long mMaxRangeDuration;
    public long mMaxDuration;
    public ItemEquivalence observer;
    public List<TabContentView> mTabViews;
    public TabBar mTitleView;
    public int mFrom;

    private TabContentView getCurrentContentTabView() {
        return findTabView(this.mCurrentTabId);
    }

    /**
     * A linear search that returns the first tab with a matching id, or null when none matches; it
     * needs setTabItems to have created mTabViews.
     */
    public final TabContentView findTabView(int tabId) {
        for (int j = 0; j < this.mTabViews.size(); j++) {
            if (this.mTabViews.get(j).getTabId() == tabId) {
                return this.mTabViews.get(j);
            }
        }
        return null;
    }

    public final boolean selectTab(int tabId) {
        // Selecting the current tab again changes nothing and sends no event.
        if (tabId == this.mCurrentTabId) {
            return false;
        }
        // The pooled bundle is recycled only after the observer call has returned.
        EventBundle args = EventBundle.obtain();
        args.put(EventKeys.ID, tabId);
        this.observer.isEquivalent(75, args, null);
        args.recycle();
        for (int i = 0; i < this.mTabViews.size(); i++) {
            if (this.mTabViews.get(i).getTabId() == tabId) {
                this.mTabViews.get(i).setVisibility(View.VISIBLE);
                // The newly shown tab starts its first load if it has no adapter yet.
                this.mTabViews.get(i).refreshIfEmpty();
            } else {
                if (this.mTabViews.get(i).getTabId() == this.mCurrentTabId) {
                    // The tab being left first has activateSelected called, which toggles its
                    // selected row, and is then hidden.
                    this.mTabViews.get(i).activateSelected();
                }
                this.mTabViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // The id is updated after the loop, so the check above still identifies the tab that was
        // showing.
        this.mCurrentTabId = tabId;
        return true;
    }

    public TabContainerView(@NonNull Context context, int from) {
        super(context);
        this.mFrom = from;
        init();
    }

    /**
     * Forwards the query to the visible tab only, and reports false whatever that tab returns.
     */
    @Override
    public boolean test(int eventCode, EventBundle args, EventBundle out) {
        TabContentView tabContentView = getCurrentContentTabView();
        if (tabContentView != null) {
            tabContentView.test(eventCode, args, out);
        }
        return false;
    }

    @Override
    public boolean isEquivalent(int eventCode, EventBundle args, EventBundle out) {
        boolean handled;
        switch (eventCode) {
            case 75:
                // Event 75 must carry an Integer tab id under EventKeys.ID.
                selectTab(((Integer) args.get(EventKeys.ID)).intValue());
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            return true;
        }
        // Events not handled here bubble up to the observer, and its answer is returned.
        if (this.observer.isEquivalent(eventCode, args, out)) {
            return true;
        }
        return false;
    }

    /**
     * Only tabs created by a later setTabItems get these durations. Existing tabs keep theirs.
     */
    public void setDurationLimits(long maxRangeDuration, long minRangeDuration, long maxDuration) {
        this.mMaxRangeDuration = maxRangeDuration;
        this.mMinRangeDuration = minRangeDuration;
        this.mMaxDuration = maxDuration;
    }

    public int getCurTabId() {
        return this.mCurrentTabId;
    }

    public int getSelectedPosition() {
        TabContentView curTabView = getCurrentContentTabView();
        if (curTabView != null) {
            return curTabView.getSelectedPosition();
        }
        // Returns -1 when there is no tab for the current id.
        return -1;
    }

    public final void init() {
        setBackgroundColor(Color.WHITE);
        this.mTitleView = new TabBar(getContext(), this);
        // Full width, with the title height taken from resources.
        LayoutParams titleLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.getDimensionPixels(R.dimen.music_content_title_height));
        addView(this.mTitleView, titleLayoutParam);
        View line = new View(getContext());
        line.setBackgroundColor(-1184275);
        // The divider is 0.5dp tall and placed at the title height, so it lies directly under the
        // bar.
        LayoutParams frameLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, (int) DrawableUtils.dipToPixels(0.5f));
        frameLayoutParam.topMargin = DrawableUtils.getDimensionPixels(R.dimen.music_content_title_height);
        addView(line, frameLayoutParam);
    }

    /**
     * Only the visible tab is updated; hidden tabs keep their previous play state.
     */
    public void updateItemState(int playState, String postId) {
        TabContentView tabContentView = getCurrentContentTabView();
        if (tabContentView != null) {
            tabContentView.updateItemState(playState, postId);
        }
    }

    /**
     * Rebuilds the tabs: earlier TabContentView children are removed while the bar and the divider
     * stay. Each item's itemType becomes a tab id. Each page is offset by the title height plus
     * the divider height and starts invisible, so no page shows until selectTab is called.
     */
    public void setTabItems(List<MenuExtraInfo> titleSrc) {
        this.mTitleView.setTabItems(titleSrc);
        this.mTabViews = new ArrayList();
        removeTabViews();
        for (int i = 0; i < titleSrc.size(); i++) {
            MenuExtraInfo tabItem = titleSrc.get(i);
            TabContentView contentView = new TabContentView(getContext(), this, this.mMaxRangeDuration, this.mMinRangeDuration, this.mMaxDuration, tabItem.itemType, this.mFrom);
            LayoutParams contentLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentLayoutParam.topMargin = DrawableUtils.getDimensionPixels(R.dimen.music_content_title_height) + ((int) DrawableUtils.dipToPixels(0.5f));
            addView(contentView, contentLayoutParam);
            contentView.setVisibility(View.INVISIBLE);
            this.mTabViews.add(contentView);
        }
    }

    public void setUiObserver(ItemEquivalence observer) {
        this.observer = observer;
    }

    public final void removeTabViews() {
        // Children are collected first and removed afterwards, because removing during the indexed
        // loop would shift later children down and skip some of them.
        List<View> removed = new ArrayList();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TabContentView) {
                removed.add(v);
            }
        }
        for (int i = 0; i < removed.size(); i++) {
            removeView(removed.get(i));
        }
    }

    /**
     * A result for a tab id with no matching tab is dropped.
     */
    public void setTabLoadResult(int tabId, List<MusicMaterial> items, boolean success, boolean noMore) {
        TabContentView contentView = findTabView(tabId);
        if (contentView != null) {
            contentView.setLoadResult(items, success, noMore);
        }
    }
}
