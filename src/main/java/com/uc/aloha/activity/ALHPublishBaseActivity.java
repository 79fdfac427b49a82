package com.uc.aloha.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import app.activity.listeners.BaseRecordActivity;

public abstract class ALHPublishBaseActivity extends BaseRecordActivity {
    public FrameLayout mContainer;

    public final void init() {
        this.mContainer = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = 80;
        this.mContainer.setBackgroundColor(-16777216);
        setContentView(this.mContainer);
    }

    /**
     * Portrait, no title bar, fullscreen. init() builds the black root only when isRecycled() is
     * false, so mContainer is null otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(1);
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        if (!isRecycled()) {
            init();
        }
    }
}
