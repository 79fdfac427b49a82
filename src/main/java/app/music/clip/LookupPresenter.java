/*
 * Keeps a lookup preview in step with an image supplied as a path, a Bitmap or a LabeledBitmap.
 * Events arrive through isEquivalent. Images load asynchronously through ImageLoader and its
 * listeners and are applied to a CameraRendererHolder. State goes out through the ItemPredicate as
 * numbered events: 49 busy, 50 changed, 51 reset, 52 bitmap and 53 lookup path. mBitmapKey names
 * the current image and keys the map that holds a lookup path for each image.
 */
package app.music.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import camera.holder.CameraRendererHolder;
import app.gl.PreviewHolder;
import app.video.template.ClipResultCallback;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.image.DrawableListener;
import app.image.ImageLoader;
import app.event.EventKeys;
import d.x.a.label.LabeledBitmap;
import app.core.ServiceFacade;
import app.beauty.ui.CropImageView;
import app.beauty.ui.LabelEditLayout;

import java.util.HashMap;

public class LookupPresenter implements ItemEquivalence {
    /**
     * Bitmap from the last successful path load, reused by loadFromPath when the same path is
     * requested again; loadCover clears it.
     */
    public Bitmap mBitmap;
    /**
     * Identifies the current image, either by the requested path or by the bitmap's hash-code
     * string; setLookupBitmap compares against it to skip re-applying the same bitmap, and it keys
     * mEntryMap.
     */
    public String mBitmapKey;
    /**
     * While true, events 129 and 159 are ignored; updateBusy keeps this flag in step with event
     * 49.
     */
    public boolean mBusy;
    public LabelEditLayout mInfoSaver;
    public CropImageView mCoverHolder;
    /**
     * Last requested path; cover results for any other path are dropped, and applyBitmap clears
     * it.
     */
    public String mFilePath;
    public CameraRendererHolder mLookupRenderer;
    public ItemPredicate mMessageSender;

    private class CacheEntry {
        public String lookupPath;

        public CacheEntry() {
        }
    }

    public DrawableListener mCoverListener = new CoverLoadListener(this);
    public HashMap<String, CacheEntry> mEntryMap = new HashMap<>();
    public ItemEquivalence mDelegate;
    public DrawableListener mPreviewListener = new PreviewLoadListener(this);

    public LookupPresenter(ItemEquivalence eventHandler) {
        this.mDelegate = eventHandler;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
    }

