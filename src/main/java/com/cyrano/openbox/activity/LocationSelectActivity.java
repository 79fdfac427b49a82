/*
 * Lets the user pick a place from a paged, server-side place search and hands the pick back to the
 * caller. onCreate reads the current pick from the "poi" extra, binds views, may schedule the
 * location-permission card and then loads the first page. searchPois sends the keyword, the cursor
 * nextHashId and a limit of 20, and its listener either replaces the list, with the current pick
 * pinned on top, or appends a page. enterSearchMode and exitSearchMode animate between two layouts
 * using expandedHeight and fullWidth, so those sizes must be set before either runs. The confirm
 * button returns result with RESULT_OK under the "poi" extra.
 */
package com.cyrano.openbox.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyrano.common.network.MTRequest;
import com.cyrano.openbox.R;
import com.cyrano.openbox.widget.ViewWrapper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import app.analytics.Analytics;
import app.util3.ScreenUtils;
import app.util3.KeyboardUtils;
import app.toast.ToastUtils;
import app.storage.PrefsStore;
import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;
import app.permission.PermissionProxy;
import app.permission.PermissionRequester;
import app.listener.LocationWidthUpdater;
import app.listener.LocationHeightUpdater;
import app.listener.LocationRefresher;
import app.listener.LocationEditorActionListener;
import app.listener.LocationSearchWatcher;
import app.listener.LocationFocusListener;
import app.listener.MarkSelectListener;
import app.feed.adapter.PlaceListAdapter;
import app.feed.model.PoiInfo;
import app.request.BuswayRequests;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationSelectActivity extends Activity implements View.OnClickListener, OnLoadMoreListener {

    /**
     * Preference flag set to true once the user taps allow or close on the permission card; while
     * it is true, onCreate no longer schedules the card.
     */
    private static final String KEY_EVER_ENABLE_LOCATION = "location_permission_tips";
    /**
     * Values held in searchMode; onBackPressed compares against SEARCH_MODE_TRUE to decide whether
     * back leaves search mode or closes the screen.
     */
    public static final int SEARCH_MODE_FALSE = 0;
    public static final int SEARCH_MODE_TRUE = 1;
    public String keyword;
    /**
     * Paging cursor sent as next_hash_id: null asks for the first page, each successful response
     * overwrites it, and an empty value ends paging on the append path.
     */
    public String nextHashId;
    /**
     * Currently picked place: read from the intent, replaced through setSelectedPoi, pinned at the
     * top of a replaced list and returned on confirm.
     */
    public PoiInfo result;

    public int searchMode;
    /**
     * List container height restored by exitSearchMode; it stays 0 until setExpandedHeight assigns
     * it, and the height animations use whatever value it holds.
     */
    public int expandedHeight;
    /**
     * Search bar width outside search mode; in search mode the bar is narrowed by 50 dp from this
     * value.
     */
    public int fullWidth;

    public EditText searchInput;
    public View cancelButton, confirmButton, clearButton, backButton;
    public View listContainer, searchBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView mRecyclerView;
    public PlaceListAdapter poiAdapter;
    public View overlay;
    public ProgressBar progressBar;
    /**
     * Handle from the last started search, kept so onDestroy can cancel it; each searchPois call
     * overwrites it, so only the newest one is cancelled.
     */
    public h.e.c_2 searchRequest;
    public CardView permissionCard;
    public View permissionAllowButton, permissionCloseButton;
    public String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Shows the permission card only when fine location is not granted; when it is granted nothing
     * happens.
     */
    public final void checkLocationPermission() {
        PermissionRequester permissionProxy = PermissionProxy.create(this);
        boolean locationGranted = permissionProxy.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (!locationGranted) {
            showPermissionCard();
        }
    }

    /**
     * Collapses the card from 60 dp to 0 height in 200 ms; its visibility is left VISIBLE, so it
     * stays in the layout at zero height.
     */
    public final void hidePermissionCard() {
        ObjectAnimator animator = ObjectAnimator.ofInt(new ViewWrapper(permissionCard), "height",
                ScreenUtils.dpToPx(this, 60), 0);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Visibility is set before animating, otherwise the height growth from 0 to 60 dp would not be
     * seen.
     */
    public final void showPermissionCard() {
        permissionCard.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofInt(new ViewWrapper(permissionCard), "height", 0,
                ScreenUtils.dpToPx(this, 60));
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout; the buttons,
     * the overlay and the permission controls all route their clicks to onClick.
     */
    public final void initView() {
        listContainer = findViewById(R.id.listContainer);
        searchBar = findViewById(R.id.searchBar);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.confirmButton);
        searchInput = (EditText) findViewById(R.id.searchInput);
        backButton = findViewById(R.id.backButton);
        clearButton = findViewById(R.id.clearButton);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        overlay = findViewById(R.id.searchOverlay);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        permissionCard = (CardView) findViewById(R.id.permission_card);
        permissionAllowButton = findViewById(R.id.tv_allow);
        permissionCloseButton = findViewById(R.id.iv_close);

        searchInput.setOnEditorActionListener(new LocationEditorActionListener(this));
        searchInput.addTextChangedListener(new LocationSearchWatcher(this));
        searchInput.setOnFocusChangeListener(new LocationFocusListener(this));

        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh is off, so the footer's load-more at the bottom of the list is the only
        // gesture that calls onLoadMore.
        refreshLayout.setEnableRefresh(false);
        poiAdapter = new PlaceListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(poiAdapter);

        poiAdapter.setOnItemClickListener(new MarkSelectListener(this));
        refreshLayout.setOnLoadMoreListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        overlay.setOnClickListener(this);
        permissionAllowButton.setOnClickListener(this);
        permissionCloseButton.setOnClickListener(this);
    }

    /**
     * Reverses enterSearchMode over 200 ms: the list fades in and grows from 0 to expandedHeight,
     * the search bar widens back to fullWidth and the back button fades out. Example: fullWidth
     * 1080 px at density 3 gives 50 dp = 150 px, so the bar animates from 930 to 1080.
     */
    public final void exitSearchMode() {
        searchMode = SEARCH_MODE_FALSE;
        overlay.setVisibility(View.GONE);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(listContainer, "alpha", 0f, 1f))
                .with(ObjectAnimator.ofInt(new ViewWrapper(listContainer), "height", 0, expandedHeight))
                .with(ObjectAnimator.ofInt(new ViewWrapper(searchBar), "width", fullWidth - ScreenUtils.dpToPx(this, 50), fullWidth))
                .with(ObjectAnimator.ofFloat(backButton, "alpha", 1f, 0f));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(200);
        set.start();
    }

    /**
     * Shows the overlay so taps outside the input reach onClick's overlay branch, which hides the
     * keyboard; the list collapses to 0 height and the bar shrinks by 50 dp while the back button
     * fades in.
     */
    public final void enterSearchMode() {
        searchMode = SEARCH_MODE_TRUE;
        overlay.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(listContainer, "alpha", 1f, 0f))
                .with(ObjectAnimator.ofInt(new ViewWrapper(listContainer), "height", expandedHeight, 0))
                .with(ObjectAnimator.ofInt(new ViewWrapper(searchBar), "width", fullWidth, fullWidth - ScreenUtils.dpToPx(this, 50)))
                .with(ObjectAnimator.ofFloat(backButton, "alpha", 0f, 1f));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(200);
        set.start();
    }

    /**
     * Runs a replacing search (isAppend false) with the current keyword, from its first page.
     */
    public final void loadMore() {
        nextHashId = null;
        searchPois(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.applyTranslucentStatusBar(this, false);
        setContentView(R.layout.activity_location_select);

        // Null when the caller passed no "poi" extra; then no place is pinned and confirm returns
        // null.
        this.result = getIntent().getParcelableExtra("poi");
        initView();

        // Posted so these runnables run after the views have been laid out.
        listContainer.post(new LocationHeightUpdater(this));
        searchBar.post(new LocationWidthUpdater(this));

        // The permission card is scheduled 500 ms later only while the user has never tapped allow
        // or close on it.
        if (!PrefsStore.getInstance().getBoolean(KEY_EVER_ENABLE_LOCATION, false)) {
            permissionCard.postDelayed(new LocationRefresher(this), 500);
        }

        // First page with keyword still null, since the input has not been used yet.
        loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the most recent search handle, if one was started.
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        ToastUtils.cancel();
    }

    @Override
    public void onBackPressed() {
        // In search mode, back behaves like the on-screen back button: it clears the text, hides
        // the keyboard and leaves search mode instead of closing the screen.
        if (searchMode == SEARCH_MODE_TRUE) {
            backButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Focus moves to the tapped view, taking it off the search input.
        v.requestFocus();
        if (v == cancelButton) {

            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("SearchCancel_Click");
            // searchstatus is "1" when a picked place with a non-empty id exists, otherwise "2".
            event.putString("searchstatus", result != null && !TextUtils.isEmpty(result.getPoiId())
                    ? "1" : "2");
            analytics.trackEvent(event);

            finish();

        } else if (v == confirmButton) {
            // The extra may be null when nothing was ever picked.
            Intent data = new Intent();
            data.putExtra("poi", result);
            setResult(RESULT_OK, data);
            finish();
        } else if (v == clearButton) {

            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Done_Click"));

            searchInput.setText("");
        } else if (v == backButton) {
            searchInput.setText("");
            searchInput.clearFocus();
            KeyboardUtils.hideKeyboard(this, backButton);
            exitSearchMode();
        } else if (v == overlay) {
            searchInput.clearFocus();
            KeyboardUtils.hideKeyboard(this, overlay);
        } else if (v == permissionAllowButton) {
            // Both allow and close set the flag, so the card is never scheduled again after either
            // choice.
            hidePermissionCard();
            PermissionProxy.create(this).askPermissions(permissions);
            PrefsStore.getInstance().setBoolean(KEY_EVER_ENABLE_LOCATION, true);
        } else if (v == permissionCloseButton) {
            hidePermissionCard();
            PrefsStore.getInstance().setBoolean(KEY_EVER_ENABLE_LOCATION, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.getInstance().trackPageDisappear(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics analytics = Analytics.getInstance();
        Analytics.PageEvent pageEvent = Analytics.PageEvent.create(this, "Page_Unboxing_MarkSearch");
        pageEvent.putSpm("unboxing", "marksearch");
        analytics.trackPage(pageEvent);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Appends the page that follows nextHashId.
        searchPois(true);
    }

    /**
     * Logs the query, shows the progress bar and sends keyword, cursor and limit 20; isAppend
     * decides whether the response is appended or replaces the list. Every path through the
     * listener hides the progress bar again.
     */
    public final void searchPois(boolean isAppend) {

        Analytics analytics = Analytics.getInstance();
        Analytics.CustomEvent customEvent = Analytics.CustomEvent.newEvent2101("Search_Click");
        customEvent.putString("query", keyword);
        analytics.trackEvent(customEvent);

        progressBar.setVisibility(View.VISIBLE);

        MTRequest request = BuswayRequests.searchPoi()
                .addBody("keywords", keyword)
                .addBody("next_hash_id", nextHashId).addBody("limit", 20);

        RequestBuilderWrapper requestBuilderWrapper
                = MtopRequestBuilder.getInstance().build(request);

        requestBuilderWrapper.addListener((h.d.c.d_2) (api, ret) -> {
            MtopResponse response = api.getMtopResponse();
            if (response != null && response.isApiSuccess()) {
                if (response.getDataJsonObject() != null) {
                    // optString returns "" when the key is missing, so a response without a cursor
                    // takes the finishLoadMoreWithNoMoreData() branch below.
                    nextHashId = response.getDataJsonObject().optString("next_hash_id");
                    JSONArray placeJsonArray = response.getDataJsonObject().optJSONArray("list");
                    List<PoiInfo> pois = new ArrayList<>();
                    // Skips the item whose id equals the picked place's id, also on appended
                    // pages, so the pinned entry is not listed twice. Example: picked id "A" and a
                    // page [A, B, C] give [B, C], and a replacing load then shows [picked, B, C].
                    if (placeJsonArray != null && placeJsonArray.length() > 0) {
                        for (int i = 0; i < placeJsonArray.length(); i++) {
                            JSONObject jObj = placeJsonArray.optJSONObject(i);
                            PoiInfo poi = new PoiInfo(jObj);
                            if (result != null && result.getPoiId() != null
                                    && result.getPoiId().equals(poi.getPoiId())) {
                                continue;
                            }
                            pois.add(new PoiInfo(jObj));
                        }
                    }
                    // An empty cursor finishes with no more data so the footer stops asking;
                    // otherwise the footer is reset for the next pull.
                    if (isAppend) {
                        poiAdapter.appendData(pois);
                        if (TextUtils.isEmpty(nextHashId)) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    } else {
                        // setNoMoreData(false) re-enables load-more after an earlier search ran
                        // out of pages.
                        if (result != null) {
                            pois.add(0, result);
                            poiAdapter.setCurrentIndex(1);
                        }
                        poiAdapter.setData(pois);
                        refreshLayout.setNoMoreData(false);
                    }
                }
                progressBar.setVisibility(View.GONE);
            } else {
                // The warning toast appears only for network errors; other failures just stop the
                // spinner, and an append also ends the footer's loading state so it can be pulled
                // again.
                if (response != null && response.isNetworkError()) {
                    ToastUtils.showWarn(this, "请检查网络连接").show();
                }
                if (isAppend) {
                    refreshLayout.finishLoadMore();
                }
                progressBar.setVisibility(View.GONE);
            }
        });
        // The listener is registered before request() so it is in place when the search is
        // started.
        searchRequest = requestBuilderWrapper.request();
    }


    /**
     * Static accessors take the activity as a parameter: setters assign the field and return the
     * assigned value, getters return the field, and invoke methods call the matching instance
     * step.
     */
    public static int setExpandedHeight(LocationSelectActivity activity, int expandedHeight) {
        return activity.expandedHeight = expandedHeight;
    }

    public static int setFullWidth(LocationSelectActivity activity, int fullWidth) {
        return activity.fullWidth = fullWidth;
    }

    public static View getListContainer(LocationSelectActivity activity) {
        return activity.listContainer;
    }

    public static PoiInfo setSelectedPoi(LocationSelectActivity activity, PoiInfo poi) {
        return activity.result = poi;
    }

    public static int getSearchMode(LocationSelectActivity activity) {
        return activity.searchMode;
    }

    public static String setKeyword(LocationSelectActivity activity, String keyword) {
        return activity.keyword = keyword;
    }

    public static View getSearchBar(LocationSelectActivity activity) {
        return activity.searchBar;
    }

    public static void invokeEnterSearchMode(LocationSelectActivity activity) {
        activity.enterSearchMode();
    }

    public static View getOverlay(LocationSelectActivity activity) {
        return activity.overlay;
    }

    public static void invokeExitSearchMode(LocationSelectActivity activity) {
        activity.exitSearchMode();
    }

    public static void invokeCheckLocationPermission(LocationSelectActivity activity) {
        activity.checkLocationPermission();
    }

    public static PlaceListAdapter getPoiAdapter(LocationSelectActivity activity) {
        return activity.poiAdapter;
    }
    public static PoiInfo getResult(LocationSelectActivity activity) {
        return activity.result;
    }

    public static void invokeLoadMore(LocationSelectActivity activity) {
        activity.loadMore();
    }

    public static EditText getSearchInput(LocationSelectActivity activity) {
        return activity.searchInput;
    }

    public static ProgressBar getProgressBar(LocationSelectActivity activity) {
        return activity.progressBar;
    }

    public static h.e.c_2 getSearchRequest(LocationSelectActivity activity) {
        return activity.searchRequest;
    }
}
