/*
 * Pages a list of banner image URLs in a ViewPager. setData replaces the list, and getItemPosition
 * makes the pager rebuild its pages. instantiateItem inflates a square page and loads its image
 * through Glide into a shimmer target. It shows an "n/total" counter when there is more than one
 * image and forwards image taps to the optional listener.
 */
package app.feed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.cyrano.openbox.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.util3.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    //图片列表
    public List<String> imageUrls = new ArrayList<>();

    public Context context;
    /**
     * Optional; while it is null, image taps do nothing.
     */
    public BannerPagerAdapter.OnBannerClickListener clickListener;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(OnBannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object handed out by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String url = imageUrls.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.shape_banner_image, null);
        ImageView imageView = view.findViewById(R.id.iv_banner_view);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        ShimmerFrameLayout shimmerLayout = view.findViewById(R.id.shimmer_layout);
        // Width and height are both the screen width, so each image is a screen-wide square.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth()));

        String path = url;

        // 网络图片按屏幕宽度裁剪并转为jpg
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            // Only http paths are rewritten. On a screen 1080 px wide, a URL u becomes u +
            // "/resize,w_1080/format,jpg". Empty or local paths are loaded unchanged.
            path = path + "/resize,w_" + String.valueOf(ScreenUtils.getScreenWidth()) + "/format,jpg";
        }

        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(path);

        // The target stops the shimmer and sets the bitmap once the load succeeds.
        request.into(new ShimmerBitmapTarget(this, shimmerLayout, imageView));

        if (getCount() > 1) {
            tvNumber.setVisibility(View.VISIBLE);
        } else {
            tvNumber.setVisibility(View.GONE);
        }

        // The counter is 1-based: with three images the second page reads "2/3".
        tvNumber.setText((position + 1) + "/" + imageUrls.size());
        imageView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick();
            }
        });

        container.addView(view);
        return view;
    }

    public void setData(List<String> list) {
        // A null or empty list is ignored, so the images already shown stay in place.
        if (list != null && !list.isEmpty()) {
            imageUrls.clear();
            imageUrls.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt after setData so images and counters match the new list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched to views by identity, because instantiateItem returns the view it
        // added.
        return view == object;
    }

    public interface OnBannerClickListener {
        void onClick();
    }
}
