/*
 * Gson TypeToken that captures List of RemindUser for parsing JSON into that type, and holds the
 * publish activity it was created for.
 */
package app.listener;

import com.cyrano.openbox.activity.PublishActivity;

import com.google.gson.reflect.TypeToken;
import app.feed.model.FeedPage;

import java.util.List;

public class MentionListCallback extends TypeToken<List<FeedPage.FeedComment.RemindUser>> {

    public final PublishActivity publishActivity;

    public MentionListCallback(PublishActivity publishActivity) {
        this.publishActivity = publishActivity;
    }
}
