/*
 * Handles the recommend page's activity popup. An image tap logs a Pop_Click event carrying the
 * activity id. If the activity has an action URL, the tap also sets end status "3" and posts a
 * BrowserRequest on the default EventBus. Image taps and close taps both dismiss the dialog.
 */
package app.login;

import android.text.TextUtils;

import app.analytics.Analytics;
import app.comment.dialog.ImageDialog;
import app.flutter.model.BrowserRequest;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：推荐页活动弹窗的点击：点图片打开活动链接，点关闭按钮关闭弹窗
 */
public class PopupActionListener implements ImageDialog.ImageDialogListener {

    /**
     * 成员变量
     */
    public final RecommendFragment recommendFragment;

    /**
     * 构造函数
     */
    public PopupActionListener(RecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }

    @Override
    public void onImageClick() {
        if (recommendFragment.mAppActivity != null) {
            Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Pop_Click");
            clickEvent.putString("popid", String.valueOf(recommendFragment.mAppActivity.getId()));
            Analytics.getInstance().trackEvent(clickEvent);
            if (!TextUtils.isEmpty(recommendFragment.mAppActivity.getActionUrl())) {
                RecommendFragment.setEndStatus(recommendFragment, "3");
                EventBus.getDefault().post(new BrowserRequest(recommendFragment.mAppActivity.getActionUrl()));
            }
        }
        // Runs even when no activity is set, so an image tap always closes the popup.
        dismiss();
    }

    @Override
    public void onCloseClick() {
        dismiss();
    }

    private void dismiss() {
        // Checking for null and for isShowing turns a repeated tap, or a dialog that is already
        // closed, into a no-op.
        if (recommendFragment.activityDialog != null && recommendFragment.activityDialog.isShowing()) {
            recommendFragment.activityDialog.dismiss();
        }
    }
}
