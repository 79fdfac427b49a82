/*
 * Template editing screen built around an EditPresenter. If neither SessionState slot 1 nor slot 4
 * is open, onCreate first requests external storage read and write access through a
 * PermissionRequestHandler and does not build the controller. On that path, the public
 * createController and setupController are the entries that build it later. Permission results and
 * resumes are forwarded to the handler. Event 128 with a Boolean payload turns the window's
 * fullscreen bit on or off.
 */
package com.uc.aloha.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.uc.aloha.R;

import app.activity.listeners.TemplateActivityListener;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.permission2.PermissionRequest;
import app.net.util.DrawableUtils;
import app.session.SessionState;
import app.music.clip.EditPresenter;
import app.core.PermissionRequestHandler;
import app.tracking.VideoReport;

public class ALHTemplateActivity extends ALHActivity implements ItemEquivalence {
    public EditPresenter mController;
    public PermissionRequestHandler permissionRequester;

    public static void createController(ALHTemplateActivity activity) {
        activity.setupController();
    }

    public final boolean needsPermissions() {
        // True only when neither slot is open. The same test in onDestroy decides whether the
        // session is cleaned up, so opening this screen while slot 1 is open skips both the prompt
        // and the cleanup.
        return !SessionState.isActivityOpen(1) && !SessionState.isActivityOpen(4);
    }

    /**
     * Wraps the presenter's view full-size in a new FrameLayout and makes it the content. A second
     * call replaces both the content and mController.
     */
    public final void setupController() {
        FrameLayout frame = new FrameLayout(this);
        this.mController = new EditPresenter(this, this, this.config);
        frame.addView(this.mController.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frame);
    }

    /**
     * Acts only for uic 128 with a Boolean primary value and ignores any other code or payload. It
     * always returns false and never consults super.
     */
    @Override
    public boolean isEquivalent(int uic, EventBundle post, EventBundle ret) {
        if (!(uic != 128 || post.get(EventKeys.KEY_PRIMARY) == null || !(post.get(EventKeys.KEY_PRIMARY) instanceof Boolean))) {
            setFullScreen(((Boolean) post.get(EventKeys.KEY_PRIMARY)).booleanValue());
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!isRecycled()) {
            if (needsPermissions()) {
                // The handler gets the package name from config and a TemplateActivityListener
                // bound to this activity.
                this.permissionRequester = new PermissionRequestHandler(this, this.config.getPackageName(), new TemplateActivityListener(this));
                PermissionRequest request = new PermissionRequest();
                request.title = DrawableUtils.getString(R.string.permission_request_template_title);
                request.desc = DrawableUtils.getString(R.string.permission_request_template_content);
                request.addPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                request.addPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                this.permissionRequester.requestPermission(request);
                // Returning here leaves mController null until it is built later; every lifecycle
                // method checks for that.
                return;
            }
            setupController();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PermissionRequestHandler permissionRequestHandler = this.permissionRequester;
        if (permissionRequestHandler != null) {
            permissionRequestHandler.onDestroy();
        }
        EditPresenter editPresenter = this.mController;
        if (editPresenter != null) {
            editPresenter.destory();
        }
        // needsPermissions is checked again at destroy time, so the result depends on which slots
        // are open then, not at creation.
        if (needsPermissions()) {
            SessionState.cleanup();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EditPresenter editPresenter = this.mController;
        if (editPresenter != null) {
            editPresenter.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequestHandler permissionRequestHandler = this.permissionRequester;
        if (permissionRequestHandler != null) {
            permissionRequestHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionState.setActivity(7, this);
        SessionState.setCurrentActivity(this);
        // Reports the same leave event that onStop sends.
        VideoReport.reportFormworkLeave();
        PermissionRequestHandler permissionRequestHandler = this.permissionRequester;
        if (permissionRequestHandler != null) {
            permissionRequestHandler.onResume();
        }
        EditPresenter editPresenter = this.mController;
        if (editPresenter != null) {
            editPresenter.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        VideoReport.reportFormworkLeave();
    }

    /**
     * Both branches reread the window attributes and write them back. Showing ORs in bit 1024, and
     * hiding ANDs with -1025, which clears only that bit and leaves every other flag as it was.
     */
    public final void setFullScreen(boolean show) {
        WindowManager.LayoutParams attrs;
        if (show) {
            attrs = getWindow().getAttributes();
            attrs.flags |= 1024;
            getWindow().setAttributes(attrs);
            return;
        }
        attrs = getWindow().getAttributes();
        attrs.flags &= -1025;
        getWindow().setAttributes(attrs);
    }
}
