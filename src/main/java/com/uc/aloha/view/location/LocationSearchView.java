/*
 * Shows a paged list of points of interest fetched through a LocationSearchService, switching
 * among loading, list, retry, empty and permission views. Commands arriving in handleCommand start
 * a fresh search from page 1, fetch the next page, or are forwarded to the parent receiver. Each
 * request reads the keyword from the search input. Results for an empty keyword go into
 * defaultLocations and all others into keywordLocations. The chosen list is handed to a lazily
 * created adapter and to an optional data listener.
 */
package com.uc.aloha.view.location;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.uc.aloha.framework.base.CommandProcessor;
import com.uc.aloha.framework.base.CommandReceiver;
import com.uc.aloha.framework.base.ParamBundle;
import com.uc.aloha.framework.model.PoiInfo;
import com.uc.aloha.view.loadmore.LoadMoreView;

import java.util.ArrayList;

public class LocationSearchView extends LinearLayout implements CommandReceiver {
    private CommandProcessor commandProcessor;
    private String keyword;
    /**
     * Holds results for an empty keyword; whether it is empty also decides if a header row is
     * built.
     */
    private ArrayList<PoiInfo> defaultLocations = new ArrayList<PoiInfo>();
    private ArrayList<PoiInfo> keywordLocations = new ArrayList<PoiInfo>();
    private LocationSearchService locationService;
    private LocationAdapter locationAdapter;
    private CommandReceiver parentReceiver;
    /**
     * Page to request next: set to 1 by a fresh search and incremented after each page that
     * returned rows.
     */
    private int pageIndex;
    private int totalCount = 1000; // most rows the list offers, as MAX_LOCATION_NUM of app.location.picker.LocationSearchView

    public interface OnSelectItemListener {
    }

    private OnSelectItemListener selectItemListener;
    public interface AdapterDataListener {
        void onAdapterDataChanged(ArrayList<PoiInfo> adapterlist);
    }

    public enum ViewState {
        LOADING,
        SUCCESS,
        RETRY,
        EMPTY,
        PERMISSION
    }

    private AdapterDataListener adapterDataListener;
    private LoadingView loadingView;
    private PermissionView permissionView;
    private RetryView retryView;
    private EmptyView emptyView;
    private LocationListView listView;
    private SearchInputView searchInput;

    protected LocationSearchView() {
        super(null);
    }

    public void setCommandProcessor(CommandProcessor processor) {
        this.commandProcessor = processor;
    }

    /**
     * Does nothing without a service. The keyword is re-read before each request, so a next-page
     * request uses whatever the input holds at that moment.
     */
    private void loadLocations() {
        if (locationService != null) {
            updateKeyword();
            locationService.searchLocation(getContext(), keyword, pageIndex, new OnSearchLocationListenerImpl() {
                @Override
                public void onCompleted(String result) {
                    // An empty response is treated as the permission case rather than as an empty
                    // result.
                    if (TextUtils.isEmpty(result)) {
                        showState(ViewState.PERMISSION);
                        return;
                    }
                    if (locationAdapter != null) {
                        locationAdapter.setKeyword(keyword);
                    }
                    // keyword is read when the callback runs, not when the request was sent.
                    if (TextUtils.isEmpty(keyword)) {
                        handleSearchResult(defaultLocations, result);
                    } else {
                        handleSearchResult(keywordLocations, result);
                    }
                }
            });
        }
    }

    /**
     * A missing or empty input becomes an empty string rather than null, so the isEmpty checks on
     * keyword select the default list.
     */
    private void updateKeyword() {
        if (searchInput != null && !TextUtils.isEmpty(searchInput.getText())) {
            keyword = searchInput.getText().toString();
        } else {
            keyword = "";
        }
        if (locationAdapter != null) {
            locationAdapter.setKeyword(keyword);
        }
    }

