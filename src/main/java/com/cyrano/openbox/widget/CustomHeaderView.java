package com.cyrano.openbox.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.openbox.R;

import d.g.a.c_2;
import d.q.a.a.a.i_2;
import d.q.a.a.f.b_2;

public class CustomHeaderView extends b_2 {

    public ImageView headerImage;

    public TextView statusText;

    /**
     * These texts are public and static, so changing one changes it for every header instance at
     * once.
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
        // Inflating with this view as the root attaches the layout to it, so the lookups below
        // search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_header, this);
        headerImage = (ImageView) view.findViewById(R.id.header_image);
        statusText = (TextView) view.findViewById(R.id.refresh_text);
        c_2.bb(context).d(Integer.valueOf(R.drawable.xs_refresh)).c(headerImage);
    }

    @Override
    public int a(@NonNull i_2 refreshLayout, boolean success) {
        if (success) {
            statusText.setText(successText);
        } else {
            statusText.setText(failText);
        }
        // The success or failure text is set before the superclass call.
        super.a(refreshLayout, success);
        return 500;
    }

    @Override
    public void a(@NonNull i_2 refreshLayout, @NonNull d.q.a.a.b.b_2 oldState,
            @NonNull d.q.a.a.b.b_2 newState) {
        // Other states leave the last text in place, such as the success or failure text set by
        // the method above.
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
            default:
                break;
        }
    }

}
