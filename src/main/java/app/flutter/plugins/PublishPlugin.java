/*
 * Receives a publish request from Flutter and stores where the publish came from in the
 * publish_source preferences. It then either posts a PublishEvent on the EventBus or opens the
 * publish flow through PublishDialogs. The method channel exists only while an activity is
 * attached and is built from the messenger saved on engine attach; calls without an activity
 * context get an error. The source string selects which nested argument map is read and which
 * preference keys are written.
 */
package app.flutter.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import app.flutter.model.PublishEvent;
import publish.PrefsUtils;
import publish.PublishDialogs;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PublishPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    public FlutterPluginBinding pluginBinding;
    public MethodChannel channel;
    public Context context;
    public String source;

    /**
     * Expects params to hold string source and extra values plus, depending on source, a nested
     * map under topic, poi, material or pinp, which must be present or the cast-and-get steps
     * throw. The editor is committed only inside the four recognised branches, so for any other
     * source, including null, the source and extra writes are never saved and nothing is posted or
     * opened.
     */
    public final void handlePublishSource(Map<String, Object> params) {
        // 保存参数
        SharedPreferences.Editor ed = PrefsUtils.getUserPrefs(context, "publish_source").edit();
        // The last received source is also kept in the source field.
        source = (String) params.get("source");
        String extra = (String) params.get("extra");

        ed.putString("source", source);
        ed.putString("source_extra", extra);

        if ("1".equals(source)) {
            Map<String, Object> topic = (Map<String, Object>) params.get("topic");
            ed.putString("source_topic_id", (String) topic.get("id"));
            ed.putString("source_topic_title", (String) topic.get("title"));
            // commit writes synchronously, so the stored topic is saved before the PublishEvent is
            // posted.
            ed.commit();
            EventBus.getDefault().post(new PublishEvent());
        }else if ("3".equals(source)) {
            Map<String, Object> poi = (Map<String, Object>) params.get("poi");
            ed.putString("source_poi_id", (String) poi.get("id"));
            ed.putString("source_poi_name", (String) poi.get("name"));
            ed.putString("source_poi_type", (String) poi.get("type"));
            ed.putString("source_poi_address", (String) poi.get("address"));
            ed.putString("source_poi_lbs", (String) poi.get("lbs"));
            ed.putString("source_city_code", (String) poi.get("cityCode"));
            ed.putString("source_city_name", (String) poi.get("cityName"));
            ed.commit();
            // Same ordering as the topic branch: the seven poi values are committed before the
            // event goes out.
            EventBus.getDefault().post(new PublishEvent());
        }else if ("4".equals(source)) {
            Map<String, Object> material = (Map<String, Object>) params.get("material");
            String id = (String) material.get("id");
            String type = (String) material.get("type");
            ed.putString("source_material_id", id);
            ed.putString("source_material_type", type);
            ed.putString("source_material_title", (String) material.get("title"));
            ed.commit();
            // 跳转发布页
            Map<String, String> data = new HashMap<>();
            data.put("materialId", id);
            data.put("materialType", type);
            // Material sources skip the event and go straight to the permission check and publish
            // flow, passing the id and type both in preferences and in the data map.
            PublishDialogs.checkPermissionsThenPublish(context, source, data);
        }else if ("5".equals(source)) {
            Map<String, Object> pinp = (Map<String, Object>) params.get("pinp");
            String videoId = (String) pinp.get("videoId");
            String videoUcid = (String) pinp.get("videoUcid");
            String videoNickname = (String) pinp.get("videoNickname");
            ed.putString("source_coshoot_video_id", videoId);
            ed.putString("source_coshoot_video_ucid", videoUcid);
            ed.putString("source_coshoot_video_nickname", videoNickname);
            ed.commit();
            // 跳转发布页
            Map<String, String> data = new HashMap<>();
            data.put("videoId", videoId);
            // The Dart values videoUcid and videoNickname are handed to the publish flow under the
            // keys oriUcId and oriNickName.
            data.put("oriUcId", videoUcid);
            data.put("oriNickName", videoNickname);
            PublishDialogs.checkPermissionsThenPublish(context, source, data);
        }
    }
    public final void setupChannel(BinaryMessenger messenger, Context context) {
        this.context = context;
        channel = new MethodChannel(messenger, "com.cyrano.flutter/publish");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        pluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        setupChannel(pluginBinding.getBinaryMessenger(), binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        channel.setMethodCallHandler(null);
        channel = null;
        context = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (context == null) {
            result.error("no_activity", "publish plugin requires a foreground activity.", null);
            return;
        }
        if ("publish".equals(call.method)) {
            // Only the publish method does any work, and its arguments must be a map.
            handlePublishSource((Map<String, Object>) call.arguments);
        }
        // Every call that passes the context check is answered OK, including unknown methods and
        // sources that trigger nothing.
        result.success("OK");
    }
}
