/*
 * Drives the screen for writing and publishing a post, either text with a gallery of images or a
 * recorded video with a cover frame. onCreate reads the launch extras, and initView wires the
 * views, restores any draft or preset source and attaches the input listeners. Typing "#" drives
 * topic suggestions through searchTopics and the topic adapter. On publish, gallery images are
 * uploaded one at a time through uploadNextImage and then sent with publishPost, while video mode
 * hands off to the video editor. Drafts, the preset source and topic history live in separate
 * SharedPreferences files, which are cleared after a successful publish or a discard.
 */
package com.cyrano.openbox;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.editor.publish.CoverEditActivity;
import com.aliyun.svideo.sdk.external.a.e;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrano.common.network.MTRequest;
import com.cyrano.common.network.MtopClient;
import com.cyrano.common.network.NetworkMonitor;
import com.cyrano.common.stats.StatsTracker;
import com.cyrano.common.util.FileUtils;
import com.cyrano.common.util.KeyboardUtils;
import com.cyrano.common.util.LogUtils;
import com.cyrano.common.util.ScreenUtils;
import com.cyrano.common.widget.AppToast;
import com.cyrano.openbox.account.AccountManager;
import com.cyrano.openbox.adapter.MediaAdapter;
import com.cyrano.openbox.adapter.TopicAdapter;
import com.cyrano.openbox.api.ApiRequests;
import com.cyrano.openbox.event.PostPublishedEvent;
import com.cyrano.openbox.model.Post;
import com.cyrano.openbox.model.Team;
import com.cyrano.openbox.model.Topic;
import com.cyrano.openbox.util.PrefsUtil;
import com.cyrano.openbox.view.CommonDialog;
import com.cyrano.openbox.view.TeamSelectDialog;
import com.cyrano.openbox.widget.MentionEditText;
import com.prilazo.media.server.MediaUploader;
import com.prilazo.media.server.callback.UploadCallback;
import com.prilazo.media.server.request.UploadRequest;
import com.prilazo.media.server.request.UploadResult;
import com.uc.aloha.framework.base.env.AlohaEnvUtil;
import com.uc.aloha.framework.base.thread.ThreadManager;
import com.uc.aloha.framework.base.util.file.AlohaFileUtil;
import com.uc.aloha.framework.model.VideoInfo;
import com.uc.aloha.video.draft.VideoDraftManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.network.b_2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both modes share one layout and one set of fields, and the int `type` picks the branch in nearly
 * every method. In gallery mode uploadedUrls and uploadedCount carry state across asynchronous
 * upload callbacks.
 */
public class PublishActivity extends Activity implements View.OnClickListener {
    private MentionEditText topicEditText;
    private TextView teamTitle;
    private CheckBox saveDraftCheck;
    private ProgressBar loadingBar;
    private View backButton, cancelButton, uploadProgressLayout, coverSelect;
    private ImageView uploadThumb, coverImage;
    private TextView topicButton, uploadProgress, uploadIndex, publishButton;
    private RecyclerView topicList, galleryView;
    private LinearLayoutManager topicLayoutManager;
    private RelativeLayout teamSelect;
    private ProgressBar progressBar;

    private TopicAdapter topicAdapter;
    private MediaAdapter mediaAdapter;

    /**
     * Placed ahead of the length filter in the EditText's filter array, so it sees each insertion
     * first.
     */
    private InputFilter emojiFilter;
    private TextWatcher topicWatcher;
    private MentionEditText.OnMentionInputListener mentionListener;
    /**
     * Kept so a newer keyword search can cancel the previous one, and so onDestroy can cancel it.
     */
    private b_2 searchCall;
    private b_2 publishCall;

    private String id, title;
    private String sourceType;

    private CommonDialog exitDialog;
    private TeamSelectDialog teamDialog;

    /**
     * Image paths from the launch or from a later onNewIntent; they are copied into mediaAdapter,
     * which is what uploads and drafts read from.
     */
    private ArrayList<String> mediaPaths;
    /**
     * Filled in upload order by uploadNextImage, so index i holds the URL of the i-th adapter
     * image; it is cleared on upload failure and after every publish response.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    private String outputImagePath;
    /**
     * Index of the next image to upload; during an upload chain it equals uploadedUrls.size().
     */
    private int uploadedCount;

    private Team team;

    private static Pattern emojiPattern = Pattern.compile("");

    /**
     * Set only while one search response is being parsed, and reset to false after the adapter is
     * updated.
     */
    private boolean topicExactMatch;
    /**
     * True once a keyword search has returned, meaning the text after the last "#" is a partial
     * keyword that a picked topic should replace.
     */
    private boolean topicPending;
    /**
     * Tracks whether topicWatcher is registered, so attach and detach never add it twice or remove
     * it when absent.
     */
    private boolean watchingTopic;

    /**
     * 1000 characters in gallery mode and 100 in video mode, set in initView before the length
     * filter is built.
     */
    private int maxLength;

    private static final String PARAM_TYPE = "type";

    private static final int TYPE_GALLERY = 0;
    private static final int TYPE_VIDEO = 1;

    private int type;

    private FrameLayout videoContent;

    /**
     * Written from a background thread by saveVideoToAlbum and read by deleteSavedVideo when the
     * checkbox is cleared.
     */
    private String savedVideoPath;
    private String mVideoPath;
    private int videoWidth;
    private int videoHeight;
    /**
     * Default cover location at the root of external storage; it is replaced by the path from a
     * restored video draft or by the result of the cover editor.
     */
    private String thumbnailPath = Environment.getExternalStorageDirectory()+ File.separator+"thumbnail.jpg";

