package app.editor.importer.gallery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aliyun.svideo.media.MediaDir;

import app.editor.media.widget.GalleryAdapter;

/**
 * The gallery grid: shows the chosen folder's media, four a row, and passes taps to the loader's
 * click listener. In sort mode 1 (photos) the first tile opens the camera.
 */
public class GalleryView implements MediaLoader.OnMediaLoadListener {
    public final RecyclerView recyclerView;
    public final GalleryPanel panel;
    public final MediaLoader loader;
    public final GalleryHelper helper;
    public final GalleryAdapter adapter;

    public GalleryView(RecyclerView recyclerView, GalleryPanel panel, MediaLoader loader, GalleryHelper helper, int sortMode) {
        this.recyclerView = recyclerView;
        this.panel = panel;
        this.loader = loader;
        this.helper = helper;
        this.adapter = new GalleryAdapter(loader, helper, sortMode == MediaLoader.SORT_MODE_PHOTO);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
        recyclerView.setAdapter(adapter);
        loader.mediaLoadListener = this;
    }

    @Override
    public void onMediaLoaded() {
        showMediaDir(loader.getCurrentDir());
    }

    public void showMediaDir(MediaDir dir) {
        adapter.setData(loader.getMedias(dir));
        recyclerView.scrollToPosition(0);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
