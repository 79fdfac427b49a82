/*
 * Hosts one scrolling paster grid per category, all stacked in this FrameLayout with only the
 * current category's grid visible. Grids are kept in two maps keyed by category id: five-column
 * square text grids backed by PasterListAdapter and two-column image grids backed by
 * TrackListAdapter. initView builds them from the categories saved in PasterCache, or a single
 * default text grid when none are saved, and setCategory later switches visibility and writes the
 * choice back to the caches. Selection, paging results and download results flow into the grids
 * through the public methods, while taps and selections flow out as numbered codes sent to the
 * observer's isEquivalent.
 */
package app.paster.grid.panel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import app.effect.model.PasterCategory;
import app.effect.model.TemplateItem;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;
import app.paster.cache.PasterCache;
import app.paster.cache.TypedPasterCache;
import app.event.EventKeys;
import app.ui.listfooter.LoadMoreListView;
import app.ui.listfooter.LoadMoreListViewLegacy;
import app.music.list.TrackListAdapter;
import app.aloha.paster.view.PasterListAdapter;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PasterGridPanel extends FrameLayout {

    /**
     * Category whose grid is shown; it stays null in the default case, where hasTextGrid falls
     * back to the default grid but getCurrentGridView returns null.
     */
    public PasterCategory currentCategory;
    public ItemEquivalence mObserver;
    /**
     * Both maps are keyed by category id; getCurrentGridView checks the text map first, so an id
     * present in both maps resolves to its text grid.
     */
    public HashMap<String, TextGridHolder> textGridHolders = new HashMap<>();
    public HashMap<String, ImageGridHolder> imageGridHolders = new HashMap<>();

    /**
     * mObserver is assigned before initView because every grid and adapter built there receives
     * it.
     */
    public PasterGridPanel(@NonNull Context context, ItemEquivalence observer) {
        super(context);
        mObserver = observer;
        initView();
    }

    /**
     * Same result as passing "empty" to both setTextGridStatus and setImageGridStatus.
     */
    public void emptyAllGrids() {
        emptyTextGrids();
        emptyImageGrids();
    }

    public void emptyTextGrids() {
        for (TextGridHolder holder : textGridHolders.values()) {
            TextGridHolder.getAdapter(holder).setSelectedId("empty");
        }
    }

    public void emptyImageGrids() {
        for (ImageGridHolder holder : imageGridHolders.values()) {
            ImageGridHolder.getAdapter(holder).setSelectedId("empty");
        }
    }

    /**
     * Unlike hasTextGrid, this returns false with no current category, since only text has a
     * default grid.
     */
    public final boolean hasImageGrid() {
        boolean hasImageGrid = false;
        if (currentCategory == null)
            return false;
        if (imageGridHolders.get(currentCategory.getCategoryId()) != null)
            hasImageGrid = true;
        return hasImageGrid;
    }

    public final boolean hasTextGrid() {
        if (currentCategory == null) {
            return hasDefaultGrid();
        } else {
            String categoryId = currentCategory.getCategoryId();
            return textGridHolders.get(categoryId) != null;
        }
    }

    public boolean hasDefaultGrid() {
        return textGridHolders.get("default_paster_key") != null;
    }

    /**
     * Sends code 46 once per grid type the current category has, with false for text and true for
     * image; one bundle is reused by overwriting KEY_DATA and recycled once at the end. With no
     * category but a default grid, only false is sent.
     */
    public void reportGridState() {
        EventBundle eb = EventBundle.obtain();
        if (hasTextGrid()) {
            eb.put(EventKeys.KEY_DATA, false);
            mObserver.isEquivalent(46, eb, null);
        }
        if (hasImageGrid()) {
            eb.put(EventKeys.KEY_DATA, true);
            mObserver.isEquivalent(46, eb, null);
        }
        eb.recycle();
    }


    /**
     * Records the current category id in TypedPasterCache for a text grid and in PasterCache for
     * an image grid; nothing is written when no category is set.
     */
    public final void saveCurrentCategory() {
        if (currentCategory == null)
            return;
        if (hasTextGrid()) {
            TypedPasterCache.getInstance().resetState(3, currentCategory.getCategoryId());
        }
        if (hasImageGrid()) {
            PasterCache.getInstance().setKey(currentCategory.getCategoryId());
        }
    }


    /**
     * Builds a two-column image grid for a category and registers it under its id; empty ids are
     * ignored and a repeated id replaces the earlier holder in the map. The grid is not added to
     * the layout here; initView does that.
     */
    public final void createImageGrid(String categoryId) {
        if (StringUtils2.isEmpty(categoryId)) {
            return;
        }
        LoadMoreListViewLegacy gridView = new LoadMoreListViewLegacy(getContext(), mObserver);

        int width = getResources().getDisplayMetrics().widthPixels;
        int horizontalPadding = DrawableUtils.dipToPixelsInt(20.0F);
        int columnSpace = DrawableUtils.dipToPixelsInt(14.0F);
        // Two columns share the width left after both side paddings and one gap: on a 1080 px
        // screen where 20 dp and 14 dp come to 60 and 42 px, (1080 - 120 - 42) / 2 = 459 px.
        int columnWidth = (width - horizontalPadding * 2 - columnSpace) / 2;

        int columnHeight = DrawableUtils.dipToPixelsInt(56.0F);
        gridView.setNumColumns(2);
        gridView.setColumnWidth(columnWidth);
        gridView.setColumnHeight(columnHeight);
        gridView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        gridView.setVerticalSpacing(columnSpace);
        gridView.setHorizontalSpacing(columnSpace);

        View header = new View(getContext());
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(0.0F)));
        gridView.addHeaderView(header);

        TrackListAdapter adapter = new TrackListAdapter(getContext(), columnWidth, columnHeight, mObserver, categoryId);

        gridView.setAdapter(adapter);
        // Each grid gets its own listeners bound to this grid and adapter, so taps and paging stay
        // within one category.
        gridView.setOnItemClickListener(new ImageItemClickListener(this, gridView, adapter));
        gridView.setOnScrollListener(new ImageScrollListener(this, gridView));
        ImageGridHolder holder = new ImageGridHolder();
        ImageGridHolder.setAdapter(holder, adapter);
        ImageGridHolder.setGridView(holder, gridView);
        imageGridHolders.put(categoryId, holder);
    }

    /**
     * Looks the grid up by id, text map first; unknown ids are ignored. Success redraws the
     * adapter and marks the footer idle, or at the end of data also sets noMoreData, which stops
     * the scroll listeners from paging this grid again. Failure only shows the network error
     * footer, leaving data and noMoreData as they were.
     */
    public void updateLoadState(boolean success, boolean nomore, String categoryId) {
        LoadMoreListViewLegacy gridView = null;
        if (textGridHolders.get(categoryId) != null) {
            gridView = TextGridHolder.getGridView(textGridHolders.get(categoryId));
        } else if (imageGridHolders.get(categoryId) != null) {
            gridView = ImageGridHolder.getGridView(imageGridHolders.get(categoryId));
        }
        if (gridView == null) return;
        if (success) {
            if (textGridHolders.get(categoryId) != null) {
                TextGridHolder.getAdapter(textGridHolders.get(categoryId)).notifyDataSetChanged();
            } else if (imageGridHolders.get(categoryId) != null) {
                ImageGridHolder.getAdapter(imageGridHolders.get(categoryId)).notifyDataSetChanged();
            }
            if (nomore) {
                gridView.updateBottomState(LoadMoreListView.BottomState.NO_MORE_DATA);
                gridView.setNoMoreData(true);
            } else {
                gridView.updateBottomState(LoadMoreListView.BottomState.IDEL);
            }
        } else {
            gridView.updateBottomState(LoadMoreListView.BottomState.NETWORK_ERROR);

        }
    }

    /**
     * Failed downloads are ignored. Each map is searched separately, so a paster shown in both a
     * text and an image grid refreshes one grid of each; within a map, which grid comes first
     * follows HashMap iteration order, which is unspecified.
     */
    public void onPasterDownloaded(boolean success, String pasterId) {
        if (!success) {
            return;
        }
        // refresh only the first grid that holds the paster
        for (TextGridHolder holder : textGridHolders.values()) {
            TemplateItem paster = TextGridHolder.getAdapter(holder).findPaster(pasterId);
            if (paster == null) {
                continue;
            }
            TextGridHolder.getAdapter(holder).notifyDataSetChanged();
            // Only a paster the adapter now reports as downloaded is selected, through code 117
            // for text grids.
            if (paster.isDownloaded()) {
                postPasterSelected(paster);
            }
            break;
        }
        for (ImageGridHolder holder : imageGridHolders.values()) {
            TemplateItem paster = ImageGridHolder.getAdapter(holder).findPaster(pasterId);
            if (paster == null) {
                continue;
            }
            ImageGridHolder.getAdapter(holder).notifyDataSetChanged();
            if (paster.isDownloaded()) {
                // Image grids announce the ready paster with code 118 instead.
                obtainPasterEvent(paster);
            }
            break;
        }
    }

    public final void createTextGrid(String categoryId) {
        if (StringUtils2.isEmpty(categoryId)) {
            return;
        }
        LoadMoreListViewLegacy gridView = new LoadMoreListViewLegacy(getContext(), mObserver);

        int width = getResources().getDisplayMetrics().widthPixels;
        int padding = DrawableUtils.dipToPixelsInt(14.0F);
        int columnSpace = DrawableUtils.dipToPixelsInt(14.0F);
        // Five square cells share the width left after both paddings and four gaps: on a 1080 px
        // screen where 14 dp comes to 42 px, (1080 - 84 - 168) / 5 = 165 px after integer
        // division.
        int columnWidth = (width - padding * 2 - columnSpace * 4) / 5;
        gridView.setNumColumns(5);
        gridView.setColumnWidth(columnWidth);
        gridView.setColumnHeight(columnWidth);
        gridView.setPadding(padding, DrawableUtils.dipToPixelsInt(10.0F), padding, 0);
        gridView.setVerticalSpacing(columnSpace);
        gridView.setHorizontalSpacing(columnSpace);

        View header = new View(getContext());
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(0.0F)));
        gridView.addHeaderView(header);

        PasterListAdapter adapter = new PasterListAdapter(getContext(), columnWidth, mObserver, categoryId);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new TextItemClickListener(this, gridView, adapter));
        gridView.setOnScrollListener(new TextScrollListener(this, gridView));
        TextGridHolder holder = new TextGridHolder();
        TextGridHolder.setAdapter(holder, adapter);
        TextGridHolder.setGridView(holder, gridView);
        textGridHolders.put(categoryId, holder);
    }

    /**
     * Pushes one selected id into every image adapter, whatever its category.
     */
    public void setImageGridStatus(String item) {
        for (ImageGridHolder holder : imageGridHolders.values()) {
            ImageGridHolder.getAdapter(holder).setSelectedId(item);
        }
    }

    /**
     * Pushes one selected id into every text adapter, including the default grid's.
     */
    public void setTextGridStatus(String item) {
        for (TextGridHolder holder : textGridHolders.values()) {
            TextGridHolder.getAdapter(holder).setSelectedId(item);
        }
    }

    /**
     * Returns null with no current category, even when a default grid exists; otherwise a text
     * grid wins over an image grid with the same id.
     */
    public LoadMoreListViewLegacy getCurrentGridView() {
        if (currentCategory == null) {
            return null;
        }
        String categoryId = currentCategory.getCategoryId();
        if (hasTextGrid()) {
            return TextGridHolder.getGridView(textGridHolders.get(categoryId));
        }
        if (hasImageGrid()) {
            return ImageGridHolder.getGridView(imageGridHolders.get(categoryId));
        }
        return null;
    }

    /**
     * Grids are compared by reference; when there is no current grid, every grid is returned.
     */
    public List<LoadMoreListViewLegacy> getOtherGridView() {
        ArrayList<LoadMoreListViewLegacy> views = new ArrayList<>();
        LoadMoreListViewLegacy currentGridView = getCurrentGridView();
        for (TextGridHolder holder : textGridHolders.values()) {
            if (TextGridHolder.getGridView(holder) != currentGridView)
                views.add(TextGridHolder.getGridView(holder));
        }
        for (ImageGridHolder holder : imageGridHolders.values()) {
            if (ImageGridHolder.getGridView(holder) != currentGridView)
                views.add(ImageGridHolder.getGridView(holder));
        }
        return views;

    }

    /**
     * With no saved categories a single default text grid is created, added visible and recorded
     * in TypedPasterCache, and currentCategory stays null. Otherwise each saved category gets a
     * grid by type, 5 for image and 3 or 1 for text, other types getting none; all grids are added
     * hidden and only the first saved category's grid is shown.
     */
    public final void initView() {
        List<PasterCategory> savedItems = PasterCache.getInstance().getSavedItems();
        if (savedItems == null || savedItems.size() == 0) {
            createTextGrid("default_paster_key");
            LoadMoreListViewLegacy defaultTextGrid = TextGridHolder.getGridView(textGridHolders.get("default_paster_key"));
            addView(defaultTextGrid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TypedPasterCache.getInstance().resetState(3, "default_paster_key");
        } else {
            for (PasterCategory category : savedItems) {
                if (5 == category.getType()) {
                    createImageGrid(category.getCategoryId());
                }
                if (3 == category.getType()
                        || 1 == category.getType()) {
                    createTextGrid(category.getCategoryId());
                }
            }
            for (TextGridHolder holder : textGridHolders.values()) {
                TextGridHolder.getGridView(holder).setVisibility(View.GONE);
                addView(TextGridHolder.getGridView(holder), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            for (ImageGridHolder holder : imageGridHolders.values()) {
                ImageGridHolder.getGridView(holder).setVisibility(View.GONE);
                addView(ImageGridHolder.getGridView(holder), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            // If the first saved category has no grid, getCurrentGridView returns null and every
            // grid stays hidden.
            currentCategory = savedItems.get(0);
            if (getCurrentGridView() != null) {
                getCurrentGridView().setVisibility(View.VISIBLE);
            }
            // Persists the initial choice the same way setCategory does.
            saveCurrentCategory();
        }
    }

    public static void selectPaster(PasterGridPanel panel, TemplateItem paster) {
        panel.postPasterSelected(paster);
    }

    /**
     * Sends the paster under KEY_DATA with code 117 and recycles the bundle before returning, so
     * callers get nothing back to release.
     */
    public final void postPasterSelected(TemplateItem paster) {
        EventBundle eb = EventBundle.obtain();
        eb.put(EventKeys.KEY_DATA, paster);
        mObserver.isEquivalent(117, eb, null);
        eb.recycle();
    }

    public static EventBundle createPasterEvent(PasterGridPanel panel, TemplateItem paster) {
        return panel.obtainPasterEvent(paster);
    }

    /**
     * Sends the paster with code 118 but, unlike postPasterSelected, returns the bundle still
     * live; ImageItemClickListener recycles it through createPasterEvent.
     */
    public final EventBundle obtainPasterEvent(TemplateItem paster) {

        EventBundle eb = EventBundle.obtain();
        eb.put(EventKeys.KEY_DATA, paster);
        mObserver.isEquivalent(118, eb, null);
        return eb;
    }

    /**
     * The category is set and persisted first so that getCurrentGridView and getOtherGridView see
     * the new one. A null category writes nothing, finds no current grid and hides every grid,
     * including the default one.
     */
    public void setCategory(PasterCategory category) {
        currentCategory = category;
        saveCurrentCategory();
        View gridView = getCurrentGridView();
        if (gridView != null) {
            gridView.setVisibility(View.VISIBLE);
        }
        for (View view : getOtherGridView()) {
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessor the item click listeners use to reach the observer.
     */
    public static ItemEquivalence getObserver(PasterGridPanel panel) {
        return panel.mObserver;
    }

    /**
     * Pairs a text grid with its adapter; the static setters return the value they store.
     */
    static class TextGridHolder {
        public PasterListAdapter adapter;
        public LoadMoreListViewLegacy gridView;

        public static LoadMoreListViewLegacy getGridView(TextGridHolder panel) {
            return panel.gridView;
        }

        public static PasterListAdapter getAdapter(TextGridHolder panel) {
            return panel.adapter;
        }

        public static LoadMoreListViewLegacy setGridView(TextGridHolder panel, LoadMoreListViewLegacy listView) {
            panel.gridView = listView;
            return listView;
        }

        public static PasterListAdapter setAdapter(TextGridHolder panel, PasterListAdapter adapter) {
            panel.adapter = adapter;
            return adapter;
        }
    }

    /**
     * Image counterpart of TextGridHolder, holding a TrackListAdapter instead.
     */
    static class ImageGridHolder {
        public TrackListAdapter adapter;
        public LoadMoreListViewLegacy gridView;

        public static LoadMoreListViewLegacy getGridView(ImageGridHolder panel) {
            return panel.gridView;
        }

        public static TrackListAdapter getAdapter(ImageGridHolder panel) {
            return panel.adapter;
        }

        public static LoadMoreListViewLegacy setGridView(ImageGridHolder panel, LoadMoreListViewLegacy listView) {
            panel.gridView = listView;
            return listView;
        }

        public static TrackListAdapter setAdapter(ImageGridHolder panel, TrackListAdapter adapter) {
            panel.adapter = adapter;
            return adapter;
        }
    }
}
