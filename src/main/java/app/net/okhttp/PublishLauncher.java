/*
 * Opens the template editor through TemplateLauncher and, once the editor hands back a cover image
 * or an exported video, starts PublishActivity with the result. Every public entry point starts
 * from createDefaultConfig, sets a few more fields, and then calls either
 * openTemplateWithMaterials or openTemplate. Each of those calls gets a new PublishCallback bound
 * to the calling activity. Of that callback's overrides, only onBitmapsReady and onExportResult do
 * any work. onExportResult also flattens the clip's tags, filter and template info into a JSON
 * array string of material descriptors passed as an intent extra.
 */
package app.net.okhttp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyrano.openbox.activity.PublishActivity;

import app.effect.model.EffectInfo;
import app.effect.model.Material;
import app.media2.ClipEffect;
import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.util3.FileUtils2;
import app.video.template.EditorHost;
import app.video.template.StateListener;
import app.video.template.TemplateConfig;
import app.video.template.TemplateLauncher;
import app.video.template.TimeSegment;
import app.video.template.Marker;
import publish.PrefsUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishLauncher {

	/**
	 * Holder idiom: the JVM initializes SingletonHolder only on the first getInstance call, so the
	 * instance is created lazily and class initialization makes that creation thread-safe.
	 */
	private static class SingletonHolder {
		public static PublishLauncher sInstance = new PublishLauncher();
	}

	public static PublishLauncher getInstance() {
		return SingletonHolder.sInstance;
	}

	/**
	 * Opens the editor with materials; startTemplatePublish below uses openTemplate instead, and
	 * the two differ only in that call.
	 */
	public void startPublish(Activity activity, TemplateConfig config) {
		TemplateLauncher.getInstance().openTemplateWithMaterials(activity, new PublishCallback(activity), config);
	}

	public void startTemplatePublish(Activity activity, TemplateConfig config) {
		TemplateLauncher.getInstance().openTemplate(activity, new PublishCallback(activity), config);
	}

	/**
	 * Sets only the template URL on the defaults, then takes the openTemplateWithMaterials path.
	 */
	public void publishText(Activity activity, String url) {
		TemplateConfig config = createDefaultConfig();
		config.setTemplateUrl(url);
		this.startPublish(activity, config);
	}

	/**
	 * Sets only the template id on the defaults, then takes the openTemplate path.
	 */
	public void publishTemplate(Activity activity, String publishTemplateId) {
		TemplateConfig config = createDefaultConfig();
		config.setTemplateId(publishTemplateId);
		this.startTemplatePublish(activity, config);
	}

	public void publishDefault(Activity activity) {
		TemplateLauncher.getInstance().openTemplateWithMaterials(activity, new PublishCallback(activity), createDefaultConfig());
	}

	/**
	 * Returns a new config on every call, so callers can change it without affecting other
	 * launches; the single TimeSegment spans the same 2000 to 60000 range set by setMinDuration
	 * and setMaxDuration.
	 */
	public TemplateConfig createDefaultConfig() {
		TemplateConfig config = new TemplateConfig();
		config.setOutputWidth(2);
		config.setEnabled(false);
		config.setFirstFrameTimeout(60000L);
		config.setSegmentDuration(2000L);
		config.setMaxDuration(60000L);
		config.setMinDuration(2000L);
		config.setExportTimeout(60000L);
		config.setExportBitrate(300000L);
		config.setDescription("vugc");
		config.setTitle("muggle");

		ArrayList<TimeSegment> segments = new ArrayList<TimeSegment>();
		segments.add(new TimeSegment(2000L, 60000L));
		config.setSegments(segments);
		return config;
	}

	/**
	 * Inner (non-static) class, so each instance also holds the enclosing PublishLauncher; the
	 * overrides that do nothing return null or false where a value is required.
	 */
	class PublishCallback implements EditorHost {

		public Activity mActivity;

		public PublishCallback(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void bindView(Context host, StateListener listener) {

		}

		@Override
		public void release() {

		}

		@Override
		public void onReady() {

		}

		@Override
		public String getSourcePath() {
			return null;
		}

		@Override
		public boolean isExporting() {
			return false;
		}

		@Override
		public boolean isMuted() {
			return false;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		}

		@Override
		public void onBitmapsReady(Bitmap bitmap, Bitmap cover) {

			// The cover file is named from the current time to the second in the external cache
			// dir, so two covers saved within the same second get the same path.
			final File outputFile = new File(mActivity.getExternalCacheDir(), new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
			FileUtils2.saveBitmap(outputFile.getAbsolutePath(), cover);
			try {
				// PublishActivity is resolved by name at runtime; if the lookup fails, only the
				// stack trace is printed and no screen opens.
				Class clazz = Class.forName("com.cyrano.openbox.activity.PublishActivity");
				Intent intent = new Intent(mActivity, clazz);
				intent.putExtra("outputImage", outputFile.getAbsolutePath());
				// Both bitmaps are recycled once the cover is on disk and only its path goes into
				// the intent, so callers must not draw them after this callback.
				bitmap.recycle();
				cover.recycle();
				mActivity.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onExportResult(boolean success, MediaClip outputClip, String filePath, VideoDraft draft) {
			// A failed export starts nothing and drops the clip.
			if (success) {
				Intent intent = new Intent(mActivity, PublishActivity.class);
				// NEW_TASK lets the publish screen start even when the stored context is not in a
				// usable task state.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", 1);
				intent.putExtra("videoInfo", outputClip);
				intent.putExtra("videoPath", outputClip.getPath());
				intent.putExtra("videoWidth", outputClip.getWidth());
				intent.putExtra("videoHeight", outputClip.getHeight());

				// Each element holds type, material_id, title, cover_url and author; only tag keys
				// 1 and 3 add entries, one per id in the list, e.g. tags {1:["a","b"], 2:["c"]}
				// yield two type "1" objects.
				JSONArray array = new JSONArray();
				if (outputClip.getTags() != null) {
					for (Map.Entry<Integer, List<String>> entry : outputClip.getTags().entrySet()) {
						// The try wraps one tag key, so a JSONException ends that key's list but
						// keeps objects already added and moves on to the next key.
						try {
							if ((entry.getKey() == 1 || entry.getKey() == 3)) {
								List<String> list = entry.getValue();
								for (int i = 0; i < list.size(); i++) {
									JSONObject obj = new JSONObject();
									obj.put("type", String.valueOf(entry.getKey()));
									obj.put("material_id", list.get(i));
									if (entry.getKey() == 1) {
										obj.put("title", outputClip.getCategory());
										obj.put("cover_url", outputClip.getEffectName());
										obj.put("author", outputClip.getEffectId());
									} else if (entry.getKey() == 3) {
										// Key 3 titles default to the clip's cache URL; the paster
										// lookup below may replace title and add cover and author.
										obj.put("title", outputClip.getCacheUrl());

										// the first sub clip's paster, when present, overrides the title
										List<ClipEffect> subClips = outputClip.getSubClips();
										if (subClips != null && subClips.size() != 0) {
											ClipEffect clipEffect = subClips.get(0);
											if (clipEffect != null) {
												Material material = clipEffect.getPaster();
												if (material != null) {
													obj.put("title", material.getTitle());
													obj.put("cover_url", material.getCover());
													obj.put("author", material.getAuthor());
												}
											}
										}
									}
									array.put(obj);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// The filter entry is added only for a non-empty filter name; its type is the int
				// 1, while tag entries store the type as a string.
				if (!TextUtils.isEmpty(outputClip.getFilterName())) {
					try {
						JSONObject obj = new JSONObject();
						obj.put("type", 1);
						obj.put("material_id", outputClip.getFilterName());
						obj.put("title", outputClip.getStyleName());
						obj.put("cover_url", outputClip.getStyleId());
						obj.put("author", outputClip.getTransitionName());
						array.put(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The template entry uses type 6 and is added after all tag and filter entries, so
				// it is always last when present.
				EffectInfo templateInfo = outputClip.getTemplateInfo();
				if (templateInfo != null) {
					try {
						JSONObject obj = new JSONObject();
						obj.put("type", 6);
						obj.put("material_id", templateInfo.id);
						obj.put("title", templateInfo.title);
						obj.put("cover_url", templateInfo.cover);
						obj.put("author", templateInfo.author);
						array.put(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The array is passed as a string, so the receiver has to parse JSON; an empty
				// array becomes "[]".
				intent.putExtra("materials", array.toString());
				mActivity.startActivity(intent);
			}
		}

		@Override
		public void setLoading(boolean isLoading) {

		}

		@Override
		public void setProgress(float progress) {

		}

		@Override
		public void setSaveEnabled(boolean isEnabled) {

		}

		@Override
		public void showMaterialGroup(MediaClip currentClip, String groupId, int segmentIndex, int count) {

		}

		@Override
		public void showSelection(Marker currentMarker, String currentGroupId) {

		}
	}

	public void publishCoshootVideo(Activity context, String path, String videoId, long duration, String ucId, String nickname) {

		// commit writes synchronously, so the co-shoot source values are saved before the editor
		// is opened.
		SharedPreferences.Editor edit = PrefsUtils.getUserPrefs(context, "publish_source").edit();
		edit.putString("source", "5");
		edit.putString("source_coshoot_video_id", videoId);
		edit.putString("source_coshoot_video_path", path);
		edit.putString("source_coshoot_video_ucid", ucId);
		edit.putString("source_coshoot_video_nickname", nickname);
		edit.commit();

		TemplateConfig config = createDefaultConfig();
		// The passed duration replaces the default first-frame timeout of 60000.
		config.setFirstFrameTimeout(duration);
		config.setSceneType(2);
		config.setVideoPath(path);
		this.startPublish(context, config);
	}
}
