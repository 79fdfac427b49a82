package app.flutter.bridge;

import app.flutter.channel.EventHandler;

import app.flutter.model.TrackEvent;

import j.b.a.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEventBridge implements EventHandler {


    @Override
    public void onMessageReceived(String json) {
        try {
            JSONObject data = new JSONObject(json);
            TrackEvent event = new TrackEvent(data);
            e_2.getDefault().Pa(event);
        } catch (JSONException ignored) {
        }
    }
}
