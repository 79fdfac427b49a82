/*
 * Backs the music picker list. setItems puts an empty row at index 0 ahead of the given entries,
 * sizes positions to match and reports the chosen index to the listener. Each bind picks one of
 * four view states from the item's flags. The expanded selected row shows its wave strip, time
 * labels and a scroller whose offset is saved per row in positions and restored by a delayed
 * ScrollRunnable. Downloads feed in through startLoading, showProgress and finishLoading. The
 * helper classes read and write selectedIndex, positions and the listener through the static
 * accessors.
 */
package app.music.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.apsaravideo.music.R;
import com.aliyun.apsaravideo.music.widget.CircleProgressBar;
import com.aliyun.apsaravideo.music.widget.MusicHorizontalScrollView;
import com.aliyun.apsaravideo.music.widget.MusicWaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐Adapter
 */
public class MusicAdapter extends RecyclerView.Adapter {
    /**
     * 选择器监听器
     */
    public SelectListener listener;
    /**
     * 要显示的时间
     */
    public int displayTime = 10000;
    /**
     * 选中项索引
     */
    public int selectedIndex = 0;
    /**
     * 进度Map
     */
    public SparseIntArray progressMap = new SparseIntArray();
    /**
     * 正在加载中的音乐列表
     */
    public ArrayList<AudioEncoder> loadingItems = new ArrayList<>();

    /**
     * 滑动停留的位置
     */
    public int[] positions;
    /**
     * 列表数据项
     */
    public List<SelectableItem<AudioEncoder>> items = new ArrayList<>();

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 音乐选择器监听器
     */
    public interface SelectListener {

        /**
         * Called with the row index and its wrapper from setItems and from taps on an unselected
         * row.
         */
        void onItemSelected(int index, SelectableItem<AudioEncoder> audioEncoder);

        /**
         * Receives a time in milliseconds computed from a row's saved scroll offset.
         */
        void onSeek(long time);
    }

