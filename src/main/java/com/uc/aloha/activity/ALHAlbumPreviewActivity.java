/*
 * Album preview screen: onCreate builds a VideoPageController presenter and a MovieMakerView that
 * point at each other, then loads media for the configured segment duration. Picked videos arrive
 * as event 86 and go either to PreviewLoader on the UI thread or, behind a dialog, to
 * LocalVideoOpener in the background. Cutting runs in two steps: cutVideoRange shows a progress
 * dialog, starts a tip cycler and queues FileSizeTask, and startClip configures and starts an
 * Mp4Transcoder whose listener reports back. validateVideo turns a file into a result code, and
 * the static accessors at the end expose fields and clip methods to code outside the class.
 */
package com.uc.aloha.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.uc.aloha.R;

import app.media.meta.VideoMetadata;
import app.audio.transcode.Mp4Transcoder;
import app.video.template.FeatureFlags;
import app.activity.listeners.BaseRecordActivity;
import app.activity.listeners.DescriptionCycler;
import app.activity.listeners.DialogDismisser;
import app.activity.listeners.FileSizeTask;
import app.activity.listeners.LocalVideoOpener;
import app.activity.listeners.PreviewLoader;
import app.activity.listeners.PublishCallback;
import app.activity.listeners.TipCycler;
import app.video.template.clip.VideoClipper;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import dialog.builder.TitleDescDialogBuilder;
import app.ui.dialog.TitleDescDialog;
import app.net.log.Logger2;
import app.session.SessionState;
import app.pool.task.TaskDispatcher;
import app.net.util.DrawableUtils;
import app.file.async.FileUtils2;
import app.media2.MediaClip;
import app.music.clip.VideoPageController;
import app.tracking.VideoReport;
import app.analytics2.EventLogger;
import app.cache.CacheDirs;
import app.debug.track.TrackLogger;
import app.beauty.ui.MovieMakerView;

import java.io.File;

public class ALHAlbumPreviewActivity extends BaseRecordActivity implements ItemEquivalence {
	public VideoPageController presenter;
	public MovieMakerView contentView;
	public MediaClip editTask;
	public String outputPath;
	public long startTime;
	public int progress;
	/**
	 * Set when a transcoder starts in startClip and cleared only through setCutting; while true,
	 * cutVideoRange ignores new requests.
	 */
	public boolean cutting;
	public String mVideoPath;
	/**
	 * Cycler that rotates tips during a cut; scheduleTask replaces it and startClip cancels it on
	 * failure.
	 */
	public Runnable pollTask;
	public TitleDescDialog mDialog;
	public Mp4Transcoder clipper;
	/**
	 * Tip texts read from outside through getTips; extraTips below is read through getExtraTips.
	 */
	public String[] tips = {
		"发现话题隐藏关卡“大片字幕”",
		"魔性配乐，挑动你的音乐神经",
		"试试变速，拥有操控时间能力",
		"不同曲风，不同心情",
		"好东西总需要耐心打磨"
	};

	public String[] extraTips = {
		"感谢真心人贡献出你的萌片",
		"如果发猫片，可以试试配乐",
		"用极慢模式，走个路都带风",
		"用极快模式，随便拍都鬼畜",
		"总有一个人能懂你的萌点"
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		presenter = new VideoPageController(this, config, this);
		contentView = new MovieMakerView(this, presenter);
		presenter.setView(contentView);
		setContentView(contentView);
		// A missing config falls back to a 5000 segment duration, the same default validateVideo
		// uses.
		long duration = config == null ? 5000 : config.getSegmentDuration();
		presenter.loadMedia(duration);
		SessionState.setCallbackHandler(config);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key reports with 1 while event 14 reports with 0; the key still goes to
			// super, so the activity closes as usual.
			VideoReport.reportAlbumBack(1);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!FeatureFlags.SHORT_TIMEOUT) {
			VideoReport.reportAlbumDismiss();
		}
		if (presenter != null) {
			presenter.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this activity in session slot 6 and as the current activity on every resume.
		SessionState.setActivity(6, this);
		SessionState.setCurrentActivity(this);
		VideoReport.reportAlbumShow();
		if (presenter != null) {
			presenter.onResume();
		}
	}

