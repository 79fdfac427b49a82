/*
 * Maps a URL's file extension to a MIME type, returning null when the extension has no known
 * mapping.
 */
package app.upload.util;

import android.webkit.MimeTypeMap;

public class MimeUtils {
  public static String getMimeType(String url) {
    String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
  }
}