    private com.aliyun.svideo.sdk.external.a.b thumbnailFetcher;
    private VideoInfo videoInfo;
    private AsyncTask<String,Void,Bitmap> thumbTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarStyle(this, false);
        setContentView(R.layout.activity_publish);

        // A missing extra falls back to gallery mode.
        type = getIntent().getIntExtra(PARAM_TYPE, TYPE_GALLERY);
        if (type == TYPE_GALLERY) {
            mediaPaths = getIntent().getStringArrayListExtra("medias");
            outputImagePath = getIntent().getStringExtra("outputImage");
        }else if(type == TYPE_VIDEO){
            com.aliyun.svideo.editor.f.b.a().h(this);
            videoInfo = getIntent().getParcelableExtra("videoInfo");
            mVideoPath = getIntent().getStringExtra("videoPath");
            videoWidth = getIntent().getIntExtra("videoWidth",0);
            videoHeight = getIntent().getIntExtra("videoHeight",0);
        }
        // Runs after the mode fields are set, because initView and bindContent branch on type and
        // read those fields.
        initView();
    }

    private void initView() {
        backButton = findViewById(R.id.btn_back);
        cancelButton = findViewById(R.id.btn_cancel);
        topicEditText = (MentionEditText) findViewById(R.id.et_topic);
        topicButton = (TextView) findViewById(R.id.btn_topic);
        teamSelect = (RelativeLayout) findViewById(R.id.team_select);
        teamTitle = (TextView) findViewById(R.id.team_title);
        topicList = (RecyclerView) findViewById(R.id.list_topic);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        saveDraftCheck = (CheckBox) findViewById(R.id.cb_save_draft);
        publishButton = (TextView) findViewById(R.id.btn_publish);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        galleryView = (RecyclerView) findViewById(R.id.gallery_media);
        uploadProgressLayout = findViewById(R.id.upload_progress_layout);
        uploadThumb = (ImageView) findViewById(R.id.upload_thumb);
        uploadProgress = (TextView) findViewById(R.id.upload_progress);
        uploadIndex = (TextView) findViewById(R.id.upload_index);

        // Shown only while images are uploading.
        uploadProgressLayout.setVisibility(View.GONE);

        videoContent = (FrameLayout) findViewById(R.id.video_content);
        coverImage = (ImageView) findViewById(R.id.publish_cover_image);
        coverSelect = findViewById(R.id.publish_cover_select);

        if (type == TYPE_GALLERY) {
            backButton.setVisibility(View.GONE);
            videoContent.setVisibility(View.GONE);
            saveDraftCheck.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            galleryView.setLayoutManager(layoutManager);
            galleryView.addItemDecoration(new GallerySpacingDecoration());
            mediaAdapter = new MediaAdapter(this);
            galleryView.setAdapter(mediaAdapter);
            mediaAdapter.setOnAddClickListener(new MediaAdapter.OnAddClickListener() {
                @Override
                public void onAddClick() {
                    Intent intent = new Intent(PublishActivity.this, MediaActivity.class);
                    intent.putExtra("sort_mode", 1);
                    // Limits the picker so the gallery holds at most 10 entries; with 3 items
                    // already present it allows 7 more.
                    int maxCount = 10 - mediaAdapter.getItemCount();
                    intent.putExtra("maxCount", maxCount);
                    intent.putExtra("source", "publish");
                    startActivity(intent);
                }
            });
            maxLength = 1000;
        } else {
            galleryView.setVisibility(View.GONE);
            coverSelect.setOnClickListener(this);

            maxLength = 100;
        }

        // With a draft present, gallery mode binds the extras on top of the restored list. Video
        // mode skips bindContent, so no frame is fetched and the cover comes from the saved cover
        // file decoded in readVideoDraft.
        if (hasDraft()) {
            backButton.setVisibility(View.GONE);
            restoreDraft();
            if (type == TYPE_GALLERY) {
                bindContent();
            }
        } else {
            bindContent();
        }

        // Returning "" drops the inserted text and shows an error toast; returning null keeps the
        // insertion as typed.
        emojiFilter = (source, start, end, dest, dstart, dend) -> {
            if (emojiPattern.matcher(source).find()) {
                AppToast.error(this, "抱歉，暂不支持表情和颜文字").show();
                return "";
            }
            return null;
        };
        InputFilter.LengthFilter fliter = new InputFilter.LengthFilter(maxLength);

        // Order matters: the emoji check runs before the length cap.
        topicEditText.setFilters(new InputFilter[] {emojiFilter, fliter});
        topicEditText.setMentionTextColor(getResources().getColor(R.color.theme_button));
        // Only registered through attachTopicWatcher, so topic search reacts to typing only after
        // a mention has started.
        topicWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text also empties the suggestion list.
                if (TextUtils.isEmpty(s) || s.length() <= 0) {
                    clearTopicList();
                    return;
                }
                // Warns once the text reaches exactly the cap; the LengthFilter already blocks
                // anything longer.
                if (!TextUtils.isEmpty(s) && s.length() == maxLength) {
                    AppToast.warning(PublishActivity.this, "字数不得超过" + maxLength).show();
                }
                // A trailing space or the absence of any "#" ends topic entry, so the watcher
                // detaches itself until the next mention starts.
                if (!s.toString().contains("#") || s.toString().endsWith(" ")) {
                    detachTopicWatcher();
                    // 话题筛选结束
                    topicPending = false;
                    clearTopicList();
                    return;
                }
                // A bare trailing "#" loads the default topic list instead of searching.
                if (s.toString().endsWith("#")) {
                    searchTopics(null);
                    return;
                }

                // The keyword is the text after the last "#"; for "hi #foo" the split gives ["hi
                // ", "foo"] and the search runs for "foo".
                String[] topics = s.toString().split("#");
                if (topics.length == 0) {
                    return;
                }

                String keyword = topics[topics.length - 1];
                // Cancels the previous keyword request so an older response cannot overwrite newer
                // suggestions.
                if (searchCall != null) {
                    searchCall.cancel();
                }
                searchTopics(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Fires when the mention widget reports a new mention: it shows default topics and begins
        // watching the text for a keyword.
        mentionListener = text -> {
            searchTopics(null);
            attachTopicWatcher();
        };

        topicEditText.setOnMentionInputListener(mentionListener);

        // The keyboard's send action behaves like tapping the publish button, including its
        // validation.
        topicEditText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                publishButton.performClick();
                return true;
            }
            return false;
        });

        topicLayoutManager = new LinearLayoutManager(this);
        topicLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(topicLayoutManager);
        topicAdapter = new TopicAdapter(this);
        topicList.setAdapter(topicAdapter);

        // Inserts the chosen topic into the text according to how the text currently ends, then
        // clears suggestions and records the topic in the search history. If the text is
        // non-empty, does not end with "#" and no keyword is pending, the text is left unchanged.
        topicAdapter.setOnItemClickListener(position -> {
            detachTopicWatcher();
            Topic topic = (Topic) topicAdapter.getItems().get(position);
            String text = topicEditText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // Text such as "hi #" becomes "hi #Title " with a trailing space, which also tells
                // the watcher that topic entry is over.
                if (text.endsWith("#")) {
                    topicEditText.setText(text + topic.getTitle() + " ");
                } else if (topicPending) {
                    String[] keywords = topicEditText.getText().toString().split("#");
                    String key = keywords[keywords.length - 1];
                    // replace the last occurrence of the typed keyword with the chosen topic
                    topicEditText.setText(text.replaceFirst(Pattern.quote(key) + "(?!.*?" + Pattern.quote(key) + ")", Matcher.quoteReplacement(topic.getTitle() + " ")));
                    topicPending = false;
                }
            } else {
                // With empty text the "#" is added here, giving "#Title ".
                topicEditText.setText(text + "#" + topic.getTitle() + " ");
            }
            clearTopicList();
            saveSearchHistory(topic);
        });

        // Checking the box copies the video to the album in the background, and unchecking it
        // deletes that copy.
        saveDraftCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    saveVideoToAlbum();
                }else{
                    deleteSavedVideo();
                }
            }
        });
        // Runs after the draft is restored, so a preset topic source replaces any restored draft
        // text, and a preset team replaces the restored team.
        restoreSource();

        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        teamSelect.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    private void attachTopicWatcher() {
        if (topicEditText != null && topicWatcher != null && !watchingTopic) {
            topicEditText.addTextChangedListener(topicWatcher);
            watchingTopic = true;
        }
    }

    private void detachTopicWatcher() {
        if (topicEditText != null && topicWatcher != null && watchingTopic) {
            topicEditText.removeTextChangedListener(topicWatcher);
            watchingTopic = false;
        }
    }

    /**
     * Applies a preset source saved under "publish_source": "1" pre-fills the text with "#title "
     * and "2" preselects a team. An empty source leaves the screen as it is.
     */
    private void restoreSource() {
        SharedPreferences perf = PrefsUtil.get(this, "publish_source");
        sourceType = perf.getString("source", "");
        if (TextUtils.isEmpty(sourceType)) {
            return;
        }
        id = perf.getString("source_id", "");
        title = perf.getString("source_title", "");
        if ("1".equals(sourceType)) {
            topicEditText.setText("#" + title + " ");
        } else if ("2".equals(sourceType)) {
            team = new Team();
            team.setTeamId(id);
            team.setTitle(title);
            teamTitle.setText(title);
        }
    }

    /**
     * Gallery mode appends the paths from the current intent to the adapter, with the output image
     * placed last. Video mode configures the frame fetcher for the current video path and size and
     * asks for the frame at position 0.
     */
    private void bindContent(){
        if (type == TYPE_GALLERY) {
            if (mediaPaths != null && !mediaPaths.isEmpty()) {
                mediaAdapter.addMedias(mediaPaths);
            }
            // Added directly to the adapter's list and then refreshed, rather than passed through
            // addMedias.
            if (!TextUtils.isEmpty(outputImagePath)) {
                mediaAdapter.getMedias().add(outputImagePath);
                mediaAdapter.notifyDataSetChanged();
            }
        } else {
            thumbnailFetcher = e.b();
            thumbnailFetcher.a(mVideoPath, 0, Integer.MAX_VALUE, 0);
            thumbnailFetcher.a(videoWidth,
                    videoHeight,
                    com.aliyun.svideo.sdk.external.a.b.a_2.Mediate,
                    VideoDisplayMode.FILL,
                    8);
            // The result arrives in frameCallback, which retries at later positions when the frame
            // comes back empty.
            requestThumbnail(0);
        }
    }


    /**
     * Stores the new intent so later getIntent calls see it, then appends its media through
     * bindContent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mediaPaths = intent.getStringArrayListExtra("medias");
        outputImagePath = intent.getStringExtra("outputImage");
        bindContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.getInstance().track(StatsTracker.Page.create(this, "Page_Unboxing_VideoPublish"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsTracker.getInstance().leavePage(this);
    }

    /**
     * An empty or null keyword fetches the default topic list, and otherwise the keyword is
     * searched. The response is parsed into Topic objects on the callback, and the list is handed
     * to topicAdapter. With no keyword, the stored search history is passed along as well.
     */
    private void searchTopics(String keyword) {
        progressBar.setVisibility(View.VISIBLE);
        MTRequest request = TextUtils.isEmpty(keyword) ? ApiRequests.getTopics()
                : ApiRequests.searchTopic(keyword);
        // The call handle is saved in searchCall so a later keystroke or onDestroy can cancel it.
        searchCall = MtopClient.getInstance().build(request).a((mtopsdk.mtop.common.c.b) (bytesEvent, mtopFinishEvent) -> {
            progressBar.setVisibility(View.GONE);
            MtopResponse response = bytesEvent.b();
            if (response != null && response.isApiSuccess()) {
                ArrayList<Topic> topics = new ArrayList<>();
                if (response.getDataJsonObject() != null) {
                    JSONArray arr = response.getDataJsonObject().optJSONArray("list");
                    if (arr != null && arr.length() > 0) {
                        int size = arr.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject json = arr.optJSONObject(i);
                            if (json != null) {
                                Topic topic = new Topic(json);
                                topics.add(topic);
                                // An exact title match means the typed keyword already exists as a
                                // topic, so no extra entry is added for it.
                                if (!TextUtils.isEmpty(keyword) && topic.getTitle().equals(keyword)) {
                                    topicExactMatch = true;
                                }
                            }
                        }
                        // When the results do not contain the keyword itself, the raw keyword is
                        // offered as the first suggestion so it can be used as a new topic.
                        if (!topicExactMatch && !TextUtils.isEmpty(keyword) && !keyword.endsWith("#")) {
                            insertTypedTopic(topics, keyword);
                        }
                    } else {
                        // An empty result still offers the typed keyword as the only suggestion.
                        if (!TextUtils.isEmpty(keyword)) {
                            insertTypedTopic(topics, keyword);
                        }
                    }
                    // Marks a partial keyword as typed, so a click on a suggestion replaces it
                    // instead of appending.
                    if (!TextUtils.isEmpty(keyword)) {
                        topicPending = true;
                    }
                }
                topicAdapter.setTopics(TextUtils.isEmpty(keyword) ?
                        loadSearchHistory() : null, topics);
                // Reset here so the next response starts without a stale match.
                topicExactMatch = false;
            } else if (response != null && response.isNetworkError()) {
                AppToast.warning(this, "").show();
            }
        }).a();
    }

    /**
     * Builds a Topic carrying only the typed title and topic type 0, placed at index 0 so it is
     * listed first.
     */
    private void insertTypedTopic(List<Topic> topics, String keyword) {
        Topic typedTopic = new Topic();
        typedTopic.setTitle(keyword);
        typedTopic.setTopicType(0);
        topics.add(0, typedTopic);
    }

    private void clearTopicList() {
        topicAdapter.getItems().clear();
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null when no history has been stored, so callers must handle null.
     */
    private ArrayList<Topic> loadSearchHistory() {
        SharedPreferences perf = PrefsUtil.get(this, "search_history");
        String temp = perf.getString("search_history", null);
        Type type = new TypeToken<List<Topic>>(){}.getType();
        return new Gson().fromJson(temp, type);
    }

    /**
     * Appends a picked topic to the stored history unless a topic with the same title is already
     * present. The list has no size cap and keeps the order in which topics were picked.
     */
    private void saveSearchHistory(Topic topic) {
        List<Topic> history = loadSearchHistory();
        if (history == null) {
            history = new ArrayList<>();
        }
        // dedup
        for (Topic item : history) {
            if (item.getTitle().equals(topic.getTitle())) {
                return;
            }
        }
        // Reached only when the title is new, so the list is written back with the topic added at
        // its end.
        SharedPreferences.Editor editor = PrefsUtil.get(this, "search_history").edit();
        Gson gson = new Gson();
        history.add(topic);
        String temp = gson.toJson(history);
        editor.putString("search_history", temp);
        editor.commit();
    }

    /**
     * The dialog is created once and reused. A null selection clears both the team field and its
     * title view.
     */
    public void showTeamDialog() {
        if (teamDialog == null) {
            teamDialog = new TeamSelectDialog(this, team -> {
                PublishActivity.this.team = team;
                if (team != null) {
                    teamTitle.setText(team.getTitle());
                } else {
                    PublishActivity.this.team = null;
                    teamTitle.setText("");
                }
            });
        }

        teamDialog.show();
    }

    /**
     * Uploads the image at index uploadedCount and, on success, calls itself for the next index,
     * so images go up strictly one after another in adapter order. When the last URL arrives, the
     * URLs are gathered into a JSON array whose text, passed through bD, is sent with publishPost.
     */
    private void uploadNextImage() {
        final int total = mediaAdapter.getMedias().size();
        // Assumes uploadedCount is still below the list size; the publish click starts the chain
        // only when the list is non-empty.
        String path = mediaAdapter.getMedias().get(uploadedCount);
        uploadProgressLayout.setVisibility(View.VISIBLE);
        com.aliyun.b.a.a.a.c imageLoader = new com.aliyun.b.a.a.a.c();
        imageLoader.a(this, path, new com.aliyun.b.a.a.a.d.a_2()
                .a(R.color.card_placeholder)
                .a(0.1f)
                .a_7())
                .a(uploadThumb);
        UploadRequest request =
                UploadRequest.create(UploadRequest.MediaType.IMG)
                .setPath(path)
                .setMimeType("image/jpeg")
                .setCallback(new UploadCallback() {
                    @Override
                    public void onSuccess(UploadRequest request1, UploadResult result) {
                        // Each success adds one URL and advances the index, keeping uploadedCount
                        // equal to uploadedUrls.size().
                        uploadedUrls.add(result.getUrl());
                        uploadedCount++;
                        // While URLs are still missing the chain continues; with 3 images, the
                        // first two successes start uploads 2 and 3.
                        if (uploadedUrls.size() < total) uploadNextImage();
                        // Only the final success reaches this branch and publishes.
                        if (uploadedUrls.size() == total) {
                            uploadProgressLayout.setVisibility(View.GONE);
                            JSONArray arr = new JSONArray();
                            try {
                                for (int i = 0; i < uploadedUrls.size(); i++) {
                                    arr.put(i, uploadedUrls.get(i));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            publishPost(topicEditText.getText().toString(), org.apache.commons.a.a_2.bD(arr.toString()));
                        }
                    }

                    @Override
                    public void onFailure(UploadRequest request1, Exception clientException) {
                        // A failure stops the whole chain and restores the publish button so the
                        // user can retry.
                        loadingBar.setVisibility(View.INVISIBLE);
                        publishButton.setVisibility(View.VISIBLE);
                        publishButton.setClickable(true);
                        if (!NetworkMonitor.getInstance().isConnected()) {
                            AppToast.error(PublishActivity.this, "").show();
                        } else {
                            AppToast.error(PublishActivity.this, "").show();
                        }
                        // Reset so a retry starts again from the first image.
                        uploadedCount = 0;
                        uploadedUrls.clear();
                        uploadProgressLayout.setVisibility(View.GONE);
                    }
                }).setProgressCallback((request12, currentSize, totalSize) -> {
                    // Integer percentage, for example 512 of 2048 bytes gives 25. The index label
                    // reads "2/3" while the second of three images uploads.
                    uploadProgress.setText(getString(R.string.upload_image_progress, (currentSize * 100) / totalSize));
                    uploadIndex.setText((uploadedCount + 1) + "/" + total);
                });
        MediaUploader.getInstance(this).upload(request);
    }

    /**
     * Sends the post text and the image list, plus the team when one is chosen. On success it
     * broadcasts a local Post for the new item, clears the draft and the preset source, and closes
     * the screen. On failure it only restores the button. The upload counters are reset after
     * either outcome.
     */
    public void publishPost(String title, String medias) {
        MTRequest request = ApiRequests.publishPost(title);
        request.addBody("imgs", medias);
        // A team turns the post into type 1 and attaches the team id.
        if (team != null) {
            request.addBody("type", 1);
            request.addBody("team_id", team.getTeamId());
        }
        publishCall = MtopClient.getInstance().build(request).a((mtopsdk.mtop.common.c.b) (bytesEvent, mtopFinishEvent) -> {
            loadingBar.setVisibility(View.INVISIBLE);
            publishButton.setVisibility(View.VISIBLE);
            MtopResponse response = bytesEvent.b();
            // Success requires an API success and a data object, and the new post id is read from
            // that object.
            if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
                String object_id = response.getDataJsonObject().optString("");
                // Text-only posts, sent with an empty media string, publish no local event.
                if (!TextUtils.isEmpty(medias)) {
                    Post post = new Post();
                    post.setId(object_id);
                    post.setSource(1);
                    post.setType(2);
                    post.setTitle(title);
                    post.setImages((ArrayList) mediaAdapter.getMedias());
                    post.setUserName(AccountManager.getUserName());
                    post.setUserAvatar(AccountManager.getUserAvatar());
                    // Decoding only the bounds reads the first image's width and height without
                    // loading its pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mediaAdapter.getMedias().get(0), options);
                    post.setWidth(options.outWidth);
                    post.setHeight(options.outHeight);
                    EventBus.getDefault().post(new PostPublishedEvent(post));
                }
                // Clearing the draft and the source before finishing keeps them from reappearing
                // the next time the screen opens.
                clearDraft();
                clearSource();
                AppToast.success(this, "").show();
                finish();
            } else {
                publishButton.setClickable(true);
                if (response != null && response.isNetworkError()) {
                    AppToast.error(this, "").show();
                } else {
                    AppToast.error(this, "").show();
                }
            }
            // Runs for both success and failure, so the next publish starts a fresh upload chain.
            uploadedCount = 0;
            uploadedUrls.clear();
        }).a();
    }

    /**
     * Saves the current mode's media under that mode's preferences file, together with the text
     * when it is non-empty, then writes everything in a single commit.
     */
    private void saveDraft() {
        SharedPreferences.Editor editor;
        if (type == TYPE_GALLERY) {
            editor = PrefsUtil.get(this, "record_pictext").edit();
            writePictextDraft(editor);
        } else {
            editor = PrefsUtil.get(this, "record_video").edit();
            writeVideoDraft(editor);
        }

        // Empty text is not written, so an earlier saved title survives.
        String title = topicEditText.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            editor.putString("record_title", title);
        }
        editor.commit();
    }

    /**
     * Stores the adapter's paths as JSON (only when there are any) and always sets the draft flag
     * that hasDraft checks.
     */
    private void writePictextDraft(SharedPreferences.Editor editor) {
        List<String> paths = mediaAdapter.getMedias();
        if (paths.size() != 0) {
            editor.putString("record_pictures", new Gson().toJson(mediaAdapter.getMedias()));
        }
        editor.putBoolean("has_pictext_record", true);
    }

    /**
     * Saves the video path, the current cover path and the dimensions so readVideoDraft can
     * rebuild the screen without fetching a frame.
     */
    private void writeVideoDraft(SharedPreferences.Editor editor){
        editor.putString("record_video_path", mVideoPath);
        editor.putString("record_video_cover_path",thumbnailPath);
        editor.putInt("record_video_width",videoWidth);
        editor.putInt("record_video_height",videoHeight);
        editor.putBoolean("has_video_record", true);
    }

    /**
     * Reads the media for the current mode, then the shared title and team. When no team was
     * stored, team stays null and the title view keeps its text.
     */
    private void restoreDraft() {
        Gson gson = new Gson();
        SharedPreferences perf;
        if (type == TYPE_GALLERY) {
            perf = PrefsUtil.get(this, "record_pictext");
            readPictextDraft(perf);
        } else {
            perf = PrefsUtil.get(this, "record_video");
            readVideoDraft(perf);
        }
        String title = perf.getString("record_title", "");
        String teamJson = perf.getString("record_team", "");
        team = gson.fromJson(teamJson, Team.class);
        topicEditText.setText(title);
        if (team != null) {
            teamTitle.setText(team.getTitle());
        }
    }

    /**
     * The adapter's contents are replaced by the stored list of paths.
     */
    private void readPictextDraft(SharedPreferences perf) {
        String temp = perf.getString("record_pictures", null);
        Type type = new TypeToken<List<String>>(){}.getType();
        ArrayList<String> medias = new Gson().fromJson(temp, type);
        mediaAdapter.setData(medias);
    }

    /**
     * Restores the saved video fields and decodes the saved cover file in the background to show
     * it.
     */
    private void readVideoDraft(SharedPreferences perf) {
        mVideoPath = perf.getString("record_video_path", null);
        thumbnailPath = perf.getString("record_video_cover_path", null);
        videoWidth = perf.getInt("record_video_width", 0);
        videoHeight = perf.getInt("record_video_height", 0);

        thumbTask = new ThumbnailTask(this).execute(thumbnailPath);
    }

    /**
     * A missing preferences object counts as no draft.
     */
    private boolean hasDraft() {
        if (type == TYPE_GALLERY) {
            SharedPreferences perf = PrefsUtil.get(this, "record_pictext");
            return perf != null ? perf.getBoolean("has_pictext_record", false) : false;
        } else {
            SharedPreferences perf = PrefsUtil.get(this, "record_video");
            return perf != null ? perf.getBoolean("has_video_record", false) : false;
        }
    }

    /**
     * Clears the current mode's draft, plus the video draft manager's state in video mode. Putting
     * null for a key removes it from the preferences.
     */
    private void clearDraft() {
        SharedPreferences.Editor editor;
        if (type == TYPE_GALLERY) {
            editor = PrefsUtil.get(this, "record_pictext").edit();
            clearPictextDraft(editor);
        } else {
            editor = PrefsUtil.get(this, "record_video").edit();
            clearVideoDraft(editor);
            VideoDraftManager.clear();
        }

        editor.putString("record_title", null);
        editor.putString("record_team", null);
        editor.commit();
    }

    private void clearPictextDraft(SharedPreferences.Editor editor) {
        editor.putBoolean("has_pictext_record", false);
        editor.putString("record_pictures", null);
    }

    private void clearVideoDraft(SharedPreferences.Editor editor) {
        editor.putBoolean("has_video_record", false);
        editor.putString("record_video_path", null);
        editor.putInt("record_video_width", 0);
        editor.putInt("record_video_height", 0);
    }

    /**
     * Resets the preset source to empty strings, which restoreSource treats as no source.
     */
    private void clearSource() {
        SharedPreferences.Editor editor = PrefsUtil.get(this, "publish_source").edit();
        editor.putString("source", "");
        editor.putString("source_id", "");
        editor.putString("source_title", "");
        editor.commit();
    }

    /**
     * Gallery mode with no text and no media leaves at once and discards any draft. Any content,
     * or video mode at all, goes through the exit dialog instead.
     */
    @Override
    public void onBackPressed() {
        if (type == TYPE_GALLERY) {
            String title = topicEditText.getText().toString();
            if (!TextUtils.isEmpty(title) || mediaAdapter.getMedias().size() != 0) {
                showExitDialog();
            } else {
                super.onBackPressed();
                clearDraft();
                clearSource();
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * Built once and reused. The positive action discards the draft and source and finishes; the
     * negative action saves a draft and finishes. The dialog cannot be dismissed by cancelling.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new CommonDialog.Builder(this)
                    .setMessage("").setMessageGravity(Gravity.CENTER)
                    .setNegativeText("")
                    .setNegativeTextColor(getResources().getColor(R.color.net_dialog_negative_button_text))
                    .setPositiveText("").setPositiveTextColor(getResources().getColor(R.color.net_dialog_positive_button_text))
                    .setPositiveListener((dialog, which) -> {
                        VideoDraftManager.clear();
                        clearDraft();
                        clearSource();
                        dialog.dismiss();
                        finish();
                    })
                    .setNegativeListener((dialog, which) -> {
                        saveDraft();
                        dialog.dismiss();
                        finish();
                    })
                    .setCancelable(false)
                    .show();
        } else {
            exitDialog.show();
        }
    }

    /**
     * Request code 0 is the cover editor started from the cover select view. Its chosen thumbnail
     * becomes the cover path, is set on videoInfo and is decoded in the background for display.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            thumbnailPath = data.getStringExtra("thumbnail");
            videoInfo.setCoverPath(thumbnailPath);
            thumbTask = new ThumbnailTask(this).execute(thumbnailPath);
        }
    }

    /**
     * Scales by 1/ratio, so a 1440x1080 bitmap with ratio 2.0 becomes 720x540. The source bitmap
     * is recycled, so callers must use only the returned one.
     */
    public  Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        matrix.setScale(1/ratio, 1/ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
        origin.recycle();
        return newBM;
    }

    public void setCoverImage(Bitmap bmp){
        coverImage.setImageBitmap(bmp);
    }

    /**
     * Receives frames requested through requestThumbnail. A usable frame is written to
     * thumbnailPath and shown as the cover, while a null or recycled frame triggers a request for
     * a later position.
     */
    private final com.aliyun.svideo.sdk.external.a.b.b_2 frameCallback = new com.aliyun.svideo.sdk.external.a.b.b_2() {
        // Starts at 1 and grows by frameStep per retry, so after the initial request at 0 the
        // retries ask for 101, then 201, and so on.
        private int frameIndex = 1 ;
        private int frameStep = 100;
        @Override
        public void a(Bitmap frameBitmap, long timeStamp) {
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                LogUtils.d("frameBitmap");
                coverImage.setVisibility(View.VISIBLE);
                FileUtils.saveBitmap(thumbnailPath,frameBitmap);
                setCoverImage(frameBitmap);
            }else{
                frameIndex = frameIndex + frameStep;
                requestThumbnail(frameIndex);
            }
        }

        @Override
        public void onError(int errorCode) {
            LogUtils.d("fetcher onError " + errorCode);
        }
    };

    /**
     * Wraps the single position in an array, because the fetcher takes a list of positions, and
     * routes the result to frameCallback.
     */
    private void requestThumbnail(int index){
        LogUtils.d("requestThumbnailImage:"+index);
        long[] pts = {index};
        thumbnailFetcher.a(pts, frameCallback);
    }

    /**
     * Decodes a cover image off the main thread, scaled so its longer side matches 240dp in
     * pixels. Only a weak reference to the activity is held, so a finished activity can be
     * collected and the result is then dropped.
     */
    public static class ThumbnailTask extends  AsyncTask<String,Void,Bitmap>{
        private WeakReference<PublishActivity> ref;
        private float thumbSize ;

        ThumbnailTask(PublishActivity publishActivity){
            ref = new WeakReference<PublishActivity>(publishActivity);
            // Converted to pixels and truncated to an int; at density 3.0 this gives 720.
            thumbSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,240.0f,publishActivity.getResources().getDisplayMetrics());
        }

        protected Bitmap doInBackground(String... paths) {
            if(ref == null ) return null;
            PublishActivity activity = ref.get();
            if(activity == null) return null;
            String path = paths[0];
            // A missing or empty path yields null, and onPostExecute ignores null.
            if(TextUtils.isEmpty(path) || !new File(path).exists()) return null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // The first pass reads only the dimensions, which are needed to compute the ratio.
            BitmapFactory.decodeFile(path,opts);
            float ratio = 1.0f;
            // The ratio is taken from the longer side: a 1440x1080 image with thumbSize 720 gives
            // 2.0, and a 360x270 image gives 0.5, which scales it up to 720x540.
            if(opts.outWidth > opts.outHeight){
                ratio = (float)(opts.outWidth/thumbSize);
            }else {
                ratio = (float)(opts.outHeight/thumbSize);
            }
            boolean needScale = ratio!=1.0f;
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path,opts);
            // The full image is decoded before scaling, and scaleBitmap recycles that full-size
            // copy.
            return needScale? activity.scaleBitmap(bitmap, ratio) : bitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if(bitmap == null || ref == null || ref.get() == null) return;
            ref.get().setCoverImage(bitmap);
        }
    }


    /**
     * On a background thread, copies the video into DCIM/Camera under a millisecond timestamp
     * name, registers it in MediaStore and records the copy's path. If any step throws, the
     * partial copy is deleted.
     */
    public void saveVideoToAlbum() {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                long dateTaken = System.currentTimeMillis();
                File videoFile = new File(mVideoPath);

                // The file name comes from a second clock read, so it can differ slightly from
                // dateTaken.
                File albumVideoFile =  new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+"/Camera/" + System.currentTimeMillis() + "");
                try {
                    AlohaFileUtil.copyFile(videoFile,albumVideoFile.getAbsoluteFile());

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.TITLE, albumVideoFile.getName());
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, albumVideoFile.getName());
                    values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken);
                    values.put(MediaStore.Video.Media.DATE_ADDED, dateTaken);
                    values.put(MediaStore.Video.Media.DATA, albumVideoFile.getAbsolutePath());
                    values.put(MediaStore.Video.Media.SIZE, videoFile.length());
                    values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);

                    // Duration and size are recorded only when videoInfo reports positive values,
                    // and size additionally requires SDK level above 16.
                    if (videoInfo.getDuration() > 0){
                        values.put(MediaStore.Video.Media.DURATION, videoInfo.getDuration());
                    }
                    if (Build.VERSION.SDK_INT > 16 && videoInfo.getWidth() > 0 && videoInfo.getHeight() > 0){
                        values.put(MediaStore.Video.Media.WIDTH, videoInfo.getWidth());
                        values.put(MediaStore.Video.Media.HEIGHT, videoInfo.getHeight());
                    }
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

                    AlohaEnvUtil.getAppContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    // Set only after the MediaStore insert succeeds, so a failed copy leaves the
                    // previous path in place.
                    savedVideoPath = albumVideoFile.getAbsolutePath();
                }catch (Exception e){
                    e.printStackTrace();
                    if(albumVideoFile != null)AlohaFileUtil.deleteFile(albumVideoFile);
                }
            }
        });
    }

    public void deleteSavedVideo() {
        FileUtils.delete(savedVideoPath);
    }

    /**
     * Builds the video editor configuration from the cover path, the video path and the post text
     * (passed twice), adding the team id when a team is chosen.
     */
    public  void openVideoEditor(){
        String cover = topicEditText.getText().toString();
        com.aliyun.svideo.editor.f.c config = com.aliyun.svideo.editor.f.c.a()
                .e(thumbnailPath)
                .d(mVideoPath)
                .f(cover)
                .g(cover);
        if(team != null){
            config.a(team.getTeamId());
        }
        com.aliyun.svideo.editor.f.b.a().c(config);
    }

    /**
     * Cancels pending search and publish requests, releases the frame fetcher and cancels the
     * cover decode task, so none of them calls back into a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchCall != null) {
            searchCall.cancel();
        }

        if (publishCall != null) {
            publishCall.cancel();
        }
        if(thumbnailFetcher != null){
            thumbnailFetcher.release();
        }
        if(thumbTask != null){
            thumbTask.cancel(true);
            thumbTask = null;
        }
    }

    /**
     * All click listeners registered in initView route here and are told apart by comparing view
     * identity.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            KeyboardUtils.hideSoftInput(this, backButton);
            finish();
        } else if (v == cancelButton) {
            if(type == TYPE_GALLERY){
                String title = topicEditText.getText().toString();
                if (!TextUtils.isEmpty(title) || mediaAdapter.getMedias().size() != 0) {
                    showExitDialog();
                } else {
                    clearDraft();
                    clearSource();
                    finish();
                }
            } else {
                showExitDialog();
            }
            // Runs right after the dialog or finish branch, whichever was taken.
            AlohaEnvUtil.finishActivities();
        } else if (v == coverSelect) {
            // The result comes back in onActivityResult with request code 0.
            Intent intent = new Intent(this, CoverEditActivity.class);
            intent.putExtra("vidseo_path", mVideoPath);
            startActivityForResult(intent, 0);
            StatsTracker.getInstance().track(StatsTracker.Click.create("CoverEdit_Click"));
        }else if (v == topicButton) {
            StatsTracker.getInstance().track(StatsTracker.Click.create("TopicChoice_Click"));
            // Adds "#" only when the text does not already end with it, then shows the default
            // topic list.
            if (!TextUtils.isEmpty(topicEditText.getText()) && topicEditText.getText().toString().endsWith("#")) {
                searchTopics(null);
            } else {
                topicEditText.append("#");
                searchTopics(null);
            }
        } else if (v == teamSelect) {
            StatsTracker.getInstance().track(StatsTracker.Click.create("TaoyuanChoice_Click"));
            showTeamDialog();
        } else if(v== publishButton) {
            String body = topicEditText.getText().toString();
            // Blank text, or text that is only whitespace, is refused before anything is sent.
            if(body == null || TextUtils.isEmpty(body.trim())){
                AppToast.warning(this,"内容描述不能为空").show();
                return;
            }
            // Posts with more than 10 topic mentions are refused.
            if (topicEditText.getMentionList(false).size() > 10) {
                AppToast.warning(this, "话题最多发布10个哦").show();
                return;
            }
            // The button is disabled and hidden while a publish runs; upload failures and publish
            // failures restore it.
            publishButton.setClickable(false);
            publishButton.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);

            // Gallery posts with images go through the upload chain, which ends in publishPost.
            // Text-only posts publish directly with an empty media string.
            if(type == TYPE_GALLERY){
                if (mediaAdapter.getMedias().size() != 0) {
                    uploadNextImage();
                } else {
                    publishPost(body, "");
                }
            } else {
                // Video mode leaves the upload and publish work to the editor configured here.
                openVideoEditor();
            }
        }
    }

    /**
     * Gives gallery cells 16dp at the outer ends and 8dp on inner sides, so adjacent cells sit
     * 16dp apart.
     */
    public class GallerySpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            // Position 0 is checked first, so a lone item gets 16dp on the left and 8dp on the
            // right.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = ScreenUtils.dp2px(PublishActivity.this, 16);
                outRect.right = ScreenUtils.dp2px(PublishActivity.this, 8);
            } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.left = ScreenUtils.dp2px(PublishActivity.this, 8);
                outRect.right = ScreenUtils.dp2px(PublishActivity.this, 16);
            } else {
                outRect.left = ScreenUtils.dp2px(PublishActivity.this, 8);
                outRect.right = ScreenUtils.dp2px(PublishActivity.this, 8);
            }

            // Every cell gets the same vertical spacing, whatever its position.
            outRect.top = ScreenUtils.dp2px(PublishActivity.this, 16);
            outRect.bottom = ScreenUtils.dp2px(PublishActivity.this, 8);
        }
    }
}
