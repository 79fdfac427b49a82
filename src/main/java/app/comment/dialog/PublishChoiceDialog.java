/*
 * Lets the user choose between picture-text publishing (type 0) and video publishing (type 1).
 * Each choice reads a per-type draft flag from user preferences. With a draft it shows a prompt to
 * clear the draft or keep it; without one it logs an analytics event and launches publishing. The
 * clearDraftOnPublish flag decides when the stored publish source is cleared, and this dialog
 * dismisses itself after either publish choice or close.
 */
package app.comment.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.openbox.R;
import com.cyrano.openbox.view.CommonDialog;

import app.analytics.Analytics;
import app.net.okhttp.PublishLauncher;
import publish.PrefsUtils;
import publish.PublishDialogs;

public class PublishChoiceDialog extends BaseDialog implements View.OnClickListener {

    public Activity mActivity;
    public ImageView pictextButton;
    public ImageView videoButton;
    public TextView closeButton;
    public boolean clearDraftOnPublish;

    public PublishChoiceDialog(@NonNull Activity context, boolean clearDraftOnPublish) {
        super(context);
        this.mActivity = context;
        this.clearDraftOnPublish = clearDraftOnPublish;
    }

    /**
     * Views are bound in init only after the content view is set here, so they are null until the
     * dialog is first shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_choice);
        init();
    }

    public final void init() {
        pictextButton = findViewById(R.id.button_pictext);
        videoButton = findViewById(R.id.button_video);
        closeButton = findViewById(R.id.button_close);
        pictextButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == pictextButton) {
            boolean hasPictextDraft;
            SharedPreferences sharedPreferences = PrefsUtils.getUserPrefs(mActivity, "record_pictext");
            // Missing preferences count as having no draft.
            hasPictextDraft = sharedPreferences != null && sharedPreferences.getBoolean("has_pictext_draft", false);
            if (hasPictextDraft) {
                showDraftDialog(0);
            } else {
                trackPublish(0);
                if (clearDraftOnPublish) {
                    PublishDialogs.clearPublishSource(mActivity);
                }
                PublishDialogs.openPublishActivity(mActivity, 0);

            }
            // Runs after either branch, so the choice dialog closes whether the draft prompt or
            // the publisher was opened.
            dismiss();
        } else if (v == videoButton) {
            boolean hasVideoDraft;
            SharedPreferences sharedPreferences = PrefsUtils.getUserPrefs(mActivity, "record_video");
            hasVideoDraft = sharedPreferences != null && sharedPreferences.getBoolean("has_video_draft", false);
            if (hasVideoDraft) {
                showDraftDialog(1);
            } else {
                trackPublish(1);
                if (clearDraftOnPublish) {
                    PublishDialogs.clearPublishSource(mActivity);
                }
                // Video without a draft goes through PublishLauncher instead of
                // openPublishActivity.
                PublishLauncher.getInstance().publishDefault(mActivity);
            }
            dismiss();
        } else if (v == closeButton) {
            dismiss();
        }
    }

    /**
     * Shows a prompt for the given type that cannot be dismissed by touching outside it. The
     * negative button clears the draft and starts fresh; the positive one opens the publisher for
     * the same type without clearing the draft.
     */
    public final void showDraftDialog(final int type) {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(mActivity);
        builder.setMessage("你有一条未编辑完的内容");
        builder.setMessageGravity(Gravity.CENTER);
        builder.setNegativeButtonText("");
        builder.setPositiveButtonText("");
        // Only the video path is tracked here; for type 0 openPublishActivity runs without calling
        // trackPublish.
        builder.setNegativeListener((dialog, which) -> {
            if (clearDraftOnPublish) {
                PublishDialogs.clearPublishSource(mActivity);
            }
            PublishDialogs.clearDraft(mActivity, type);
            if (type == 0) {
                PublishDialogs.openPublishActivity(mActivity, type);
            } else {
                trackPublish(1);
                PublishLauncher.getInstance().publishDefault(mActivity);
            }
            dialog.dismiss();
        });
        builder.setPositiveListener((dialog, which) -> {
            // The inverse of the negative branch: here the publish source is cleared only when
            // clearDraftOnPublish is false.
            if (!clearDraftOnPublish) {
                PublishDialogs.clearPublishSource(mActivity);
            }
            PublishDialogs.openPublishActivity(mActivity, type);
            dialog.dismiss();
        });
        builder.setCancelableOnTouchOutside(false);
        builder.show();
    }

    /**
     * Reads the stored publish source and adds topicid only when the source equals "1". For
     * example, type 1 with source "1" and topic id "42" sends VideoPublisher_Click carrying
     * topicid "42".
     */
    public final void trackPublish(int type) {
        SharedPreferences publishPref = PrefsUtils.getUserPrefs(mActivity, "publish_source");
        String source = publishPref.getString("source", "");
        String topicid = publishPref.getString("source_topic_id", "");
        Analytics.CustomEvent customEvent = null;
        if (type == 0) {
            customEvent = Analytics.CustomEvent.newEvent2101("GraphicPublisher_Click");
        } else if (type == 1) {
            customEvent = Analytics.CustomEvent.newEvent2101("VideoPublisher_Click");
        }
        if ("1".equals(source)) {
            customEvent.putString("topicid", topicid);
        }
        Analytics.getInstance().trackEvent(customEvent);
    }
}
