/*
 * Lists threads, each as a title and a content count. It keeps a head list, a tail list and their
 * concatenation. The combined list drives the row count and binding, while only the head list's
 * size decides which leading rows get the hot icon. setData replaces all three lists, appendData
 * grows only the combined one, and row taps report their position to an optional listener.
 */
package app.feed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverix.falcon2.R;

import app.util3.ScreenUtils;
import app.feed.model.VideoSummary;

import java.util.ArrayList;
import java.util.List;

public class ThreadListAdapter extends RecyclerView.Adapter<ThreadListAdapter.ThreadViewHolder> {

    public ArrayList<VideoSummary> headItems;
    public ArrayList<VideoSummary> tailItems;
    /**
     * Every row shown comes from this list, head entries first and tail entries after.
     */
    public ArrayList<VideoSummary> items;

    public ThreadClickListener listener;
    public Context context;

    public ThreadListAdapter(final Context context) {
        this.context = context;
        headItems = new ArrayList<>();
        tailItems = new ArrayList<>();
        items = new ArrayList<>();
    }

    public void setListener(ThreadClickListener listener) {
        this.listener = listener;
    }

    /**
     * All three lists are cleared before refilling, so each call replaces the data rather than
     * adding to it, and a null argument leaves that part empty. For example, a head of 2 and a
     * tail of 3 give 5 rows, with rows 0 and 1 as head rows.
     */
    public void setData(List<VideoSummary> head, List<VideoSummary> tail) {
        this.headItems.clear();
        this.tailItems.clear();
        this.items.clear();
        if (head != null) {
            headItems.addAll(head);
            items.addAll(head);
        }

        if (tail != null) {
            tailItems.addAll(tail);
            items.addAll(tail);
        }
        notifyDataSetChanged();
    }

    public ArrayList<VideoSummary> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Head items use view type 0, all others view type 1.
    @Override
    public int getItemViewType(int position) {
        return position < headItems.size() ? 0 : 1;
    }

    /**
     * Only the combined list grows, so appended rows fall past the head count and bind as ordinary
     * rows. The whole list is redrawn.
     */
    public void appendData(List<VideoSummary> tail) {
        items.addAll(tail);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ThreadViewHolder threadViewHolder, final int position) {
        VideoSummary summary = items.get(position);
        threadViewHolder.title.setText(summary.getTitle());
        if (getItemViewType(position) == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_hot);
            // setCompoundDrawables uses only the bounds already set on the drawable, unlike the
            // WithIntrinsicBounds variant, so they are set here from its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            threadViewHolder.title.setCompoundDrawables(null, null, drawable, null);
            threadViewHolder.title.setCompoundDrawablePadding(ScreenUtils.dpToPx(context, 8.0F));
            threadViewHolder.countText.setVisibility(View.GONE);
        } else {
            // Clears any hot icon left behind when a recycled head row is rebound as an ordinary
            // row.
            threadViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // A negative count shows a fixed new-topic label. Otherwise the count gets a suffix, so 12
        // shows as 12条内容.
        if (summary.getVideoNums() < 0) {
            threadViewHolder.countText.setText("新话题");
        } else {
            threadViewHolder.countText.setText(summary.getVideoNums() + "条内容");
        }
        // The lambda fixes the position at bind time but reads the listener at click time, so a
        // listener set later still receives taps.
        threadViewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public ThreadViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_thread, viewGroup, false);
        return new ThreadViewHolder(itemView);
    }

    public static class ThreadViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView countText;

        public ThreadViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            countText = itemView.findViewById(R.id.count_text);
        }
    }

    public interface ThreadClickListener {
        void onItemClick(int position);
    }
}
