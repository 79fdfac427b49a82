/*
 * Links the expanded selected row's scroller to the adapter. A new instance is made on each bind
 * for that row, and it keeps the row's offset in positions. It uses that offset to update the
 * row's time labels and to report a seek time to the listener.
 */
package app.music.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.HorizontalScrollView;

import com.aliyun.apsaravideo.music.widget.MusicHorizontalScrollView;

/**
 * 滑动同步监听器
 */
public class ScrollSyncListener implements MusicHorizontalScrollView.a_2 {
    public final MusicAdapter adapter;
    public final int position;
    public final RecyclerView.ViewHolder holder;
    public final AudioEncoder item;

    public ScrollSyncListener(MusicAdapter adapter, int position, RecyclerView.ViewHolder holder, AudioEncoder item) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void a(HorizontalScrollView scrollView, int i, int i1, int i2, int i3) {
        if (position < MusicAdapter.getPositions(adapter).length) {
            // The first argument is saved as the row's offset and then used as scrollX to refresh
            // the start and end labels.
            MusicAdapter.getPositions(adapter)[position] = i;
            MusicAdapter.updateTimeLabelsFor(adapter, (MusicAdapter.MusicViewHolder) holder, i, item.duration);
        }
    }

    @Override
    public void ce() {
        if (MusicAdapter.getListener(adapter) != null
                && position < MusicAdapter.getPositions(adapter).length) {
            // Turns the saved offset back into milliseconds by its share of the wave width. Offset
            // 150 on a 600-pixel wave of a 120000 ms track gives 0.25 × 120000 = 30000 ms.
            MusicAdapter.getListener(adapter).onSeek(
                    (int) (MusicAdapter.getPositions(adapter)[position] / (float) ((MusicAdapter.MusicViewHolder) holder).waveView.getMusicLayoutWidth() * item.duration));
        }
    }
}
