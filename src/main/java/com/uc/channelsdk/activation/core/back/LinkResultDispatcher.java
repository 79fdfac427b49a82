/*
 * Routes a parsed link to the floating back button and to the host listener. When the link asks
 * for it, a pill-shaped button with an arrow and a label is attached through BackViewManager;
 * otherwise any current button is removed. A task posted for 180 seconds later swaps the pill for
 * a small round button, unless the view was dismissed first. The two views share state through
 * BackViewManager's link, backView and showTask. Colors are read from the singleton's config on
 * every draw.
 */
package com.uc.channelsdk.activation.core.back;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.uc.channelsdk.activation.core.ActivationManager;
import com.uc.channelsdk.activation.core.LinkStatParams;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.thread.MainThreadPoster;
import com.uc.channelsdk.base.util.LogUtil2;

import java.util.HashMap;

/**
 * 激活链分发器
 */

public final class LinkResultDispatcher {
    /**
     * Left null, the host is never called back.
     */
    public Bridge.UCLinkParseListener parseListener;
    public BackViewManager backViewManager;

    public LinkResultDispatcher(BackViewManager backViewManager) {
        this.backViewManager = backViewManager;
    }

    /**
     * 分发激活链
     *
     * @param link          激活链
     * @param notifyHost    是否通知宿主
     * @param dispatchBack  是否进行流量返回
     */
    public final void dispatch(UCLink link, boolean notifyHost, boolean dispatchBack) {
        // A null link or dispatchBack false skips the back button entirely, but the host listener
        // can still be called, even with a null link.
        if (dispatchBack && link != null) {
            if (link.isShowBack()) {
                // 显示返回按钮
                String backDesc = link.getBackDescription();
                showBackView(link, backDesc);
            } else {
                // 不显示返回按钮
                backViewManager.dismiss();
            }
        }
        if (notifyHost && parseListener != null) {
            LogUtil2.debug("ChannelSDK", "call back host to process UCLink " + link);
            parseListener.onParseFinish(link);
        }
    }

