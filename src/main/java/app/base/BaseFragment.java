package app.base;

/**
 * The app's base page: a SupportFragment with nothing added. HomeFragment and RecommendFragment extend
 * it; HomePagerAdapter reports a bare one as the primary item until the recommend page is shown.
 */
public class BaseFragment extends SupportFragment {
}