    private void handleSearchResult(ArrayList<PoiInfo> data, String result) {
        // Because && binds tighter than ||, a response is processed when it is valid or when the
        // adapter already holds rows; otherwise the retry view is shown.
        if (locationAdapter != null && locationAdapter.getCount() > 0 || locationService.isResponseValid(result)) {
            // On the first page the target list is emptied so a new search replaces earlier rows;
            // later pages append. Example: command 111 sets page 1, 20 rows fill the list and
            // pageIndex becomes 2; command 19 then appends page 2 and makes it 3.
            if (data != null && data.size() > 0 && pageIndex <= 1) {
                data.clear();
            }
            ArrayList<PoiInfo> locations = locationService.parseLocations(result);
            if (locations != null && locations.size() > 0) {
                PoiInfo headerItem = createHeaderItem(locations);
                if (headerItem != null) {
                    data.add(headerItem);
                }
                data.addAll(locations);
                if (data != null && data.size() > 0) {
                    showState(ViewState.SUCCESS);
                    pageIndex++;
                    setAdapterLocationData(data);
                }
            } else {
                // An empty page after the first only stops load-more; an empty first page shows
                // the empty view.
                if (pageIndex > 1) {
                    listView.setLoadMoreState(LoadMoreView.LoadMoreState.NO_MORE_DATA);
                } else {
                    showState(ViewState.EMPTY);
                }
            }
        } else {
            showState(ViewState.RETRY);
        }
    }

    /**
     * Builds a header only while defaultLocations is empty. It copies the first result's area name
     * as its title, together with its coordinates and area code. On a first-page reload the list
     * has just been cleared, so the header is built again.
     */
    private PoiInfo createHeaderItem(ArrayList<PoiInfo> datas) {
        PoiInfo headerItem = null;
        if (defaultLocations.size() <= 0) {
            if (datas != null && datas.size() > 0) {
                headerItem = new PoiInfo();
                PoiInfo actual = datas.get(0);
                headerItem.title = actual.areaName;
                headerItem.longitude = actual.longitude;
                headerItem.latitude = actual.latitude;
                headerItem.areaCode = actual.areaCode;
                headerItem.areaName = actual.areaName;
            }
        }
        return headerItem;
    }

    /**
     * The first call creates the adapter around the given list; later calls pass the list to
     * updateData. Load-more stops once the adapter holds totalCount rows or more, such as 1000 of
     * 1000. The listener is told even when listView is null.
     */
    public void setAdapterLocationData(ArrayList<PoiInfo> adapterList) {
        if (listView != null) {
            if (locationAdapter == null) {
                locationAdapter = new LocationAdapter(getContext(), adapterList);
                listView.setAdapter(locationAdapter);
                locationAdapter.notifyDataSetChanged();
            } else {
                locationAdapter.updateData(adapterList);
                locationAdapter.notifyDataSetChanged();
            }
            if (locationAdapter.getCount() >= totalCount) {
                listView.setLoadMoreState(LoadMoreView.LoadMoreState.NO_MORE_DATA);
            } else {
                listView.setLoadMoreState(LoadMoreView.LoadMoreState.IDEL);
            }
        }
        if (adapterDataListener != null) {
            adapterDataListener.onAdapterDataChanged(adapterList);
        }
    }

    @Override
    public boolean handleCommand(int id, ParamBundle in, ParamBundle out) {
        boolean result = false;
        switch (id) {
            case 111:
                pageIndex = 1;
                showState(ViewState.LOADING);
                loadLocations();
                break;
            case 19:
                loadLocations();
                break;
            case 112:
                if (parentReceiver != null) {
                    parentReceiver.handleCommand(112, null, null);
                }
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Resets the input and the adapter's keyword but does not start a new load.
     */
    public void clearKeyword() {
        if (searchInput != null) {
            searchInput.setText("");
        }
        updateKeyword();
    }

    /**
     * Each case hides the other four views and shows one, so exactly one of the five is visible
     * after any call.
     */
    public void showState(ViewState state) {
        switch (state) {
            case LOADING:
                listView.setVisibility(GONE);
                permissionView.setVisibility(GONE);
                retryView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                break;
            case RETRY:
                listView.setVisibility(GONE);
                permissionView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                retryView.setVisibility(VISIBLE);
                break;
            case SUCCESS:
                retryView.setVisibility(GONE);
                permissionView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                listView.setVisibility(VISIBLE);
                break;
            case PERMISSION:
                listView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                retryView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                permissionView.setVisibility(VISIBLE);
                break;
            case EMPTY:
                retryView.setVisibility(GONE);
                permissionView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                listView.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
                break;
        }
    }

    public void setOnSelectItemtListener(OnSelectItemListener listener) {
        this.selectItemListener = listener;
    }

    public void setOnNotifyAdapterDataListener(AdapterDataListener adapterDataListener) {
        this.adapterDataListener = adapterDataListener;
    }

    /**
     * Empty callback, so an anonymous subclass overrides only onCompleted, as loadLocations does.
     */
    public static class OnSearchLocationListenerImpl implements SearchLocationCallback {

        @Override
        public void onCompleted(String ret) {
        }
    }
}
