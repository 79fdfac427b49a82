/*
 * Handles a tap on a topic. It stores the tapped item as the selection, logs an analytics event
 * with its id and clamps a negative video count to zero. It then saves the topic to history and
 * returns it to the caller as the "topic" extra with RESULT_OK before finishing.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;

import com.cyrano.openbox.activity.TopicSelectActivity;

import app.analytics.Analytics;
import app.feed.adapter.ThreadListAdapter;
import app.feed.model.VideoSummary;

public class TopicItemClickListener implements ThreadListAdapter.ThreadClickListener {

    public final TopicSelectActivity topicSelectActivity;

    public TopicItemClickListener(TopicSelectActivity topicSelectActivity) {
        this.topicSelectActivity = topicSelectActivity;
    }

    @Override
    public void onItemClick(int position) {
        // Valid positions run from 0 to the item count minus 1; any other position does nothing.
        if (position >= 0 && position <= TopicSelectActivity.getTopicAdapter(topicSelectActivity).getItemCount() - 1) {
            TopicSelectActivity.setSelectedTopic(topicSelectActivity, (VideoSummary) TopicSelectActivity.getTopicAdapter(topicSelectActivity).getData().get(position));

            Analytics analytics=Analytics.getInstance();
            Analytics.CustomEvent event=Analytics.CustomEvent.newEvent2101("Topic_Click");
            event.putString("topicid", TopicSelectActivity.getResult(topicSelectActivity).getId());
            analytics.trackEvent(event);

            // A negative count is raised to 0, so -1 becomes 0, before the result is saved and
            // returned.
            if (TopicSelectActivity.getResult(topicSelectActivity) != null && TopicSelectActivity.getResult(topicSelectActivity).getVideoNums() < 0) {
                TopicSelectActivity.getResult(topicSelectActivity).setVideoNums(0);
            }

            TopicSelectActivity.invokeSaveHistory(topicSelectActivity, TopicSelectActivity.getResult(topicSelectActivity));
            Intent intent = new Intent();
            intent.putExtra("topic", TopicSelectActivity.getResult(topicSelectActivity));
            topicSelectActivity.setResult(Activity.RESULT_OK, intent);
            topicSelectActivity.finish();
        }
    }
}
