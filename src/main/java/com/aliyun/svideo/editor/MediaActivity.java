/*
 * Lets the user pick media from the device gallery, then either sends chosen images to a publish
 * screen or exports chosen videos for editing, depending on the sort mode in the launching intent.
 * launch packs an ImportConfig into intent extras. onCreate reads them back through getData into
 * editConfig and the duration fields, then init wires the gallery loader, the strip of selected
 * items and several listener objects that are each built with this activity. Selections are kept
 * in two places, selectedAdapter for the strip and selectionManager for export, and crop results
 * patch currentItem in both.
 */
package com.aliyun.svideo.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

import app.network.NetworkMonitor;
import app.toast.ToastUtils;
import app.analytics.Analytics;
import app.util3.FastClickUtil;
import app.util3.ScreenUtils;
import app.video.template.TemplateConfig;
import app.video.template.TemplateLauncher;
import app.pool.task.TaskDispatcher;

import app.editor.importer.gallery.AdapterCallback;
import app.editor.importer.gallery.GalleryHelper;
import app.editor.importer.gallery.GalleryPanel;
import app.editor.importer.gallery.GalleryView;
import app.editor.importer.gallery.MediaLoader;
import app.editor.importer.gallery.SelectedAdapter;
import app.editor.importer.model.ImportConfig;
import app.editor.importer.model.MediaItem;
import app.widget.ProgressDialog;

