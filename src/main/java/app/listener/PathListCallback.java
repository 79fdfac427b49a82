/*
 * Gson TypeToken that captures List of String for parsing JSON, and holds the publish activity it
 * was created for.
 */
package app.listener;

import com.cyrano.openbox.activity.PublishActivity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PathListCallback extends TypeToken<List<String>> {

    public final PublishActivity publishActivity;

    public PathListCallback(PublishActivity publishActivity) {
        this.publishActivity = publishActivity;
    }


}
