/*
 * Shows a full-screen, swipeable pager of images whose paths arrive as strings in the launching
 * intent, opening at the tapped position. onCreate sets up the window and layout, init finds the
 * pager, and loadImages builds a PreviewPagerAdapter over the list. Each page is a PhotoPageView
 * loaded from its path as a URI. Taps go to a PreviewClickListener built with the adapter, and the
 * adapter's own clickListener is a PreviewFinishListener built with the activity.
 */
package com.aliyun.svideo.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.util5.ScreenUtils;
import app.gallery.preview.PhotoPageView;

import editor.media.listeners.PreviewClickListener;
import editor.media.listeners.PreviewFinishListener;

import java.util.List;

public class PreviewActivity extends Activity {

    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        // On devices with a notch the status bar is kept and full-screen mode is not requested.
        if (!ScreenUtils.hasNotch(this)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Setting the navigation bar colour needs API 21 or higher, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.BLACK);
        }

        setContentView(R.layout.alivc_svideo_activity_preview);

        init();

        loadImages();

    }

    public final void init() {
        viewPager = findViewById(R.id.view_pager);
    }


    public final void loadImages() {

        List<String> imageList = getIntent().getStringArrayListExtra("imageList");
        int clickImagePosition = getIntent().getIntExtra("position", 0);

        // A missing or empty list leaves the pager with no adapter, so nothing is shown.
        if (imageList != null && !imageList.isEmpty()) {
            PreviewPagerAdapter previewAdapter = new PreviewPagerAdapter(this, imageList);
            viewPager.setAdapter(previewAdapter);
            previewAdapter.setClickListener(new PreviewFinishListener(this));
            // Called after the adapter is set so the requested position exists; "position"
            // defaults to 0.
            viewPager.setCurrentItem(clickImagePosition);
        }
    }

    /**
     * 预览ViewPager
     */
    public static class PreviewPagerAdapter extends PagerAdapter {
        public Context context;
        public List<String> imageList;
        public PreviewPagerAdapter.PageClickListener clickListener;

        public PreviewPagerAdapter(Context context, List<String> imageList) {
            this.context = context;
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            // A null list reports zero pages.
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object returned by instantiateItem is the view itself, so the two are
            // compared by identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            String imagePath = imageList.get(position);
            PhotoPageView imageView = new PhotoPageView(context);
            imageView.enable();
            imageView.setBackgroundColor(context.getResources().getColor(R.color.default_black));
            // An OutOfMemoryError while loading is caught, so the page is still added, but without
            // its click listener and possibly with no image.
            try {
                // An empty path leaves the page as a plain black view.
                if (!TextUtils.isEmpty(imagePath)) {
                    imageView.setImageURI(Uri.parse(imagePath));
                }

                imageView.setOnClickListener(new PreviewClickListener(this));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

            }
            container.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        public void setClickListener(PreviewPagerAdapter.PageClickListener listener) {
            this.clickListener = listener;
        }


        public interface PageClickListener {
            void onClick();
        }
    }

}
