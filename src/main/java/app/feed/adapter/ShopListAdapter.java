package app.feed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageOptions;
import app.image.ImageRequest;
import app.util3.ScreenUtils;
import app.feed.model.RecommendCart;

import java.util.List;

/**
 * Horizontal list of recommended marks (cart sections) in a feed shelf: cover image and name per
 * section. A tap goes to the shop click listener.
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopHolder> {
    public Context mContext;
    public List<RecommendCart.CartSection> shops;
    public OnShopClickListener listener;

    public ShopListAdapter(Context context, List<RecommendCart.CartSection> shops) {
        this.mContext = context;
        this.shops = shops;
    }

    public List<RecommendCart.CartSection> getShops() {
        return shops;
    }

    public void setOnShopClickListener(OnShopClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return shops == null ? 0 : shops.size();
    }

    @NonNull
    @Override
    public ShopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int width = ScreenUtils.dpToPx(mContext, 120f);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ScreenUtils.dpToPx(mContext, 8f);
        layout.setLayoutParams(params);
        ImageView cover = new ImageView(mContext);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(cover, new LinearLayout.LayoutParams(width, width));
        TextView name = new TextView(mContext);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(name, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ShopHolder(layout, cover, name);
    }

    @Override
    public void onBindViewHolder(@NonNull ShopHolder holder, int position) {
        final RecommendCart.CartSection section = shops.get(position);
        RecommendCart.CartSection.ActivityInfo2 info = section == null ? null : section.getInfo();
        holder.name.setText(info == null ? "" : info.getName());
        if (info != null && info.getImgs() != null && !info.getImgs().isEmpty()) {
            new ImageRequest().load(mContext, info.getImgs().get(0), new ImageOptions.Builder().centerCrop().build()).into(holder.cover);
        } else {
            holder.cover.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && section != null) {
                listener.onMarkSelected(section);
            }
        });
    }

    public static class ShopHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name;

        public ShopHolder(@NonNull View itemView, ImageView cover, TextView name) {
            super(itemView);
            this.cover = cover;
            this.name = name;
        }
    }

    public interface OnShopClickListener {
        void onMarkSelected(RecommendCart.CartSection section);
    }
}
