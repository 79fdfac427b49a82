/*
 * Pull-to-refresh header for the SmartRefreshLayout library: it inflates a layout with an image
 * and a status label, loads a drawable into the image through Glide, and rewrites the label from
 * the library's state-change and finish callbacks.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.openbox.R;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class CustomHeaderView extends InternalAbstract {

    public ImageView headerImage;

    public TextView statusText;

    /**
     * These label texts are static, so assigning one changes it for every header instance at its
     * next state change.
     */
    public static String pullDownText = "下拉可以刷新";

    public static String refreshingText = "正在加载...";

    public static String releaseText = "释放立即刷新";

    public static String successText = "刷新成功";

    public static String failText = "刷新失败";

    public CustomHeaderView(Context context) {
        this(context, null);
    }

    public CustomHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout to the header, so the returned view is
        // the header itself and the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_header, this);
        headerImage = (ImageView) view.findViewById(R.id.header_image);
        statusText = (TextView) view.findViewById(R.id.refresh_text);
        Glide.with(context).load(Integer.valueOf(R.drawable.xs_refresh)).into(headerImage);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (success) {
            statusText.setText(successText);
        } else {
            statusText.setText(failText);
        }
        super.onFinish(refreshLayout, success);
        // The library waits this many milliseconds before closing the header, which keeps the
        // success or failure text visible.
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull com.scwang.smartrefresh.layout.constant.RefreshState oldState,
            @NonNull com.scwang.smartrefresh.layout.constant.RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                statusText.setText(pullDownText);
                break;
            case ReleaseToRefresh:
                statusText.setText(releaseText);
                break;
            case Refreshing:
                statusText.setText(refreshingText);
                break;
            // Other states leave the label unchanged, so the onFinish text stays until the next
            // pull begins.
            default:
                break;
        }
    }

}
