/*
 * Lets the user pick a topic from a paged list: recommended topics when no text is typed, a title
 * search otherwise, with search history kept as JSON in user preferences. searchTopics sends the
 * cursor nextHashId and a limit of 10, and its listener replaces or appends to the adapter. On a
 * replacing load with typed text, the text is offered as its own entry at the top unless a
 * returned title equals it, tracked in exactMatchFound. A replacing load with empty text also
 * passes the saved history to the adapter, and saveSearchHistory adds entries to that history.
 */
package com.cyrano.openbox.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyrano.common.network.MTRequest;
import com.cyrano.openbox.R;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import app.analytics.Analytics;
import app.toast.ToastUtils;
import app.util3.ScreenUtils;
import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;
import app.listener.TopicItemClickListener;
import app.listener.TopicScrollListener;
import app.listener.TopicListCallback;
import app.listener.TopicSearchEditorListener;
import app.listener.TopicSearchTextWatcher;
import app.feed.adapter.ThreadListAdapter;
import app.feed.model.VideoSummary;
import publish.PrefsUtils;
import app.request.BuswayRequests;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicSelectActivity extends Activity implements View.OnClickListener, OnLoadMoreListener {
    /**
     * Typed text: null or empty selects the recommended list, otherwise a title search; it is also
     * compared with returned titles.
     */
    public String topic;
    /**
     * Paging cursor: null asks for the first page, each successful response overwrites it, and an
     * empty value means no further pages.
     */
    public String nextHashId;
    /**
     * Set when a result title equals the typed text. It is reset at the start of a replacing load,
     * so once set it stays set across appended pages.
     */
    public boolean exactMatchFound;
    /**
     * Picked topic, set through setSelectedTopic and read through getResult.
     */
    public VideoSummary result;

    public EditText searchInput;
    public View backButton;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView mRecyclerView;
    public ThreadListAdapter topicAdapter;
    public ProgressBar progressBar;
    /**
     * Handle from the last started load, kept so onDestroy can cancel it; each searchTopics call
     * overwrites it.
     */
    public h.e.c_2 topicRequest;


    /**
     * Reads the JSON list stored under "search_history" in the user preference file of the same
     * name and parses it with Gson using the type supplied by TopicListCallback. Gson returns null
     * for a null string, so this is null when nothing has been saved yet.
     */
    public final ArrayList<VideoSummary> loadSearchHistory() {
        // get settings file
        SharedPreferences preferences = PrefsUtils.getUserPrefs(this, "search_history");
        // read search history from sharedPreferences
        String searchHistory = preferences.getString("search_history", null);
        // parse the json string into a topic list
        Type type = new TopicListCallback(this).getType();
        ArrayList<VideoSummary> topics = new Gson().fromJson(searchHistory, type);
        return topics;
    }

    /**
     * Must run after setContentView; pull-to-refresh is disabled, so only the bottom load-more
     * footer calls onLoadMore.
     */
    public final void initView() {
        searchInput = (EditText) findViewById(R.id.searchInput);
        backButton = findViewById(R.id.backButton);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progress);


        searchInput.setOnEditorActionListener(new TopicSearchEditorListener(this));
        searchInput.addTextChangedListener(new TopicSearchTextWatcher(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableRefresh(false);
        topicAdapter = new ThreadListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(topicAdapter);
        topicAdapter.setListener(new TopicItemClickListener(this));
        mRecyclerView.addOnScrollListener(new TopicScrollListener(this));
        refreshLayout.setOnLoadMoreListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Runs a replacing load with the current text, from its first page.
     */
    public final void loadMore() {
        nextHashId = null;
        searchTopics(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.applyTranslucentStatusBar(this, false);
        setContentView(R.layout.activity_topic_select);

        initView();

        // First load runs with topic still null, so it fetches the recommended list and shows the
        // saved history.
        loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topicRequest != null) {
            topicRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it finishes without setting a result.
        if (v == backButton) {

            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("SearchCancel_Click");
            analytics.trackEvent(event);

            finish();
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
        Analytics.PageEvent pageEvent = Analytics.PageEvent.create(this,
                "Page_Unboxing_TopicSearch");
        pageEvent.putSpm("unboxing", "topicsearch");
        analytics.trackPage(pageEvent);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        searchTopics(true);
    }

    /**
     * Picks the request by text: empty topic asks for recommended topics, otherwise a title search
     * for it; both get the cursor and limit 10. Every path through the listener hides the progress
     * bar again.
     */
    public final void searchTopics(boolean isAppend) {

        Analytics analytics = Analytics.getInstance();
        Analytics.CustomEvent customEvent = Analytics.CustomEvent.newEvent2101("Search_Click");
        customEvent.putString("query", topic);
        analytics.trackEvent(customEvent);

        progressBar.setVisibility(View.VISIBLE);

        MTRequest request;
        if (TextUtils.isEmpty(topic)) {
            request = BuswayRequests.getRecommendTopicList();
        } else {
            request = BuswayRequests.searchTopicByTitle(topic);
        }

        RequestBuilderWrapper requestBuilderWrapper
                = MtopRequestBuilder.getInstance().build(request.addBody("next_hash_id", nextHashId).addBody("limit", 10));

        requestBuilderWrapper.addListener((h.d.c.d_2) (api, ret) -> {
            MtopResponse response = api.getMtopResponse();
            if (response != null && response.isApiSuccess()) {

                ArrayList<VideoSummary> topicList = new ArrayList<>();
                // Reset only on a replacing load, so a match seen on page one still suppresses the
                // custom entry on later pages.
                if (!isAppend) {
                    exactMatchFound = false;
                }
                if (response.getDataJsonObject() != null) {
                    // optString returns "" when the key is missing, which leads to the
                    // finishLoadMoreWithNoMoreData() branch.
                    nextHashId = response.getDataJsonObject().optString("next_hash_id");
                    JSONArray threadJsonArray = response.getDataJsonObject().optJSONArray("list");

                    if (threadJsonArray != null && threadJsonArray.length() > 0) {
                        // Null list entries are skipped. Example: typed "cats" and titles ["cats
                        // club", "cats"] set exactMatchFound, so no custom entry is added; with
                        // ["cats club"] only, "cats" is prepended as a custom entry.
                        for (int i = 0, len = threadJsonArray.length(); i < len; i++) {
                            JSONObject tJsonObject = threadJsonArray.optJSONObject(i);
                            if (tJsonObject == null) {
                                continue;
                            }
                            VideoSummary topic = new VideoSummary(tJsonObject);
                            topicList.add(topic);
                            if (!TextUtils.isEmpty(this.topic) && this.topic.equals(topic.getTitle())) {
                                exactMatchFound = true;
                            }
                        }
                        // The typed text is added at the top of a first page when no title on it
                        // equalled it; appended pages never add it again.
                        if (!isAppend && !exactMatchFound && !TextUtils.isEmpty(this.topic)) {
                            addCustomTopic(topicList, this.topic);
                        }
                    } else if (!isAppend && !TextUtils.isEmpty(this.topic)) {
                        addCustomTopic(topicList, this.topic);
                    }
                }
                if (isAppend) {
                    topicAdapter.appendData(topicList);
                    if (TextUtils.isEmpty(nextHashId)) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // History is shown only while no text is typed; with text the adapter gets
                    // null for it.
                    ArrayList<VideoSummary> historyList = TextUtils.isEmpty(this.topic)
                            ? loadSearchHistory()
                            : null;
                    topicAdapter.setData(historyList, topicList);
                    refreshLayout.setNoMoreData(false);
                    // A first page that comes back without a cursor takes finishLoadMoreWithNoMoreData() at once.
                    if (TextUtils.isEmpty(this.nextHashId)) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                progressBar.setVisibility(View.GONE);
            } else {
                // The warning toast appears only for network errors; an append also ends the
                // footer's loading state so it can be pulled again.
                if (response != null && response.isNetworkError()) {
                    ToastUtils.showWarn(this, "请检查网络连接").show();
                }
                if (isAppend) {
                    refreshLayout.finishLoadMore();
                }
                progressBar.setVisibility(View.GONE);
            }
        });
        topicRequest = requestBuilderWrapper.request();
    }

    /**
     * Builds an entry holding only the typed title and videoNums -1 and puts it at index 0 of the
     * list.
     */
    public final void addCustomTopic(List<VideoSummary> topicList, String currentTopic) {
        VideoSummary lastTopic = new VideoSummary();
        lastTopic.setTitle(currentTopic);
        lastTopic.setVideoNums(-1);  // entry for the typed topic itself
        topicList.add(0, lastTopic);
    }

    /**
     * Static accessors take the activity as a parameter: setters assign the field and return the
     * assigned value, getters return the field, and invoke methods call the matching instance
     * step.
     */
    public static String setTopic(TopicSelectActivity activity, String topic) {
        return activity.topic = topic;
    }

    public static RecyclerView getRecyclerView(TopicSelectActivity activity) {
        return activity.mRecyclerView;
    }

    public static void invokeSaveHistory(TopicSelectActivity activity, VideoSummary rootTopic) {
        activity.saveSearchHistory(rootTopic);
    }

    /**
     * Leaves history unchanged when a saved entry has the same title; otherwise it prepends the
     * topic and writes the whole list back as JSON. Example: saved [B, C] and saving A gives [A,
     * B, C]; saving B again writes nothing.
     */
    public final void saveSearchHistory(VideoSummary rootTopic) {
        List<VideoSummary> topics = loadSearchHistory();
        if (topics == null) {
            topics = new ArrayList<>();
        } else {
            for (VideoSummary curTopic : topics) {
                if (!curTopic.getTitle().equals(rootTopic.getTitle())) {
                    continue;
                }
                return;
            }
        }
        // get settings file
        SharedPreferences settings = PrefsUtils.getUserPrefs(this, "search_history");
        // open an editor on the settings
        SharedPreferences.Editor edit = settings.edit();
        // transform the topic list to a json string
        Gson gson = new Gson();
        topics.add(0, rootTopic);
        String searchHistory = gson.toJson(topics);
        // save to sharePreferences
        edit.putString("search_history", searchHistory);
        // commit writes to storage synchronously before returning.
        edit.commit();
    }

    public static VideoSummary setSelectedTopic(TopicSelectActivity activity, VideoSummary result) {
        return activity.result = result;
    }

    public static VideoSummary getResult(TopicSelectActivity activity) {
        return activity.result;
    }

    public static ThreadListAdapter getTopicAdapter(TopicSelectActivity activity) {
        return activity.topicAdapter;
    }

    public static void invokeLoadMore(TopicSelectActivity activity) {
        activity.loadMore();
    }

    public static ProgressBar getProgressBar(TopicSelectActivity activity) {
        return activity.progressBar;
    }

    public static h.e.c_2 getTopicRequest(TopicSelectActivity activity) {
        return activity.topicRequest;
    }
}