    /**
     * 设置要显示的时间
     */
    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * The stored progress is in the same unit as item.duration and becomes a scroll offset when
     * the row is next bound.
     */
    public void selectWithProgress(int progress, int index) {
        progressMap.put(index, progress);
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Row 0 is the empty entry added by setItems, so it and any out-of-range position get type
        // 0; otherwise selected (1) wins over loading (3), which wins over plain (2).
        if (position <= 0 || position >= items.size()) {
            return 0;
        }
        SelectableItem<AudioEncoder> item = items.get(position);
        if (item.isSelected()) {
            return 1;
        } else if (item.isLoading()) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        // bind sets the title and artist first; the branches below then override visibility and
        // selection for each state.
        musicViewHolder.bind(position, items.get(position));

        int type = getItemViewType(position);
        AudioEncoder item = items.get(position).getData();

        switch (type) {
            // Type 1 rows are ready to play, and only the one at selectedIndex expands to show its
            // wave, labels and scroller.
            case 1://选中状态
                getProgressBar(musicViewHolder).setVisibility(View.GONE);
                if (position == selectedIndex) {
                    musicViewHolder.localIcon.setVisibility(View.VISIBLE);
                    musicViewHolder.titleView.setSelected(true);
                    musicViewHolder.artistView.setSelected(true);
                    musicViewHolder.titleView.setText(item.getTitle());
                    if (item.artist !=null && !item.artist.isEmpty()) {
                        musicViewHolder.artistView.setVisibility(View.VISIBLE);
                        musicViewHolder.artistView.setText(item.artist);
                    } else {
                        musicViewHolder.artistView.setVisibility(View.GONE);
                    }
                    musicViewHolder.infoLayout.setVisibility(View.VISIBLE);
                    musicViewHolder.waveView.setDisplayTime(displayTime);
                    musicViewHolder.waveView.setTotalTime(item.duration);
                    musicViewHolder.waveView.sh();
                    musicViewHolder.waveView.setVisibility(View.VISIBLE);
                    // A new listener on each bind ties scroll events to this row's position and
                    // track duration.
                    musicViewHolder.scrollView.setScrollViewListener(
                            new ScrollSyncListener(this, position, holder, item));

                    // Turns saved progress into a pixel offset. Progress 30000 on a 600-pixel wave
                    // of a 120000 ms track gives 30000 × 600 / 120000 = 150. The duration check
                    // avoids dividing by zero.
                    if (position != 0
                            && progressMap.keyAt(0) == position
                            && item.duration != 0) {
                        positions[position] =
                                progressMap.valueAt(0)
                                        * musicViewHolder.waveView.getMusicLayoutWidth()
                                        / item.duration;
                    }
                    // Restores the saved offset 50 ms after this bind, through the item view's
                    // message queue.
                    holder.itemView.postDelayed(
                            new ScrollRunnable(this, position, holder), 50);
                } else {
                    // A row that is selected but not current collapses its info area and drops any
                    // scroll listener left from an earlier bind.
                    musicViewHolder.localIcon.setVisibility(View.GONE);
                    musicViewHolder.infoLayout.setVisibility(View.GONE);
                    musicViewHolder.scrollView.setScrollViewListener(null);
                    musicViewHolder.titleView.setSelected(false);
                    musicViewHolder.artistView.setSelected(false);
                }
                break;
            // Type 3 rows are downloading, so they show the progress ring in place of the local
            // icon.
            case 3:
                musicViewHolder.localIcon.setVisibility(View.GONE);
                getProgressBar(musicViewHolder).setVisibility(View.VISIBLE);
                musicViewHolder.infoLayout.setVisibility(View.GONE);
                musicViewHolder.scrollView.setScrollViewListener(null);
                musicViewHolder.titleView.setSelected(false);
                musicViewHolder.artistView.setSelected(false);
                if (selectedIndex == position) {
                    musicViewHolder.titleView.setSelected(true);
                    musicViewHolder.artistView.setSelected(true);
                } else {
                    musicViewHolder.titleView.setSelected(false);
                    musicViewHolder.artistView.setSelected(false);
                }
                break;
            // Plain rows hide the ring and the info area; only the title highlight follows
            // selectedIndex.
            case 2://未选中状态
                musicViewHolder.localIcon.setVisibility(View.GONE);
                getProgressBar(musicViewHolder).setVisibility(View.GONE);
                musicViewHolder.infoLayout.setVisibility(View.GONE);
                musicViewHolder.scrollView.setScrollViewListener(null);
                musicViewHolder.titleView.setSelected(false);
                musicViewHolder.artistView.setSelected(false);
                if (selectedIndex == position) {
                    musicViewHolder.titleView.setSelected(true);
                    musicViewHolder.artistView.setSelected(true);
                } else {
                    musicViewHolder.titleView.setSelected(false);
                    musicViewHolder.artistView.setSelected(false);
                }
                break;
            // Type 0 is the empty first row, and it shows as chosen when selectedIndex is 0.
            default://不选择状态
                musicViewHolder.titleView.setText(R.string.aliyun_empty_music);
                musicViewHolder.localIcon.setVisibility(View.GONE);
                musicViewHolder.artistView.setVisibility(View.GONE);
                musicViewHolder.infoLayout.setVisibility(View.GONE);
                musicViewHolder.scrollView.setScrollViewListener(null);
                if (selectedIndex == 0) {
                    musicViewHolder.titleView.setSelected(true);
                    musicViewHolder.artistView.setSelected(true);
                } else {
                    musicViewHolder.titleView.setSelected(false);
                    musicViewHolder.artistView.setSelected(false);
                }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; only the bind step tells the states apart.
        return new MusicViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.aliyun_svideo_layout_music_item, parent, false));
    }

    /**
     * 更新时间显示
     */
    public final void updateTimeLabels(MusicViewHolder holder,
                                  int scrollX, int duration) {
        // Maps the scroll offset to a start time by its share of the wave width, then adds
        // displayTime. Offset 150 of 600 pixels on a 120000 ms track gives a start of 30000 ms
        // and, with the default 10000, an end of 40000 ms, shown as 00:30 and 00:40.
        int startMs = (int) (scrollX / (float) holder.waveView.getMusicLayoutWidth() *
                duration);
        int endMs = startMs + displayTime;

        // Whole seconds are split into minutes and seconds for mm:ss; a minute count above 99 just
        // widens the field.
        int startSeconds = startMs / 1000;
        int startMinuteCount = startSeconds / 60;
        int startRemainingSecondCount = startSeconds % 60;

        holder.startTimeView.setText(
        String.format("%1$02d:%2$02d", startMinuteCount, startRemainingSecondCount));

        int endSeconds = endMs / 1000;
        int endMinuteCount = endSeconds / 60;
        int endRemainingSecondCount = endSeconds % 60;
        holder.endTimeView.setText(
                String.format("%1$02d:%2$02d", endMinuteCount, endRemainingSecondCount));

    }

    /**
     * 显示加载中状态
     */
    public void showProgress(final MusicViewHolder holder, int progress, int position) {
        // The holder may be null or rebound to another row, so progress is drawn only while it
        // still shows the downloading position.
        if (holder != null && getPosition(holder) == position) {
            holder.localIcon.setVisibility(View.GONE);
            getProgressBar(holder).setVisibility(View.VISIBLE);
            getProgressBar(holder).setProgress(progress);
        }
    }

    /**
     * 设置数据列表
     */
    public void setItems(ArrayList<SelectableItem<AudioEncoder>> items, int index) {
        // Copies the caller's entries into the adapter's own list, so later changes to the
        // caller's list do not show until setItems runs again.
        this.items.clear();
        this.items.addAll(items);

        // The empty entry is created already selected, so choosing it plays directly instead of
        // starting a download.
        AudioEncoder empty = new AudioEncoder();
        SelectableItem<AudioEncoder> emptyAudioEncoder = new SelectableItem<>(empty, true);

        this.items.add(0, emptyAudioEncoder);
        // positions is sized after the insert, giving one slot per row including row 0.
        positions = new int[this.items.size()];
        // The index counts the empty row, so 0 chooses no music.
        selectedIndex = index;
        if (listener != null) {
            listener.onItemSelected(index, this.items.get(index));
        }
        notifyDataSetChanged();
    }

    /**
     * 开始加载
     */
    public void startLoading(SelectableItem<AudioEncoder> item) {
        // The check is keyed on the wrapped data, so a repeated progress event for the same track
        // neither adds it twice nor sets the flag again.
        if (!loadingItems.contains(item.getData())) {
            loadingItems.add(item.getData());
            item.setLoading(true);
        }
    }

    /**
     * 结束加载
     */
    public synchronized void finishLoading(MusicViewHolder holder, SelectableItem<AudioEncoder> item, int position) {
        // A finished download marks the item selected, meaning ready to play, and clears loading
        // so the row rebinds as type 1.
        item.setSelected(true);
        item.setLoading(false);
        loadingItems.remove(item.getData());
        notifyItemChanged(position);
        // holder is null when the row is off screen; the flag changes above still apply.
        if (holder != null && getProgressBar(holder) != null) {
            getProgressBar(holder).setProgress(0);
        }
    }


    /**
     * Holds one row's views plus the position and wrapper it was last bound to; the click and
     * progress paths read these back through the static accessors.
     */
    @SuppressWarnings("WeakerAccess")
    class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView artistView;
        public MusicWaveView waveView;
        public LinearLayout infoLayout;
        public LinearLayout nameLayout;
        public MusicHorizontalScrollView scrollView;
        public TextView startTimeView;
        public TextView endTimeView;
        public ImageView localIcon;
        public int mPosition;
        public SelectableItem<AudioEncoder> mData;
        public CircleProgressBar progressBar;

        public MusicViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.aliyun_music_name);
            artistView = (TextView) itemView.findViewById(R.id.aliyun_music_artist);
            waveView = (MusicWaveView) itemView.findViewById(R.id.aliyun_wave_view);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.aliyun_music_info_layout);
            nameLayout = (LinearLayout) itemView.findViewById(R.id.aliyun_music_name_layout);
            scrollView = (MusicHorizontalScrollView) itemView.findViewById(R.id.aliyun_scroll_bar);
            startTimeView = (TextView) itemView.findViewById(R.id.aliyun_music_start_txt);
            endTimeView = (TextView) itemView.findViewById(R.id.aliyun_music_end_txt);
            localIcon = (ImageView) itemView.findViewById(R.id.alivc_record_local_iv);
            progressBar = (CircleProgressBar) itemView.findViewById(R.id.download_progress);
            progressBar.Hb(true);
            // The labels start from offset 0 and duration 0, so they read 00:00 and the display
            // time, which is 00:10 by default.
            MusicAdapter.updateTimeLabelsFor(MusicAdapter.this, this, 0, 0);
            // The listener keeps this holder, so a tap uses the position from the latest bind
            // rather than the one at creation.
            itemView.setOnClickListener(new ItemClickListener(this, MusicAdapter.this));
        }

        public void bind(int position, SelectableItem<AudioEncoder> item) {
            mData = item;
            mPosition = position;
            AudioEncoder data = item.getData();
            titleView.setText(data.title);
            if (data.artist !=null && !data.artist.isEmpty()) {
                artistView.setVisibility(View.VISIBLE);
                // The artist gets a dash prefix here; the expanded selected state rewrites the
                // same view without it.
                artistView.setText("- " + data.artist);
            } else {
                artistView.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Static accessors through which the helper classes in this package read and write this
     * adapter's fields.
     */
    public static int[] getPositions(MusicAdapter adapter) {
        return adapter.positions;
    }

    public static SelectListener getListener(MusicAdapter adapter) {
        return adapter.listener;
    }

    public static int selectedIndexOf(MusicAdapter adapter) {
        return adapter.selectedIndex;
    }

    public static void updateTimeLabelsFor(MusicAdapter adapter, MusicViewHolder holder,
                                            int scrollX, int duration) {
        adapter.updateTimeLabels(holder, scrollX, duration);
    }

    /**
     * Returns the value just assigned.
     */
    public static int setSelectedIndex(MusicAdapter adapter, int selectedIndex) {
        return adapter.selectedIndex = selectedIndex;
    }

    public static CircleProgressBar getProgressBar(MusicViewHolder holder) {
        return holder.progressBar;
    }

    public static int getPosition(MusicViewHolder holder) {
        return holder.mPosition;
    }

    public static SelectableItem<AudioEncoder> getItemData(MusicViewHolder holder) {
        return holder.mData;
    }
}
