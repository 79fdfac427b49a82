package com.ralrafen;

import android.app.Activity;
import android.content.Intent;

import core.picker.MediaPicker;
import d.p.b_2;

import java.util.Set;

/**
 * Stand-in for Matisse's SelectionCreator (media picker library, not served), kept under the
 * scrambled names the code uses: od = countable, ld = capture, a(CaptureStrategy), md/nd/kd = the
 * other flags, _g = maxSelectable, xa = thumbnailScale, ah = theme, a(engine) = imageEngine,
 * Zg(requestCode) = forResult. forResult opens the system's document picker for the chosen mime
 * types (several items when more than one may be picked); MediaPicker.getSelectedPaths reads the
 * answer. Capture, theme and thumbnail options have no system counterpart and are kept only.
 */
public class SelectionCreator {
    private final Activity activity;
    private final Set<b_2> mimeTypes;
    private int maxSelectable = 1;
    private boolean countable;
    private boolean capture;
    private d.p.c.a.c_2 captureStrategy;
    private float thumbnailScale = 0.5f;
    private int themeId;

    public SelectionCreator(Activity activity, Set<b_2> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator od(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator ld(boolean capture) {
        this.capture = capture;
        return this;
    }

    public SelectionCreator a(d.p.c.a.c_2 strategy) {
        this.captureStrategy = strategy;
        return this;
    }

    public SelectionCreator md(boolean flag) {
        return this;
    }

    public SelectionCreator nd(boolean flag) {
        return this;
    }

    public SelectionCreator kd(boolean flag) {
        return this;
    }

    public SelectionCreator _g(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator xa(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator ah(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public SelectionCreator a(d.p.a.a.a_2 engine) {
        return this;
    }

    public void Zg(int requestCode) {
        if (maxSelectable < 1) {
            return;
        }
        MediaPicker.remember(activity, maxSelectable);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (b_2 type : mimeTypes) {
            types[i++] = type.mimeType;
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
