package app.listener;

import com.cyrano.openbox.activity.TopicSelectActivity;

import com.google.gson.reflect.TypeToken;

import app.feed.model.VideoSummary;

import java.util.List;

public class TopicListCallback extends TypeToken<List<VideoSummary>> {

    public final TopicSelectActivity topicSelectActivity;

    public TopicListCallback(TopicSelectActivity topicSelectActivity) {
        this.topicSelectActivity = topicSelectActivity;
    }

}
