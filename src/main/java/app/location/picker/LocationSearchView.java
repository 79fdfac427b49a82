/*
 * Builds a vertical location search screen: a search bar with an edit field and a cancel label,
 * then a result list and four status views, of which showState leaves exactly one visible.
 * Construction lays out the views, creates the PoiDataParser and starts the first page request for
 * the current keyword. Parsed results are appended into the list passed to appendLocations, paged
 * by pageNo, and pushed to a LocationAdapter that is created on the first data. Commands arriving
 * through isEquivalent trigger reloads or are forwarded to the handler given at construction. A
 * selection is relayed to the SelectionListener, and a pick of row 0 is reported.
 */
package app.location.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.beauty.ui.UiUtils;
import app.location.PoiLocation;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.tracking.VideoReport;
import app.ui.listfooter.LoadMoreListView;

import java.util.ArrayList;

/**
 * 位置搜索
 */
public class LocationSearchView extends LinearLayout implements ItemEquivalence {

    /**
     * Cap compared against the adapter's row count, header row included; reaching it switches the
     * list footer to no-more-data.
     */
    private static final int MAX_LOCATION_NUM = 1000;//最大的列表数量
    private static final int DEFAULT_SEARCH_TOP_PADDING = 27;//默认搜索区域上边距
    private static final int DEFAULT_CLEAR_TIP_TEXT_SIZE = 16;

    public RelativeLayout searchBar;
    public DefaultLocationView listView;
    public LocationLoadingView loadingView;                       //等待界面
    public LocationTimeoutView retryView;                    //错误界面
    public LocationPermissionView permissionView;
    public LocationEmptyView emptyView;

    public SearchEditText searchEdit;
    public TextView cancelButton;

    /**
     * Exposed to the listener classes through getLocations; buildCityLocation only prepends a city
     * row while this list is empty.
     */
    public ArrayList<PoiLocation> locations = new ArrayList<>();
    public ArrayList<PoiLocation> pendingLocations = new ArrayList<>();
    public LocationAdapter adapter; //位置列表适配器
    public PoiDataParser repository;
    public String keyword;                                        //搜索的关键词
    /**
     * Next page to request; it starts at 1, advances after each non-empty parsed page and is reset
     * to 1 by command 111.
     */
    public int pageNo = 1;
    public int maxItems = MAX_LOCATION_NUM;
    public PoiLocation selectedLocation;
    public AdapterDataListener dataListener;
    public SelectionListener selectListener;
    public ItemPredicate commandProcessor;
    /**
     * Handler given at construction; command 112 is passed on to it with null bundles.
     */
    public ItemEquivalence commandHandler;

    public enum ViewState {
        LOADING,   //加载中
        SUCCESS,   //加载成功
        RETRY,     //重试
        EMPTY,     //空状态
        PERMISSION //权限设置中
    }

    /**
     * 选择位置通知
     */
    public interface SelectionListener {
        /**
         * fromSearch is passed through unchanged from onLocationSelected.
         */
        void onSelected(PoiLocation location, boolean fromSearch);
    }

    /**
     * 适配器数据改变通知
     */
    public interface AdapterDataListener {
        void onDataChanged(ArrayList<PoiLocation> arrayList);
    }

    /**
     * Implements CompletionListener by discarding the data string.
     */
    public static class EmptyCompletionListener implements CompletionListener {
        @Override
        public void onCompleted(String data) {
            //do nothing
        }
    }

