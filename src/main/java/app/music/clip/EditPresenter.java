/*
 * Drives a template editing screen built around one VideoPreviewView. Events go to the view
 * through ItemPredicate.test and come back through isEquivalent, which handles a few codes locally
 * and then always forwards the code to the parent handler. A material is sent to the view at once
 * when it is already cached, and otherwise downloaded first behind a loading dialog. Export is a
 * chain: code 125 starts VideoExportTask in the background, its end leads to prepareExport, which
 * either dispatches one clip or merges several, and dispatchResult re-enters isEquivalent with
 * code 126 to publish.
 */
package app.music.clip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.uc.aloha.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.video.template.TemplateConfig;
import app.media3.album.MediaAlbum;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import dialog.builder.TitleDescDialogBuilder;
import app.ui.dialog.TitleDescDialog;
import app.net.request.RequestManager;
import app.net.util.DrawableUtils;
import app.session.SessionState;
import app.pool.task.TaskDispatcher;
import app.effect.model.EffectInfo;
import app.effect.model.Material;
import app.template.player.VideoPreviewView;
import app.event.EventKeys;
import app.download3.MaterialDetailRequest;
import app.download3.DownloadManager;
import app.paster.cache.DataListener;
import app.paster.cache.TypedPasterCache;
import app.publish.PublishController;
import app.util5.FileNamer;
import app.cache.CachePathUtil;
import app.async.VideoInfo;
import app.media.util.MediaUtils;
import app.video.merge.MergeTask;
import app.media.meta.VideoMetadata;

public class EditPresenter implements ItemEquivalence {

    public VideoPreviewView editView;
    public Context mContext;
    public ItemEquivalence parentHandler;
    public TitleDescDialog loadingDialog;
    public ItemPredicate engine;
    public TemplateConfig config;

    public EditPresenter(Context context, ItemEquivalence handler, TemplateConfig config) {
        mContext = context;
        parentHandler = handler;
        // A null config gives the view an empty template id; the view gets this presenter as its
        // handler, so its events come back through isEquivalent.
        editView = createEditView(mContext, this, config != null ? config.getTemplateId() : "");
        // engine is the same object as editView, kept under its ItemPredicate type so events can
        // be sent to it with test.
        engine = editView;
        this.config = config;
    }

    /**
     * Java runs this initializer before the constructor body, so the listener exists before
     * registerCallbacks can add it, and destory removes this same instance.
     */
    public DataListener stateCallback = new UserStateCallback(this);

    /**
     * Static accessors like this one let the helper classes in this package reach the presenter's
     * fields and methods.
     */
    public static Context getContext(EditPresenter presenter) {
        return presenter.mContext;
    }

    public static void dismissLoading(EditPresenter presenter) {
        presenter.dismissLoading();
    }

    public static ItemPredicate getEngine(EditPresenter presenter) {
        return presenter.engine;
    }

