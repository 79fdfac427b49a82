/*
 * Runs a topic search when the keyboard's search action is pressed. Any request still held by the
 * activity is cancelled and its progress bar hidden before a new load starts.
 */
package app.listener;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyrano.openbox.activity.TopicSelectActivity;

public class TopicSearchEditorListener implements TextView.OnEditorActionListener {

    public final TopicSelectActivity activity;

    public TopicSearchEditorListener(TopicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            if (TopicSelectActivity.getTopicRequest(activity) != null) {
                TopicSelectActivity.getTopicRequest(activity).cancel();
                TopicSelectActivity.getProgressBar(activity).setVisibility(View.GONE);
            }
            TopicSelectActivity.invokeLoadMore(activity);

            // Returning true consumes the search action. Any other action returns false, so its
            // default handling still runs.
            return true;
        }
        return false;
    }
}
