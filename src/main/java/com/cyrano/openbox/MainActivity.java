package com.cyrano.openbox;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyrano.fragmentation.SupportActivity;
import com.cyrano.openbox.flutter.FlutterService;
import com.cyrano.openbox.view.SplashScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.SupportFragment;
import app.comment.dialog.LoginRequiredEvent;
import app.flutter.model.ActionWrapper;
import app.flutter.model.BrowserRequest;
import app.download2.ChannelActivator;
import app.download2.VideoListRepository;
import app.router.Router;
import app.theme.ThemeData;
import app.theme.ThemeManager;

/**
 * The launcher: loads the main tab page (/main/tab) and shows the splash over it until the splash
 * completes. It opens the login page on a LoginRequiredEvent, the web page on a BrowserRequest or a
 * route link that its intent carries (a push click, PushReceiver), and a channel link's action link.
 */
public class MainActivity extends SupportActivity {

    public SplashScreen splashScreen;
    public boolean channelStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterService.observeLifecycle(this);
        FrameLayout root = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.main_container);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        if (savedInstanceState == null) {
            SupportFragment mainTab = Router.getRouter().buildPath("/main/tab").fragment();
            if (mainTab != null) {
                loadRootFragment(R.id.main_container, mainTab);
            }
        }
        // Asked at each start: the home screen takes the words from the answer's (plain) event.
        VideoListRepository.update();

        splashScreen = new SplashScreen(this, null);
        root.addView(splashScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashScreen.setCompletionListener(() -> {
            // An ad splash can complete twice (skip, then the countdown's end).
            if (splashScreen.getParent() != null) {
                splashScreen.cancel();
                root.removeView(splashScreen);
            }
        });
        ThemeData.ThemeSlide slide = ThemeManager.getRandomCachedSlide();
        if (slide != null) {
            splashScreen.showAd(slide);
        } else {
            splashScreen.showDefaultSplash(R.drawable.splash_default);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Once subscribed, so that the link's action reaches onChannelAction.
        if (!channelStarted) {
            channelStarted = true;
            ChannelActivator.start(getIntent());
        }
        openPushLink();
    }

    /** A route link handed over by PushReceiver opens once. */
    private void openPushLink() {
        if (getIntent().hasExtra(PushReceiver.URL)) {
            onBrowserRequest(new BrowserRequest(true, getIntent().getStringExtra(PushReceiver.URL)));
            getIntent().removeExtra(PushReceiver.URL);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // In front, no onStart follows: the link opens now.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            openPushLink();
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Opens the login page once; LoginFragment clears the flag when it closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRequired(LoginRequiredEvent event) {
        if (!LoginRequiredEvent.loginPromptShown) {
            LoginRequiredEvent.loginPromptShown = true;
            Router.getRouter().buildPath("/main/login").addFromContext(this);
        }
    }

    /** An app route link opens its page; any other link opens in the web page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBrowserRequest(BrowserRequest request) {
        Uri uri = Uri.parse(request.getUrl());
        if (Router.getRouter().isValidUri(uri)) {
            Router.getRouter().buildUri(uri).addFromContext(this);
        } else {
            Router.getRouter().buildPath("/main/web").withString("url", request.getUrl()).addFromContext(this);
        }
    }

    /** A channel link's action (ChannelActivator) opens the link in its "url" parameter. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelAction(ActionWrapper action) {
        if (!TextUtils.isEmpty(action.getParameter("url"))) {
            onBrowserRequest(new BrowserRequest(true, action.getParameter("url")));
        }
    }
}
