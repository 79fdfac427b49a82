/*
 * Builds signed URLs for the material service and sends them as GET requests through
 * RequestManager. Each URL ends with a signature computed from the current time, so each call
 * signs afresh.
 */
package d.x.a.material;

import android.text.TextUtils;

import app.net.request.Listener;
import app.net.request.RequestManager;
import app.net.request.ServerConfig;
import app.session.SessionState;
import app.sign.SignUtils;

public class MaterialApi {
    public static void loadMaterialsByPosition(long maxPos, Listener<String> listener) {
        String url;
        // maxPos of zero or below asks for the first page, base + "&type=1&size=15". Otherwise the
        // query adds scene_id and max_pos with no size; for example, maxPos 42 appends
        // "&type=1&scene_id=<app id>&max_pos=42".
        if (maxPos <= 0) {
            url = buildBaseUrl() + "&type=1&size=15";
        } else {
            StringBuilder sb = new StringBuilder(buildBaseUrl());
            sb.append("&type=1");
            sb.append("&scene_id=");
            sb.append(SessionState.getAppId());
            sb.append("&max_pos=" + String.valueOf(maxPos));
            url = sb.toString();
        }
        execute(url, listener);
    }

    public static void loadMaterialsById(String materialId, Listener<String> listener) {
        execute(buildMaterialsUrl(materialId), listener);
    }

    /**
     * Every URL from this class goes through here as a MaterialUrlRequest.
     */
    public static void execute(String url, Listener<String> listener) {
        MaterialUrlRequest materialUrlRequest = new MaterialUrlRequest(url, listener);
        RequestManager.getInstance().submit(materialUrlRequest);
    }

    public static String buildMaterialsUrl(String materialId) {
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder(ServerConfig.getBaseUrl());
        sb.append("/1/client/bizs/");
        sb.append(SessionState.getBizId());
        // An empty or null id gives the list endpoint ".../materials?". An id gives
        // ".../materials/<id>?download_enable=1&". Either way the signature is appended straight
        // after, and callers of buildBaseUrl append their own "&..." parameters.
        if (TextUtils.isEmpty(materialId)) {
            sb.append("/materials?");
        } else {
            sb.append("/materials/");
            sb.append(materialId);
            sb.append("?download_enable=1&");
        }
        sb.append(SignUtils.signRequest(currentTimeMillis));
        return sb.toString();
    }

    public static String buildBaseUrl() {
        return buildMaterialsUrl("");
    }
}
