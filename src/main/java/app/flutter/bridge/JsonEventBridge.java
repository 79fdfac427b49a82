/*
 * Turns each incoming JSON string into a TrackEvent and posts it on the default EventBus; text
 * that is not a valid JSON object throws JSONException and is dropped without posting anything.
 */
package app.flutter.bridge;

import app.flutter.channel.EventHandler;

import app.flutter.model.TrackEvent;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEventBridge implements EventHandler {


    @Override
    public void onMessageReceived(String json) {
        try {
            JSONObject data = new JSONObject(json);
            TrackEvent event = new TrackEvent(data);
            EventBus.getDefault().post(event);
        } catch (JSONException ignored) {
        }
    }
}
