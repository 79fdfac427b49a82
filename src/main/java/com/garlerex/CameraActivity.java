/*
 * Initializes Vista with the application context and no result object, then fills the whole window
 * with a PreviewView inside a FrameLayout. Vista init runs before the preview is built, and
 * onDestroy only defers to the superclass.
 */
package com.garlerex;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlerex.api.Vista;

public class CameraActivity extends Activity {

    private PreviewView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing null means no error code comes back, and the boolean return is ignored, so a
        // failed init leaves the preview running against an uninitialized Vista.
        Vista.init(this.getApplicationContext(), null);

        FrameLayout fl= new FrameLayout(this);
        setContentView(fl);
        preview = new PreviewView(this);
        ViewGroup.LayoutParams vpp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        preview.setLayoutParams(vpp);
        fl.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