    /**
     * Does nothing when no loading dialog was ever created; the field is not cleared afterwards,
     * so a later call dismisses the same dialog again.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
        }
    }

    public final void showLoading() {
        // Dismissing first means the previous dialog is closed before the field is overwritten
        // with a new one.
        dismissLoading();
        Activity activity = SessionState.getCurrentActivity();
        // Without a current activity no dialog is created and loadingDialog keeps its previous
        // value.
        if (activity != null) {
            loadingDialog = new TitleDescDialogBuilder(activity, DrawableUtils.getString(R.string.template_loading_resource)).create();
            loadingDialog.show();
        }
    }

    public final void applyMaterial(Material material) {
        // A null material, or one with an empty id, is ignored without any feedback.
        if (material == null || TextUtils.isEmpty(material.getId())) {
            return;
        }
        // A non-empty cached template path means the material is already local, so it is sent at
        // once and no loading dialog appears.
        if (!TextUtils.isEmpty(CachePathUtil.getTemplatePath(material.getId()))) {
            sendMaterial(material);
            return;
        }
        showLoading();
        // Otherwise the download URL is requested with type 6, and ErrorToastCallback carries this
        // presenter and the material for when the request completes.
        DownloadManager.getInstance().requestDownloadUrl(material.getId(), 6, null, new ErrorToastCallback(this, material));
    }

    public void destory() {
        editView.destory();
        // Uses the same type 6 and listener instance as registerCallbacks, so it removes the
        // registration made there.
        TypedPasterCache.getInstance().removeListener(6, stateCallback);
    }

    /**
     * Delivers the material to the view as event 47, with the material under VALUE.
     */
    public final void sendMaterial(Material item) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.VALUE, item);
        (engine).test(47, bundle, null);
        // The bundle is recycled as soon as test returns, so the receiver has to read it during
        // the call.
        bundle.recycle();
    }

    public View getView() {
        return editView;
    }

    public void pause() {
        editView.pause();
    }

    public void resume() {
        editView.resume();
    }

    public final void registerCallbacks() {
        // The listener is added before loadPage starts, so the page result reaches
        // UserStateCallback, which reads the same type 6 and empty-key bucket.
        TypedPasterCache.getInstance().addListener(6, stateCallback);
        TypedPasterCache.getInstance().loadPage(6, "", 999);
    }

    public final void loadResource(String id, int type) {
        // Loads material details asynchronously; ResourceLoadListener reports success or failure
        // back to the view as event 45, tagged with this type and id.
        MaterialDetailRequest dataRequest = new MaterialDetailRequest(id, true, false, new ResourceLoadListener(this, type, id));
        RequestManager.getInstance().submit(dataRequest);
    }

    public static void sendMaterial(EditPresenter presenter, Material material) {
        presenter.sendMaterial(material);
    }

    @Override
    public boolean isEquivalent(int code, EventBundle input, EventBundle output) {
        switch (code) {
            case 19:
                registerCallbacks();
                break;

            case 65:
                ((Activity) mContext).finish();
                break;
            case 122:
                // input must hold a String ID and an Integer TYPE; a missing TYPE fails when it is
                // unboxed to int.
                loadResource((String) input.get(EventKeys.ID), (Integer)input.get(EventKeys.TYPE));
                break;
            case 123:
                applyMaterial((Material) input.get(EventKeys.DATA));
                break;
            case 125:
                // Export starts only when VALUE is an ArrayList and EXTRA2 an EffectInfo, and then
                // only for a non-empty list; otherwise the code just goes on to forwarding.
                if(input.get(EventKeys.VALUE) instanceof ArrayList && input.get(EventKeys.EXTRA2) instanceof EffectInfo) {
                    ArrayList sources = (ArrayList) input.get(EventKeys.VALUE);
                    EffectInfo options = (EffectInfo) input.get(EventKeys.EXTRA2);
                    if (sources != null && sources.size() > 0) {
                        // The dialog starts with the progress text formatted with 0 and cannot be
                        // cancelled, because dispatchResult dismisses it at the end of the chain.
                        TitleDescDialog dialog = new TitleDescDialogBuilder((Activity) mContext, String.format(DrawableUtils.getString(R.string.make_move_progress), 0)).create();
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.setTitle(DrawableUtils.getString(R.string.template_make_video_tips));
                        exportVideo(dialog, sources, options);
                    }
                }
                break;
            case 126:
                // Reached from outside and from dispatchResult with the exported path; without an
                // EffectInfo in EXTRA2 the options stay null and the checksum stays empty.
                String localVideoPath = (String) input.get(EventKeys.VALUE);
                VideoMetadata originVideoInfo = new VideoMetadata(localVideoPath);
                String checksum = "";
                EffectInfo options = null;
                if(input.get(EventKeys.EXTRA2) instanceof EffectInfo) {
                    options = (EffectInfo) input.get(EventKeys.EXTRA2);
                    checksum = options.checksum;
                }
                // A new PublishController is made on each call, with this presenter's config and
                // the value 5.
                PublishController publishController = new PublishController(mContext, config, 5);
                publishController.postTrim(originVideoInfo, options, localVideoPath, checksum);
                break;
        }
        return parentHandler != null && parentHandler.isEquivalent(code, input, output);
    }

    public static void prepareExport(EditPresenter presenter, TitleDescDialog dialog, String outputPath, EffectInfo options) {
        presenter.prepareExport(dialog, outputPath, options);
    }

    public static void dispatchResult(EditPresenter presenter, AlertDialog dialog, String path, EffectInfo options) {
        presenter.dispatchResult(dialog, path, options);
    }

    public final VideoPreviewView createEditView(Context context, ItemEquivalence simpleEqualsHandler, String templateId) {
        return new VideoPreviewView(context, simpleEqualsHandler, templateId);
    }

    public final void exportVideo(TitleDescDialog dialog, ArrayList<MediaAlbum> sources, EffectInfo effectInfo) {
        // The rendering in VideoExportTask runs on the background thread, so this returns at once
        // while the dialog stays up.
        TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new VideoExportTask(this, sources, effectInfo, dialog));
    }

    /**
     * Called from ExportFinishCallback with the rendered file. Up to three clips are collected in
     * order: the file at options.thumbUrl, the rendered outputPath, then the file at
     * options.downloadUrl; each option file counts only if it exists, is not a directory and is
     * not empty.
     */
    public final void prepareExport(TitleDescDialog dialog, String outputPath, EffectInfo options) {
        // A fresh file name is picked for a possible merge output, and its parent directories are
        // created if they are missing.
        String selectedPath = FileNamer.nextVideoFileName();
        File migrated = new File(selectedPath);
        if (!(migrated.getParentFile() == null || migrated.getParentFile().exists())) {
            migrated.getParentFile().mkdirs();
        }
        List<VideoInfo> videoList = new ArrayList<>();
        videoList.clear();
        if (!TextUtils.isEmpty(options.thumbUrl)) {
            File file = new File(options.thumbUrl);
            if (!(file.isDirectory() || !file.exists() || file.length() <= 0)) {
                videoList.add(MediaUtils.getVideoInfo(options.thumbUrl));
            }
        }
        if (!TextUtils.isEmpty(outputPath)) {
            videoList.add(MediaUtils.getVideoInfo(outputPath));
        }
        if (!TextUtils.isEmpty(options.downloadUrl)) {
            File file = new File(options.downloadUrl);
            if (!(file.isDirectory() || !file.exists() || file.length() <= 0)) {
                videoList.add(MediaUtils.getVideoInfo(options.downloadUrl));
            }
        }
        // Exactly one clip needs no merge, so its path is dispatched directly; for example, with
        // no usable thumbUrl or downloadUrl files only the rendered output remains. Any other
        // count, including zero, goes to mergeClips.
        if (videoList.size() == 1) {
            dispatchResult((AlertDialog) dialog, videoList.get(0).getPath(), options);
        } else {
            mergeClips(dialog, outputPath, selectedPath, videoList, options);
        }
    }

    /**
     * Merges list into outputPath; MergeFinishCallback carries the dialog and options so that,
     * when MergeTask finishes, the merged file is dispatched on the UI thread.
     */
    public final void mergeClips(TitleDescDialog dialog, String path, String outputPath, List<VideoInfo> list, EffectInfo options) {
        MergeTask merger = new MergeTask();
        merger.setInputs(list, outputPath);
        merger.setCallback(new MergeFinishCallback(this, dialog, outputPath, options));
        merger.start();
    }

    /**
     * Last step of export: the path and options are fed back into isEquivalent as code 126, which
     * starts publishing and forwards to the parent, and only then is the progress dialog
     * dismissed.
     */
    public final void dispatchResult(AlertDialog dialog, String path, EffectInfo options) {
        EventBundle outputBundle = EventBundle.obtain();
        outputBundle.put(EventKeys.VALUE, path);
        outputBundle.put(EventKeys.EXTRA2, options);
        isEquivalent(126, outputBundle, null);
        outputBundle.recycle();
        dialog.dismiss();
    }
}
