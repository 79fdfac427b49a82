package core.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matisse's result reader (media picker library, not served): getSelectedPaths(data) =
 * obtainPathResult(data). A result that carries Matisse's path list gives it as is; a result of the
 * system picker (see SelectionCreator) gives its items as files: file URIs by their path, content
 * URIs copied into the app's cache directory. No more than the requested number of items is kept.
 */
public class MediaPicker {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static Context appContext;
    private static int maxSelectable = Integer.MAX_VALUE;

    /** Keeps the application context for reading content URIs, and the picker's item limit. */
    public static void remember(Activity activity, int max) {
        appContext = activity.getApplicationContext();
        maxSelectable = max;
    }

    public static List<String> getSelectedPaths(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        ArrayList<String> given = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        if (given != null) {
            return given;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (paths.size() >= maxSelectable) {
                break;
            }
            String path = toPath(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String toPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        File dir = new File(appContext.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, System.nanoTime() + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            out.delete();
            return null;
        }
    }
}
