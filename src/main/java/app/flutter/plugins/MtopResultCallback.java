/*
 * Completes a Dart "mtop" call once its request finishes. The response is converted by
 * MtopPlugin.toResponseMap and sent through result.success, so API failures arrive as map data,
 * not as channel errors.
 */
package app.flutter.plugins;

import h.d.c.d_2;
import h.d.c.h_2;

import io.flutter.plugin.common.MethodChannel;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopResultCallback implements d_2 {

    public final MtopPlugin plugin;
    public final MethodChannel.Result result;

    public MtopResultCallback(MtopPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onFinished(h_2 apiEvent, Object o) {
        MtopResponse response = apiEvent.Kga();
        result.success(MtopPlugin.toResponseMap(plugin, response));
    }
}
