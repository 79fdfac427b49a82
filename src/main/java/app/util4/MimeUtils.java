/*
 * Maps a path's file extension to a MIME type, or null when the extension is unknown.
 */
package app.util4;

import android.webkit.MimeTypeMap;

public class MimeUtils {
    public static String getMimeType(String uri) {
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
    }
}