    public LocationSearchView(Context context, ItemEquivalence cmdHandler) {
        super(context);
        this.commandHandler = cmdHandler;

        setOrientation(VERTICAL);
        // initView runs first because showState and setAdapterLocationData use the child views
        // without null checks. initRepository must come before loadLocations, which does nothing
        // while repository is null.
        initView();
        initRepository();
        loadLocations();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        searchBar = new RelativeLayout(getContext());
        LayoutParams rlParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The search bar sits 27 dp below the top edge.
        rlParam.topMargin = DrawableUtils.dipToPixelsInt(DEFAULT_SEARCH_TOP_PADDING);
        searchBar.setLayoutParams(rlParam);
        addView(searchBar);

        searchEdit = new SearchEditText(getContext());
        RelativeLayout.LayoutParams editParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 72 dp right margin leaves room for the cancel label, which is pinned to the right
        // edge with its own 24 dp margin.
        editParam.rightMargin = DrawableUtils.dipToPixelsInt(72);
        editParam.leftMargin = DrawableUtils.dipToPixelsInt(12);
        editParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        editParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        searchEdit.setCompoundDrawablePadding(DrawableUtils.dipToPixelsInt(13));
        int padding = DrawableUtils.dipToPixelsInt(12);
        searchEdit.setPadding(padding, padding, padding, padding);
        searchEdit.setLayoutParams(editParam);
        searchEdit.setBackground(DrawableUtils.createRoundedDrawable(DrawableUtils.dipToPixelsInt(10),
                0x10FFFFFF));
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        searchEdit.setTextColor(DrawableUtils.getColor(R.color.default_white));
        searchEdit.setHintTextColor(0x50FFFFFF);
        searchEdit.setHint(DrawableUtils.getString(R.string.publish_select_location_search_tips));
        searchBar.addView(searchEdit);

        // *The Cancel button
        cancelButton = new TextView(getContext());
        RelativeLayout.LayoutParams cancelParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        cancelParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cancelParam.rightMargin = DrawableUtils.dipToPixelsInt(24);
        cancelButton.setLayoutParams(cancelParam);
        cancelButton.setTextColor(0xFFFF3868);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_CLEAR_TIP_TEXT_SIZE);
        cancelButton.setGravity(Gravity.CENTER_VERTICAL);
        cancelButton.setText(DrawableUtils.getString(R.string.publish_select_location_search_cancle));
        searchBar.addView(cancelButton);

        // *The list view of locations
        listView = new DefaultLocationView(getContext(), this);
        // The list wraps its content, while the status views below match the parent. Hidden views
        // are GONE, so they take no space in this vertical layout.
        LinearLayout.LayoutParams listParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(listParam);
        listView.setSelector(UiUtils.createStateDrawable(0, 0));
        listView.setBottomTipColor(0x50FFFFFF);
        addView(listView);
        listView.setVisibility(GONE);

        // *The loading view when loading locations
        loadingView = new LocationLoadingView(getContext());
        LinearLayout.LayoutParams loadingParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(loadingParam);
        addView(loadingView);
        // Loading is the initial state because the constructor starts a request right after
        // building the views.
        loadingView.setVisibility(VISIBLE);

        // *The empty view when no locations are found
        emptyView = new LocationEmptyView(getContext());
        LinearLayout.LayoutParams emptyParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(emptyParam);
        addView(emptyView);
        emptyView.setVisibility(GONE);

        // *The retry view when retry to load locations
        retryView = new LocationTimeoutView(getContext(), this);
        LinearLayout.LayoutParams retryParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        retryView.setLayoutParams(retryParam);
        addView(retryView);
        retryView.setVisibility(GONE);

        // *The permission view
        permissionView = new LocationPermissionView(getContext(), this);
        LinearLayout.LayoutParams permissionParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        permissionView.setLayoutParams(permissionParam);
        addView(permissionView);
        permissionView.setVisibility(GONE);

        // Each listener is a separate class holding this view and reaches its state through the
        // static accessors at the end of this class.
        listView.setOnItemClickListener(new PoiItemClickListener(this));

        listView.setOnScrollListener(new PoiListScrollListener(this));

        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        searchEdit.setOnSearchEditClearListener(new SearchClearHandler(this));