	@Override
	public boolean isEquivalent(int event, EventBundle inEvent, EventBundle outEvent) {
		boolean handled = false;
		switch (event) {
			case 14: {
				finish();
				VideoReport.reportAlbumBack(0);
				break;
			}
			// KEY_TEXT carries the path and KEY_VALUE chooses the route: true goes straight to
			// processVideo, anything else shows an analysis dialog while LocalVideoOpener runs in
			// the background and DialogDismisser closes it.
			case 86: {
				if (inEvent != null) {
					String path = (String) inEvent.get(EventKeys.KEY_TEXT);
					boolean checked = false;
					// A missing or non-Boolean value counts as unchecked; md5 stays empty unless
					// KEY_DATA holds a String.
					if (inEvent.get(EventKeys.KEY_VALUE) instanceof Boolean) {
						checked = (boolean) inEvent.get(EventKeys.KEY_VALUE);
					}
					VideoMetadata metadata = new VideoMetadata(path);
					String md5 = "";
					if (checked) {
						if (inEvent.get(EventKeys.KEY_DATA) instanceof String) {
							md5 = (String) inEvent.get(EventKeys.KEY_DATA);
						}
						processVideo(metadata, path, inEvent, md5);
					} else {
						final TitleDescDialog mDialog = new TitleDescDialogBuilder(this,
							DrawableUtils.getString(R.string.analysis_video)).create();
						mDialog.show();
						TaskDispatcher.execute(TaskDispatcher.THREAD_BACKGROUND, new LocalVideoOpener(this, path),
							new DialogDismisser(this, mDialog));
					}
				}
				// handled stays false in every branch, so this method always returns false.
				handled = false;
				break;
			}
			case 88: {
				this.finish();
				break;
			}
			default: {
				break;
			}
		}
		return handled;
	}

	public void notifyCancel() {
		isEquivalent(45, null, null);
	}

	public final void processVideo(VideoMetadata metadata, String path, EventBundle inEvent, String md5) {
		// Schedules PreviewLoader on the UI thread with the path, event and metadata.
		TaskDispatcher.schedule(TaskDispatcher.THREAD_UI,
			new PreviewLoader(this, path, inEvent, metadata));
	}

	public final void cutVideoRange(String path, String output, long begin, long end,
							   Mp4Transcoder.Listener listener) {
		// The guard groups as cutting || (begin <= 0 && end <= 0): a range 0..3000 proceeds, while
		// 0..0 or -1..0 is dropped.
		if (cutting || begin <= 0 && end <= 0) {
			return;
		}
		progress = 0;
		mDialog = new TitleDescDialogBuilder(this,
			DrawableUtils.getString(R.string.cuting_video)).create();
		mDialog.show();
		// FileSizeTask runs on the background thread 50 ms later, after the progress dialog is
		// already showing.
		TaskDispatcher.executeDelayed(TaskDispatcher.THREAD_BACKGROUND,
			new FileSizeTask(this, output, path, begin, end, listener), 50);
		scheduleTask();
	}

	public final void prepareVideo(String path, String originPath, String md5,
							  long duration) {
		// Hashes the original file asynchronously and passes the path, md5, original path and
		// duration to PublishCallback.
		FileUtils2.getMd5Async(new File(originPath), 1000, new PublishCallback(this, path, md5, originPath,
			duration));
	}

	public final void scheduleTask() {
		// The old cycler is cancelled before a new one is chosen; for app ids other than the two
		// below, the previous pollTask reference is scheduled again as it stands.
		if (pollTask != null) {
			TaskDispatcher.cancel(pollTask);
		}
		if ("muggle".equals(SessionState.getAppId())) {
			pollTask = new DescriptionCycler(this);
		} else if ("circle".equals(SessionState.getAppId())) {
			pollTask = new TipCycler(this);
		}
		TaskDispatcher.schedule(TaskDispatcher.THREAD_UI, pollTask);
	}

