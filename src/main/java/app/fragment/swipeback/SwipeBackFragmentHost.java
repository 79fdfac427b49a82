package app.fragment.swipeback;

public interface SwipeBackFragmentHost {

}
