/*
 * Callback for image editing results; TemplateLauncher.openEditor passes false and null when no
 * bitmaps are given.
 */
package app.video.template;

import d.x.a.label.LabeledBitmap;

public interface ClipResultCallback {
  void onResult(boolean success, LabeledBitmap[] images);
}
