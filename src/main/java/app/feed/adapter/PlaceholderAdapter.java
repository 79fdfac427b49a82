/*
 * Shows one identical placeholder row per entry in a list of recommended users. The entries only
 * decide how many rows appear, because binding writes nothing into the inflated view.
 */
package app.feed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.falcon2.R;

import app.feed.model.FeedRecommend;

import java.util.List;

public class PlaceholderAdapter extends RecyclerView.Adapter<PlaceholderAdapter.PlaceholderHolder> {
    public Context mContext;
    public List<FeedRecommend.RecoUser> items;

    public PlaceholderAdapter(Context context, List<FeedRecommend.RecoUser> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing, so the adapter can be built before any
        // data is supplied.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public PlaceholderHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is inflated with attachToRoot false, so the RecyclerView adds it to its parent
        // rather than the inflater.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_feed_placeholder, viewGroup, false);
        return new PlaceholderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceholderHolder placeholderHolder, int position) {

    }

    public class PlaceholderHolder extends RecyclerView.ViewHolder {
        public PlaceholderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