import editor.media.listeners.ExportCompleteHandler;
import editor.media.listeners.ExportProgressListener;
import editor.media.listeners.ImageCheckChangeListener;
import editor.media.listeners.MediaDirRefreshListener;
import editor.media.listeners.MediaDirSelectListener;
import editor.media.listeners.MediaDragCallback;
import editor.media.listeners.MediaItemActionListener;
import editor.media.listeners.MediaPicker;
import editor.media.listeners.MediaSelectionListener;
import editor.media.listeners.SelectedSizeCalculator;
import editor.media.listeners.SizeLabelUpdater;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MediaActivity extends Activity implements View.OnClickListener {

    /* 最大可选择数量 */
    public int maxCount;
    public String source;

    /**
     * Holds the selected media for export; init() is called on it again right before each export
     * starts.
     */
    public MediaPicker selectionManager;
    /**
     * Picks the behaviour: 1 is image picking for the publish screen, 0 is video export with drag
     * reordering, and the default from the intent is 2.
     */
    public int sortMode;
    public TextView durationText;
    public ProgressDialog waitDialog;
    public int maxDuration;
    public TextView back;
    public TextView title;
    public GalleryView galleryPresenter;
    /**
     * Position of currentItem in the strip, used when a video crop result updates that strip
     * entry's duration.
     */
    public int currentPosition;
    public int minDuration;
    public MediaItem currentItem;
    public GalleryHelper mediaHelper;
    public MediaLoader galleryLoader;
    public TextView tipsText;
    public TextView sizeText;
    public RecyclerView selectedRecycler;
    public SelectedAdapter selectedAdapter;
    public Button nextButton;
    public LinearLayout bottomPanel;
    public ProgressBar loadingBar;
    public CheckBox originalCheckBox;
    public File outputFile;
    /**
     * Restored selection that onResume adds back; onStop sets it to null, so a later stop and
     * resume does not add the items twice.
     */
    public ArrayList<MediaItem> savedTranscoders;
    /**
     * Checked by the next button in sortMode 0: export is refused while this is true or while
     * durationPassed is false.
     */
    public boolean maxDurationReached = false;
    public boolean durationPassed = false;
    public long selectedSize =0;
    public ImportConfig editConfig;
    /**
     * Time of the last accepted next-button click, in milliseconds; a new click within
     * TIME_INTERVAL (2000 ms) of it is ignored.
     */
    public long lastClickTime = 0;
    public final long TIME_INTERVAL = 2000;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliyun_svideo_import_activity_media);

        ScreenUtils.setNavigationBarColor(this,R.color.navigation_bar);
        // Read here rather than in getData because init reads maxCount when sortMode is 1.
        maxCount= getIntent().getIntExtra("maxCount",9);
        source=getIntent().getStringExtra("source");
        getData();
        init();
    }
    public final void getData(){
        // Every extra has a default for when it was not set; the keys must match the ones launch
        // writes, including "video_codexc".
        int videoRatio = getIntent().getIntExtra("video_ratio", 2);
        int videoResolution = getIntent().getIntExtra("video_resolution", 2);
        boolean tailAnimation = getIntent().getBooleanExtra("tail_animation", false);
        String entrance = getIntent().getStringExtra("entrance");
        VideoDisplayMode videoDisplayMode = (VideoDisplayMode)getIntent().getSerializableExtra("crop_mode");
        // The serializable extras are null when absent, so each one falls back to a fixed enum
        // value.
        if (videoDisplayMode == null){
            videoDisplayMode = VideoDisplayMode.FILL;
        }
        int cropMinDuration = getIntent().getIntExtra("crop_min_duration", 2000);
        int videoFrameRate = getIntent().getIntExtra("video_framerate", 25);
        int videoGop = getIntent().getIntExtra("video_gop", 125);
        int bitrate = getIntent().getIntExtra("video_bitrate", 0);
        VideoQuality videoQuality = (VideoQuality) getIntent()
                .getSerializableExtra("video_quality");
        VideoCodecs videoCodecs = (VideoCodecs) getIntent().getSerializableExtra("video_codexc");
        if (videoQuality == null){
            videoQuality = VideoQuality.SSD;
        }
        if (videoCodecs == null){
            videoCodecs = VideoCodecs.H264_HARDWARE;
        }
        // Durations are in milliseconds: the default max of 300000 ms is shown as 5:00 by
        // formatDuration. These three values stay in fields and are not put into editConfig.
        minDuration=getIntent().getIntExtra("min_duration",2000);
        maxDuration=getIntent().getIntExtra("max_duration",300000);
        sortMode=getIntent().getIntExtra("sort_mode",2);
        ImportConfig.ImportConfigBuilder editConfigBuilder = new ImportConfig.ImportConfigBuilder();
        editConfigBuilder.setRatio(videoRatio);
        editConfigBuilder.setResolutionMode(videoResolution);
        editConfigBuilder.setTailAnimation(tailAnimation);
        editConfigBuilder.setEntrance(entrance);
        editConfigBuilder.setCropMode(videoDisplayMode);
        editConfigBuilder.setFrameRate(videoFrameRate);
        editConfigBuilder.setGop(videoGop);
        editConfigBuilder.setBitrate(bitrate);
        editConfigBuilder.setVideoQuality(videoQuality);
        editConfigBuilder.setVideoCodec(videoCodecs);
        editConfigBuilder.setMinCropDuration(cropMinDuration);
        editConfig=editConfigBuilder.build();
    }
    public final void init(){
        // Created before the views and listeners below, because the export listener and later
        // callbacks are attached to this instance.
        selectionManager =new MediaPicker();
        selectionManager.init(this);
        selectionManager.setExportListener(new ExportProgressListener(this));
        nextButton= findViewById(R.id.btn_next_step);
        // 204 of 255 leaves the button background about 80% opaque.
        nextButton.getBackground().setAlpha(204);

        RecyclerView gallery=findViewById(R.id.gallery_media);
        title=findViewById(R.id.gallery_title);
        title.setText(R.string.gallery_all_media);
        back=findViewById(R.id.gallery_closeBtn);
        back.setOnClickListener(this);
        galleryLoader=new MediaLoader(this,new JSONSupportImpl());
        mediaHelper =new GalleryHelper(this);
        GalleryPanel panel= new GalleryPanel(this,findViewById(R.id.topPanel), mediaHelper,galleryLoader);
        // The panel and the grid view share one loader and one helper, so directory changes in the
        // panel reach the grid.
        galleryPresenter =new GalleryView(gallery, panel,galleryLoader, mediaHelper,sortMode);

        // The sort mode is set before startLoad so the first load already uses it.
        galleryLoader.setSortMode(sortMode);
        // startLoad can throw SecurityException; catching it keeps the activity open and shows an
        // error toast instead.
        try {
            galleryLoader.startLoad();
        } catch (SecurityException e) {
            ToastUtils.showError(this, "").show();
        }
        galleryLoader.setOnMediaDirSelectListener(new MediaDirSelectListener(this));
        galleryLoader.setOnMediaDirRefreshListener(new MediaDirRefreshListener(this));
        galleryLoader.setOnMediaSelectionListener(new MediaSelectionListener(this));

        selectedRecycler=findViewById(R.id.rv_selected_video);
        durationText=findViewById(R.id.tv_duration);
        tipsText=findViewById(R.id.tv_tips);
        selectedAdapter=new SelectedAdapter(new AdapterCallback(this),maxDuration);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        bottomPanel=findViewById(R.id.bottom_panel);
        originalCheckBox = findViewById(R.id.cb_orig);
        sizeText=findViewById(R.id.size);

        loadingBar=findViewById(R.id.loading);

        // Image mode shows the maximum count and hides the tips. Any other mode shows "0 of max"
        // duration text and hides the bottom panel that holds the original checkbox.
        if(sortMode==1) {
            durationText.setText(maxCount+"");
            tipsText.setVisibility(View.GONE);
        }else {
            durationText.setText(formatDuration(0));
            bottomPanel.setVisibility(View.GONE);
            }
        durationText.setActivated(false);

        ItemTouchHelper dragHelper=new ItemTouchHelper(new MediaDragCallback(this));
        // Drag reordering of the strip is attached only in video mode 0.
        if(sortMode==0)
            dragHelper.attachToRecyclerView(selectedRecycler);

        selectedAdapter.setItemActionListener(new MediaItemActionListener(this));

        // The listener is attached before the Wi-Fi check, so pre-checking the box below also runs
        // ImageCheckChangeListener.
        originalCheckBox.setOnCheckedChangeListener(new ImageCheckChangeListener(this));
        if(NetworkMonitor.hold().isWifiConnected()){
        originalCheckBox.setChecked(true);
    }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed crops leave the selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Video crop result: it is applied only when the path is non-empty, the duration
                // is positive and currentItem is still set. The strip is updated through
                // currentPosition, while selectionManager is updated at the index it finds for
                // currentItem.
                case 1:
                    String cropVideoFile = data.getStringExtra("crop_path");
                    long duration = data.getLongExtra("duration", 0);
                    long startTime = data.getLongExtra("start_time", 0);
                    if (!TextUtils.isEmpty(cropVideoFile)
                            && duration > 0
                            && currentItem != null) {
                        selectedAdapter.updateDuration(currentPosition, duration);
                        int position = selectionManager.indexOf(currentItem);
                        currentItem.filePath = cropVideoFile;
                        currentItem.startTime = startTime;
                        currentItem.duration = (int) duration;
                        selectionManager.updateMedia(position, currentItem);
                    }
                break;
                // Image crop result: only the file path is replaced, and duration and start time
                // are kept.
                case 2:
                    String cropImagePath = data.getStringExtra("crop_path");
                    if (!TextUtils.isEmpty(cropImagePath) && currentItem != null) {
                        int position = selectionManager.indexOf(currentItem);
                        currentItem.filePath = cropImagePath;
                        selectionManager.updateMedia(position, currentItem);
                    }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks on any view are rejected first, before the per-button handling
        // below.
        if(FastClickUtil.isDoubleClick())return;
        if(v==back) {
            // When opened from the publish flow, closing reopens the publish screen, found by
            // class name. If that class is missing, the stack trace is printed and the activity
            // still finishes.
            if("publish".equals(source)){
                try{
                    Class cls = Class.forName("com.cyrano.openbox.activity.PublishActivity");
                    Intent intent = new Intent(this, cls);
                    startActivity(intent);
                }catch (ClassNotFoundException e){
                    e.printStackTrace();
                }
            }
            finish();
        } else if(v.getId()==R.id.permission_back){
            finish();
        } else if(v.getId()==R.id.btn_next_step){
            // Example: an accepted click at 1000 ms and another at 2500 ms differ by 1500, under
            // 2000, so the second is dropped. lastClickTime stays at 1000, so a click at 3100 is
            // accepted.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < TIME_INTERVAL) {
                // 点击事件过于频繁，忽略这次点击
                return;
            }
            lastClickTime = currentTime;
            if(sortMode==1){
                Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("AlbumChoice_Click"));
                // With nothing selected, the publish screen opens with no extras. finish() is
                // inside the try, so if the class lookup fails the picker stays open.
                if(selectedAdapter.getSelectedList().size()==0){
                    try{
                        Class publishClass=Class.forName("com.cyrano.openbox.activity.PublishActivity");
                        Intent intent=new Intent(this,publishClass);
                        startActivity(intent);
                        this.finish();
                    }catch (ClassNotFoundException e){
                        e.printStackTrace();
                    }
                }else{
                    // 把选中的图片和"原图"选项带回发布页
                    try{
                        // Sends the selected paths under "medias" and the checkbox state under
                        // "original".
                        Class publishClass=Class.forName("com.cyrano.openbox.activity.PublishActivity");
                        Intent intent=new Intent(this,publishClass);
                        intent.putStringArrayListExtra("medias",selectedAdapter.getMediaPaths());
                        intent.putExtra("original",originalCheckBox.isChecked());
                        startActivity(intent);
                        this.finish();
                    }catch (ClassNotFoundException e){
                        e.printStackTrace();
                    }
                }
            }else if(sortMode==0){
                // The maximum is checked before the minimum, so a selection that is over the limit
                // always gets the max-duration message.
                if(maxDurationReached) {
                    ToastUtils.showErrorRes(this, R.string.message_max_duration_import).show();
                    return;
                }
                if(!durationPassed) {
                    ToastUtils.showErrorRes(this, R.string.message_passed_duration_import).show();
                    return;
                }
                // Export starts only with at least one selected item and no wait dialog already
                // showing.
                if (selectionManager.getSelectedCount() > 0) {
                    if (waitDialog == null || !waitDialog.isShowing()) {
                        waitDialog = ProgressDialog.show(this, null, getResources().getString(R.string.wait));
                        // Back can cancel the dialog but a touch outside cannot; cancelling goes
                        // through WeakCancelListener to stop the export.
                        waitDialog.setCancelable(true);
                        waitDialog.setCanceledOnTouchOutside(false);
                        waitDialog.setOnCancelListener(new WeakCancelListener(this));
                        // The manager is initialised again before startExport, which takes its
                        // quality and crop mode from editConfig.
                        selectionManager.init(this);
                        selectionManager.startExport(editConfig.getVideoQuality(),editConfig.getCropMode());
                        Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("EditComplete_Click"));
                        return;
                    }
                }
                ToastUtils.showWarnRes(this, R.string.please_select_video).show();
            }
        }
    }

    /**
     * 当点击取消时弱引用处理
     */
    private static class WeakCancelListener implements DialogInterface.OnCancelListener {
        /**
         * Holds the activity only weakly, so the dialog's listener does not keep a finished
         * activity in memory.
         */
        public WeakReference<MediaActivity> activityRef;

        public WeakCancelListener(MediaActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            MediaActivity activity = activityRef.get();
            // Null once the activity has been collected. Otherwise the next button is disabled and
            // the running export is cancelled.
            if (activity != null) {
                activity.nextButton.setEnabled(false);
                activity.selectionManager.cancel();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader's running task is cancelled before the loader itself is destroyed.
        galleryLoader.cancelTask();
        galleryLoader.destroy();
        selectionManager.release();
        mediaHelper.release();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Uses the same key as onSaveInstanceState. Only a non-empty list is kept, and it is
        // applied later in onResume, which runs after this method.
        ArrayList<MediaItem> transcoders = savedInstanceState.getParcelableArrayList("bundle_key_save_transcoder");
        if (transcoders != null && transcoders.size() != 0) {
            savedTranscoders = transcoders;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the manager's current selection so it can be rebuilt after the activity is
        // recreated.
        ArrayList<MediaItem> transcoders = selectionManager.getSelectedMedia();
        outState.putParcelableArrayList("bundle_key_save_transcoder", transcoders);
    }

    /**
     * Hides the size label and shows the spinner. It then passes SelectedSizeCalculator and
     * SizeLabelUpdater, both built with this activity, to TaskDispatcher on its normal thread
     * pool.
     */
    public final void loadMedia() {
        sizeText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        TaskDispatcher.execute(
                TaskDispatcher.THREAD_NORMAL,
                null,
                new SelectedSizeCalculator(this),
                new SizeLabelUpdater(this),
                true,
                300L
        );
    }


    /**
     * Opens the camera-shot template flow with a default TemplateConfig; its result goes to
     * ExportCompleteHandler.
     */
    public final void requestPermission(){
        TemplateLauncher.getInstance()
                .openCameraShot(this, null, new ExportCompleteHandler(this),new TemplateConfig());
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page view is reported on every resume and ended in onPause.
        Analytics analytics = Analytics.getInstance();
        Analytics.PageEvent pageEvent = Analytics.PageEvent.create(this, "Page_Unboxing_PictureSelect");
        pageEvent.putSpm("unboxing", "pictureselect");
        analytics.trackPage(pageEvent);

        // Each restored item is added to both the strip and the manager so the two stay in step.
        if(savedTranscoders!=null){
            for(MediaItem mediaItem:savedTranscoders){
                selectedAdapter.addItem(mediaItem);
                selectionManager.addMedia(mediaItem);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.getInstance().trackPageDisappear(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        savedTranscoders = null;
    }

    /**
     * Rounds to whole seconds and splits into minutes and seconds for both values. Example: 65400
     * ms gives 65 s, so 1:05; a maxDuration of 300000 gives 5:00.
     */
    public final String formatDuration(long duration) {
        int seconds = Math.round(duration / 1000.f);
        int minute = seconds / 60;
        int sec = seconds % 60;

        int max = Math.round(maxDuration / 1000.f);
        int maxMinute = max / 60;
        int maxSec = max % 60;
        return String.format(getString(R.string.total_duration_label_import),
                minute, sec, maxMinute, maxSec);
    }

    /**
     * Writes every config value under the keys getData reads. min_duration, max_duration and
     * sort_mode go into fields rather than back into the config.
     */
    public static void launch(Context context,ImportConfig config) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("video_bitrate", config.getBitrate());
        intent.putExtra("video_framerate", config.getFrameRate());
        intent.putExtra("video_gop", config.getGop());
        intent.putExtra("video_ratio", config.getRatio());
        intent.putExtra("video_quality", config.getVideoQuality());
        intent.putExtra("video_resolution", config.getResolutionMode());
        intent.putExtra("crop_mode", config.getCropMode());
        intent.putExtra("tail_animation", config.isTailAnimation());
        intent.putExtra("entrance", config.getEntrance());
        intent.putExtra("video_codexc", config.getVideoCodec());
        intent.putExtra("crop_min_duration", config.getMinCropDuration());
        intent.putExtra("min_duration",config.getMinDuration());
        intent.putExtra("max_duration",config.getMaxDuration());
        intent.putExtra("sort_mode",config.getSortMode());
        context.startActivity(intent);
    }
}
