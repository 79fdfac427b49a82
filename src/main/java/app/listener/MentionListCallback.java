package app.listener;

import com.cyrano.openbox.activity.PublishActivity;

import d.l.a.b.a_2;
import app.feed.model.FeedPage;

import java.util.List;

public class MentionListCallback extends a_2<List<FeedPage.FeedComment.RemindUser>> {

    public final PublishActivity publishActivity;

    public MentionListCallback(PublishActivity publishActivity) {
        this.publishActivity = publishActivity;
    }
}
