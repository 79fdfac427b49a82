/*
 * Wraps an inflated layout that holds an error panel with retry and cancel buttons plus a loading
 * frame, and switches between them. The retry button shows the loading frame, hides the error
 * panel and calls the listener's onRetry, and cancel calls onBack. The host calls showError and
 * hideAll to reflect the load result. Both buttons do nothing until a listener is set.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrano.openbox.R;

public class ReloadView extends LinearLayout {
    public View errorView;
    public FrameLayout loadingView;
    public ReloadListener mListener;
    public View retryBtn;
    public View cancelBtn;

    public ReloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //设置布局排列方式
        setGravity(Gravity.CENTER);
        // Inflates into this layout itself, so the ids below are looked up among its own children;
        // the layout must contain them, and loading_view must be a FrameLayout.
        inflate(context, R.layout.layout_reload_container, this);

        //初始化所有控件
        errorView = findViewById(R.id.error_view);
        loadingView = (FrameLayout) findViewById(R.id.loading_view);
        retryBtn = findViewById(R.id.retry_tv);
        cancelBtn = findViewById(R.id.cancel_tv);

        //设置事件
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null)
                    return;
                //显示loading页面
                loadingView.setVisibility(View.VISIBLE);
                //隐藏其他页面
                errorView.setVisibility(View.GONE);
                //调用重试函数
                mListener.onRetry();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null)
                    return;
                //调用后退函数
                mListener.onBack();
            }
        });
    }

    public static ReloadListener getListener(ReloadView view) {
        return view.mListener;
    }

    //显示错误信息界面
    public void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    //隐藏所有view
    public void hideAll() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    //设置loading页面
    public void setLoadingView(View view) {
        // The child at index 0 is removed only when the frame already has more than one child.
        // With a single existing child, the first call adds the new view in front of it, and later
        // calls swap that front view.
        if (loadingView.getChildCount() > 1)
            loadingView.removeViewAt(0);
        loadingView.addView(view, 0);
    }

    public void setOnReloadListener(ReloadListener listener) {
        mListener = listener;
    }

    /**
     * Despite the shared name, this overload sets the frame's background drawable and leaves its
     * children alone.
     */
    public void setLoadingView(int resId) {
        loadingView.setBackgroundResource(resId);
    }

    public interface ReloadListener {
        //用于界面重新加载的方法
        void onRetry();
        //用于后退的方法
        void onBack();
    }
}
