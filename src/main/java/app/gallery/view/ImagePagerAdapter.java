/*
 * Feeds a ViewPager with one ImageView per image URL and loads each image through ImageLoader.
 * Views removed by destroyItem go into recycledViews, and instantiateItem reuses them before it
 * creates new ones.
 */
package app.gallery.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uc.aloha.R;

import app.image.DisplayOptions;
import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 大图预览界面
 */
public class ImagePagerAdapter extends PagerAdapter
{
    public Context mContext;

    public ArrayList<String> imageUrls;

    /**
     * Pool of detached page views; each entry was added by destroyItem.
     */
    public LinkedList<ImageView> recycledViews = new LinkedList<ImageView>();
    
    public DisplayOptions displayOptions;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.mContext = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
        recycledViews.add((ImageView) view);
    }
    
    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        
        ImageView iv;
        
        // Only new views have their scale type set; pooled views keep CENTER_INSIDE from when they
        // were created.
        if (recycledViews.size() == 0) {
            // 新创建
            iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);   // 不能裁切图片
        }else
            iv = recycledViews.removeFirst();
        
        // Built on first use and shared by every page, with the same drawable shown while loading
        // and on failure.
        if(null == displayOptions) {
            displayOptions = new DisplayOptions();
            Drawable defaultImage = mContext.getResources().getDrawable(R.drawable.paster_default);
            displayOptions.loadingDrawable = defaultImage;
            displayOptions.errorDrawable = defaultImage;
        }
        ImageLoader.getInstance().loadImageWithOptions(imageUrls.get(position), iv, displayOptions);
        container.addView(iv);
        return iv; 
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, as returned by instantiateItem.
        return view == object;
    }
}
