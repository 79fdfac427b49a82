package app.listener;

import com.cyrano.openbox.activity.TopicSelectActivity;

import d.l.a.b.a_2;

import app.feed.model.VideoSummary;

import java.util.List;

public class TopicListCallback extends a_2<List<VideoSummary>> {

    public final TopicSelectActivity topicSelectActivity;

    public TopicListCallback(TopicSelectActivity topicSelectActivity) {
        this.topicSelectActivity = topicSelectActivity;
    }

}
