// Stand-in for the Flutter embedding's SplashScreen (io.flutter.*, not served).
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface SplashScreen {
    View createSplashView(Context context, Bundle savedSplashState);

    void transitionToFlutter(Runnable onTransitionComplete);

    default Bundle saveSplashScreenState() {
        return null;
    }
}
