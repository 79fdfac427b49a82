package com.cyrano.openbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.aliyun.svideo.editor.publish.CoverEditActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.google.gson.Gson;
import com.cyrano.common.network.MTRequest;
import com.cyrano.openbox.view.CommonDialog;
import com.cyrano.openbox.widget.MentionEditText;
import com.elverix.falcon2.R;

import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;
import app.analytics.Analytics;
import app.storage.PrefsStore;
import app.toast.ToastUtils;
import app.util3.FileUtils2;
import app.util3.KeyboardUtils;
import app.util3.LogUtils2;
import app.util3.ScreenUtils;
import app.account.UserInfo;
import app.feed.adapter.ImageGridAdapter;
import app.flutter.model.BrowserRequest;
import app.flutter.model.RouteOptions;

import app.feed.model.FeedItem2;
import app.feed.model.FeedPage;
import app.feed.model.PoiInfo;
import app.feed.model.VideoSummary;
import app.listener.FrameBitmapListener;
import app.listener.MentionListCallback;
import app.listener.PathListCallback;
import app.listener.PublishActionListener;
import app.listener.PublishCompressCallback;
import app.listener.PublishCompressListener;
import app.listener.PublishTextWatcher;
import app.listener.PublishUploadProgressListener;
import app.listener.PublishUploadResultListener;
import app.listener.VideoSaveTask;
import app.request.BuswayRequests;
import app.router.Router;
import publish.PrefsUtils;
import publish.PublishDialogs;
import app.video.template.TemplateConfig;
import app.video.template.TemplateLauncher;
import d.x.a.label.BitmapBatch;
import app.media2.MediaClip;
import app.session.SessionState;
import app.pool.task.TaskDispatcher;
import core.picker.MediaPicker;
import app.upload.UploadClient;
import app.upload.model.UploadRequest;
import app.image.ImageOptions;
import app.image.ImageRequest;
import app.video.upload.UploadParams;
import app.video.upload.VideoUploader;
import bitmap.cache.ThumbnailFactory;
import bitmap.cache.ThumbnailGenerator;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文发布页(图文类型)
 * 视频发布页(视频类型)
 */
public class PublishActivity extends Activity implements View.OnClickListener {

    private final static int REQUEST_CODE_THUMBNAIL = 0;
    private final static int REQUEST_CODE_LOCATION = 1;
    private final static int REQUEST_CODE_TOPIC = 2;
    private final static int REQUEST_CODE_EDIT = 3;
    /**
     * 特殊符号字符过滤
     */

