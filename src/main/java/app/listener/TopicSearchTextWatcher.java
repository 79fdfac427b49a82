/*
 * Searches again on every text change. The trimmed text, or null when the field is empty, becomes
 * the activity's topic. Any request the activity still holds is cancelled, and a new load starts.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cyrano.openbox.activity.TopicSelectActivity;

public class TopicSearchTextWatcher implements TextWatcher {

    public final TopicSelectActivity activity;

    public TopicSearchTextWatcher(TopicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (!TextUtils.isEmpty(charSequence)) {
            // Text made only of spaces passes the emptiness check, so it is stored as an empty
            // string after trimming.
            TopicSelectActivity.setTopic(activity, charSequence.toString().trim());
        } else {
            TopicSelectActivity.setTopic(activity, null);
        }

        if (TopicSelectActivity.getTopicRequest(activity) != null) {
            TopicSelectActivity.getTopicRequest(activity).cancel();
        }
        // The load runs even when the topic was just set to null.
        TopicSelectActivity.invokeLoadMore(activity);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
