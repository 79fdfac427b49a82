/*
 * Hides the soft keyboard through KeyboardUtils on every scroll callback of the topic list,
 * including small movements in either direction.
 */
package app.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyrano.openbox.activity.TopicSelectActivity;

import app.util3.KeyboardUtils;

public class TopicScrollListener extends RecyclerView.OnScrollListener {

    public final TopicSelectActivity topicSelectActivity;

    public TopicScrollListener(TopicSelectActivity topicSelectActivity) {
        this.topicSelectActivity = topicSelectActivity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Called for each scroll step, so the hide request repeats while scrolling continues.
        KeyboardUtils.hideKeyboard(topicSelectActivity, TopicSelectActivity.getRecyclerView(topicSelectActivity));
    }
}
