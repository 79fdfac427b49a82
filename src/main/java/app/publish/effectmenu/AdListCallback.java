/*
 * Forwards a successful, non-null ad list result to the presenter's view as a topic suggestion,
 * and does nothing on failure or when there is no view.
 */
package app.publish.effectmenu;

import app.ads.api.AdListResult;
import app.listener2.ResultListener;

public class AdListCallback implements ResultListener {
    public final MenuPresenter presenter;

    public AdListCallback(MenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean success, AdListResult payload) {
        if (success && payload != null) {
            if (MenuPresenter.viewOf(presenter) != null)
                MenuPresenter.viewOf(presenter).showTopicSuggestion(payload);
        }
    }
}
