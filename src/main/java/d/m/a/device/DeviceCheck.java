/*
 * Static checks that compare the running device's Build.MODEL, or Build.BRAND plus a space plus
 * Build.MODEL, against fixed model-string arrays. Each check loops over its array and returns true
 * on the first entry found as a substring, else false.
 */
package d.m.a.device;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class DeviceCheck {
    public static final String[] nexus5Models = new String[]{
            "Nexus 5"
    };
    public static final String[] nexus6PModels = new String[]{
            "Nexus 6P"
    };
    public static final String[] sonyF5122Models = new String[]{
            "Sony F5122"
    };
    public static final String[] huaweiEvaAl10Models = new String[]{
            "HUAWEI EVA-AL10"
    };
    public static final String[] meizuPro6Models = new String[]{
            "Meizu PRO 6"
    };

    /**
     * Matches on "BRAND MODEL": brand "HUAWEI" with model "EVA-AL10" builds "HUAWEI EVA-AL10",
     * which contains the entry. Extra suffixes on the model still match.
     */
    public static boolean isHuaweiEvaAl10() {
        List<String> models = Arrays.asList(huaweiEvaAl10Models);
        for (String model : models) {
            String deviceModel = Build.BRAND + " " + android.os.Build.MODEL;
            if (!TextUtils.isEmpty(deviceModel) && deviceModel.contains(model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNexus6P() {
        List<String> models = Arrays.asList(nexus6PModels);
        for (String model : models) {
            // Only MODEL is used here, because the entry has no brand prefix; a model string such
            // as "Nexus 6P" matches as a substring.
            String deviceModel = android.os.Build.MODEL;
            if (!TextUtils.isEmpty(deviceModel) && deviceModel.contains(model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSonyF5122() {
        List<String> models = Arrays.asList(sonyF5122Models);
        for (String model : models) {
            String deviceModel = Build.BRAND + " " + android.os.Build.MODEL;
            if (!TextUtils.isEmpty(deviceModel) && deviceModel.contains(model)) {
                return true;
            }
        }
        return false;
    }
}
