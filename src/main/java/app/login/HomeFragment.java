/*
 * Shows the home screen: a two-page pager under a custom-styled tab strip, and a search bar whose
 * hint rotates through preset words and that fades and collapses on request. onCreateView finds
 * the views, onActivityCreated registers for bus events and loads the tab font, and onLazyInitView
 * builds the tabs, which need both. Bus events deliver the search words and the show or hide
 * requests, and isRunning keeps a second animation from starting while one plays. Static methods
 * read and write the fields from outside the instance.
 */
package app.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyrano.openbox.widget.ViewWrapper;
import com.elverix.falcon2.R;

import app.analytics.Analytics;
import app.base.BaseFragment;
import app.feed.model.TabItem;
import app.flutter.model.PageNameProvider;
import app.flutter.model.ToggleState;
import app.flutter.plugins.SearchPlugin;
import app.router.Router;
import app.util3.LogUtils2;
import app.util3.TrackerManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/tab/home")
public class HomeFragment extends BaseFragment implements View.OnClickListener {
  public TabLayout mTabLayout;
  public ViewPager viewPager;
  public HomePagerAdapter mAdapter;
  /**
   * Starts true because the bar is shown at first; onSearchBarStatusChanged compares each
   * requested state against it, and it is written through setSearchBarVisible.
   */
  public boolean searchBarVisible = true;
  public RelativeLayout searchBar;
  public TextSwitcher searchSwitcher;
  /**
   * Filled only by appending in onPresetSearchWordChanged; index selects the current preset word,
   * and onClick checks that index is in range before reading.
   */
  public List<String> searchWords = new ArrayList<>();
  public int index = 0;
  /**
   * Its message 0 is sent once words arrive and removed in onDestroyView.
   */
  public Handler handler = new TextSwitchHandler(this);
  /**
   * Full bar height used as the animation end point; it stays 0 until setSearchBarHeight writes
   * it.
   */
  public int searchBarHeight;
  public AnimatorSet animatorSet;
  /**
   * Set true when a show or hide animation starts and cleared through setRunning.
   */
  public boolean isRunning;
  public boolean init;
  public Typeface typeface;

  @Override
  public void onSupportVisible() {
    super.onSupportVisible();
    LogUtils2.debug("onSupportVisible");

    Analytics instance = Analytics.getInstance();
    // Sent each time the fragment becomes visible, with a fixed page name and an spm pair.
    Analytics.PageEvent pageEvent = Analytics.PageEvent.create(this, "Page_Unboxing_Home");
    pageEvent.putSpm("unboxing", "home");
    instance.trackPage(pageEvent);
  }

  public final void initViews(View mRootView) {
    this.mTabLayout = (TabLayout) mRootView.findViewById(R.id.tab);
    this.searchBar = (RelativeLayout) mRootView.findViewById(R.id.search_bar);
    this.searchSwitcher = (TextSwitcher) mRootView.findViewById(R.id.text_switcher);
    this.viewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
    // The switcher asks this factory for the views it alternates between; each is a single grey,
    // centred, end-ellipsized line that shows the hint while it has no text.
    this.searchSwitcher.setFactory(() -> {
      TextView textView = new TextView(getContext());
      textView.setTextSize(14.0F);
      textView.setGravity(Gravity.CENTER);
      textView.setTextColor(Color.parseColor("#989EAD"));
      textView.setEllipsize(TextUtils.TruncateAt.END);
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.CENTER_VERTICAL;
      textView.setLayoutParams(lp);
      textView.setHint("搜索内容或用户");
      return textView;
    });
    this.searchBar.setOnClickListener(this);
    // Queued on the bar's message queue rather than run now, so it executes after the layout pass
    // that follows inflation, when the bar has a measured size.
    this.searchBar.post(new ViewHeightRunnable(this));
  }

  @Override
  public void onSupportInvisible() {
    Analytics.getInstance().trackPageDisappear(this);
    super.onSupportInvisible();
    LogUtils2.debug("onSupportInvisible");
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Paired with unregister in onDestroyView; greenrobot EventBus throws if the same subscriber
    // registers twice, so the two calls must stay balanced.
    EventBus.getDefault().register(this);
    // setupTabs applies this font to every tab title, so it has to be loaded before the tabs are
    // built.
    typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fzqkb.ttf");
  }

