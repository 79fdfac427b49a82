/*
 * Initializes the Falcon SDK once. It loads the ffmpeg native library and hands the SDK a
 * SensorProvider as its sensor source.
 */
package d.x.a.sensor;

import android.content.Context;

import com.elverix.falcon2.Config;
import com.elverix.falcon2.Falcon;

public class FalconSdk {

    public static boolean mInit;

    public static void init(Context context) {
        // Later calls return at once; the flag is set only after initSDK returns.
        if (mInit) {
            return;
        }

        loadNativeLibs();

        Config config = new Config();
        config.sensor = new SensorProvider(context);
        Falcon.initSDK(context.getApplicationContext(), config);

        mInit = true;
    }

    public static void loadNativeLibs() {
        try {
            // Any load failure is swallowed, so initialization continues without the library.
            System.loadLibrary("ffmpeg");
        } catch (Throwable t) {
        }
    }
}
