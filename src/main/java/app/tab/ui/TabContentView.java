/*
 * Shows one tab's music list as a LoadMoreListView filling the frame, with click and scroll
 * listeners attached. Pages arrive through setLoadResult: the first successful non-null batch
 * creates the MusicListAdapter, and later batches are appended to the same list. Each result also
 * sets the list's bottom state. Events from the list or the adapter are tagged with this tab's id,
 * or with the last item's position, and passed up to the observer; test calls from the container
 * are passed down to the list view. The static accessors let ItemClickListener and ScrollListener
 * reach the adapter, the list view and the items.
 */
package app.tab.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import app.effect.model.MusicMaterial;
import app.music.cut.ui.MusicListAdapter;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.ui.listfooter.LoadMoreListView;
import app.event.EventKeys;

import java.util.List;

public class TabContentView extends FrameLayout implements ItemEquivalence, ItemPredicate {
    public long mMinRangeDuration;
    public MusicListAdapter mAdapter;
    public long mMaxRangeDuration;
    public long mMaxDuration;
    public LoadMoreListView mListView;
    public int mTabId;
    /**
     * This is the very list passed with the first batch; later batches are appended into it.
     */
    public List<MusicMaterial> items;
    public ItemEquivalence observer;
    public int mFrom;

    public static MusicListAdapter getAdapter(TabContentView tabContentView) {
        return tabContentView.mAdapter;
    }

    public static LoadMoreListView getListView(TabContentView tabContentView) {
        return tabContentView.mListView;
    }

    public static List getItems(TabContentView tabContentView) {
        return tabContentView.items;
    }

    public TabContentView(@NonNull Context context, ItemEquivalence observer, long maxRangeDuration, long minRangeDuration, long maxDuration, int tabId, int from) {
        super(context);
        this.observer = observer;
        this.mMaxRangeDuration = maxRangeDuration;
        this.mMinRangeDuration = minRangeDuration;
        this.mMaxDuration = maxDuration;
        this.mTabId = tabId;
        this.mFrom = from;
        init();
    }

    private void setData(List<MusicMaterial> items) {
        this.items = items;
        // The adapter is given this view as its observer, so its events come back through
        // isEquivalent.
        this.mAdapter = new MusicListAdapter(this.items, this.mMaxRangeDuration, this.mMinRangeDuration, this.mMaxDuration, getContext(), this, this.mFrom);
        this.mListView.setAdapter(this.mAdapter);
    }

    public int getSelectedPosition() {
        if (this.mAdapter == null) {
            return -1;
        }
        return this.mAdapter.getSelectedPosition();
    }

    public int getTabId() {
        return this.mTabId;
    }

    public final void init() {
        this.mListView = new LoadMoreListView(getContext(), this);
        addView(this.mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.mListView.setOnItemClickListener(new ItemClickListener(this));
        this.mListView.setOnScrollListener(new ScrollListener(this));
    }

    /**
     * Nothing happens before the first batch. Otherwise the list view gets event 25 with the post
     * id and play state, and the adapter records the new state.
     */
    public void updateItemState(int playState, String postId) {
        if (this.mAdapter != null) {
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.ID, postId);
            bundle.put(EventKeys.PLAY_STATE, playState);
            this.mListView.test(25, bundle, null);
            bundle.recycle();
            this.mAdapter.setPlayStateQuietly(postId, playState);
        }
    }

    public void refreshIfEmpty() {
        // A load starts only while no batch has created the adapter, so switching back to a loaded
        // tab does not fetch again.
        if (this.mAdapter == null) {
            this.mListView.loadMore();
        }
    }

    public void activateSelected() {
        // Toggles the selected row, if there is one; the container calls this on the tab it is
        // hiding.
        if (this.mAdapter != null && this.mAdapter.getSelectedPosition() >= 0) {
            this.mAdapter.toggleSelect(this.mAdapter.getSelectedPosition());
        }
    }

    /**
     * Any failure sets NETWORK_ERROR, whatever items holds. On success, tab 3 relies on the noMore
     * flag. Other tabs compare the loaded count with the first item's total count: 20 loaded of 50
     * gives IDEL, and 50 of 50 gives NO_MORE_DATA.
     */
    public void setLoadResult(List<MusicMaterial> items, boolean success, boolean noMore) {
        if (success) {
            if (items != null) {
                if (this.mAdapter != null) {
                    // The new batch is appended to the existing list, and the grown list is handed
                    // back to the adapter.
                    this.items.addAll(items);
                    this.mAdapter.setItems(this.items);
                } else {
                    setData(items);
                }
            }
            if (this.mTabId == 3) {
                if (items == null || noMore) {
                    this.mListView.updateBottomState(LoadMoreListView.BottomState.NO_MORE_DATA);
                    return;
                } else {
                    this.mListView.updateBottomState(LoadMoreListView.BottomState.IDEL);
                    return;
                }
            }
            boolean isEnd = false;
            // If the first result was null, items is still null here, so isEnd stays false and the
            // list stays IDEL.
            if (!(this.items == null || this.items.size() <= 0 || this.items.size() < this.items.get(0).getTotalCount())) {
                isEnd = true;
            }
            if (isEnd) {
                this.mListView.updateBottomState(LoadMoreListView.BottomState.NO_MORE_DATA);
                return;
            } else {
                this.mListView.updateBottomState(LoadMoreListView.BottomState.IDEL);
                return;
            }
        }
        this.mListView.updateBottomState(LoadMoreListView.BottomState.NETWORK_ERROR);
    }

    @Override
    public boolean isEquivalent(int eventCode, EventBundle args, EventBundle out) {
        switch (eventCode) {
            case 19:
                // Event 19 carries the position of the last loaded item, or -1 before any data,
                // together with the tab id, and returns the observer's answer directly.
                if (this.items == null || this.items.size() <= 0) {
                    args.put(EventKeys.LAST_POS, -1L);
                } else {
                    args.put(EventKeys.LAST_POS, this.items.get(this.items.size() - 1).getPos());
                }
                args.put(EventKeys.ID, this.mTabId);
                if (this.observer.isEquivalent(eventCode, args, out)) {
                    return true;
                }
                return false;
            case 24:
                // Events 24 and 37 are tagged with the tab id; any other code is forwarded
                // unchanged.
                args.put(EventKeys.ID, this.mTabId);
                break;
            case 37:
                args.put(EventKeys.ID, this.mTabId);
                break;
        }
        if (this.observer.isEquivalent(eventCode, args, out)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean test(int eventCode, EventBundle args, EventBundle out) {
        // The list view's answer is not passed on; this always returns false.
        this.mListView.test(eventCode, args, out);
        return false;
    }
}
