package app.listener;

import com.cyrano.openbox.activity.PublishActivity;

import d.l.a.b.a_2;

import java.util.List;

public class PathListCallback extends a_2<List<String>> {

    public final PublishActivity publishActivity;

    public PathListCallback(PublishActivity publishActivity) {
        this.publishActivity = publishActivity;
    }


}