    /**
     * Records the flag and broadcasts it as event 49, so init must have set the sender first.
     */
    public final void updateBusy(boolean value) {
        this.mBusy = value;
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.VALUE, value);
        this.mMessageSender.test(49, bundle, null);
        bundle.recycle();
    }

    /**
     * An empty path is ignored. The key is set to the path text before loading, so in the cached
     * branch setLookupBitmap normally finds a different hash key and re-applies mBitmap.
     */
    public final void loadFromPath(String str) {
        if (!TextUtils.isEmpty(str)) {
            String prevPath = this.mFilePath;
            this.mFilePath = str;
            normalizePath(str);
            this.mBitmapKey = str;
            updateBusy(true);
            // Reloads unless the same path was loaded before and its bitmap is still usable; the
            // async branch returns with busy still true, and PreviewLoadListener clears it.
            if (TextUtils.isEmpty(prevPath) || !prevPath.equals(str) || this.mBitmap == null || this.mBitmap.isRecycled()) {
                ImageLoader.getInstance().loadImage(str, null, this.mPreviewListener);
                return;
            }
            setLookupBitmap(this.mBitmap);
            updateBusy(false);
            notifyChange();
        }
    }

    /**
     * Key text is the decimal hash code, so equal keys mean equal hash codes, not necessarily the
     * same bitmap object.
     */
    public final String bitmapKey(Bitmap bitmap) {
        return String.valueOf(bitmap.hashCode());
    }

    public final String normalizePath(String str) {
        return str;
    }

    /**
     * Reloads only when the path changes; the bitmap is cleared so that CoverLoadListener can
     * supply the new one.
     */
    public final void loadCover(String value) {
        if (this.mFilePath == null || !this.mFilePath.equals(value)) {
            this.mFilePath = value;
            normalizePath(value);
            this.mBitmapKey = value;
            this.mBitmap = null;
            ImageLoader.getInstance().loadImage(value, null, this.mCoverListener);
        }
    }

    /**
     * Null or recycled bitmaps are ignored. A bitmap whose key already matches only triggers event
     * 50; otherwise it is applied between busy true and busy false, and event 50 follows.
     */
    public final void applyBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            this.mFilePath = null;
            String key = bitmapKey(bitmap);
            if (key.equals(this.mBitmapKey)) {
                this.mBitmapKey = key;
                notifyChange();
                return;
            }
            updateBusy(true);
            setLookupBitmap(bitmap);
            this.mBitmapKey = key;
            updateBusy(false);
            notifyChange();
        }
    }

    public final void sendBitmap(Bitmap bitmap) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.IMAGE, bitmap);
        this.mMessageSender.test(52, bundle, null);
        bundle.recycle();
    }

    /**
     * Applies the bitmap to the renderer only when its key differs from mBitmapKey, then updates
     * the key and re-sends the lookup path stored for that image.
     */
    public final void setLookupBitmap(Bitmap bitmap) {
        String key = bitmapKey(bitmap);
        if (TextUtils.isEmpty(this.mBitmapKey) || !this.mBitmapKey.equals(key)) {
            this.mBitmapKey = key;
            this.mLookupRenderer.applyLookup(bitmap, null);
            sendKey();
        }
    }

    /**
     * With no key, returns a fresh entry that is not stored, so writes to it are lost; otherwise
     * returns the mapped entry, creating it on first use.
     */
    public final CacheEntry currentEntry() {
        if (TextUtils.isEmpty(this.mBitmapKey)) {
            return new CacheEntry();
        }
        CacheEntry cacheEntry = this.mEntryMap.get(this.mBitmapKey);
        if (cacheEntry == null) {
            cacheEntry = new CacheEntry();
            this.mEntryMap.put(this.mBitmapKey, cacheEntry);
        }
        return cacheEntry;
    }

    /**
     * Raises busy before asking the renderer; BitmapReadyListener lowers it again and sends the
     * result.
     */
    public final void requestBitmap() {
        updateBusy(true);
        this.mLookupRenderer.applyFilter(new BitmapReadyListener(this));
    }

    public final void notifyReset() {
        this.mMessageSender.test(51, null, null);
    }

    public final void notifyChange() {
        this.mMessageSender.test(50, null, null);
    }

    /**
     * Needs a renderer plus String values under FIRST and FILE_PATH, or nothing happens. A decode
     * failure yields null, which clears the lookup just as an empty path does.
     */
    public final void handleFilterData(EventBundle bundle) {
        if (bundle != null) {
            if (this.mLookupRenderer != null && bundle != null && (bundle.get(EventKeys.FIRST) instanceof String) && (bundle.get(EventKeys.FILE_PATH) instanceof String)) {
                String lookupPath = (String) bundle.get(EventKeys.FIRST);
                String imagePath = (String) bundle.get(EventKeys.FILE_PATH);
                // An empty image path clears the lookup table
                if (TextUtils.isEmpty(imagePath)) {
                    setLookupEntry(lookupPath, null);
                } else {
                    setLookupEntry(lookupPath, BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options()));
                }
            }
        }
    }

    /**
     * Sends event 53 only when the current image has a stored lookup path.
     */
    public final void sendKey() {
        CacheEntry curr = currentEntry();
        if (!TextUtils.isEmpty(curr.lookupPath)) {
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.ID, curr.lookupPath);
            this.mMessageSender.test(53, bundle, null);
            bundle.recycle();
        }
    }

    @Override
    public boolean isEquivalent(int eventId, EventBundle data, EventBundle extra) {
        switch (eventId) {
            case 15:
                handleFilterData(data);
                // Busy is raised before the filter runs, and the filter runs only after the lookup
                // entry has been updated.
                updateBusy(true);
                this.mLookupRenderer.applyFilter(new PhotoCallback(this));
                break;
            case 129:
                // Ignored while busy; the value may be a path, a Bitmap or a LabeledBitmap,
                // checked in that order.
                if (!this.mBusy && data != null) {
                    if (data.get(EventKeys.VALUE) instanceof String) {
                        loadFromPath((String) data.get(EventKeys.VALUE));
                        break;
                    }
                    if (data.get(EventKeys.VALUE) instanceof Bitmap) {
                        applyBitmap((Bitmap) data.get(EventKeys.VALUE));
                        break;
                    }
                    if (data.get(EventKeys.VALUE) instanceof LabeledBitmap) {
                        applyResult((LabeledBitmap) data.get(EventKeys.VALUE));
                    }
                }
                break;
            case 130:
                notifyReset();
                break;
            case 131:
                requestBitmap();
                break;
            case 132:
                if (data != null && !TextUtils.isEmpty((String) data.get(EventKeys.VALUE))) {
                    loadCover((String) data.get(EventKeys.VALUE));
                }
                break;
            case 133:
                if (data != null && ((Bitmap) data.get(EventKeys.VALUE)) != null) {
                    setLookupBitmap((Bitmap) data.get(EventKeys.VALUE));
                }
                break;
            case 134:
                // Event 65 goes through this method, so it reaches the delegate before the result
                // is reported.
                isEquivalent(65, null, null);
                ClipResultCallback updateHelper = ServiceFacade.getInstance().getUpdateHelper();
                // Without an update helper nothing is reported; with one, an empty or missing
                // array is reported as failure.
                if (updateHelper != null) {
                    LabeledBitmap[] labeledBitmapArr = (LabeledBitmap[]) data.get(EventKeys.IMAGE);
                    if (labeledBitmapArr != null && labeledBitmapArr.length > 0) {
                        updateHelper.onResult(true, labeledBitmapArr);
                        break;
                    } else {
                        updateHelper.onResult(false, null);
                        break;
                    }
                }
                break;
            case 159:
                if (!this.mBusy && data != null && (data.get(EventKeys.VALUE) instanceof Bitmap)) {
                    setLookupBitmap((Bitmap) data.get(EventKeys.VALUE));
                }
                break;
            default:
                break;
        }
        return this.mDelegate.isEquivalent(eventId, data, extra);
    }

    /**
     * Must run before any event arrives: it creates the lookup renderer bound to the preview and
     * stores the sender and the views used later.
     */
    public void init(Context context, PreviewHolder previewHolder, LabelEditLayout labelEditLayout, CropImageView cropImageView, ItemPredicate itemPredicate) {
        this.mMessageSender = itemPredicate;
        this.mLookupRenderer = new CameraRendererHolder(context);
        this.mLookupRenderer.setRenderer(previewHolder);
        this.mInfoSaver = labelEditLayout;
        this.mCoverHolder = cropImageView;
    }

    /**
     * A null or recycled bitmap clears the renderer's lookup; in either case the path is stored on
     * the current image's entry.
     */
    public final void setLookupEntry(String str, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            this.mLookupRenderer.setLookup(null);
        } else {
            this.mLookupRenderer.setLookup(bitmap);
        }
        currentEntry().lookupPath = str;
    }

    /**
     * Applies the bitmap, then adds each label in order and shows the same bitmap in the crop
     * view.
     */
    public final void applyResult(LabeledBitmap labeledBitmap) {
        if (labeledBitmap != null) {
            applyBitmap(labeledBitmap.mBitmap);
            if (labeledBitmap.mInfos != null) {
                for (int i = 0; i < labeledBitmap.mInfos.size(); i++) {
                    this.mInfoSaver.addLabel(labeledBitmap.mInfos.get(i));
                }
            }
            this.mCoverHolder.setBitmap(labeledBitmap.mBitmap);
        }
    }

    /**
     * These static accessors let the listener classes reach the presenter's fields and methods.
     */
    public static String getFilePath(LookupPresenter lookupPresenter) {
        return lookupPresenter.mFilePath;
    }

    public static Bitmap setBitmapField(LookupPresenter lookupPresenter, Bitmap bitmap) {
        lookupPresenter.mBitmap = bitmap;
        return bitmap;
    }

    public static void applyLookup(LookupPresenter lookupPresenter, Bitmap bitmap) {
        lookupPresenter.setLookupBitmap(bitmap);
    }

    public static Bitmap getBitmap(LookupPresenter lookupPresenter) {
        return lookupPresenter.mBitmap;
    }

    public static void sendBitmapTo(LookupPresenter lookupPresenter, Bitmap bitmap) {
        lookupPresenter.sendBitmap(bitmap);
    }

    public static void triggerUpdate(LookupPresenter lookupPresenter) {
        lookupPresenter.notifyChange();
    }

    public static void setBusy(LookupPresenter lookupPresenter, boolean busy) {
        lookupPresenter.updateBusy(busy);
    }

    public static CropImageView getCoverHolder(LookupPresenter lookupPresenter) {
        return lookupPresenter.mCoverHolder;
    }
}
