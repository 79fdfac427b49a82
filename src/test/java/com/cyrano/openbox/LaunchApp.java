/*
 * Reads the launcher activity from the manifest, sets it up under Robolectric and prints the
 * Application class, the launcher component, and the activity's class and title. It then prints
 * one line per view of the decor view tree, depth-first, with two more spaces of indent for each
 * level.
 */
package com.cyrano.openbox;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "Starts the app" under Robolectric: the Application from the manifest, then the launcher
 * activity, then prints the view tree. Not picked up by `mvn test` (name does not match
 * Surefire's patterns); run it with RunApp (mvn test-compile exec:java) or mvn test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no launchable activity in the manifest, getLaunchIntentForPackage gives null, and
        // the run fails here with that message instead of failing on getComponent below.
        if (launch == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        System.out.println("Launcher: " + launch.getComponent().flattenToShortString());
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        shadowOf(getMainLooper()).idle(); // let the view root run its layout pass
        System.out.println("Activity: " + activity.getClass().getName() + " title=\"" + activity.getTitle() + "\"");
        dump(activity.getWindow().getDecorView(), activity.getResources(), "");
    }

    /**
     * Each line holds the class name, the id as a resource name, left and top, width x height, a
     * GONE or INVISIBLE mark when the view is not visible, and a TextView's text; children follow
     * in index order. For example, a visible 1080x1920 FrameLayout at 0,0 with no id prints as its
     * class name followed by [0,0 1080x1920].
     */
    static void dump(View v, Resources res, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            String name;
            // An id with no resource entry makes getResourceName throw; the raw id is then printed
            // in hex, so id 255 shows as 0xff.
            try {
                name = res.getResourceName(v.getId());
            } catch (Resources.NotFoundException e) {
                name = "0x" + Integer.toHexString(v.getId());
            }
            sb.append(" id=").append(name);
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        }
        if (v instanceof TextView) {
            sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), res, indent + "  ");
            }
        }
    }
}

