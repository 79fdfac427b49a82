/*
 * Loads suggested search words from a remote request into the static searchWords list, then
 * announces the update on EventBus with a PageNameProvider event. getSearchWords returns the live
 * list itself.
 */
package app.download2;

import app.flutter.model.PageNameProvider;
import app.network.RequestBuilderWrapper;
import app.network.MtopRequestBuilder;
import h.d.c.d_2;
import app.request.BuswayRequests;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds suggested search words in a static list shared across callers.
 */
public class VideoListRepository {

    public static List<String> searchWords = new ArrayList<>();

    public static List<String> getSearchWords() {
        return searchWords;
    }

    public static void update(){
        RequestBuilderWrapper wrap = MtopRequestBuilder.getInstance().build(BuswayRequests.getSugList());
        // The response is ignored unless the API reports success and has a data object. A missing
        // "list" array stops before any word is added or the event is posted.
        wrap.addListener((d_2) (source, token) -> {
            MtopResponse response = source.getMtopResponse();
            if (null != response && response.isApiSuccess() && response.getDataJsonObject() != null) {
                JSONObject data = response.getDataJsonObject();
                JSONArray list = data.optJSONArray("list");
                if (list == null) {
                    return;
                }
                for (int i = 0; i < list.length(); i++) {
                    String word = list.optString(i);
                    // Words are appended and nothing here clears the list, so each update adds its
                    // words after those from earlier calls.
                    searchWords.add(word);
                }
                // Posted only after all words from this response have been added.
                org.greenrobot.eventbus.EventBus.getDefault().post(new PageNameProvider());
            }
        });
        wrap.request();
    }
}
