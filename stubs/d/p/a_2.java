package d.p;

import android.app.Activity;

import com.ralrafen.SelectionCreator;

import java.util.Set;

/**
 * Stand-in for Matisse (media picker library, not served), kept under the scrambled names the code
 * uses: from(activity), c(mimeTypes) = choose(mimeTypes).
 */
public class a_2 {
    final Activity activity;

    a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 from(Activity activity) {
        return new a_2(activity);
    }

    public SelectionCreator c(Set<b_2> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }
}
