/*
 * Receives a map of named values once data is ready; TemplateLauncher.setDataListener registers
 * it.
 */
package app.video.template;

import java.util.HashMap;

public interface DataCallback {

    void onDataReady(HashMap<String, Object> datas);
}