  @Override
  public void onClick(View v) {
    if (v == this.searchBar) {
      String presetWord;
      // With no words yet, or an index outside 0 to size-1, the search opens with an empty preset
      // word instead of throwing.
      if (!this.searchWords.isEmpty() && this.index >= 0 && this.index <= this.searchWords.size() - 1) {
        presetWord = this.searchWords.get(this.index);
      } else {
        presetWord = "";
      }

      String tabId;
      // The reported tab id is "1" for position 0 and "2" for any other position.
      if (this.mTabLayout.getSelectedTabPosition() == 0) {
        tabId = "1";
      } else {
        tabId = "2";
      }

      Analytics instance = Analytics.getInstance();
      Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Search_Click");
      event.putString("tabid", tabId);
      event.putString("pressword", presetWord);
      instance.trackEvent(event);
      Router.RouteBuilder searchBuilder = Router.getRouter().buildPath("/flutter/search");
      searchBuilder.withString("presetWord", presetWord);
      // Zero enter and exit animations, so the search page appears without a transition.
      searchBuilder.setAnimations(0, 0);
      searchBuilder.addTo(this);
    }

  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_home, container, false);
    this.initViews(rootView);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    TrackerManager.track(this);
    // Drops any pending message 0 so the hint rotation does not run against a destroyed view.
    this.handler.removeMessages(0);
  }

  @Subscribe(
    threadMode = ThreadMode.MAIN
  )
  public void onPresetSearchWordChanged(PageNameProvider provider) {
    // Called on every event, including ones that carry no words.
    SearchPlugin.sendSearchWords();
    if (provider.getSearchWords() != null && !provider.getSearchWords().isEmpty()) {
      // Words are appended, so those from earlier events stay first; word 0 is shown at once, and
      // message 0 hands the rotation to the handler.
      this.searchWords.addAll(provider.getSearchWords());
      this.searchSwitcher.setText(this.searchWords.get(0));
      this.handler.sendEmptyMessage(0);
    }

  }

  @Subscribe(
    threadMode = ThreadMode.MAIN
  )
  public void onSearchBarStatusChanged(ToggleState event) {
    // Events that arrive while an animation runs are dropped, not queued; otherwise only a state
    // different from searchBarVisible starts an animation.
    if (!this.isRunning) {
      if (!this.searchBarVisible && event.isEnabled()) {
        this.showSearchBar();
      } else if (this.searchBarVisible && !event.isEnabled()) {
        this.hideSearchBar();
      }

    }
  }

  public final void setupTabs(List<TabItem> tabs) {
    // Pages live in the child fragment manager, so they belong to this fragment rather than to the
    // activity.
    mAdapter = new HomePagerAdapter(getChildFragmentManager(), tabs);
    this.viewPager.setAdapter(this.mAdapter);
    // setupWithViewPager creates one tab per adapter page, titled from the adapter, so the custom
    // views must be applied after this call.
    this.mTabLayout.setupWithViewPager(this.viewPager);

    for (int i = 0; i < this.mTabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = this.mTabLayout.getTabAt(i);
      tab.setCustomView(R.layout.item_custom_tab);
      // A transparent background removes the default tab background.
      ((View) tab.getCustomView().getParent()).setBackgroundColor(Color.TRANSPARENT);
      ((TextView) tab.getCustomView().findViewById(R.id.text)).setText(this.mAdapter.getPageTitle(i));
      ((TextView) tab.getCustomView().findViewById(R.id.text)).setTypeface(typeface);

      // Only the first tab is styled as selected here; later changes go through the listeners
      // added below.
      if (i == 0) {
        tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
        ((TextView) tab.getCustomView().findViewById(R.id.text)).setTextColor(
          getResources().getColor(R.color.home_tab_selected));

      }
    }
    this.mTabLayout.addOnTabSelectedListener(new TabColorListener(this));
    this.viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
    // Needs at least two tabs, since getTabAt(1) returns null otherwise; selecting it moves the
    // pager to the second page.
    TabLayout.Tab followTab = this.mTabLayout.getTabAt(1);
    followTab.select();
  }

  public final void hideSearchBar() {
    // Set before start so bus events during the 200 ms animation are ignored.
    this.isRunning = true;
    this.animatorSet = new AnimatorSet();
    // Alpha goes from 1 to 0 while the ViewWrapper's height goes from searchBarHeight to 0, both
    // over 200 ms with ease-in-out; ObjectAnimator drives them through setAlpha and setHeight.
    this.animatorSet.play(ObjectAnimator.ofFloat(this.searchBar, "alpha", new float[]{1.0F, 0.0F}))
                    .with(ObjectAnimator.ofInt(new ViewWrapper(this.searchBar), "height", new int[]{this.searchBarHeight, 0}));
    this.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    this.animatorSet.setDuration(200L);
    this.animatorSet.addListener(new HideSearchBarListener(this));
    this.animatorSet.start();

  }

  public final void showSearchBar() {
    this.isRunning = true;
    this.animatorSet = new AnimatorSet();
    // If searchBarHeight is still 0, the height animates from 0 to 0 and only the fade is visible.
    this.animatorSet.play(ObjectAnimator.ofFloat(this.searchBar, "alpha", new float[]{0.0F, 1.0F}))
                    .with(ObjectAnimator.ofInt(new ViewWrapper(this.searchBar), "height", new int[]{0, this.searchBarHeight}));
    this.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    this.animatorSet.setDuration(200L);
    this.animatorSet.addListener(new ShowSearchBarListener(this));
    this.animatorSet.start();
  }

  public static int setIndex(HomeFragment fragment, int value) {
    return fragment.index = value;
  }

  public static int getIndex(HomeFragment fragment) {
    return fragment.index;
  }

  // Returns the index before incrementing it.
  public static int getAndIncrementIndex(HomeFragment fragment) {
    return fragment.index++;
  }

  /**
   * Returns the live list, so callers change the fragment's own words.
   */
  public static List<String> getSearchWords(HomeFragment fragment) {
    return fragment.searchWords;
  }

  public static TextSwitcher getSearchSwitcher(HomeFragment fragment) {
    return fragment.searchSwitcher;
  }

  public static RelativeLayout getSearchBar(HomeFragment fragment) {
    return fragment.searchBar;
  }

  public static int setSearchBarHeight(HomeFragment fragment, int value) {
    return fragment.searchBarHeight = value;
  }

  public static TabLayout getTabLayout(HomeFragment fragment) {
    return fragment.mTabLayout;
  }

  public static boolean setRunning(HomeFragment fragment, boolean value) {
    return fragment.isRunning = value;
  }

  @Override
  public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);

    // Page count and titles come from this list, but getItem chooses a route by position alone.
    List<TabItem> tabs = new ArrayList<>();
    tabs.add(new TabItem(1, "关注"));
    tabs.add(new TabItem(2, "热门"));
    this.setupTabs(tabs);
  }

  public static boolean setInit(HomeFragment fragment, boolean value) {
    return fragment.init = value;
  }

  public static boolean setSearchBarVisible(HomeFragment fragment, boolean value) {
    return fragment.searchBarVisible = value;
  }

  public static boolean isInit(HomeFragment fragment) {
    return fragment.init;
  }

  private class HomePagerAdapter extends FragmentPagerAdapter {
    public Fragment[] fragments;
    public List<TabItem> tabs;

    public HomePagerAdapter(FragmentManager fm, List<TabItem> tabs) {
      super(fm);
      this.tabs = tabs;
      this.fragments = new Fragment[tabs.size()];
    }

    @Override
    public Fragment getItem(int position) {
      // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
      // that position, so each route fragment is normally built once.
      if (position == 0) {
        return Router.getRouter().buildPath("/main/tab/home/follow").fragment();
      }
      return Router.getRouter().buildPath("/main/tab/home/recommend").fragment();
    }

    @Override
    public int getCount() {
      return this.tabs.size();
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
      return this.tabs.get(position).getName();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // Until the recommend page has become primary, the first page is reported as an empty fragment.
      if (position == 0 && !init) {
        object = new BaseFragment();
      }

      // After init becomes true here, position 0 passes its real object to the base class.
      if (object instanceof RecommendFragment) {
        init = true;
      }

      super.setPrimaryItem(container, position, object);
    }
  }
}
