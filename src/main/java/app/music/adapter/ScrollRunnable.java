/*
 * Restores one row's saved horizontal offset by scrolling its wave strip to positions[position].
 * It runs 50 ms after binding, and the bounds check skips any position the current array does not
 * cover.
 */
package app.music.adapter;

import android.support.v7.widget.RecyclerView;

public class ScrollRunnable implements Runnable {
    public final MusicAdapter adapter;
    public final int position;
    public final RecyclerView.ViewHolder holder;

    public ScrollRunnable(MusicAdapter adapter, int position, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }


    @Override
    public void run() {
        if (position < MusicAdapter.getPositions(adapter).length) {
            ((MusicAdapter.MusicViewHolder) holder).scrollView.scrollTo(MusicAdapter.getPositions(adapter)[position], 0);
        }
    }
}