    /**
     * 显示返回按钮View
     */
    private void showBackView(UCLink link, String backDesc) {
        final BackViewManager manager = backViewManager;
        final String description = backDesc;
        // The pill's size comes from onMeasure below and does not depend on the measure specs it
        // is given.
        View backView = new View(manager.context) {
            @Override
            public final void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                //描画胶囊
                Paint backPaint = new Paint();
                backPaint.setAntiAlias(true);
                backPaint.setColor(ActivationManager.InstanceHolder.getInstance().config.getBackBtnBgColor());
                backPaint.setStyle(Paint.Style.FILL);
                // Fills a shape squared on the left and rounded on the right. The half-circle arc
                // spans the rightmost 25 dp of the width and the full height.
                Path pillPath = new Path();
                pillPath.moveTo(0, 0);
                pillPath.lineTo(getMeasuredWidth(), 0);
                pillPath.addArc(new RectF(getMeasuredWidth() - BackViewManager.dpToPx(25f, manager.context), 0,
                        getMeasuredWidth(), getMeasuredHeight()), -90, 180);
                pillPath.lineTo(0, getMeasuredHeight());
                pillPath.lineTo(0, 0);
                pillPath.close();
                canvas.drawPath(pillPath, backPaint);
                //描画箭头
                float padding = BackViewManager.dpToPx(16f, manager.context);
                float height = getMeasuredHeight();
                backPaint.setColor(ActivationManager.InstanceHolder.getInstance().config.getBackBtnFgColor());
                // The two strokes form a chevron inside the left padding. With padding 48 px and
                // height 75 px, the stroke runs from x 32 at y 18.75 to x 16 at y 37.5 and back to
                // x 32 at y 56.25.
                canvas.drawLine(padding / 3f * 2f, height / 4f, padding / 3f, height / 2f, backPaint);
                canvas.drawLine(padding / 3f, height / 2f, padding / 3f * 2f, height / 4f * 3f, backPaint);
                //描画文字
                backPaint.setTextSize(BackViewManager.dpToPx(15f, manager.context));
                backPaint.setTextAlign(Paint.Align.LEFT);
                Paint.FontMetrics fm = backPaint.getFontMetrics();
                // ascent is negative, so this centres the text box vertically. With height 75,
                // ascent -35 and descent 9, the baseline is (75 - 44) / 2 + 35 = 50.5.
                float baseline = (getMeasuredHeight() - (fm.descent - fm.ascent)) / 2 - fm.ascent;
                String backTxt = description;
                if (backTxt == null) {
                    backTxt = "返回";
                } else if (backPaint.measureText(backTxt) > BackViewManager.dpToPx(60f , manager.context) && backTxt.length () > 4) {
                    backTxt = backTxt.substring(0, 3) + "...";
                }
                backPaint.setColor(ActivationManager.InstanceHolder.getInstance().config.getBackBtnFgColor());
                canvas.drawText(backTxt, padding, baseline, backPaint);
            }

            @Override
            public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Width is 16 dp of padding, plus half of 25 dp truncated to int, plus the
                // untruncated text width clamped to 30–60 dp; height is 25 dp. At 480 dpi with
                // text 100 px wide: 48 + 37 + 100 = 185 by 75.
                int padding = (int)BackViewManager.dpToPx(16f, manager.context);
                int margin = (int)BackViewManager.dpToPx(25f, manager.context) / 2;
                //predict text
                Paint textPaint = new Paint();
                textPaint.setTextSize(BackViewManager.dpToPx(15f, manager.context));
                String text = description;
                if (text == null) {
                    text = "返回";
                }
                float textPadding = textPaint.measureText(text);
                float textPaddingMax = BackViewManager.dpToPx(60f, manager.context);
                float textPaddingMin = BackViewManager.dpToPx(30f, manager.context);
                textPadding = textPadding > textPaddingMax ? textPaddingMax : textPadding < textPaddingMin ? textPaddingMin : textPadding;
                setMeasuredDimension((int)(padding + margin + textPadding), (int)BackViewManager.dpToPx(25f, manager.context));
            }
        };
        // The pill's click handler uses this captured link, whereas the small button reads
        // manager.link when it is clicked.
        final UCLink openLink = link;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackViewManager.goBack(manager, openLink);
            }
        };
        backView.setOnClickListener(listener);
        // The link is stored before attaching, because the collapse task only runs while both link
        // and backView are set.
        manager.link = link;
        manager.attachView(backView);
        HashMap<String, String> params = LinkStatParams.toStatParams(link);
        params.put("src_app_nm", backDesc);
        ActivationManager.InstanceHolder.getInstance().businessDelegate.track("a_sw_bk", params);
        // Cancels the collapse pending from any earlier link, so only the latest pill has a live
        // timer.
        MainThreadPoster.remove(manager.showTask);
        manager.showTask = new Runnable() {
            @Override
            public void run() {
                // dismiss clears both fields, so a button dismissed before the timer fires is not
                // brought back as the small button.
                if (manager.backView == null || manager.link == null) {
                    return;
                }
                View view = new View(manager.context) {
                    @Override
                    public final void onDraw(Canvas canvas) {
                        super.onDraw(canvas);
                        //描画胶囊
                        Paint backPaint = new Paint();
                        backPaint.setAntiAlias(true);
                        backPaint.setColor(ActivationManager.InstanceHolder.getInstance().config.getBackBtnBgColor());
                        backPaint.setStyle(Paint.Style.FILL);
                        Path pillPath = new Path();
                        pillPath.moveTo(0, 0);
                        pillPath.lineTo(getMeasuredWidth() / 8, 0);
                        // The arc covers the full 25 dp square, so this button is a half circle on
                        // the right joined to a square left edge.
                        pillPath.addArc(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), -90, 180);
                        pillPath.lineTo(0, getMeasuredHeight());
                        pillPath.lineTo(0, 0);
                        pillPath.close();
                        canvas.drawPath(pillPath, backPaint);
                        //描画箭头
                        backPaint.setColor(ActivationManager.InstanceHolder.getInstance().config.getBackBtnFgColor());
                        // getMeasuredWidth() and getMeasuredHeight() are ints, so these are
                        // integer divisions. For 75 px: 75 / 9 = 8, giving x 32 and 16, and y 18,
                        // 37 and 54.
                        canvas.drawLine(getMeasuredWidth() / 9 * 4, getMeasuredHeight() / 4,
                                getMeasuredWidth() / 9 * 2, getMeasuredHeight() / 2, backPaint);
                        canvas.drawLine(getMeasuredWidth() / 9 * 2, getMeasuredHeight() / 2,
                                getMeasuredWidth() / 9 * 4, getMeasuredHeight() / 4 * 3, backPaint);
                    }

                    @Override
                    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension((int)BackViewManager.dpToPx(25f, manager.context), (int)BackViewManager.dpToPx(25f, manager.context));
                    }
                };
                // Add click listener for the small ball
                View.OnClickListener openListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads manager.link at click time. A later dispatch that stores a new
                        // link changes where this button leads.
                        BackViewManager.goBack(manager, manager.link);
                    }
                };
                view.setOnClickListener(openListener);
                // attachView replaces the pill with this view in the same window position.
                manager.attachView(view);
            }
        };
        // 180秒后收起为小按钮
        MainThreadPoster.postDelayed(manager.showTask, 180000L);
    }
}
