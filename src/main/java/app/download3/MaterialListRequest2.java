/*
 * Requests the list of downloadable materials for one module and turns the JSON reply into
 * Material objects. buildUrl forms a signed GET url from the base url, biz id and module id, and
 * parseStatus reads the status code of the reply. parseResult builds the list, choosing the class
 * of each item from its type field and keeping only the items the parser accepts; sub-materials
 * are handled the same way.
 */
package app.download3;

import app.effect.model.Material;
import app.effect.model.MusicMaterial;
import app.effect.model.ResourceItem;
import app.effect.model.TemplateItem;
import app.net.log.Logger2;
import app.net.request.ApiResult;
import app.net.request.BaseRequest;
import app.net.request.Listener;
import app.net.request.ServerConfig;
import app.preload.parser.MaterialParser;
import app.session.SessionState;
import app.sign.SignUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialListRequest2 extends BaseRequest {
    /**
     * Module whose materials are listed; it becomes a path segment of the url.
     */
    public String moduleId;

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public boolean shouldExecute() {
        return true;
    }

    public MaterialListRequest2(String moduleId, Listener listener) {
        super(listener);
        this.moduleId = moduleId;
    }

    @Override
    public String buildUrl() {
        // The current time goes to SignUtils.signRequest, and its output is appended after
        // "download_enable=1&".
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder(ServerConfig.getBaseUrl());
        stringBuilder.append("/1/client/bizs/");
        stringBuilder.append(SessionState.getBizId());
        stringBuilder.append("/modules/");
        stringBuilder.append(this.moduleId);
        stringBuilder.append("/materials?download_enable=1&");
        stringBuilder.append(SignUtils.signRequest(currentTimeMillis));
        Logger2.debug("dev_test", stringBuilder.toString());
        return stringBuilder.toString();
    }

    @Override
    public ApiResult parseStatus(String json) {
        // A reply of {"status":3} yields ApiResult(3), a reply without status yields -1, and text
        // that is not JSON yields -999.
        try {
            int optInt = new JSONObject(json).optInt("status", -1);
            if (optInt == 0) {
                return new ApiResult(0);
            }
            return new ApiResult(optInt);
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResult(-999);
        }
    }

    /**
     * Maps type 1 to MusicMaterial, 3 to TemplateItem and 4 to ResourceItem; any other value,
     * including 0 from a missing type field, gives a plain Material.
     */
    public final Material createMaterial(int type) {
        if (type == 1) {
            return new MusicMaterial();
        }
        if (type == 3) {
            return new TemplateItem();
        }
        if (type == 4) {
            return new ResourceItem();
        }
        return new Material();
    }

    /**
     * Fills material from json with the parser for its class and returns whether that succeeded;
     * the TemplateItem test comes before the generic case, so templates go to parseTopicMaterial.
     */
    public final boolean isValidMaterial(Material material, JSONObject json) {
        if ((material instanceof MusicMaterial)) {
            return MaterialParser.parseVideoMaterial((MusicMaterial) material, json);
        }
        if (!(material instanceof TemplateItem)) {
            return MaterialParser.fillMaterialFields(material, json);
        }
        return MaterialParser.parseTopicMaterial((TemplateItem) material, json);
    }

    @Override
    public Object parseResult(String json) {
        int i = 0;
        try {
            JSONObject root = new JSONObject(json);
            // A status other than 0 returns null rather than an empty list; a missing data or
            // materials field throws and also returns null.
            if (root.optInt("status", -1) != 0) {
                return null;
            }
            JSONArray materials = root.getJSONObject("data").getJSONArray("materials");
            List result = new ArrayList();
            while (i < materials.length()) {
                JSONObject item = materials.getJSONObject(i);
                Material material = createMaterial(item.optInt("type"));
                // Items that fail parsing are skipped, so three items with one rejected give a
                // list of two.
                if (isValidMaterial(material, item)) {
                    // isNull is true both for a missing field and for a JSON null, so
                    // sub-materials are read only when a value is present.
                    if (!item.isNull("sub_materials")) {
                        List<Material> subMaterials = new ArrayList<>();
                        JSONArray subArray = item.optJSONArray("sub_materials");
                        for (int j = 0; j < subArray.length(); j++) {
                            JSONObject subItem = subArray.getJSONObject(j);
                            Material subMaterial = createMaterial(subItem.optInt("type"));
                            if (isValidMaterial(subMaterial, subItem)) {
                                subMaterials.add(subMaterial);
                            }
                        }
                        material.setSubMaterials(subMaterials);
                    }
                    if (material != null) {
                        result.add(material);
                    }
                }
                i++;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