        cancelButton.setOnClickListener(new SearchClickListener(this));
    }

    public void clearSearch() {
        if (searchEdit != null) {
            // setText also fires the TextWatcher registered in initView before the keyword is
            // synced.
            searchEdit.setText("");
        }

        syncKeyword();
    }

    /**
     * 初始化数据仓库
     */
    public final void initRepository() {
        // Creates the parser only once; repeated calls keep the existing one.
        if (repository == null) {
            repository = new PoiDataParser();
        }
    }

    /**
     * 加载数据
     */
    public final void loadLocations() {
        if (repository == null) return;

        // The keyword is refreshed from the edit field before every request, so the request and
        // the adapter use the same query text.
        syncKeyword();

        // pageNo is not changed here; appendLocations increments it after a non-empty page.
        repository.search(getContext(), keyword, pageNo, new LocationRequestCallback(this));
    }

    /**
     * 同步到当前的关键词到适配器
     */
    public final void syncKeyword() {
        // An empty or missing field yields an empty string, never null, so keyword is non-null
        // after this call.
        if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText())) {
            keyword = searchEdit.getText().toString();
        } else {
            keyword = "";
        }

        if (adapter != null) {
            adapter.setKeyword(keyword);
        }
    }

    /**
     * 设置适配器位置数据
     */
    public void setAdapterLocationData(ArrayList<PoiLocation> locations) {
        if (listView != null) {
            // The adapter is created on the first data set and attached to the list at that
            // moment.
            if (adapter == null) {
                adapter = new LocationAdapter(getContext(), locations);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setLocations(locations);
                adapter.notifyDataSetChanged();
            }

            // getCount includes the header row, so with maxItems 1000 the footer shows
            // no-more-data once the list holds 999 locations.
            if (adapter.getCount() >= maxItems) {
                listView.updateBottomState(LoadMoreListView.BottomState.NO_MORE_DATA);
            } else {
                listView.updateBottomState(LoadMoreListView.BottomState.IDEL);
            }
        }

        // The listener is told even when listView is null.
        if (dataListener != null) {
            dataListener.onDataChanged(locations);
        }
    }

    /**
     * set the command processor
     */
    public void setCommandProcessor(ItemPredicate processor) {
        this.commandProcessor = processor;
    }

    /**
     * set the data changed listener
     */
    public void setOnNotifyAdapterDataListener(AdapterDataListener listener) {
        this.dataListener = listener;
    }

    /**
     * set the item select event handler
     */
    public void setOnSelectItemtListener(SelectionListener listener) {
        this.selectListener = listener;
    }

    /**
     * 搜索数据
     *
     * @param locations 存储的地址列表
     */
    public void searchLocations(ArrayList<PoiLocation> locations, String data) {
        // Delegates directly, so search results and paged results take the same append path.
        appendLocations(locations, data);
    }

    public void setPageNo(int pageNo) {
        // The next loadLocations requests this page number.
        this.pageNo = pageNo;
    }

    /**
     * 接收command事件
     */
    @Override
    public boolean isEquivalent(int command, EventBundle sender, EventBundle receiver) {
        // 未处理的命令返回 true
        boolean unhandled = false;
        // Returns false for the three handled commands and true for any other.
        switch (command) {
            // Command 19 requests the page at the current pageNo without changing the visible
            // state.
            case 19:
                loadLocations();
                break;
            case 111:
                // Command 111 restarts from page 1 behind the loading view.
                pageNo = 1;
                showState(ViewState.LOADING);
                loadLocations();
                break;
            case 112: {
                if (commandHandler != null) {
                    commandHandler.isEquivalent(112, null, null);
                }
            }
            break;
            default: {
                unhandled = true;
            }
            break;
        }

        return unhandled;
    }

    /**
     * 用列表第一项的城市构造一个城市位置
     *
     * @param locations
     * @return
     */
    public final PoiLocation buildCityLocation(ArrayList<PoiLocation> locations) {
        PoiLocation poi = null;

        // A city row is built only for the first batch; once the locations field has entries,
        // nothing is prepended.
        if (this.locations.size() > 0) {
            return poi;
        }

        if (locations != null && locations.size() > 0) {
            // The city row takes the first result's city as its title and copies that result's
            // coordinates and province; other fields keep their defaults.
            PoiLocation baseLocation = locations.get(0);

            poi = new PoiLocation();

            String city = baseLocation.city;

            poi.title = city;
            poi.longitude = baseLocation.longitude;
            poi.latitude = baseLocation.latitude;
            poi.province = baseLocation.province;
            poi.city = city;
        }

        return poi;
    }

    /**
     * 搜索获取位置数据列表
     *
     * @param locations 地址列表
     * @param data      请求返回的数据
     */
    public final void appendLocations(ArrayList<PoiLocation> locations, String data) {
        // A failed response switches to the retry view only while the adapter has no rows; with
        // rows already shown, the data falls through to parsing.
        if (adapter == null || adapter.getCount() <= 0) {
            if (!repository.isSuccess(data)) {
                showState(ViewState.RETRY);
                return;
            }
        }

        // On page 1 the target list is emptied first, so a fresh search replaces the old results
        // rather than extending them; later pages append.
        if (locations != null && locations.size() > 0 && pageNo <= 1) {
            locations.clear();
        }

        ArrayList<PoiLocation> poiList = repository.parsePoiList(data);

        if (poiList != null && poiList.size() > 0) {
            // Example: page 1 with results, while the locations field is still empty, yields the
            // city row followed by the results; later pages add only results.
            PoiLocation poi = buildCityLocation(poiList);

            if (poi != null) {
                locations.add(poi);
            }

            locations.addAll(poiList);

            if (locations != null && locations.size() > 0) {
                showState(ViewState.SUCCESS);
                // pageNo advances only after a non-empty page, so an empty page is asked for again
                // with the same number on the next load.
                pageNo++;
                setAdapterLocationData(locations);
            }
        } else {
            // An empty later page only marks the footer; an empty first page shows the empty view.
            if (pageNo > 1) {
                listView.updateBottomState(LoadMoreListView.BottomState.NO_MORE_DATA);
            } else {
                showState(ViewState.EMPTY);
            }
        }
    }

    public void onLocationSelected(PoiLocation location, int position, boolean fromSearch) {
        this.selectedLocation = location;

        if (selectListener != null) {
            selectListener.onSelected(location, fromSearch);
        }

        // The adapter is re-rendered so every row is bound again against the new selection.
        if (adapter != null) {
            adapter.setSelectedLocation(location);
            adapter.notifyDataSetChanged();
        }

        // Only a pick of row 0 is reported. A null selection there is reported with empty fields;
        // otherwise the searched flag is 1 when a keyword is set.
        if (position == 0) {
            if (this.selectedLocation != null) {
                boolean searched = !TextUtils.isEmpty(keyword);
                PoiLocation selected = this.selectedLocation;
                VideoReport.reportPoiChoose(selected.province, selected.city, selected.area, selected.title, 0, searched ? 1 : 0);
            } else {
                VideoReport.reportPoiChoose("", "", "", "", 1, 0);
            }
        }
    }

    public void showState(ViewState state) {
        // Each case hides the four other views and shows one, so exactly one view under the search
        // bar is visible after any call.
        switch (state) {
            case LOADING: {
                listView.setVisibility(GONE);
                permissionView.setVisibility(GONE);
                retryView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
            }
            break;
            case SUCCESS: {
                retryView.setVisibility(GONE);
                permissionView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                listView.setVisibility(VISIBLE);
            }
            break;
            case PERMISSION: {
                listView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                retryView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                permissionView.setVisibility(VISIBLE);
            }
            break;
            case RETRY: {
                listView.setVisibility(GONE);
                permissionView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                retryView.setVisibility(VISIBLE);
            }
            break;
            case EMPTY: {
                retryView.setVisibility(GONE);
                permissionView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                listView.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            }
            break;
        }
    }

    // Static accessors for the listener classes.
    public static LocationAdapter getAdapter(LocationSearchView view) { return view.adapter; }

    public static TextView getCancelButton(LocationSearchView view) { return view.cancelButton; }

    public static ItemPredicate getCommandProcessor(LocationSearchView view) { return view.commandProcessor; }

    public static String getKeyword(LocationSearchView view) { return view.keyword; }

    public static DefaultLocationView getListView(LocationSearchView view) { return view.listView; }

    public static ArrayList<PoiLocation> getLocations(LocationSearchView view) { return view.locations; }

    public static ArrayList<PoiLocation> getPendingLocations(LocationSearchView view) { return view.pendingLocations; }

    public static SearchEditText getSearchEdit(LocationSearchView view) { return view.searchEdit; }

    /**
     * These three forward to the instance methods, so the listener classes go through the same
     * keyword sync, load and append paths.
     */
    public static void refreshKeyword(LocationSearchView view) { view.syncKeyword(); }

    public static void reloadLocations(LocationSearchView view) { view.loadLocations(); }

    public static void searchLocations(LocationSearchView view, ArrayList<PoiLocation> locations, String data) { view.searchLocations(locations, data); }

    public static void setPageNo(LocationSearchView view, int pageNo) { view.setPageNo(pageNo); }
}