	public final void startClip(String inputPath, long start, long end, Mp4Transcoder.Listener listener) {
		// The output file is named by the current milliseconds under the record directory, and its
		// parent is created when missing.
		outputPath = FileUtils2.joinPath(CacheDirs.getRecordDir(),
			System.currentTimeMillis() + ".mp4");
		File file = new File(outputPath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Any earlier transcoder is stopped before it is replaced, so at most one clip runs
		// through this field.
		if (clipper != null) {
			clipper.stop();
		}
		clipper = new Mp4Transcoder(SessionState.getAppContext());
		clipper.setMaxSize(720, 1280);
		clipper.setPaths(inputPath, outputPath);
		// Both bounds are scaled by 1000 before they are passed on, e.g. 1500..6500 becomes
		// 1500000..6500000.
		clipper.setTimeRange(start * 1000, end * 1000);
		clipper.setMaxBitrate(6 * 1000 * 1000);
		clipper.setHighProfile(true);
		clipper.setForcedBitrate(6 * 1000 * 1000);
		clipper.setListener(listener);
		// A prepare() result of 10000 means success; startTime and cutting are set before start().
		// Any other result dismisses mDialog, so a dialog must already exist, as cutVideoRange
		// creates it; then the cycler is cancelled and notifyCancel runs.
		if (clipper.prepare() == 10000) {
			startTime = System.currentTimeMillis();
			cutting = true;
			clipper.start();
		} else {
			mDialog.dismissSafely();
			if (pollTask != null) {
				TaskDispatcher.cancel(pollTask);
			}
			notifyCancel();
		}
	}

	public final String clipVideo(String inputPath, String configStr) {
		// This local shadows the outputPath field, which clipVideo leaves unchanged.
		String outputPath = FileUtils2.joinPath(CacheDirs.getRecordDir(),
			System.currentTimeMillis() + ".mp4");
		VideoClipper clip = VideoClipper.create(inputPath, configStr, outputPath);
		try {
			clip.start();
			inputPath = outputPath;
		} catch (Exception e) {
			TrackLogger.instance.appendLog("clipVideo====" + Logger2.getStackTraceString(e));
		}
		// Holds the new output path when start() returned without throwing; otherwise the
		// exception is logged and the original input path comes back.
		return inputPath;
	}

	/**
	 * validateVideo runs on the worker thread that opens the file, so its toasts go to the main thread.
	 */
	public final void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ALHAlbumPreviewActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Result codes: 1 for a file that is not a regular .mp4 or is shorter than the segment, 2 for
	 * one longer than seven minutes with SHORT_TIMEOUT on, 4 when anything throws, 0 otherwise.
	 * Example: segment 5000 and a 3000 video give a toast with 5 and return 1.
	 */
	public int validateVideo(String path) {
		try {
			File file = new File(path);
			// new File throws on a null path, which lands in the catch and returns 4; the suffix
			// is compared in lower case, so ".MP4" passes.
			if (!file.exists() || !file.isFile() || TextUtils.isEmpty(path) || !path.toLowerCase().endsWith
				(".mp4")) {
				showToast(DrawableUtils.getString(R.string.select_video_fail1));
				return 1;
			}
			VideoMetadata metadata = new VideoMetadata(path);
			long segment = config == null ? 5000 : config.getSegmentDuration();
			if (metadata.getDuration() < segment) {
				showToast(String.format(DrawableUtils.getString(R.string.select_video_fail2), (segment / 1000)));
				EventLogger.reportLocalBehave(6);
				VideoReport.reportLocalChooseLimit(29);
				// 当前选择的视频时长过短
				return 1;
			}
			if (FeatureFlags.SHORT_TIMEOUT) {
				// 7 * 60 * 1000 = 420000, in the same unit as the duration and segment compared
				// above.
				if (metadata.getDuration() > 7 * 60 * 1000) {
					showToast(String.format(DrawableUtils.getString(R.string.select_video_fail3), 7));
					EventLogger.reportLocalBehave(5);
					VideoReport.reportLocalChooseLimit(28);
					// 当前选择的视频时长过长
					return 2;
				}
				if (!SessionState.isLlvoEnabled()) {
					int maxSize = Math.min(metadata.getWidth(), metadata.getHeight());
					if (maxSize > 1080) {
						// 当前选择的视频分辨率过大
						return 0;
					}
				}
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 4;
		}
	}

	/**
	 * Static accessors give code outside the class read and write access to these fields and to
	 * the clip methods.
	 */
	public static MediaClip getEditTask(ALHAlbumPreviewActivity a) { return a.editTask; }
	public static void setEditTask(ALHAlbumPreviewActivity a, MediaClip v) { a.editTask = v; }
	public static int getProgress(ALHAlbumPreviewActivity a) { return a.progress; }
	public static void setProgress(ALHAlbumPreviewActivity a, int v) { a.progress = v; }
	public static String[] getTips(ALHAlbumPreviewActivity a) { return a.tips; }
	public static String[] getExtraTips(ALHAlbumPreviewActivity a) { return a.extraTips; }
	public static TitleDescDialog getDialog(ALHAlbumPreviewActivity a) { return a.mDialog; }
	public static Runnable getPollTask(ALHAlbumPreviewActivity a) { return a.pollTask; }
	public static void setCutting(ALHAlbumPreviewActivity a, boolean v) { a.cutting = v; }
	public static String getOutputPath(ALHAlbumPreviewActivity a) { return a.outputPath; }
	public static long getStartTime(ALHAlbumPreviewActivity a) { return a.startTime; }
	public static String getVideoPath(ALHAlbumPreviewActivity a) { return a.mVideoPath; }
	public static void setVideoPath(ALHAlbumPreviewActivity a, String v) { a.mVideoPath = v; }
	public static String pickPath(ALHAlbumPreviewActivity a, String in, String cfg) { return a.clipVideo(in, cfg); }
	public static void cutVideoFrom(ALHAlbumPreviewActivity a, String in, long s, long e, Mp4Transcoder.Listener l) { a.startClip(in, s, e, l); }
	public static void cutVideoRange(ALHAlbumPreviewActivity a, String p, String o, long b, long e, Mp4Transcoder.Listener l) { a.cutVideoRange(p, o, b, e, l); }
	public static void prepareVideo(ALHAlbumPreviewActivity a, String p, String o, String m, long d) { a.prepareVideo(p, o, m, d); }
}