    public static Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5\\u0001_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e\\n]");

    public final ThumbnailGenerator.ThumbnailCallback uploadListener = new FrameBitmapListener(this);
    public String thumbnailPath = Environment.getExternalStorageDirectory() + File.separator + "thumbnail.jpg";

    public RelativeLayout toolbarLayout;
    public View closeView;
    public TextView cancelView;
    public TextView confirmView;
    public MentionEditText contentEditText;
    public TextView topicButton;
    public TextView mentionButton;
    public RelativeLayout locationRow;
    public ImageView locationIcon;
    public TextView locationText;
    public LottieAnimationView locationAnimation;
    public CheckBox allowCommentCheckBox;
    public CheckBox shareCheckBox;
    public TextView publishView;
    public ProgressBar progressBar;

    public ImageView coverImageView;
    public View coverEditView;

    public FrameLayout previewContainer;
    public RecyclerView mediaRecyclerView;
    public int currentIndex;
    public ImageGridAdapter mediaAdapter;
    public View progressContainer;
    public ImageView previewImageView;
    public TextView titleTextView;
    public TextView countTextView;

    public CommonDialog confirmDialog;

    public AsyncTask<String, Void, Bitmap> thumbnailTask;
    public ThumbnailGenerator videoEditor;

    public TextWatcher textWatcher;

    public InputFilter emojiFilter;
    public int cursorPosition;

    public PoiInfo poi;

    public List<FeedPage.FeedComment.RemindUser> remindUsers = new ArrayList<>();

    public int type;
    public boolean original; // 是否原图

    /**
     * 图文发布相关
     */
    public ArrayList<String> intentMediaList; // the media list come from intent
    public String outputImagePath;  // output image path
    public ArrayList<String> selectedMediaPaths = new ArrayList<>();
    public ArrayList<String> uploadedMediaPaths = new ArrayList<>();

    public VideoSummary selectedTopic;

    public String topicId;
    public List<String> mentionedNames = new ArrayList<>();

    public String source;
    public String topicTitle;
    public String extra;
    public String poiId;
    public String poiType;
    public String poiName;
    public String poiAddress;
    public String poiLbs;
    public String cityCode;
    public String cityName;
    public String materialsJson;
    public String materialId;
    public String materialType;
    public String materialTitle;
    public String coshootVideoId;
    public String coshootVideoPath;
    public String coshootUcid;
    public String coshootNickname;

    public h.e.c_2 pendingRequest;
    /**
     * 视频发布相关
     */
    public String mVideoPath;
    public MediaClip videoInfo;
    public int videoWidth;
    public int videoHeight;
    public int maxLength;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.applyTranslucentStatusBar(this, false);
        setContentView(R.layout.activity_publish);
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            original = getIntent().getBooleanExtra("original", false);
            intentMediaList = getIntent().getStringArrayListExtra("medias");
            outputImagePath = getIntent().getStringExtra("outputImage");
        } else if (type == 1) {
            VideoUploader.getInstance().initialize(this);
            videoInfo = getIntent().getParcelableExtra("videoInfo");
            mVideoPath = getIntent().getStringExtra("videoPath");
            videoWidth = getIntent().getIntExtra("videoWidth", 0);
            videoHeight = getIntent().getIntExtra("videoHeight", 0);
            materialsJson = getIntent().getStringExtra("materials");
        }

        initView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        original = getIntent().getBooleanExtra("original", false);
        intentMediaList = intent.getStringArrayListExtra("medias");
        outputImagePath = intent.getStringExtra("outputImage");
        loadMediaData();
    }

    public final void initView() {
        toolbarLayout = (RelativeLayout) findViewById(R.id.topbar);
        closeView = findViewById(R.id.close);
        confirmView = (TextView) findViewById(R.id.confirm);
        contentEditText = (MentionEditText) findViewById(R.id.edit_content);
        topicButton = (TextView) findViewById(R.id.btn_topic);
        mentionButton = (TextView) findViewById(R.id.btn_remind);
        locationRow = (RelativeLayout) findViewById(R.id.row_location);
        locationIcon = (ImageView) findViewById(R.id.img_location);
        locationText = (TextView) findViewById(R.id.txt_location);
        locationAnimation = (LottieAnimationView) findViewById(R.id.guide);
        allowCommentCheckBox = (CheckBox) findViewById(R.id.only_author);
        shareCheckBox = (CheckBox) findViewById(R.id.share_gallery);
        publishView = (TextView) findViewById(R.id.publish);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mediaRecyclerView = (RecyclerView) findViewById(R.id.media_list);
        progressContainer = findViewById(R.id.progress_container);
        previewImageView = (ImageView) findViewById(R.id.preview);
        titleTextView = (TextView) findViewById(R.id.progress_title);
        countTextView = (TextView) findViewById(R.id.count);
        progressContainer.setVisibility(View.GONE);

        previewContainer = (FrameLayout) findViewById(R.id.preview_container);
        coverImageView = (ImageView) findViewById(R.id.cover);
        coverEditView = findViewById(R.id.edit_cover);
        cancelView = new TextView(this);
        cancelView.setText("取消");
        cancelView.setTextColor(getResources().getColor(R.color.text_color_3));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (type == 0) {
            closeView.setVisibility(View.GONE);
            confirmView.setVisibility(View.VISIBLE);
            findViewById(R.id.title).setVisibility(View.GONE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = ScreenUtils.dpToPx(this, 24.0F);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            toolbarLayout.addView(cancelView, params);
            previewContainer.setVisibility(View.GONE);

            allowCommentCheckBox.setVisibility(View.GONE);
            shareCheckBox.setVisibility(View.GONE);
            publishView.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mediaRecyclerView.setLayoutManager(layoutManager);
            mediaRecyclerView.addItemDecoration(new SpaceItemDecoration());
            mediaAdapter = new ImageGridAdapter(this);
            mediaRecyclerView.setAdapter(mediaAdapter);
            mediaAdapter.setActionListener(new PublishActionListener(this));
            maxLength = 1000;
        } else {

            mediaRecyclerView.setVisibility(View.GONE);

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = ScreenUtils.dpToPx(this, 16.0F);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            toolbarLayout.addView(cancelView, params);
            coverEditView.setOnClickListener(this);
            maxLength = 100;
        }

        emojiFilter = (source, start, end, dest, dstart, dend) -> {
            // 防止EditText输入表情
            Matcher emojiMatcher = pattern.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtils.showError(PublishActivity.this, "抱歉，暂不支持表情和颜文字").show();
                return "";
            }
            return null;
        };
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        contentEditText.setFilters(new InputFilter[]{emojiFilter, lengthFilter});
        contentEditText.setPattern("@", "@([^@\\s])+([^@])*[\\u0001]");
        contentEditText.setMentionTextColor(getResources().getColor(R.color.text_color_1));

        textWatcher = new PublishTextWatcher(this);
        contentEditText.addTextChangedListener(textWatcher);
        contentEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                publishView.performClick();
                return true;
            }
            return false;
        });
        if (PublishDialogs.hasDraft(this, type)) {
            closeView.setVisibility(View.GONE);
            restoreDraft();
            if (type == 0) {
                loadMediaData();
            }
        } else {
            loadMediaData();
        }

        boolean animStatus = PrefsStore.getInstance().getBoolean("locationAnimShowed", false);
        if (!animStatus) {
            locationIcon.setVisibility(View.INVISIBLE);
            locationAnimation.setVisibility(View.VISIBLE);
            locationAnimation.playAnimation();
        } else {
            locationIcon.setVisibility(View.VISIBLE);
            locationAnimation.setVisibility(View.INVISIBLE);
            locationText.setTextColor(getResources().getColor(R.color.text_color_1));
        }
        closeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        mentionButton.setOnClickListener(this);
        locationRow.setOnClickListener(this);
        publishView.setOnClickListener(this);

        restoreSourceFromPrefs();
    }

    /**
     * 加载视频和图片
     */
    public final void loadMediaData() {
        if (type == 0) {
            if (intentMediaList != null && !intentMediaList.isEmpty()) {
                mediaAdapter.appendData(intentMediaList);
            }
            if (!TextUtils.isEmpty(outputImagePath)) {
                mediaAdapter.getData().add(outputImagePath);
                mediaAdapter.notifyDataSetChanged();
            }
        } else {
            videoEditor = ThumbnailFactory.createGenerator();
            videoEditor.addVideoSource(mVideoPath, 0L, 2147483647L, 0L);
            videoEditor.setParameters(videoWidth, videoHeight, ThumbnailGenerator.CropMode.Mediate, VideoDisplayMode.FILL, 8);
            requestThumbnailImage(0);
        }
    }

    public final void restoreDraft() {
        SharedPreferences preferences;
        Gson gson = new Gson();
        if (type == 0) {
            preferences = PrefsUtils.getUserPrefs(this, "record_pictext");
            restorePictureList(preferences);
        } else {
            preferences = PrefsUtils.getUserPrefs(this, "record_video");
            restoreVideoDraft(preferences);
        }

        String title = preferences.getString("record_title", "");
        String poiJson = preferences.getString("record_poi", "");
        poi = gson.fromJson(poiJson, PoiInfo.class);

        contentEditText.setText(title);

        if (poi != null && poi.getPoiId() != null) {
            locationIcon.setImageResource(R.drawable.icon_address_poi);
            locationText.setTextColor(getResources().getColor(R.color.style_color));
            locationText.setText(poi.getPoiName());
        }

        String userJson = preferences.getString("record_remind_user", "");
        if (!TextUtils.isEmpty(userJson)) {
            Type listType = new MentionListCallback(this).getType();
            remindUsers = gson.fromJson(userJson, listType);
        }
    }

    public final void restoreVideoDraft(SharedPreferences preferences) {
        mVideoPath = preferences.getString("record_video_path", null);
        thumbnailPath = preferences.getString("record_video_cover_path", null);
        videoWidth = preferences.getInt("record_video_width", 0);
        videoHeight = preferences.getInt("record_video_height", 0);
        thumbnailTask = new ThumbnailTask(this).execute(thumbnailPath);
    }

    public final void restorePictureList(SharedPreferences preferences) {
        Gson gson = new Gson();
        String listJson = preferences.getString("record_pictures", null);
        Type listType = new PathListCallback(this).getType();
        ArrayList<String> paths = gson.fromJson(listJson, listType);
        mediaAdapter.setData(paths);
    }

    public final void restoreSourceFromPrefs() {
        SharedPreferences sharedPreferences = PrefsUtils.getUserPrefs(this, "publish_source");
        source = sharedPreferences.getString("source", "");
        extra = sharedPreferences.getString("source_extra", "");
        if (!TextUtils.isEmpty(source)) {
            topicId = sharedPreferences.getString("source_topic_id", "");
            if ("1".equals(source)) {
                topicTitle = sharedPreferences.getString("source_topic_title", "");
                contentEditText.setText("#" + topicTitle + " ");
            } else if ("3".equals(source)) {
                poiId = sharedPreferences.getString("source_poi_id", "");
                poiType = sharedPreferences.getString("source_poi_type", "2");
                poiName = sharedPreferences.getString("source_poi_name", "");
                poiAddress = sharedPreferences.getString("source_poi_address", "");
                poiLbs = sharedPreferences.getString("source_poi_lbs", "");
                cityCode = sharedPreferences.getString("source_city_code", "");
                cityName = sharedPreferences.getString("source_city_name", "");
                poi = new PoiInfo();
                poi.setPoiId(poiId);
                poi.setType(poiType);
                poi.setPoiName(poiName);
                poi.setAddress(poiAddress);
                poi.setLbs(poiLbs);
                poi.setCityCode(cityCode);
                poi.setCityName(cityName);
                locationIcon.setImageResource(R.drawable.icon_address_poi);
                locationText.setTextColor(getResources().getColor(R.color.style_color));
                locationText.setText(poiName);
            } else if ("4".equals(source) && type == 1) {
                materialId = sharedPreferences.getString("source_material_id", "");
                materialType = sharedPreferences.getString("source_material_type", "");
                materialTitle = sharedPreferences.getString("source_material_title", "");
            } else if ("5".equals(source) && type == 1) {
                coshootVideoId = sharedPreferences.getString("source_coshoot_video_id", "");
                coshootVideoPath = sharedPreferences.getString("source_coshoot_video_path", "");
                coshootUcid = sharedPreferences.getString("source_coshoot_video_ucid", "");
                coshootNickname = sharedPreferences.getString("source_coshoot_video_nickname", "");
                FeedPage.FeedComment.RemindUser remindUser = new FeedPage.FeedComment.RemindUser();
                remindUser.setUcid(coshootUcid);
                remindUser.setNickname(coshootNickname);
                remindUsers.add(remindUser);
                contentEditText.setText("和@" + coshootNickname + "\u0001" + "一起#合拍 ");
            }
        }
    }

    /**
     * 加载并缩放缩略图
     */
    public static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        public WeakReference<PublishActivity> ref;
        public float maxWidth;

        public ThumbnailTask(PublishActivity activity) {
            ref = new WeakReference<>(activity);
            maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    240, activity.getResources().getDisplayMetrics());
        }

        @Override
        public Bitmap doInBackground(String... params) {
            if (ref == null) {
                return null;
            }
            PublishActivity activity = ref.get();
            if (activity == null) {
                return null;
            }
            String path = params[0];
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            boolean shouldScale = false;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            float w = options.outWidth;
            float h = options.outHeight;
            float scaleRatio = w > h ? w / maxWidth : h / maxWidth;
            if (scaleRatio != 1) {
                shouldScale = true;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (shouldScale) {
                bitmap = activity.scaleBitmap(bitmap, scaleRatio);
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null && ref != null && ref.get() != null) {
                ref.get().setCoverBitmap(bitmap);
            }
        }
    }

    /**
     * 请求指定时间的缩略图
     */
    public final void requestThumbnailImage(final int second) {
        LogUtils2.debug("requestThumbnailImage:" + second);
        videoEditor.requestThumbnails(new long[]{second}, uploadListener);
    }


    /**
     * 上传当前图片至服务器
     */
    public final void uploadCurrentImage() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        int totalCount = mediaAdapter.getData().size();
        String path;
        if (original) {
            path = mediaAdapter.getData().get(currentIndex);
        } else {
            path = selectedMediaPaths.get(currentIndex);
        }
        progressContainer.setVisibility(View.VISIBLE);
        ImageRequest loader = new ImageRequest();
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setPlaceholder(R.color.card_placeholder);
        builder.thumbnail(0.1f);
        loader.load(this, path, builder.build());
        loader.into(previewImageView);
        UploadRequest request = UploadRequest.create(UploadRequest.MediaType2.IMG);
        request.setFilePath(path);
        request.setMimeType("image/jpeg");
        request.setCompletedCallback(new PublishUploadResultListener(this, path, totalCount));
        request.setProgressCallback(new PublishUploadProgressListener(this, totalCount));
        UploadClient.create(this).upload(request);
    }

    /**
     * 发布图文至服务器
     */
    public void publishNote(String content, String imgIds) {
        MTRequest mtRequest = BuswayRequests.createPictext(formatMentions(content));
        mtRequest.addBody("imgs", imgIds);
        if (!TextUtils.isEmpty(extra)) {
            mtRequest.addBody("extra", extra);
        }
        if (poi != null && poi.getPoiId() != null) {
            mtRequest.addBody("poi_id", poi.getPoiId());
            mtRequest.addBody("poi_name", poi.getPoiName());
            mtRequest.addBody("poi_lbs", poi.getLbs());
            mtRequest.addBody("address", poi.getAddress());
            mtRequest.addBody("city_code", poi.getCityCode());
            mtRequest.addBody("city_name", poi.getCityName());
        }
        RequestBuilderWrapper request = MtopRequestBuilder.getInstance().build(mtRequest);
        // 发布结果回调
        request.addListener((h.d.c.d_2) (event, response) -> {
            progressBar.setVisibility(View.INVISIBLE);
            MtopResponse mtopResponse = event.getMtopResponse();
            if (mtopResponse != null) {
                if (mtopResponse.isApiSuccess()) {
                    if (mtopResponse.getDataJsonObject() != null) {
                        String id = mtopResponse.getDataJsonObject().optString("id");
                        FeedItem2 item = new FeedItem2();
                        item.id = id;
                        item.source = 1;
                        item.type = 2;
                        item.title = content;
                        item.viewTime = "刚刚";
                        item.imgs = mediaAdapter.getData();
                        item.ucid = UserInfo.getUcid();
                        item.avatar = UserInfo.getAvatar();
                        item.nickname = UserInfo.getNickName();
                        if (mediaAdapter.getData().size() > 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(mediaAdapter.getData().get(0), options);
                            item.width = options.outWidth;
                            item.height = options.outHeight;
                        }
                        if (poi != null && poi.getPoiId() != null) {
                            FeedItem2.PoiInfo poiInfo = new FeedItem2.PoiInfo();
                            poiInfo.type = 2;
                            poiInfo.poiId = poi.getPoiId();
                            poiInfo.poiName = poi.getPoiName();
                            poiInfo.lbs = poi.getLbs();
                            poiInfo.cityName = poi.getCityName();
                            item.poiInfo = poiInfo;
                        }
                        if ("426".equals(topicId) || (!TextUtils.isEmpty(item.title) && item.title.contains("#悬赏！点亮广州打卡征集 "))) {
                            ToastUtils.showSuccessWithDuration(PublishActivity.this, getResources().getString(R.string.activity_publish_success), Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.showSuccess(PublishActivity.this, "发布成功").show();
                        }

                        if (!TextUtils.isEmpty(extra)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(extra);
                                String backToRouter = jsonObject.optString("backToRouter");
                                int share = jsonObject.optInt("share");
                                EventBus.getDefault().post(
                                        new RouteOptions(item, true, share == 1));
                                if (!TextUtils.isEmpty(backToRouter)) {
                                    if (backToRouter.equals("/main/web")) {
                                        EventBus.getDefault().post(new BrowserRequest(true, "app://www.portal.example/main/web"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            EventBus.getDefault().post(new RouteOptions(item));
                        }
                        PublishDialogs.clearDraft(PublishActivity.this, type);
                        PublishDialogs.clearPublishSource(this);
                        finish();
                    }
                } else {
                    if ("FAIL_BIZ_2010".equals(mtopResponse.getRetCode())) {
                        ToastUtils.showError(this, mtopResponse.getRetMsg()).show();
                    } else if (mtopResponse.isNetworkError()) { // 网络错误
                        ToastUtils.showError(this, "请检查网络连接").show();
                    } else {
                        ToastUtils.showError(this, "发布失败，请重试").show();
                    }
                }
            }
            currentIndex = 0;
            uploadedMediaPaths.clear();
            confirmView.setClickable(true);
            publishView.setClickable(true);
        });
        request.setMethod(h.d.e.f_2.POST);
        pendingRequest = request.request();
    }

    /**
     * 发布视频
     */
    public void publishVideo() {
        String desc = contentEditText.getText().toString();
        desc = formatMentions(desc);
        UploadParams request = UploadParams.create();
        request.setImagePath(thumbnailPath);
        request.setVideoPath(mVideoPath);
        request.setTitle(desc);
        request.setDesc(desc);
        if (!TextUtils.isEmpty(extra)) {
            request.setExtra(extra);
        }
        if (poi != null && poi.getPoiId() != null) {
            request.setKeywords(poi.getPoiId());
            request.setTags(poi.getPoiName());
            request.setLatitude(poi.getLbs());
            request.setAddress(poi.getAddress());
            request.setCoverUrl(poi.getCityCode());
            request.setCategoryName(poi.getCityName());
        }
        if (!TextUtils.isEmpty(materialId)) {
            try {
                JSONObject groupObject = new JSONObject();
                groupObject.put("material_id", materialId);
                groupObject.put("type", materialType);
                groupObject.put("title", materialTitle);
                materialsJson = groupObject.toString();
                request.setLongitude(materialsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(materialsJson)) {
            request.setLongitude(materialsJson);
        }

        if (allowCommentCheckBox.isChecked()) {
            request.setPublic(true);
        } else {
            request.setPublic(false);
        }

        if (shareCheckBox.isChecked()) {
            requestStoragePermission();
        }

        if (!TextUtils.isEmpty(coshootVideoId)) {
            request.setUserId(coshootVideoId);
            request.setUserName(coshootVideoPath);
        }

        VideoUploader.getInstance().uploadVideo(request);
    }

    /**
     * 保存视频到本地
     */
    public void requestStoragePermission() {
        TaskDispatcher.dispatch(TaskDispatcher.THREAD_BACKGROUND, new VideoSaveTask(this));
    }

    public final void openFollowerSearch() {
        Router.getRouter().buildPath("/flutter/followersearch")
                .navigate(this);
    }

    public final void openTopicSelect() {
        Intent intent = new Intent();
        intent.setClass(this, TopicSelectActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TOPIC);
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            KeyboardUtils.hideKeyboard(this, closeView);
            finish();
        } else if (v == cancelView) {
            if (type == 0) {
                if (TextUtils.isEmpty(contentEditText.getText()) && mediaAdapter.getData().size() == 0) {
                    PublishDialogs.clearDraft(PublishActivity.this, type);
                    PublishDialogs.clearPublishSource(this);
                    finish();
                } else {
                    showSaveDraftDialog();
                }
            } else {
                showSaveDraftDialog();
            }
            SessionState.finishAllActivities();
        } else if (v == confirmView) {
            publishView.performClick();
        } else if (v == coverEditView) {
            Intent intent = new Intent(this, CoverEditActivity.class);
            intent.putExtra("vidseo_path", mVideoPath);
            startActivityForResult(intent, REQUEST_CODE_THUMBNAIL);
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("CoverEdit_Click"));
        } else if (v == topicButton) {
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("TopicChoice_Click"));
            contentEditText.getText().insert(contentEditText.getSelectionStart(), "#");
        } else if (v == mentionButton) {
            if (type == 0) {
                final Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("PublishPhotoRemind_Click");
                event.putInt("type", 1);
                analytics.trackEvent(event);
            } else if (type == 1) {
                final Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("PublishPhotoRemind_Click");
                event.putInt("type", 2);
                analytics.trackEvent(event);
            }
            contentEditText.getText().insert(contentEditText.getSelectionStart(), "@");
        } else if (v == locationRow) {
            final Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MarkChoice_Click");
            event.putString("guidecheck", PrefsStore.getInstance().getBoolean("locationAnimShowed", false) ? "2" : "1");
            analytics.trackEvent(event);
            if (locationAnimation.isAnimating()) {
                locationAnimation.cancelAnimation();
            }
            locationAnimation.setVisibility(View.GONE);
            locationIcon.setVisibility(View.VISIBLE);
            locationText.setTextColor(getResources().getColor(R.color.text_color_1));
            PrefsStore.getInstance().setBoolean("locationAnimShowed", true);
            Intent intent = new Intent();
            intent.setClass(this, LocationSelectActivity.class);
            if (poi != null && poi.getPoiId() != null) {
                intent.putExtra("poi", poi);
            }
            startActivityForResult(intent, REQUEST_CODE_LOCATION);
        } else if (v == publishView) {
            String title = contentEditText.getText().toString();
            if (title == null || TextUtils.isEmpty(title.trim())) {
                ToastUtils.showWarn(this, "内容描述不能为空").show();
                return;
            }
            List<String> userList = contentEditText.getMentionList(false);
            if (userList.size() > 10) {
                ToastUtils.showWarn(this, "话题最多发布10个哦").show();
                return;
            }
            confirmView.setClickable(false);
            publishView.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            if (type == 0) {
                if (mediaAdapter.getData().size() != 0) {
                    // 如果上传的是原图时，则不进行压缩
                    if (original) {
                        uploadCurrentImage();
                    } else {
                        loadPreviewImage(); // 压缩图片后再进行处理
                    }
                } else {
                    publishNote(title, "");
                }
            } else {
                // 发布前检测视频是否存在
                final boolean isFlieExists = FileUtils2.isFileExists(mVideoPath);
                if (isFlieExists) {
                    publishVideo();
                    // 上传在首页的上传条继续
                    SessionState.finishAllActivities();
                    finish();
                } else {
                    ToastUtils.showErrorWithDuration(PublishActivity.this, "视频已从本地删除", Toast.LENGTH_LONG).show();
                    PublishDialogs.clearDraft(PublishActivity.this, 1);
                    PublishDialogs.clearPublishSource(this);
                    FileUtils2.delete(coshootVideoPath);
                    SessionState.finishAllActivities();
                    finish();
                }
            }
        }
    }

    /**
     * 压缩当前图片
     */
    public final void loadPreviewImage() {
        String path = mediaAdapter.getData().get(currentIndex);
        k.a.a.g_2.a_2 builder = k.a.a.g_2.bb(PublishActivity.this);
        builder.load(path);
        builder.Ql(getExternalCacheDir().getAbsolutePath());
        builder.a(new PublishCompressListener(this));
        builder.bia();
    }


    @Override
    public void onResume() {
        super.onResume();
        final Analytics analytics = Analytics.getInstance();
        final Analytics.PageEvent event = Analytics.PageEvent.create(this, "Page_Unboxing_VideoPublish");
        event.putSpm("unboxing", "videopublish");
        analytics.trackPage(event);
    }

    @Override
    public void onStop() {
        super.onStop();
        final Analytics analytics = Analytics.getInstance();
        analytics.trackPageDisappear(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (videoEditor != null) {
            videoEditor.release();
        }
        if (thumbnailTask != null) {
            thumbnailTask.cancel(true);
            thumbnailTask = null;
        }
        ToastUtils.cancel();
    }

    @Override
    public void onBackPressed() {
        if (type == 0) {
            if (TextUtils.isEmpty(contentEditText.getText()) && mediaAdapter.getData().size() == 0) {
                super.onBackPressed();
                PublishDialogs.clearDraft(PublishActivity.this, type);
                PublishDialogs.clearPublishSource(this);
            } else {
                showSaveDraftDialog();
            }
        } else {
            showSaveDraftDialog();
        }
    }

    public final void showSaveDraftDialog() {
        if (confirmDialog == null) {
            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(this);
            builder.setMessage("将此次编辑保留？");
            builder.setMessageGravity(Gravity.CENTER);
            builder.setNegativeButtonText("不保留");
            builder.setPositiveButtonText("保留");
            builder.setNegativeListener((dialog, which) -> {
                PublishDialogs.clearDraft(PublishActivity.this, type);
                PublishDialogs.clearPublishSource(this);
                dialog.dismiss();
                SessionState.finishAllActivities();
                finish();
            });
            builder.setPositiveListener((dialog, which) -> {
                saveDraft();
                dialog.dismiss();
                SessionState.finishAllActivities();
                finish();
            });
            builder.setCancelableOnTouchOutside(true);
            confirmDialog = builder.show();
        } else {
            confirmDialog.show();
        }
    }

    public final void saveDraft() {
        SharedPreferences.Editor editor;
        if (type == 0) {
            editor = PrefsUtils.getUserPrefs(this, "record_pictext").edit();
            savePictextDraft(editor);
        } else {
            editor = PrefsUtils.getUserPrefs(this, "record_video").edit();
            saveVideoDraft(editor);
        }

        String title = contentEditText.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            editor.putString("record_title", title);
        }
        if (poi != null && !TextUtils.isEmpty(poi.getPoiId())) {
            Gson gson = new Gson();
            editor.putString("record_poi", gson.toJson(poi));
        }
        if (!TextUtils.isEmpty(materialsJson)) {
            editor.putString("record_material", materialsJson);
        }
        if (!remindUsers.isEmpty()) {
            Gson gson = new Gson();
            editor.putString("record_remind_user", gson.toJson(remindUsers));
        }
        editor.commit();
    }

    public final void savePictextDraft(SharedPreferences.Editor editor) {
        if (mediaAdapter.getData().size() != 0) {
            Gson gson = new Gson();
            editor.putString("record_pictures", gson.toJson(mediaAdapter.getData()));
        }
        editor.putBoolean("has_pictext_draft", true);
    }

    public final void saveVideoDraft(SharedPreferences.Editor editor) {
        editor.putString("record_video_path", mVideoPath);
        editor.putString("record_video_cover_path", thumbnailPath);
        editor.putInt("record_video_width", videoWidth);
        editor.putInt("record_video_height", videoHeight);
        editor.putBoolean("has_video_draft", true);
    }

    public Bitmap scaleBitmap(Bitmap bitmap, float scaleRatio) {
        Matrix matrix = new Matrix();
        matrix.setScale(1 / scaleRatio, 1 / scaleRatio);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
        bitmap.recycle();
        return scaledBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_THUMBNAIL && resultCode == RESULT_OK) {
            thumbnailPath = data.getStringExtra("thumbnail");
            if (videoInfo != null) {
                videoInfo.setFileName(thumbnailPath);
                thumbnailTask = new ThumbnailTask(this).execute(thumbnailPath);
            }
        } else if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_OK) {
            poi = data.getParcelableExtra("poi");
            if (poi != null && poi.getPoiId() != null) {
                locationIcon.setImageResource(R.drawable.icon_address_poi);
                locationText.setTextColor(getResources().getColor(R.color.style_color));
                locationText.setText(poi.getPoiName());
            } else {
                locationIcon.setImageResource(R.drawable.icon_address);
                locationText.setTextColor(getResources().getColor(R.color.text_color_1));
                locationText.setText(getResources().getString(R.string.location_default));
            }

        } else if (requestCode == REQUEST_CODE_TOPIC && resultCode == RESULT_OK) {
            selectedTopic = data.getParcelableExtra("topic");
            if (selectedTopic != null && !TextUtils.isEmpty(selectedTopic.getTitle())) {
                String content = contentEditText.getText().subSequence(0, cursorPosition)
                        + selectedTopic.getTitle() + " "
                        + contentEditText.getText().subSequence(cursorPosition, contentEditText.getText().length());
                contentEditText.setText(content);
            }
        } else if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            List<String> generateFilePaths = MediaPicker.getSelectedPaths(data);
            BitmapBatch batch = BitmapBatch.create();
            for (int i = 0; i < generateFilePaths.size(); i++) {
                String path = generateFilePaths.get(i);
                batch.add(path, 1920);
            }
            TemplateLauncher.getInstance().openEditor(this, batch, new PublishCompressCallback(PublishActivity.this), new TemplateConfig());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifySelectedUser(app.flutter.model.UserInfo userInfo) {
        for (FeedPage.FeedComment.RemindUser user : remindUsers) {
            if (user.getNickname().equals(userInfo.getNickname())) {
                ToastUtils.showWarn(PublishActivity.this, "你已经@过TA啦").show();
                return;
            }
        }
        String content = contentEditText.getText().subSequence(0, cursorPosition) + userInfo.getNickname() + '\u0001'
                + contentEditText.getText().subSequence(cursorPosition, contentEditText.getText().length());
        contentEditText.setText(content);
        FeedPage.FeedComment.RemindUser remindUser = new FeedPage.FeedComment.RemindUser();
        remindUser.setUcid(userInfo.getUserId());
        remindUser.setNickname(userInfo.getNickname());
        remindUsers.add(remindUser);
    }

    public void setCoverBitmap(Bitmap bitmap) {
        coverImageView.setImageBitmap(bitmap);
    }

    public final String formatMentions(String text) {
        for (FeedPage.FeedComment.RemindUser user : remindUsers) {
            text = text.replace("@" + user.getNickname(), "@" + user.getNickname() + "{ucid:" + user.getUcid() + "}");
        }
        text = text.replace("\u0001", "");
        return text;
    }

    public final boolean isNotMentioned(String name) {
        for (String mentioned : mentionedNames) {
            if (mentioned.equals(name)) {
                return false;
            }
        }
        return true;
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = ScreenUtils.dpToPx(PublishActivity.this, 24.0F);
                outRect.right = ScreenUtils.dpToPx(PublishActivity.this, 6.0F);
            } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.left = ScreenUtils.dpToPx(PublishActivity.this, 6.0F);
                outRect.right = ScreenUtils.dpToPx(PublishActivity.this, 24.0F);
            } else {
                outRect.left = ScreenUtils.dpToPx(PublishActivity.this, 6.0F);
                outRect.right = ScreenUtils.dpToPx(PublishActivity.this, 8.0F);
            }
            outRect.top = ScreenUtils.dpToPx(PublishActivity.this, 16.0F);
            outRect.bottom = ScreenUtils.dpToPx(PublishActivity.this, 6.0F);
        }
    }

    // Static accessors for the app.listener callbacks.
    public static void callLoadPreviewImage(PublishActivity activity) { activity.loadPreviewImage(); }

    public static void callOpenFollowerSearch(PublishActivity activity) { activity.openFollowerSearch(); }

    public static void callOpenTopicSelect(PublishActivity activity) { activity.openTopicSelect(); }

    public static void callRequestThumbnailImage(PublishActivity activity, int second) { activity.requestThumbnailImage(second); }

    public static void callUploadCurrentImage(PublishActivity activity) { activity.uploadCurrentImage(); }

    public static TextView getConfirmView(PublishActivity activity) { return activity.confirmView; }

    public static MentionEditText getContentEditText(PublishActivity activity) { return activity.contentEditText; }

    public static TextView getCountTextView(PublishActivity activity) { return activity.countTextView; }

    public static TextView getTitleTextView(PublishActivity activity) { return activity.titleTextView; }

    public static ImageView getCoverImageView(PublishActivity activity) { return activity.coverImageView; }

    public static int getCurrentIndex(PublishActivity activity) { return activity.currentIndex; }

    public static int setCurrentIndex(PublishActivity activity, int value) { return activity.currentIndex = value; }

    public static int incrementCurrentIndex(PublishActivity activity) { return activity.currentIndex++; }

    public static int getMaxLength(PublishActivity activity) { return activity.maxLength; }

    public static ImageGridAdapter getMediaAdapter(PublishActivity activity) { return activity.mediaAdapter; }

    public static ProgressBar getProgressBar(PublishActivity activity) { return activity.progressBar; }

    public static View getProgressContainer(PublishActivity activity) { return activity.progressContainer; }

    public static TextView getPublishView(PublishActivity activity) { return activity.publishView; }

    public static List<FeedPage.FeedComment.RemindUser> getRemindUsers(PublishActivity activity) { return activity.remindUsers; }

    /** The mentioned names typed in the content; remind users not among them are dropped. */
    public static List<String> setMentionedNames(PublishActivity activity, List<String> mentionedNames) { return activity.mentionedNames = mentionedNames; }

    public static ArrayList<String> getSelectedMediaPaths(PublishActivity activity) { return activity.selectedMediaPaths; }

    public static ArrayList<String> getUploadedMediaPaths(PublishActivity activity) { return activity.uploadedMediaPaths; }

    public static String getThumbnailPath(PublishActivity activity) { return activity.thumbnailPath; }

    public static MediaClip getVideoInfo(PublishActivity activity) { return activity.videoInfo; }

    public static String getVideoPath(PublishActivity activity) { return activity.mVideoPath; }

    public static boolean isOriginal(PublishActivity activity) { return activity.original; }

    public static int setCursorPosition(PublishActivity activity, int value) { return activity.cursorPosition = value; }

    public static boolean isNotMentioned(PublishActivity activity, String name) { return activity.isNotMentioned(name); }
}
