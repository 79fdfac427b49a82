/*
 * Relays download events for one music row back to the list, passing each event to the base
 * callback first. It reaches the owner's adapter and list view through the selection handler.
 * Progress events mark the row as loading and draw its progress ring only while the owner is not
 * in music mode. Completion stores the local path, plays the row if it is still the selected one,
 * and clears its loading state.
 */
package app.music.adapter;

import com.aliyun.apsaravideo.music.R;
import com.liulishuo.filedownloader.BaseDownloadTask;

import app.toast.ToastUtils;

public class DownloadCallback extends download.progress.DownloadCallback {
    public final MusicSelectionHandler handler;
    public final SelectableItem<AudioEncoder> item;
    public final int position;

    public DownloadCallback(MusicSelectionHandler handler, SelectableItem<AudioEncoder> item, int position) {
        this.handler = handler;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onProgress(int taskId, long current, long total, int progress) {
        super.onProgress(taskId, current, total, progress);
        if (!AudioDecoder.isMusicMode(handler.owner) && AudioDecoder.getAdapter(handler.owner) != null) {
            AudioDecoder.getAdapter(handler.owner).startLoading(item);
        }
    }

    @Override
    public void onCompleted(int taskId, String localPath) {
        super.onCompleted(taskId, localPath);
        // The path is saved before the adapter null check, so the finished file is recorded even
        // when no adapter is present.
        item.getData().setPath(localPath);
        if (AudioDecoder.getAdapter(handler.owner) == null) {
            return;
        }
        if (position == AudioDecoder.getAdapter(handler.owner).getSelectedIndex()
                && !AudioDecoder.isMusicMode(handler.owner)) {
            AudioDecoder.playItem(handler.owner, item.getData(), position);
        }
        // The holder lookup returns null for a row that is off screen; finishLoading then skips
        // the ring reset but still updates the item's flags.
        AudioDecoder.getAdapter(handler.owner).finishLoading((MusicAdapter.MusicViewHolder) AudioDecoder.getRecyclerView(handler.owner).findViewHolderForAdapterPosition(position), item, position);
    }

    @Override
    public void onSpeedProgress(int taskId, long current, long total, long speed,
                                int progress) {
        super.onSpeedProgress(taskId, current, total, speed, progress);
        if (!AudioDecoder.isMusicMode(handler.owner) && AudioDecoder.getAdapter(handler.owner) != null
                && AudioDecoder.getRecyclerView(handler.owner) != null) {
            AudioDecoder.getAdapter(handler.owner).showProgress((MusicAdapter.MusicViewHolder) AudioDecoder.getRecyclerView(handler.owner).findViewHolderForAdapterPosition(position), progress, position);
        }
    }

    @Override
    public void onError(BaseDownloadTask baseDownloadTask, Throwable throwable) {
        super.onError(baseDownloadTask, throwable);
        ToastUtils.showErrorRes(handler.owner.getContext(), R.string.aliyun_download_failed).show();
    }
}
