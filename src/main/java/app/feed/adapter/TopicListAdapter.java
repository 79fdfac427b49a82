/*
 * Shows a list of topic cards followed by one footer row. Each card loads an icon and a background
 * image and shows a title, plus tag text in a custom font. A tap on a card reports its position
 * and item, and a tap on the footer asks for more; both go through an optional listener.
 */
package app.feed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverix.falcon2.R;

import app.image.ImageRequest;
import app.feed.model.ItemList;

import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    public List<ItemList.ListItem> items;
    public ItemClickListener listener;
    public Typeface typeface;

    public TopicListAdapter(Context context, List<ItemList.ListItem> items) {
        this.mContext = context;
        this.items = items;
        // The font is created once here and reused for every card's tag text.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/fzqkb.ttf");
    }

    public List<ItemList.ListItem> getItems() {
        return items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    // One extra position at the end holds the footer.
    @Override
    public int getItemCount() {
        // A null list shows no rows, not even the footer. Three items give four rows.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index items.size(), for example index 3 for three items. Because
        // getItemCount returns 0 for a null list, this is never reached with a null list.
        if (position == items.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The listener is set on every row, card or footer. The type is checked again at click
        // time to choose between onItemClick and onMoreClick.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                if (getItemViewType(position) == 0) {
                    listener.onItemClick(position, items.get(position));
                } else {
                    listener.onMoreClick();
                }
            }
        });
        if (getItemViewType(position) == 0) {
            ItemList.ListItem item = items.get(position);
            ItemHolder h = (ItemHolder) holder;
            // A null entry is skipped, and the card's views are left untouched.
            if (item != null) {
                // The tag image goes into the avatar view and the background image into the
                // thumbnail view, each through its own request.
                ImageRequest loader = new ImageRequest();
                loader.load(mContext, item.tagImg);
                loader.into(h.avatarView);
                ImageRequest bgLoader = new ImageRequest();
                bgLoader.load(mContext, item.tagBgImg);
                bgLoader.into(h.thumbView);
                h.titleText.setText(item.title);
                h.contentText.setTypeface(typeface);
                h.contentText.setText(item.tagText);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type 0 inflates a topic card and any other type inflates the footer. Inflating with the
        // parent's context and attachToRoot false leaves adding the row to the RecyclerView.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_topic, viewGroup, false);
            return new ItemHolder(itemView);
        } else {
            View footerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_topic_load, viewGroup, false);
            return new TopicListAdapter.FooterHolder(footerView);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        public TextView allText;

        public FooterHolder(View itemView) {
            super(itemView);
            allText = itemView.findViewById(R.id.all_text);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView thumbView;
        public ImageView avatarView;
        public TextView contentText;

        public ItemHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            thumbView = itemView.findViewById(R.id.thumb_view);
            avatarView = itemView.findViewById(R.id.avatar_view);
            contentText = itemView.findViewById(R.id.content_text);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, ItemList.ListItem item);

        void onMoreClick();
    }
}
