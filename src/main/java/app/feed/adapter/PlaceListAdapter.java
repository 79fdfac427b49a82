package app.feed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.feed.model.PoiInfo;
import app.util3.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Place list of the location picker. Row 0 is always "不显示位置" (an empty PoiInfo), the places
 * follow. The selected row (currentIndex) is highlighted; a tap selects the row and tells the
 * listener its position in {@link #getItems()}.
 */
public class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.PlaceHolder> {
    public Context context;
    public List<PoiInfo> items = new ArrayList<>();
    public int currentIndex;
    public OnItemClickListener listener;

    public PlaceListAdapter(Context context) {
        this.context = context;
        items.add(new PoiInfo());
    }

    public List<PoiInfo> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    /**
     * Replaces the places; the "no location" row stays first.
     */
    public void setData(List<PoiInfo> places) {
        items.clear();
        items.add(new PoiInfo());
        if (places != null) {
            items.addAll(places);
        }
        if (currentIndex >= items.size()) {
            currentIndex = 0;
        }
        notifyDataSetChanged();
    }

    public void appendData(List<PoiInfo> places) {
        if (places != null) {
            items.addAll(places);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public PlaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = ScreenUtils.dpToPx(context, 16f);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTextSize(15);
        row.addView(name);
        TextView address = new TextView(context);
        address.setTextSize(12);
        address.setTextColor(Color.parseColor("#999999"));
        row.addView(address);
        return new PlaceHolder(row, name, address);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceHolder holder, final int position) {
        PoiInfo poi = items.get(position);
        if (position == 0 && TextUtils.isEmpty(poi.getPoiId())) {
            holder.name.setText("不显示位置");
            holder.address.setVisibility(View.GONE);
        } else {
            holder.name.setText(poi.getPoiName());
            holder.address.setText(poi.getAddress());
            holder.address.setVisibility(TextUtils.isEmpty(poi.getAddress()) ? View.GONE : View.VISIBLE);
        }
        holder.name.setTextColor(position == currentIndex ? Color.parseColor("#FF4A5C") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(v -> {
            currentIndex = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    public static class PlaceHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView address;

        public PlaceHolder(@NonNull View itemView, TextView name, TextView address) {
            super(itemView);
            this.name = name;
            this.address = address;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
