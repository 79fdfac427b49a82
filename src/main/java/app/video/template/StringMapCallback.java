/*
 * Receives a map from string keys to string values once it is ready.
 */
package app.video.template;

import java.util.HashMap;

public interface StringMapCallback {
  void onStringsReady(HashMap<String, String> datas);
}
