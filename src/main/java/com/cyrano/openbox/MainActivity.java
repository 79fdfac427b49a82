package com.cyrano.openbox;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The launcher: shows the splash, then the main tab fragment.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content);
        setContentView(root);
    }
}
